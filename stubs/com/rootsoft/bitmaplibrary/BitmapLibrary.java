// Replacement of the B4A add-on com.rootsoft.bitmaplibrary.BitmapLibrary, written for this app: cuts and
// turns bitmaps with Android's Bitmap and Matrix.
package com.rootsoft.bitmaplibrary;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import anywheresoftware.b4a.BA;

public class BitmapLibrary {

    public void Initialize(BA ba, String eventName) {
    }

    public int getWidth(Bitmap bitmap) {
        return bitmap.getWidth();
    }

    public int getHeight(Bitmap bitmap) {
        return bitmap.getHeight();
    }

    public Bitmap rotateBitmap(Bitmap bitmap, float degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    public Bitmap createBitmap3(Bitmap bitmap, int x, int y, int width, int height) {
        return Bitmap.createBitmap(bitmap, x, y, width, height);
    }
}
