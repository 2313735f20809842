// Replacement of B4A's anywheresoftware.b4a.objects.ButtonWrapper, written for this app.
package anywheresoftware.b4a.objects;

import android.content.Context;
import android.widget.Button;

public class ButtonWrapper extends ViewWrapper<Button> {

    @Override
    protected Button createView(Context context) {
        return new Button(context);
    }

    public void setGravity(int gravity) {
        object.setGravity(gravity);
    }

    public void setTextSize(float size) {
        object.setTextSize(size);
    }
}
