/*
 * Drives the real activity through Play's taps, drags and queued dialog answers, then reads its
 * game state (grid tags, clock fields, panel positions) and the save file to check each game job.
 * Dialog answers are queued with Play.answer before the tap or timer that opens the dialog. The
 * queue is polled on the looper clock, so the idle that follows lets the press happen. The helpers
 * turn grid tags and clock pixels into values the assertions can compare.
 */
package slider.puzzle;

import static android.app.AlertDialog.BUTTON_NEGATIVE;
import static android.app.AlertDialog.BUTTON_NEUTRAL;
import static android.app.AlertDialog.BUTTON_POSITIVE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Environment;
import android.os.Process;
import android.view.View;

import anywheresoftware.b4a.objects.drawable.CanvasWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

/** The game jobs: difficulty, classic and full play, solving, the in-game buttons, clock, save, load, pause. */
@RunWith(RobolectricTestRunner.class)
public class GameTest {

    /**
     * The app's save file under external storage, which Play.start mounts; its presence or absence
     * tells whether a save ran.
     */
    static File saved() {
        return new File(Environment.getExternalStorageDirectory(), "examplestudio/sliderPuzzle/saved.txt");
    }

    /** Where a cell's tag stands in the grid. */
    static int[] find(main a, int tag) {
        // Tags are read row by row, so index i is column i % x and row i / x; with x = 5, index 12
        // gives (2, 2). An absent tag fails the test instead of returning null.
        int[] tags = Play.tags(a);
        for (int i = 0; i < tags.length; i++) {
            if (tags[i] == tag) {
                return new int[]{i % a._grid.x, i / a._grid.x};
            }
        }
        throw new AssertionError("no tag " + tag);
    }

    /** The glyph drawn in the clock panel from left, as wide as one slot. */
    static Bitmap slot(main a, int left) {
        // Cuts one slot-wide strip at left out of the clock canvas, at the panel's height, so it
        // has the same size as blank and glyph for sameAs.
        return Bitmap.createBitmap(a._clock.cvs.getBitmap().getObject(), left, 0, (int) a._clock.width,
                a._clock.pnl.getHeight());
    }

    /** An empty slot of the clock panel. */
    static Bitmap blank(main a) {
        // A bitmap with nothing drawn is fully transparent, which is what the test expects of a
        // slot the clock leaves empty.
        return Bitmap.createBitmap((int) a._clock.width, a._clock.pnl.getHeight(), Bitmap.Config.ARGB_8888);
    }

    /** A digit image drawn into one slot the way the clock draws it. */
    static Bitmap glyph(main a, CanvasWrapper.BitmapWrapper digit) {
        Bitmap b = blank(a);
        // The digit is stretched over the whole slot with no paint, so it must match the clock's
        // drawing pixel for pixel.
        new Canvas(b).drawBitmap(digit.getObject(), null, new Rect(0, 0, b.getWidth(), b.getHeight()), null);
        return b;
    }

    /** The clock panel shows these glyphs (null for a blank slot) from slot 4 on. */
    static void assertClock(main a, CanvasWrapper.BitmapWrapper... glyphs) {
        for (int i = 0; i < glyphs.length; i++) {
            // Slots start at beginLeft and step by the slot width; a null entry expects an empty
            // slot.
            int left = (int) (a._clock.beginLeft + i * a._clock.width);
            Bitmap expected = glyphs[i] == null ? blank(a) : glyph(a, glyphs[i]);
            assertTrue("clock slot " + i, expected.sameAs(slot(a, left)));
        }
    }

    @Test
    public void difficultyBarSetsTheColumnsAndClassicStartsThem() throws Exception {
        main a = Play.start();
        Play.menu(a, Play.NEW_GAME);
        assertTrue(a._difficulty.active);
        // The difficulty panel slides in to a tenth of the screen width, checked within 1 px for
        // rounding.
        assertEquals(a._screen.x / 10, a._difficulty.pnl.getLeft(), 1);
        View bar = a._difficulty.bar._asview().getObject();
        int width = a._difficulty.bar._asview().getWidth();
        // Dragging past either end clamps: beyond the right edge gives the top value 20, and
        // beyond the left edge gives 3.
        Play.drag(bar, 10, 20, width + 30, 20, 4);
        assertEquals("20", a._difficulty.lblDifficulty.getText());
        Play.drag(bar, width, 20, -30, 20, 4);
        assertEquals("3", a._difficulty.lblDifficulty.getText());
        // The expected labels fit 17 equal steps from 3 to 20: 9/17 of the width gives 3 + 9 = 12
        // and 10/17 gives 13. The label turns from green to red between those two values.
        Play.drag(bar, 0, 20, width * 9 / 17F, 20, 2);
        assertEquals("12", a._difficulty.lblDifficulty.getText());
        assertEquals(0xFF00FF00, a._difficulty.lblDifficulty.getObject().getCurrentTextColor());
        Play.drag(bar, width * 9 / 17F, 20, width * 10 / 17F, 20, 1);
        assertEquals("13", a._difficulty.lblDifficulty.getText());
        assertEquals(0xFFFF0000, a._difficulty.lblDifficulty.getObject().getCurrentTextColor());
        Play.tap(a._difficulty.btnCancel.getObject());
        assertFalse(a._difficulty.active);
        // Cancel parks the panel at the screen width, just off the right edge, and starts no game.
        assertEquals((int) a._screen.x, a._difficulty.pnl.getLeft());
        assertFalse(a._grid.active);
        Play.menu(a, Play.NEW_GAME);
        // The answer is queued first so that the "Ready?" dialog shown after Classic is pressed
        // when it appears.
        Play.answer(BUTTON_POSITIVE);
        Play.tap(a._difficulty.btnClassic.getObject());
        Play.idle(300);
        // The grid takes its columns from the bar's last value, 13, and Classic is game type 0.
        assertEquals(13, a._grid.x);
        assertEquals(0, a._difficulty.gameType);
        assertEquals("Ready?", Play.lastTitle());
    }

    @Test
    public void classicDragsMoveTilesTowardTheGap() {
        main a = Play.game(0);
        assertEquals(5, a._grid.x);
        int last = a._grid.x * a._grid.y - 1;
        // The last tag is the gap and carries the shared empty bitmap; tiles are cut 480 / 5 = 96
        // px wide.
        assertSame(a._bmpnull.getObject(), a._grid.bmp[last].getObject());
        assertEquals(480 / 5, a._grid.bmp[0].getWidth());
        // The sorted tags must be exactly 0..last, so the shuffle keeps a permutation with no
        // duplicate or missing cell.
        int[] sorted = Play.tags(a);
        Arrays.sort(sorted);
        for (int i = 0; i <= last; i++) {
            assertEquals(i, sorted[i]);
        }
        // a tile two columns from the gap pushes the one between it and the gap along
        int[] gap = find(a, last);
        // Picks the cell two columns from the gap on whichever side fits, and step points toward
        // the gap; with the gap in column 0, from is 2 and step is -1.
        int from = gap[0] >= 2 ? gap[0] - 2 : gap[0] + 2;
        int step = gap[0] >= 2 ? 1 : -1;
        int[] before = Play.tags(a);
        // A drag of 0.7 cells is enough: both tiles shift one cell toward the gap and the gap ends
        // where the drag began. This still counts as one move.
        Play.slide(a, from, gap[1], 0.7F * step, 0);
        int[] after = Play.tags(a);
        int row = gap[1] * a._grid.x;
        assertEquals(before[row + from], after[row + from + step]);
        assertEquals(before[row + from + step], after[row + gap[0]]);
        assertEquals(last, after[row + from]);
        assertEquals(1, a._clock.count);
        // and a tile beside the gap in its column slides into it
        int y = gap[1] > 0 ? gap[1] - 1 : gap[1] + 1;
        int tile = after[y * a._grid.x + from];
        Play.slide(a, from, y, 0, 0.7F * (gap[1] - y));
        assertArrayEquals(new int[]{from, gap[1]}, find(a, tile));
        assertArrayEquals(new int[]{from, y}, find(a, last));
        assertEquals(2, a._clock.count);
    }

    @Test
    public void fullDragsRotateARowOrAColumnWithWrapAround() {
        main a = Play.game(1);
        assertEquals(1, a._difficulty.gameType);
        int[] before = Play.tags(a);
        // Row 2 starts at index 10 in a 5-wide grid. A 1.65-cell drag rotates it by 2, so the tag
        // at x lands at (x + 2) % 5, and the counter rises by 2, one per cell.
        Play.slide(a, 1, 2, 1.65F, 0);
        int[] after = Play.tags(a);
        for (int x = 0; x < 5; x++) {
            assertEquals(before[10 + x], after[10 + (x + 2) % 5]);
        }
        assertEquals(2, a._clock.count);
        // Column 3 dragged up 1.25 cells turns by one: the tag at row y moves to (y - 1) mod rows,
        // with the top tag wrapping to the bottom, and one move is added.
        Play.slide(a, 3, 4, 0, -1.25F);
        int[] column = Play.tags(a);
        for (int y = 0; y < a._grid.y; y++) {
            assertEquals(after[y * 5 + 3], column[((y + a._grid.y - 1) % a._grid.y) * 5 + 3]);
        }
        assertEquals(3, a._clock.count);
    }

    /** Puts every tag in order but the last two, so one classic move solves the grid. */
    static void oneMoveFromSolved(main a) {
        // Tags are written straight into the cells, not through moves, so the grid is in order
        // except that the gap and last - 1 swap places at the bottom right.
        int last = a._grid.x * a._grid.y - 1;
        for (int i = 0; i <= last; i++) {
            a._cell[i % a._grid.x][i / a._grid.x].tag = i;
        }
        a._cell[a._grid.x - 2][a._grid.y - 1].tag = last;
        a._cell[a._grid.x - 1][a._grid.y - 1].tag = last - 1;
        // Sliding the bottom-right cell 0.7 cells left puts last - 1 into place and the gap into
        // the last cell, which solves the grid.
        Play.slide(a, a._grid.x - 1, a._grid.y - 1, -0.7F, 0);
    }

    @Test
    public void solvingStopsTheClockAndShowsThePictureThenOffersANewGame() {
        main a = Play.game(0);
        oneMoveFromSolved(a);
        assertTrue(a._grid.solved);
        assertTrue(a._grid.showingSource);
        assertEquals(0, a._grid.imvSource.getLeft());
        int time = a._clock.totalTime;
        // The clock has stopped: three seconds of looper time leave totalTime unchanged.
        Play.idle(3000);
        assertEquals(time, a._clock.totalTime);
        int[] solved = Play.tags(a);
        // Drags on a solved grid change nothing.
        Play.slide(a, 0, 0, 0.7F, 0);
        assertArrayEquals(solved, Play.tags(a));
        // Two presses: yes to "Play Again?", then yes to the next "Ready?". titles[0] is the first
        // game's "Ready?", hence the sub-list starting at 1.
        Play.answer(BUTTON_POSITIVE, BUTTON_POSITIVE);
        Play.tap(a._grid.btnShow.getObject());
        Play.idle(100);
        assertEquals(Arrays.asList("Play Again?", "Ready?"), Play.titles.subList(1, 3));
        assertFalse(a._grid.solved);
        assertFalse(Arrays.equals(solved, Play.tags(a)));
        oneMoveFromSolved(a);
        // Answering no to "Play Again?" returns to the menu at top 100 with the grid off-screen,
        // and a later pause writes no save.
        Play.answer(BUTTON_NEGATIVE);
        Play.tap(a._grid.imvSource.getObject());
        Play.idle(500);
        assertEquals("Play Again?", Play.lastTitle());
        assertEquals(100, a._menu.pnl.getTop());
        assertEquals((int) a._screen.x, a._grid.pnl.getLeft());
        Play.controller.pause();
        assertFalse(saved().exists());
    }

    @Test
    public void gameButtonsShowThePictureToggleTheGridRedoAndExit() {
        main a = Play.game(0);
        // The exit button's bottom edge meets the grid panel's bottom, within 1 px.
        assertEquals(a._grid.pnl.getHeight(), a._grid.btnExit.getTop() + a._grid.btnExit.getHeight(), 1);
        int hidden = (int) a._screen.x;
        Play.tap(a._grid.btnShow.getObject());
        assertEquals(0, a._grid.imvSource.getLeft());
        Play.tap(a._grid.imvSource.getObject());
        assertEquals(hidden, a._grid.imvSource.getLeft());
        Play.tap(a._grid.btnGrid.getObject());
        assertEquals(hidden, a._grid.imvGrid.getLeft());
        Play.tap(a._grid.btnGrid.getObject());
        assertEquals(0, a._grid.imvGrid.getLeft());

        int[] tags = Play.tags(a);
        // Neutral dismisses "start Over?" without reshuffling.
        Play.answer(BUTTON_NEUTRAL);
        Play.tap(a._grid.btnRedo.getObject());
        assertEquals("start Over?", Play.lastTitle());
        assertArrayEquals(tags, Play.tags(a));
        // 34 is taken as the gap's tag in this grid; the cell beside the gap is slid into it to
        // make one counted move.
        int[] gap = find(a, 34);
        Play.slide(a, gap[0] > 0 ? gap[0] - 1 : 1, gap[1], gap[0] > 0 ? 0.7F : -0.7F, 0);
        assertEquals(1, a._clock.count);
        // Yes to the redo and yes to "Ready?" give a new shuffle with the move counter back at 0.
        Play.answer(BUTTON_POSITIVE, BUTTON_POSITIVE);
        Play.tap(a._grid.btnRedo.getObject());
        Play.idle(100);
        assertFalse(Arrays.equals(tags, Play.tags(a)));
        assertEquals(0, a._clock.count);

        // Neutral on the exit dialog resumes play, and the clock keeps counting: 2000 ms adds 2
        // seconds.
        Play.answer(BUTTON_NEUTRAL);
        Play.tap(a._grid.btnExit.getObject());
        assertEquals("Quit and exit puzzle.", Play.lastTitle());
        int time = a._clock.totalTime;
        Play.idle(2000);
        assertEquals(time + 2, a._clock.totalTime);
        // No on exit quits without saving and brings the menu back.
        Play.answer(BUTTON_NEGATIVE);
        Play.tap(a._grid.btnExit.getObject());
        Play.idle(500);
        assertFalse(a._grid.active);
        assertFalse(saved().exists());
        assertEquals(100, a._menu.pnl.getTop());
    }

    @Test
    public void clockAndCounterDrawMinutesSecondsAndMoves() {
        main a = Play.game(0);
        assertEquals(0, a._clock.totalTime);
        assertEquals(0, a._clock.count);
        // A fresh clock reads blank, 0, glyph 10, 0, 0 from beginLeft, and the red counter glyph 0
        // sits at 1.5 slot widths.
        assertClock(a, null, a._clock.bmp[0], a._clock.bmp[10], a._clock.bmp[0], a._clock.bmp[0]);
        assertTrue(glyph(a, a._clock.bmpRed[0]).sameAs(slot(a, (int) (1.5 * a._clock.width))));
        // Setting 74 seconds and letting one tick pass gives 75, drawn as 1, glyph 10, 1, 5: one
        // minute and 15 seconds.
        a._clock.totalTime = 74;
        Play.idle(1000);
        assertClock(a, null, a._clock.bmp[1], a._clock.bmp[10], a._clock.bmp[1], a._clock.bmp[5]);
    }

    @Test
    public void exitWithSaveWritesTheGameOrSaysItCannot() throws Exception {
        main a = Play.game(0);
        int[] gap = find(a, 34);
        Play.slide(a, gap[0] > 0 ? gap[0] - 1 : 1, gap[1], gap[0] > 0 ? 0.7F : -0.7F, 0);
        Play.idle(3000);
        Play.answer(BUTTON_POSITIVE);
        Play.tap(a._grid.btnExit.getObject());
        List<String> lines = Files.readAllLines(saved().toPath());
        // Nine header lines come first, then one tag per line in row order.
        assertEquals(Arrays.asList("0", "0", "2", "0", "5", "7", "3", "1", "0"), lines.subList(0, 9));
        int[] tags = Play.tags(a);
        assertEquals(9 + tags.length, lines.size());
        for (int i = 0; i < tags.length; i++) {
            assertEquals(String.valueOf(tags[i]), lines.get(9 + i));
        }
        assertFalse(a._grid.active);

        saved().delete();
        // With the card removed, saving shows "Oops!" and writes nothing; the save is called
        // directly through main's static method.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        Play.answer(BUTTON_POSITIVE);
        main._savegame();
        assertEquals("Oops!", Play.lastTitle());
        assertFalse(saved().exists());
    }

    @Test
    public void loadBringsBackTheSavedGameOrSaysThereIsNone() throws Exception {
        main a = Play.start();
        // Load with no save file answers "Oops!" and opens no grid.
        Play.answer(BUTTON_POSITIVE);
        Play.menu(a, Play.LOAD);
        assertEquals("Oops!", Play.lastTitle());
        assertFalse(a._grid.active);

        a = Play.start();
        Play.menu(a, Play.NEW_GAME);
        // A drag past the left end sets the lowest difficulty, 3 columns. A full game follows,
        // whose 1.2-cell drag counts one move.
        Play.drag(a._difficulty.bar._asview().getObject(), 0, 20, -30, 20, 1);
        Play.answer(BUTTON_POSITIVE);
        Play.tap(a._difficulty.btnFull.getObject());
        Play.idle(300);
        Play.slide(a, 0, 0, 1.2F, 0);
        Play.idle(2000);
        int[] tags = Play.tags(a);
        int time = a._clock.totalTime;
        // Yes on exit saves the game, and the next start reads it back from the same storage.
        Play.answer(BUTTON_POSITIVE);
        Play.tap(a._grid.btnExit.getObject());
        Play.idle(500);

        a = Play.start();
        Play.answer(BUTTON_POSITIVE);
        // Loading restores the type, size, label, tags, time and count exactly, then shows
        // "Ready?".
        Play.menu(a, Play.LOAD);
        Play.idle(500);
        assertEquals("Ready?", Play.lastTitle());
        assertTrue(a._grid.active);
        assertEquals(1, a._difficulty.gameType);
        assertEquals(3, a._grid.x);
        assertEquals("3", a._difficulty.lblDifficulty.getText());
        assertArrayEquals(tags, Play.tags(a));
        assertEquals(time, a._clock.totalTime);
        assertEquals(1, a._clock.count);
        // Redo on a loaded game resets its time and count to 0.
        Play.answer(BUTTON_POSITIVE, BUTTON_POSITIVE);
        Play.tap(a._grid.btnRedo.getObject());
        Play.idle(100);
        assertEquals(0, a._clock.totalTime);
        assertEquals(0, a._clock.count);
    }

    @Test
    public void pausingSavesARunningGameAndEndsTheAppButNotWhileChoosingAPicture() {
        main a = Play.start();
        // While the content chooser for an own picture is open, pausing leaves the process alive.
        Play.menu(a, Play.THEME);
        Play.idle(300);
        Play.tap(a._theme.lblCustomImage.getObject());
        Play.controller.pause();
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));

        a = Play.game(0);
        // Pausing a running game writes the save and then kills the process.
        Play.controller.pause();
        assertTrue(saved().exists());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
