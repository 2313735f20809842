package slider.puzzle;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Plays the app as a person on a phone would: starts it, taps, drags and answers its dialogs. */
final class Play {
    private static final Handler handler = new Handler(Looper.getMainLooper());
    /** The started activity's lifecycle, as the system drives it. */
    static ActivityController<main> controller;
    /** Centres of the menu's words on the surface: bands of 236 px, two entries share band 3. */
    static final int[] THEME = {500, 118}, NEW_GAME = {500, 354}, LOAD = {360, 590}, SOUND = {180, 826},
            MORE_GAMES = {540, 826}, EXIT = {360, 1062};
    private Play() {
    }

    /** The host's part of a start: a mounted card, known media, then the real activity up to its first layout. */
    static main start() {
        answers.clear();
        titles.clear();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        answered.clear();
        controller = Robolectric.buildActivity(main.class).setup();
        main activity = controller.get();
        for (int i = 0; i < 100 && activity._activity == null; i++) {
            idle(10);
        }
        idle(50);
        return activity;
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** A finger lifted on the menu's words. */
    static void menu(main activity, int[] entry) {
        drag(activity._menu.acsf.getObject(), entry[0], entry[1], entry[0], entry[1], 0);
    }

    /** A new game of this type (0 classic, 1 full) at the starting difficulty, past "Ready?". */
    static main game(int type) {
        return newGame(start(), type);
    }

    static main newGame(main activity, int type) {
        menu(activity, NEW_GAME);
        answer(AlertDialog.BUTTON_POSITIVE);
        tap(type == 0 ? activity._difficulty.btnClassic.getObject() : activity._difficulty.btnFull.getObject());
        idle(300);
        return activity;
    }

    /** The centre of cell (x, y) on the puzzle surface. */
    static float[] cell(main activity, int x, int y) {
        return new float[]{(x + 0.5F) * activity._grid.width, (y + 0.5F) * activity._grid.height};
    }

    /** Drags cell (x, y) by dx, dy cells in steps of a tenth of a cell. */
    static void slide(main activity, int x, int y, float dx, float dy) {
        float[] from = cell(activity, x, y);
        int steps = (int) Math.ceil(Math.max(Math.abs(dx), Math.abs(dy)) * 10);
        drag(activity._grid.acsf.getObject(), from[0], from[1], from[0] + dx * activity._grid.width,
                from[1] + dy * activity._grid.height, steps);
    }

    /** The grid's tags row by row. */
    static int[] tags(main activity) {
        int[] tags = new int[activity._grid.x * activity._grid.y];
        for (int i = 0; i < tags.length; i++) {
            tags[i] = activity._cell[i % activity._grid.x][i / activity._grid.x].tag;
        }
        return tags;
    }

    static void tap(View view) {
        view.performClick();
        idle(20);
    }

    /** A finger put down, moved in steps and lifted; MotionEvents go to the view as the window sends them. */
    static void drag(View view, float x0, float y0, float x1, float y1, int steps) {
        long down = SystemClock.uptimeMillis();
        touch(view, down, MotionEvent.ACTION_DOWN, x0, y0);
        idle(20);
        for (int i = 1; i <= steps; i++) {
            touch(view, down, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / steps, y0 + (y1 - y0) * i / steps);
            idle(20);
        }
        touch(view, down, MotionEvent.ACTION_UP, x1, y1);
        idle(20);
    }

    private static void touch(View view, long down, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private static final ArrayDeque<Integer> answers = new ArrayDeque<>();
    private static final Set<Dialog> answered = new HashSet<>();
    /** The titles of the dialogs answered, in order. */
    static final List<String> titles = new ArrayList<>();

    /**
     * Presses these buttons (AlertDialog.BUTTON_*), one on each dialog that opens next. The check runs
     * now and then each 1 ms of the clock, so a dialog opened by a tap or a timer is answered.
     */
    static void answer(Integer... buttons) {
        boolean polling = !answers.isEmpty();
        answers.addAll(Arrays.asList(buttons));
        if (!polling) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
                    if (dialog != null && dialog.isShowing() && !answered.contains(dialog)
                            && dialog.getButton(answers.peek()) != null) {
                        answered.add(dialog);
                        titles.add(String.valueOf(shadowOf(dialog).getTitle()));
                        dialog.getButton(answers.poll()).performClick();
                    }
                    if (!answers.isEmpty()) {
                        handler.postDelayed(this, 1);
                    }
                }
            });
        }
    }

    /** The title of the last dialog answered. */
    static String lastTitle() {
        return titles.isEmpty() ? null : titles.get(titles.size() - 1);
    }

    /** The whole window as a person sees it. */
    static Bitmap screen(main activity) {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        return bitmap;
    }
}
