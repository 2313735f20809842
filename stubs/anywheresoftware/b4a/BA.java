// Replacement of B4A's anywheresoftware.b4a.BA, written for this app: it finds the module's "_" subs
// by lower-case name and raises events to them on Android's main thread.
package anywheresoftware.b4a;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Locale;

public class BA {
    public static final Handler handler = new Handler(Looper.getMainLooper());
    public static final Locale cul = Locale.US;
    public static boolean shellMode = false;
    /** The application of the newest BA: Common, File and Phone use it where B4A takes no BA. */
    public static Context applicationContext;

    public final Context context;
    public final Activity activity;
    public final BALayout vg;
    public final SharedProcessBA sharedProcessBA;
    private final HashMap<String, Method> htSubs;
    private final Object target;

    /** State that the process BA shares with every activity BA of the same module. */
    public static class SharedProcessBA {
        public WeakReference<BA> activityBA;
        boolean isActivityPaused = true;
        public Object sender;
        IOnActivityResult onActivityResult;
    }

    /** What waits for a result of startActivityForResult. */
    public interface IOnActivityResult {
        void ResultArrived(int resultCode, Intent intent);
    }

    public BA(Context context, BALayout vg, BA processBA, String packageName, String className) {
        this.context = context;
        this.activity = context instanceof Activity ? (Activity) context : null;
        this.vg = vg;
        this.sharedProcessBA = processBA == null ? new SharedProcessBA() : processBA.sharedProcessBA;
        this.htSubs = processBA == null ? new HashMap<>() : processBA.htSubs;
        this.target = null;
        applicationContext = context.getApplicationContext();
    }

    /** A class module's BA: its subs are the instance's, the rest is the parent's. */
    public BA(BA parent, Object target) {
        this.context = parent.context;
        this.activity = parent.activity;
        this.vg = parent.vg;
        this.sharedProcessBA = parent.sharedProcessBA;
        this.htSubs = new HashMap<>();
        this.target = target;
        loadHtSubs(target.getClass());
    }

    public void loadHtSubs(Class<?> module) {
        for (Method m : module.getDeclaredMethods()) {
            if (m.getName().startsWith("_")) {
                htSubs.put(m.getName().substring(1).toLowerCase(cul), m);
            }
        }
    }

    public boolean subExists(String sub) {
        return htSubs.containsKey(sub.toLowerCase(cul));
    }

    public void setActivityPaused(boolean paused) {
        sharedProcessBA.isActivityPaused = paused;
    }

    public Object raiseEvent(Object sender, String event, Object... params) {
        return raiseEvent2(sender, false, event, false, params);
    }

    /** Calls the sub named event (any case) and returns its result; null when there is none or it waits for a resume. */
    public Object raiseEvent2(Object sender, boolean allowDuringPause, String event, boolean throwErrorIfMissingSub,
            Object... params) {
        Method sub = htSubs.get(event.toLowerCase(cul));
        if (sub == null || sharedProcessBA.isActivityPaused && !allowDuringPause) {
            return null;
        }
        Object previous = sharedProcessBA.sender;
        sharedProcessBA.sender = sender;
        try {
            return sub.invoke(target, params);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new RuntimeException(cause);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        } finally {
            sharedProcessBA.sender = previous;
        }
    }

    /** Starts intent for a result through the current activity; listener hears of it. */
    public void startActivityForResult(IOnActivityResult listener, Intent intent) {
        sharedProcessBA.onActivityResult = listener;
        sharedProcessBA.activityBA.get().activity.startActivityForResult(intent, 1);
    }

    /** The result reaches its listener once the activity has come back. */
    public void onActivityResult(int requestCode, final int resultCode, final Intent intent) {
        final IOnActivityResult listener = sharedProcessBA.onActivityResult;
        sharedProcessBA.onActivityResult = null;
        if (listener != null) {
            handler.post(() -> listener.ResultArrived(resultCode, intent));
        }
    }

    public static void LogInfo(String message) {
        Log.i("B4A", message);
    }

    /** Whole numbers are written without a decimal point. */
    public static String NumberToString(double value) {
        return value == (long) value ? Long.toString((long) value) : Double.toString(value);
    }

    public static double ObjectToNumber(Object o) {
        return o instanceof Number ? ((Number) o).doubleValue() : Double.parseDouble(String.valueOf(o).trim());
    }

    public static String ObjectToString(Object o) {
        return String.valueOf(o);
    }

    /** The position of the first value equal to test (numbers compared by value), or -1. */
    public static int switchObjectToInt(Object test, Object... values) {
        for (int i = 0; i < values.length; i++) {
            boolean same = test instanceof Number && values[i] instanceof Number
                    ? ((Number) test).doubleValue() == ((Number) values[i]).doubleValue()
                    : String.valueOf(test).equals(String.valueOf(values[i]));
            if (same) {
                return i;
            }
        }
        return -1;
    }

    public static <T extends Enum<T>> T getEnumFromString(Class<T> type, String name) {
        return Enum.valueOf(type, name);
    }

    /** A type's public fields as [name=value, ...]. */
    public static String TypeToString(Object o, boolean isClass) {
        StringBuilder sb = new StringBuilder("[");
        for (Field f : o.getClass().getFields()) {
            try {
                sb.append(sb.length() > 1 ? ", " : "").append(f.getName()).append('=').append(f.get(o));
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
        return sb.append(']').toString();
    }
}
