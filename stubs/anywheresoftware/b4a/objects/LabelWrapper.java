// Replacement of B4A's anywheresoftware.b4a.objects.LabelWrapper, written for this app: a TextView.
package anywheresoftware.b4a.objects;

import android.content.Context;
import android.widget.TextView;

public class LabelWrapper extends ViewWrapper<TextView> {

    @Override
    protected TextView createView(Context context) {
        return new TextView(context);
    }

    public void setText(Object text) {
        // Styled text becomes plain here, where B4A keeps a CharSequence's spans.
        object.setText(String.valueOf(text));
    }

    public String getText() {
        return object.getText().toString();
    }

    public void setTextColor(int color) {
        object.setTextColor(color);
    }

    public void setTextSize(float size) {
        object.setTextSize(size);
    }

    public void setGravity(int gravity) {
        object.setGravity(gravity);
    }
}
