/*
 * Checks the menu and picture jobs of the real activity by driving it through Play. It then reads
 * screen pixels, started intents, toasts, stream volume and media player states. Own pictures are
 * made as two-colour JPEGs and fed back as a faked content chooser result, after which the copied
 * files and cut tiles are inspected. The media players are reached through the wrapper's private
 * field so that Robolectric's player shadow can report whether they are playing or ended.
 */
package slider.puzzle;

import static android.app.AlertDialog.BUTTON_NEUTRAL;
import static android.app.AlertDialog.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Process;
import android.view.KeyEvent;

import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.MediaPlayerWrapper;
import anywheresoftware.b4a.objects.streams.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;

/** The menu jobs: start, entries, picture picker, own picture, sound, keys, exit, more games. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    /**
     * The app's folder under external storage, which holds the copied pictures and saved.txt.
     */
    static java.io.File folder() {
        return new java.io.File(Environment.getExternalStorageDirectory(), "examplestudio/sliderPuzzle");
    }

    static MediaPlayer player(MediaPlayerWrapper wrapper) throws Exception {
        // MediaPlayerWrapper keeps its player in a private field; reflection exposes it so the
        // shadow's state can be read.
        Field field = MediaPlayerWrapper.class.getDeclaredField("player");
        field.setAccessible(true);
        return (MediaPlayer) field.get(wrapper);
    }

    /** A picture of two colours, the first on top, written where a content chooser would find it. */
    static Uri picture(main a, int width, int height) throws Exception {
        Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(b);
        // Blue covers everything first, then red fills only the clipped top half.
        canvas.drawColor(Color.BLUE);
        canvas.clipRect(0, 0, width, height / 2);
        canvas.drawColor(Color.RED);
        java.io.File file = new java.io.File(a.getCacheDir(), "picked.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // JPEG is lossy, so colours are later checked with red's thresholds instead of exact
            // values.
            b.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        return Uri.fromFile(file);
    }

    /** Opens the picker and the content chooser, and answers the chooser. */
    static void choose(main a, int result, Uri picked) {
        Play.menu(a, Play.THEME);
        Play.idle(300);
        Play.tap(a._theme.lblCustomImage.getObject());
        // The tap starts a chooser whose wrapped intent, in EXTRA_INTENT, must be GET_CONTENT.
        Intent chooser = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT,
                ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        // Delivers the result as the system would; a cancel carries no data intent.
        shadowOf(a).receiveResult(chooser, result, picked == null ? null : new Intent().setData(picked));
        Play.idle(500);
    }

    static boolean red(int pixel) {
        // A tolerant match for the red half, since compression and scaling shift exact pixel
        // values.
        return Color.red(pixel) > 200 && Color.blue(pixel) < 60;
    }

    @Test
    public void startShowsTheMenuStripsTheFramedPictureAndTheAd() throws Exception {
        main a = Play.start();
        Bitmap screen = Play.screen(a);
        int top = a._menu.pnl.getTop();
        // Each of the five menu strips is 236 px tall. A pixel 10 px into each strip must appear
        // on screen at the menu's top plus that offset.
        for (int i = 0; i < 5; i++) {
            assertEquals("strip " + i, a._menu.bmp[i].GetPixel(700, 10), screen.getPixel(700, top + i * 236 + 10));
        }
        Bitmap framed = Bitmap.createBitmap(a._menu.imvChoose.getWidth(), a._menu.imvChoose.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(framed);
        Rect all = new Rect(0, 0, framed.getWidth(), framed.getHeight());
        // Rebuilds the expected preview: the first animal thumbnail stretched to the view, with
        // the frame drawn over it.
        canvas.drawBitmap(Common.LoadBitmap(File.getDirAssets(), "animal-0-th.jpg").getObject(), null, all, null);
        canvas.drawBitmap(a._menu.bmpChooseFrame.getObject(), null, all, null);
        assertTrue(framed.sameAs(a._menu.cvsChoose.getBitmap().getObject()));
        // The preview must also reach the screen, checked 5 px below the middle of its top edge.
        assertEquals(framed.getPixel(framed.getWidth() / 2, 5),
                screen.getPixel(a._menu.imvChoose.getLeft() + framed.getWidth() / 2, top + a._menu.imvChoose.getTop() + 5));
        assertEquals(0, a._adview1.getObject().getTop());
        assertEquals(Color.LTGRAY, screen.getPixel(360, 10));
    }

    @Test
    public void menuColoursPickThePickerOrNewGameAndNoColourDoesNothing() {
        main a = Play.start();
        // A drag that lifts above the surface, at y = -20, lands on no colour and opens nothing.
        Play.drag(a._menu.acsf.getObject(), 300, 300, 300, -20, 2);
        assertFalse(a._menu.active);
        assertFalse(a._difficulty.active);
        Play.menu(a, Play.NEW_GAME);
        assertTrue(a._difficulty.active);
        Play.tap(a._difficulty.btnCancel.getObject());
        Play.menu(a, Play.THEME);
        Play.idle(300);
        // Theme slides the menu up by its own height and brings the picker panel in to left 0.
        assertEquals(-a._menu.pnl.getHeight(), a._menu.pnl.getTop());
        assertEquals(0, a._theme.pnl.getLeft());
    }

    @Test
    public void pickerLoadsACategoryAndChoosesAPicture() throws Exception {
        main a = Play.start();
        Play.tap(a._menu.imvChoose.getObject());
        Play.idle(300);
        assertEquals(0, a._theme.pnl.getLeft());
        // Category button 2 fills the 20 choice views with the flower thumbnails, in order.
        Play.tap(a._theme.btn[2].getObject());
        for (int i = 0; i < 20; i++) {
            Bitmap shown = ((BitmapDrawable) a._theme.imvChoice[i].getObject().getDrawable()).getBitmap();
            assertTrue(Common.LoadBitmap(File.getDirAssets(), "flower-" + i + "-th.jpg").getObject().sameAs(shown));
        }
        // Choosing picture 5 stores both indexes, returns the menu to top 100 and parks the picker
        // off the right edge.
        Play.tap(a._theme.imvChoice[5].getObject());
        Play.idle(300);
        assertEquals(2, a._theme.categoryIndex);
        assertEquals(5, a._theme.imageIndex);
        assertEquals(100, a._menu.pnl.getTop());
        assertEquals((int) a._screen.x, a._theme.pnl.getLeft());
        Bitmap thumb = Common.LoadBitmap(File.getDirAssets(), "flower-5-th.jpg").getObject();
        int size = a._menu.imvChoose.getWidth();
        // The thumbnail's pixel at (60, 60) must appear at the centre of the framed preview.
        assertEquals(thumb.getPixel(60, 60), a._menu.cvsChoose.getBitmap().GetPixel(size / 2, size / 2));

        Play.menu(a, Play.THEME);
        Play.idle(300);
        // The picker's exit returns to the menu in the same way as a choice.
        Play.tap(a._theme.btnExit.getObject());
        Play.idle(300);
        assertEquals(100, a._menu.pnl.getTop());
        assertEquals((int) a._screen.x, a._theme.pnl.getLeft());
    }

    @Test
    public void ownPictureIsCopiedTurnedUprightPlayedAndSaved() throws Exception {
        main a = Play.start();
        // An 800 by 400 picture with red on top is copied as 1.jpg and marks the picture as
        // custom.
        choose(a, Activity.RESULT_OK, picture(a, 800, 400));
        assertTrue(new java.io.File(folder(), "1.jpg").exists());
        assertTrue(a._theme.customImage);
        assertEquals(100, a._menu.pnl.getTop());
        Play.newGame(a, 0);
        // The wide picture is turned to stand taller than wide, so the red half ends up on the
        // right: the top-left tile is not red and the top-right tile is.
        assertTrue(a._grid.bmpSource.getHeight() > a._grid.bmpSource.getWidth());
        // turned a quarter clockwise: the red top half is now on the right
        assertFalse(red(a._grid.bmp[0].GetPixel(5, 5)));
        assertTrue(red(a._grid.bmp[a._grid.x - 1].GetPixel(5, 5)));
        Play.answer(BUTTON_POSITIVE);
        // Saving a custom game writes 2.jpg, and the ninth line of saved.txt is 1, where a
        // built-in picture's save has 0.
        Play.tap(a._grid.btnExit.getObject());
        assertTrue(new java.io.File(folder(), "2.jpg").exists());
        assertEquals("1", Files.readAllLines(new java.io.File(folder(), "saved.txt").toPath()).get(8));
    }

    @Test
    public void ownPictureTooTallIsCroppedAndACancelledPickChangesNothing() throws Exception {
        main a = Play.start();
        // A cancelled pick leaves no copy and keeps the custom flag off. The picker stays open,
        // with the menu above the screen.
        choose(a, Activity.RESULT_CANCELED, null);
        assertFalse(a._theme.ccOpen);
        assertFalse(a._theme.customImage);
        assertFalse(new java.io.File(folder(), "1.jpg").exists());
        assertEquals(-a._menu.pnl.getHeight(), a._menu.pnl.getTop());

        Play.tap(a._theme.btnExit.getObject());
        Play.idle(300);
        // A 300 by 1500 picture is far taller than the play area.
        choose(a, Activity.RESULT_OK, picture(a, 300, 1500));
        Play.newGame(a, 0);
        int space = a._grid.pnl.getHeight() - a._grid.btnExit.getHeight();
        // The cell panel fills the grid panel less the exit button's height, and the rows of tiles
        // fill it to within one pixel per row.
        assertEquals(space, a._grid.pnlCell.getHeight());
        assertEquals(space, a._grid.bmp[0].getHeight() * a._grid.y, a._grid.y);
        // cropped evenly: the red half still holds the top rows, the blue half the bottom ones
        assertTrue(red(a._grid.bmp[0].GetPixel(5, 5)));
        assertFalse(red(a._grid.bmp[a._grid.x * a._grid.y - 2].GetPixel(5, 5)));
    }

    @Test
    public void soundEntryTogglesTheEffects() throws Exception {
        main a = Play.start();
        // The first press turns effects off, so neither opening New Game nor pressing Cancel plays
        // the click.
        Play.menu(a, Play.SOUND);
        assertEquals("Sound effects are off.", ShadowToast.getTextOfLatestToast());
        Play.idle(300);
        Play.menu(a, Play.NEW_GAME);
        assertFalse(player(main._mdp.click).isPlaying());
        Play.tap(a._difficulty.btnCancel.getObject());
        assertFalse(player(main._mdp.click).isPlaying());
        // The second press turns effects on and plays the click itself. Play.start gives media a
        // 100 ms length, so each 300 ms wait lets one click end before the next check.
        Play.menu(a, Play.SOUND);
        assertEquals("Sound effects are on.", ShadowToast.getTextOfLatestToast());
        assertTrue(player(main._mdp.click).isPlaying());
        Play.idle(300);
        Play.menu(a, Play.NEW_GAME);
        assertTrue(player(main._mdp.click).isPlaying());
    }

    @Test
    public void keysAskBeforeExitAndStepTheMusicVolume() {
        main a = Play.start();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // Back is consumed and asks "Exit grid!"; neutral keeps the activity open.
        assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        Play.answer(BUTTON_NEUTRAL);
        Play.idle(50);
        assertEquals("Exit grid!", Play.lastTitle());
        assertFalse(a.isFinishing());

        AudioManager audio = (AudioManager) a.getSystemService(android.content.Context.AUDIO_SERVICE);
        int music = AudioManager.STREAM_MUSIC;
        KeyEvent up = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP);
        KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN);
        // Each volume key steps the music stream by one: 5 up to 6, then down twice to 4.
        audio.setStreamVolume(music, 5, 0);
        assertTrue(a.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, up));
        assertEquals(6, audio.getStreamVolume(music));
        assertTrue(a.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, down));
        assertTrue(a.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, down));
        assertEquals(4, audio.getStreamVolume(music));
        // At the top or bottom of the range the key is not consumed, and the volume never goes
        // below 0.
        audio.setStreamVolume(music, audio.getStreamMaxVolume(music), 0);
        assertFalse(a.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, up));
        audio.setStreamVolume(music, 0, 0);
        assertFalse(a.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, down));
        assertEquals(0, audio.getStreamVolume(music));
    }

    @Test
    public void exitEntryEndsTheAppOnlyOnYes() throws Exception {
        main a = Play.start();
        // Neutral on "Exit grid!" keeps the process alive.
        Play.answer(BUTTON_NEUTRAL);
        Play.menu(a, Play.EXIT);
        assertEquals("Exit grid!", Play.lastTitle());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        // Yes kills the process after releasing both the click and the background players, which
        // the shadow reports as END.
        Play.answer(BUTTON_POSITIVE);
        Play.menu(a, Play.EXIT);
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player(main._mdp.click)).getState());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player(main._mdp.bg)).getState());
    }

    @Test
    public void moreGamesOpensTheStoreInABrowser() {
        main a = Play.start();
        // More Games starts a VIEW intent for a store search page.
        Play.menu(a, Play.MORE_GAMES);
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("http://play.google.com/store/search?q=examplestudio", started.getDataString());
    }
}
