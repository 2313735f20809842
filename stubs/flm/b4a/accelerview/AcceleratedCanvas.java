// Replacement of the B4A add-on flm.b4a.accelerview.AcceleratedCanvas, written for this app: the canvas
// of an AcceleratedSurface's draw in progress.
package flm.b4a.accelerview;

import android.graphics.Canvas;
import android.graphics.Rect;

import anywheresoftware.b4a.objects.drawable.CanvasWrapper;

public class AcceleratedCanvas {
    private final Canvas canvas;

    public AcceleratedCanvas(Canvas canvas) {
        this.canvas = canvas;
    }

    /** Colour 0 clears the surface. */
    public void DrawColor(int color) {
        canvas.drawColor(color, CanvasWrapper.mode(color));
    }

    public void DrawRect(CanvasWrapper.RectWrapper rect, int color, boolean filled, float strokeWidth,
            boolean antiAlias) {
        android.graphics.Paint paint = CanvasWrapper.paint(color, filled, strokeWidth);
        paint.setAntiAlias(antiAlias);
        canvas.drawRect(rect.getObject(), paint);
    }

    public void DrawBitmap(CanvasWrapper.BitmapWrapper bitmap, Rect src, Rect dst) {
        canvas.drawBitmap(bitmap.getObject(), src, dst, null);
    }
}
