// Replacement of B4A's anywheresoftware.b4a.objects.StringUtils, written for this app.
package anywheresoftware.b4a.objects;

import android.text.StaticLayout;
import android.widget.TextView;

public class StringUtils {

    /** The height of text laid out at the label's width with the label's font. */
    public int MeasureMultilineTextHeight(TextView label, String text) {
        int width = Math.max(1, label.getLayoutParams() == null ? label.getWidth() : label.getLayoutParams().width);
        return StaticLayout.Builder.obtain(text, 0, text.length(), label.getPaint(), width).build().getHeight();
    }
}
