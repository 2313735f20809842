// Replacement of B4A's anywheresoftware.b4a.objects.HorizontalScrollViewWrapper, written for this app:
// a HorizontalScrollView holding one panel.
package anywheresoftware.b4a.objects;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;

public class HorizontalScrollViewWrapper extends ViewWrapper<HorizontalScrollView> {

    @Override
    protected HorizontalScrollView createView(Context context) {
        return new HorizontalScrollView(context);
    }

    public void Initialize(BA ba, int innerWidth, String eventName) {
        super.Initialize(ba, eventName);
        object.addView(new BALayout(ba.context), new FrameLayout.LayoutParams(innerWidth,
                FrameLayout.LayoutParams.MATCH_PARENT));
    }

    /** A new wrapper of the inner panel on each call. */
    public PanelWrapper getPanel() {
        PanelWrapper panel = new PanelWrapper();
        panel.setObject((BALayout) object.getChildAt(0));
        return panel;
    }

    public void setScrollPosition(int position) {
        object.scrollTo(position, 0);
    }
}
