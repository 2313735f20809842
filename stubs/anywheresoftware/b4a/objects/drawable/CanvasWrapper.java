// Replacement of B4A's anywheresoftware.b4a.objects.drawable.CanvasWrapper (with BitmapWrapper and
// RectWrapper), written for this app: draws on a bitmap that is a view's background.
package anywheresoftware.b4a.objects.drawable;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import anywheresoftware.b4a.objects.streams.File;

import java.io.InputStream;
import java.io.OutputStream;

public class CanvasWrapper {
    private Canvas canvas;
    private BitmapWrapper bitmap;

    /** Colour 0 clears what it covers; other colours paint over. */
    public static PorterDuff.Mode mode(int color) {
        return color == 0 ? PorterDuff.Mode.CLEAR : PorterDuff.Mode.SRC_OVER;
    }

    public static Paint paint(int color, boolean filled, float strokeWidth) {
        Paint paint = new Paint();
        paint.setColor(color);
        paint.setStyle(filled ? Paint.Style.FILL : Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setXfermode(new PorterDuffXfermode(mode(color)));
        return paint;
    }

    /** A new transparent bitmap of the view's size becomes its background. */
    public void Initialize(View view) {
        int width = view.getLayoutParams() == null ? view.getWidth() : view.getLayoutParams().width;
        int height = view.getLayoutParams() == null ? view.getHeight() : view.getLayoutParams().height;
        bitmap = new BitmapWrapper();
        bitmap.setObject(Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), Bitmap.Config.ARGB_8888));
        canvas = new Canvas(bitmap.getObject());
        // The view's former background is dropped here, whereas B4A's Canvas.Initialize first
        // draws that background onto the new bitmap.
        view.setBackground(new BitmapDrawable(view.getResources(), bitmap.getObject()));
    }

    public BitmapWrapper getBitmap() {
        return bitmap;
    }

    public void DrawColor(int color) {
        canvas.drawColor(color, mode(color));
    }

    public void DrawBitmap(Bitmap bitmap, Rect src, Rect dst) {
        canvas.drawBitmap(bitmap, src, dst, null);
    }

    public void DrawRect(Rect rect, int color, boolean filled, float strokeWidth) {
        canvas.drawRect(rect, paint(color, filled, strokeWidth));
    }

    public void DrawLine(float x1, float y1, float x2, float y2, int color, float strokeWidth) {
        canvas.drawLine(x1, y1, x2, y2, paint(color, false, strokeWidth));
    }

    public static class RectWrapper {
        private Rect rect;

        public void Initialize(int left, int top, int right, int bottom) {
            rect = new Rect(left, top, right, bottom);
        }

        public Rect getObject() {
            return rect;
        }

        public int getLeft() {
            return rect.left;
        }

        public void setLeft(int left) {
            rect.left = left;
        }

        public int getTop() {
            return rect.top;
        }

        public void setTop(int top) {
            rect.top = top;
        }

        public int getRight() {
            return rect.right;
        }

        public void setRight(int right) {
            rect.right = right;
        }

        public int getBottom() {
            return rect.bottom;
        }

        public void setBottom(int bottom) {
            rect.bottom = bottom;
        }
    }

    public static class BitmapWrapper {
        private Bitmap bitmap;

        private static Bitmap decode(String dir, String fileName, BitmapFactory.Options options) throws Exception {
            try (InputStream in = File.OpenInput(dir, fileName)) {
                Bitmap b = BitmapFactory.decodeStream(in, null, options);
                if (b == null && (options == null || !options.inJustDecodeBounds)) {
                    throw new RuntimeException("Error loading bitmap: " + fileName);
                }
                return b;
            }
        }

        public void Initialize(String dir, String fileName) throws Exception {
            bitmap = decode(dir, fileName, null);
        }

        public void Initialize3(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        /** Decoded at a power-of-two fraction of its size that stays at least width x height. */
        public void InitializeSample(String dir, String fileName, int width, int height) throws Exception {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            decode(dir, fileName, options);
            int sample = 1;
            while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
                sample *= 2;
            }
            options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            bitmap = decode(dir, fileName, options);
        }

        public Bitmap getObject() {
            return bitmap;
        }

        public void setObject(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        public int getWidth() {
            return bitmap.getWidth();
        }

        public int getHeight() {
            return bitmap.getHeight();
        }

        public int GetPixel(int x, int y) {
            return bitmap.getPixel(x, y);
        }

        public void WriteToStream(OutputStream out, int quality, Bitmap.CompressFormat format) {
            bitmap.compress(format, quality, out);
        }
    }
}
