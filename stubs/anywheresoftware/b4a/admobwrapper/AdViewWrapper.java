// Stand-in for B4A's ad banner anywheresoftware.b4a.admobwrapper.AdViewWrapper, written for this app:
// no ad service is reached; the strip shows a plain "Ad" placeholder and loads nothing.
package anywheresoftware.b4a.admobwrapper;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.ViewWrapper;

public class AdViewWrapper extends ViewWrapper<TextView> {

    @Override
    protected TextView createView(Context context) {
        TextView placeholder = new TextView(context);
        placeholder.setText("Ad");
        placeholder.setGravity(Gravity.CENTER);
        placeholder.setTextColor(Color.BLACK);
        placeholder.setBackgroundColor(Color.LTGRAY);
        return placeholder;
    }

    public void Initialize(BA ba, String eventName, String adUnitId) {
        Initialize(ba, eventName);
    }

    /** Loads nothing: there is no ad service here. */
    public void LoadAd() {
    }
}
