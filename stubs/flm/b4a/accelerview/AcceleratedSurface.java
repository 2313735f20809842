// Replacement of the B4A add-on flm.b4a.accelerview.AcceleratedSurface, written for this app: a view
// that raises eventName_draw(AcceleratedCanvas) on each draw and eventName_touch(action, x, y, event).
package flm.b4a.accelerview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import anywheresoftware.b4a.BA;

public class AcceleratedSurface {
    private View view;

    public void Initialize(final BA ba, String eventName, boolean hardwareAccelerated) {
        final String event = eventName.toLowerCase(BA.cul);
        view = new Surface(ba.context, ba, event);
        // the surface draws on a layer of its own, so colour 0 clears only its own pixels
        view.setLayerType(hardwareAccelerated ? View.LAYER_TYPE_HARDWARE : View.LAYER_TYPE_SOFTWARE, null);
    }

    public View getObject() {
        return view;
    }

    public void Invalidate() {
        view.invalidate();
    }

    public void setColor(int color) {
        view.setBackgroundColor(color);
    }

    /** Takes the surface out of its parent, if it has one. */
    public void RemoveView() {
        if (view != null && view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    private static class Surface extends View {
        private final BA ba;
        private final String event;

        Surface(Context context, BA ba, String event) {
            super(context);
            this.ba = ba;
            this.event = event;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            ba.raiseEvent(this, event + "_draw", new AcceleratedCanvas(canvas));
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouchEvent(MotionEvent e) {
            if (!ba.subExists(event + "_touch")) {
                return super.onTouchEvent(e);
            }
            ba.raiseEvent(this, event + "_touch", e.getAction(), (int) e.getX(), (int) e.getY(), e);
            return true;
        }
    }
}
