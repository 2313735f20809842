// Replacement of B4A's anywheresoftware.b4a.objects.ActivityWrapper, written for this app: the
// activity's BALayout, into which layouts are loaded and views added.
package anywheresoftware.b4a.objects;

import android.view.View;
import android.view.ViewGroup;

import anywheresoftware.b4a.BA;

public class ActivityWrapper extends PanelWrapper {

    public ActivityWrapper(BA ba, String eventName) {
        reinitializeForShell(ba, eventName);
    }

    public void reinitializeForShell(BA ba, String eventName) {
        setObject(ba.vg);
    }

    /** Inflates res/layout/name.xml over the whole activity. */
    public void LoadLayout(String name, BA ba) {
        int id = ba.context.getResources().getIdentifier(name, "layout", ba.context.getPackageName());
        View layout = ba.activity.getLayoutInflater().inflate(id, object, false);
        AddView(layout, 0, 0, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }
}
