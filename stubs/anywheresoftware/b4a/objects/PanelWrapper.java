// Replacement of B4A's anywheresoftware.b4a.objects.PanelWrapper, written for this app: a BALayout
// that holds views and raises eventName_touch(action, x, y) when that sub exists.
package anywheresoftware.b4a.objects;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;

public class PanelWrapper extends ViewWrapper<ViewGroup> {

    @Override
    protected ViewGroup createView(Context context) {
        return new BALayout(context);
    }

    @Override
    public void Initialize(final BA ba, String eventName) {
        super.Initialize(ba, eventName);
        final String event = eventName.toLowerCase(BA.cul) + "_touch";
        if (ba.subExists(event)) {
            object.setOnTouchListener((v, e) -> {
                ba.raiseEvent(v, event, e.getAction(), e.getX(), e.getY());
                return true;
            });
        }
    }

    public void AddView(View view, int left, int top, int width, int height) {
        object.addView(view, new BALayout.LayoutParams(left, top, width, height));
    }
}
