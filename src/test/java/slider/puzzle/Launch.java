package slider.puzzle;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.FileOutputStream;

/**
 * The start, not a test of a job: starts the real slider.puzzle.main under Robolectric as a phone
 * starts it, saves the window as target/screen.png and prints the app's log.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void start() throws Exception {
        main activity = Play.start();
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            Play.screen(activity).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            System.out.println(item.tag + ": " + item.msg);
        }
    }
}
