// Replacement of B4A's anywheresoftware.b4a.objects.ViewWrapper, written for this app: wraps an
// Android view; its position and size are the values of its layout params, known before any layout.
package anywheresoftware.b4a.objects;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;

public class ViewWrapper<T extends View> {
    public static int lastId;
    protected T object;

    /** Makes the view of this wrapper; each kind of view gives its own. */
    protected T createView(Context context) {
        throw new UnsupportedOperationException();
    }

    /** Creates the view; its click raises eventName_click only when that sub exists. */
    public void Initialize(final BA ba, String eventName) {
        object = createView(ba.context);
        final String event = eventName.toLowerCase(BA.cul);
        // Only the click event is wired here, while B4A's ViewWrapper also raises
        // eventName_longclick when that sub exists.
        if (ba.subExists(event + "_click")) {
            object.setOnClickListener(v -> ba.raiseEvent(v, event + "_click"));
        }
    }

    public T getObject() {
        return object;
    }

    public void setObject(T view) {
        object = view;
    }

    /** The view's layout params; a view not yet added gets BALayout's. */
    private ViewGroup.LayoutParams params() {
        if (object.getLayoutParams() == null) {
            object.setLayoutParams(new BALayout.LayoutParams(0, 0, 0, 0));
        }
        return object.getLayoutParams();
    }

    private BALayout.LayoutParams place() {
        return params() instanceof BALayout.LayoutParams ? (BALayout.LayoutParams) params() : null;
    }

    public int getLeft() {
        return place() == null ? object.getLeft() : place().left;
    }

    public void setLeft(int left) {
        BALayout.LayoutParams lp = place();
        lp.left = left;
        object.setLayoutParams(lp);
    }

    public int getTop() {
        return place() == null ? object.getTop() : place().top;
    }

    public void setTop(int top) {
        BALayout.LayoutParams lp = place();
        lp.top = top;
        object.setLayoutParams(lp);
    }

    public int getWidth() {
        return params().width;
    }

    public void setWidth(int width) {
        ViewGroup.LayoutParams lp = params();
        lp.width = width;
        object.setLayoutParams(lp);
    }

    public int getHeight() {
        return params().height;
    }

    public void setHeight(int height) {
        ViewGroup.LayoutParams lp = params();
        lp.height = height;
        object.setLayoutParams(lp);
    }

    public void setVisible(boolean visible) {
        object.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setEnabled(boolean enabled) {
        object.setEnabled(enabled);
    }

    public Object getTag() {
        return object.getTag();
    }

    public void setTag(Object tag) {
        object.setTag(tag);
    }

    public void setColor(int color) {
        object.setBackgroundColor(color);
    }

    public void SetBackgroundImage(Bitmap bitmap) {
        object.setBackground(new BitmapDrawable(object.getResources(), bitmap));
    }

    public void BringToFront() {
        object.bringToFront();
    }

    public void SendToBack() {
        ViewGroup parent = (ViewGroup) object.getParent();
        if (parent != null) {
            parent.removeView(object);
            parent.addView(object, 0);
        }
    }

    public void Invalidate() {
        object.invalidate();
    }
}
