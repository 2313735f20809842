// Replacement of B4A's anywheresoftware.b4a.objects.ImageViewWrapper, written for this app.
package anywheresoftware.b4a.objects;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.widget.ImageView;

public class ImageViewWrapper extends ViewWrapper<ImageView> {

    @Override
    protected ImageView createView(Context context) {
        return new ImageView(context);
    }

    public void setBitmap(Bitmap bitmap) {
        object.setImageBitmap(bitmap);
    }

    /** Gravity.FILL (119) stretches the image over the view; any other value centres it. */
    public void setGravity(int gravity) {
        object.setScaleType(gravity == Gravity.FILL ? ImageView.ScaleType.FIT_XY : ImageView.ScaleType.CENTER);
    }
}
