// Replacement of B4A's anywheresoftware.b4a.keywords.Common, written for this app: the keywords that
// main.java and shuffle.java call, on Android's own classes.
package anywheresoftware.b4a.keywords;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Process;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Toast;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.Msgbox;
import anywheresoftware.b4a.objects.drawable.CanvasWrapper;

import java.util.Random;

public class Common {
    public static final Object Null = null;
    /** Pixels per dip, set by BALayout.setDeviceScale. */
    public static float Density = 1.0F;
    private static final Random random = new Random();
    private static ProgressDialog progress;

    public static double Abs(double value) {
        return Math.abs(value);
    }

    public static boolean Not(boolean value) {
        return !value;
    }

    /** A random whole number from min to max - 1. */
    public static int Rnd(int min, int max) {
        return min + random.nextInt(max - min);
    }

    public static void Log(String message) {
        Log.i("B4A", message);
    }

    public static int DipToCurrent(int dip) {
        return (int) (dip * Density);
    }

    /** Percent of the activity's width. */
    public static int PerXToCurrent(float percent, BA ba) {
        return (int) (ba.vg.getWidth() * percent / 100.0F);
    }

    /** Percent of the activity's height. */
    public static int PerYToCurrent(float percent, BA ba) {
        return (int) (ba.vg.getHeight() * percent / 100.0F);
    }

    public static LayoutValues GetDeviceLayoutValues(BA ba) {
        DisplayMetrics metrics = ba.context.getResources().getDisplayMetrics();
        LayoutValues values = new LayoutValues();
        values.Width = metrics.widthPixels;
        values.Height = metrics.heightPixels;
        values.Scale = metrics.density;
        return values;
    }

    public static CanvasWrapper.BitmapWrapper LoadBitmap(String dir, String fileName) throws Exception {
        CanvasWrapper.BitmapWrapper bitmap = new CanvasWrapper.BitmapWrapper();
        bitmap.Initialize(dir, fileName);
        return bitmap;
    }

    /** The view or object whose event is being handled. */
    public static Object Sender(BA ba) {
        return ba.sharedProcessBA.sender;
    }

    public static void Msgbox(String message, String title, BA ba) {
        Msgbox2(message, title, "OK", "", "", null, ba);
    }

    /** Waits for the answer: -1 positive, -3 cancel, -2 negative. Empty texts give no button. */
    public static int Msgbox2(String message, String title, String positive, String cancel, String negative,
            Bitmap icon, BA ba) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ba.activity).setTitle(title).setMessage(message);
        if (icon != null) {
            builder.setIcon(new BitmapDrawable(ba.context.getResources(), icon));
        }
        return Msgbox.showModal(builder, positive, cancel, negative);
    }

    public static void ProgressDialogShow(BA ba, String text) {
        ProgressDialogHide();
        progress = ProgressDialog.show(ba.activity, "", text);
    }

    public static void ProgressDialogHide() {
        if (progress != null) {
            progress.dismiss();
            progress = null;
        }
    }

    public static void ToastMessageShow(String message, boolean longDuration) {
        Toast.makeText(BA.applicationContext, message, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    /**
     * Only an Intent works in this stub, and the activity starts at once. B4A's StartActivity also
     * accepts an activity module or its name, and it starts the target once the message queue is
     * free.
     */
    public static void StartActivity(BA ba, Object intent) {
        ba.activity.startActivity((Intent) intent);
    }

    public static void ExitApplication() {
        Process.killProcess(Process.myPid());
    }
}
