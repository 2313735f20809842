// Replacement of B4A's anywheresoftware.b4a.keywords.constants.Colors, written for this app.
package anywheresoftware.b4a.keywords.constants;

import android.graphics.Color;

public class Colors {
    public static int RGB(int r, int g, int b) {
        return Color.rgb(r, g, b);
    }

    public static int ARGB(int a, int r, int g, int b) {
        return Color.argb(a, r, g, b);
    }
}
