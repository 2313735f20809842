// Replacement of B4A's anywheresoftware.b4a.Msgbox, written for this app: shows a dialog modally by
// running the main thread's messages until the dialog is gone.
package anywheresoftware.b4a;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;

import java.lang.reflect.Method;

public class Msgbox {
    /** While set, an open dialog is closing and no new one is shown. */
    public static boolean isDismissing;
    private static AlertDialog current;

    /** Returns the button pressed (DialogInterface.BUTTON_*); a dialog closed otherwise gives BUTTON_NEUTRAL. */
    public static int showModal(AlertDialog.Builder builder, String... buttons) {
        if (isDismissing) {
            return DialogInterface.BUTTON_NEUTRAL;
        }
        final int[] result = {DialogInterface.BUTTON_NEUTRAL};
        DialogInterface.OnClickListener listener = (dialog, which) -> result[0] = which;
        if (!buttons[0].isEmpty()) {
            builder.setPositiveButton(buttons[0], listener);
        }
        if (buttons.length > 1 && !buttons[1].isEmpty()) {
            builder.setNeutralButton(buttons[1], listener);
        }
        if (buttons.length > 2 && !buttons[2].isEmpty()) {
            builder.setNegativeButton(buttons[2], listener);
        }
        AlertDialog dialog = builder.create();
        AlertDialog outer = current;
        current = dialog;
        dialog.show();
        try {
            Method next = MessageQueue.class.getDeclaredMethod("next");
            next.setAccessible(true);
            MessageQueue queue = Looper.myQueue();
            while (dialog.isShowing() && !isDismissing) {
                Message message = (Message) next.invoke(queue);
                if (message == null) {
                    break;
                }
                message.getTarget().dispatchMessage(message);
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        } finally {
            current = outer;
        }
        return result[0];
    }

    /** Closes the dialog that is showing, if any; while closing, no new one opens. */
    public static void dismiss(boolean closing) {
        isDismissing = closing;
        if (current != null && current.isShowing()) {
            current.dismiss();
        }
    }
}
