/*
 * Checks the puzzle's movement and display rules by driving the static subs of main on an instance
 * from Play. Each test writes fields of _grid, _cell, _touch or _clock, calls one sub and reads
 * the changed state back. One instance is reused across a test's steps, so later assertions depend
 * on what earlier calls left.
 */
package slider.puzzle;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules the game jobs rest on: tile ranges, rounding of full-mode drags, digit placement. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    /** rangeSet, beginRange and endRange after a drag from (x, y) in direction, along a row or a column. */
    static int[] range(main a, int x, int y, int direction, boolean column) throws Exception {
        a._grid.activeX = x;
        a._grid.activeY = y;
        a._touch.direction = direction;
        // The helper reads a false rangeSet as no range, so it is cleared first; left over from
        // the previous call, it would hide a null result.
        a._grid.rangeSet = false;
        if (column) {
            main._getcellrangey();
        } else {
            main._getcellrangex();
        }
        return a._grid.rangeSet ? new int[]{a._grid.beginRange, a._grid.endRange} : null;
    }

    @Test
    public void tileRangesReachTheGapOnlyWhereThereIsOne() throws Exception {
        main a = Play.start();
        a._grid.x = 4;
        a._grid.y = 4;
        a._theme.maxBitmaps = 16;
        // i % 4 is x and i / 4 is y, so all 16 cells get tag 0; _cell is indexed [x][y].
        for (int i = 0; i < 16; i++) {
            a._cell[i % 4][i / 4].tag = 0;
        }
        // gaps at (2, 0) and (0, 2), later also at (3, 1)
        a._cell[2][0].tag = 15;
        a._cell[0][2].tag = 15;
        // Toward a gap the range runs from the active cell to the one beside the gap: from (0, 0)
        // rightwards with the gap at x = 2 it is 0 to 1.
        assertArrayEquals(new int[]{0, 1}, range(a, 0, 0, 1, false));
        assertArrayEquals(new int[]{1, 1}, range(a, 1, 0, 1, false));
        assertArrayEquals(new int[]{3, 3}, range(a, 3, 0, -1, false));
        // Starting on the gap, dragging off either end, or dragging away from the row's only gap
        // all give no range, so nothing wraps.
        assertEquals(null, range(a, 2, 0, 1, false));
        assertEquals(null, range(a, 3, 0, 1, false));
        assertEquals(null, range(a, 0, 0, -1, false));
        assertEquals(null, range(a, 1, 1, 1, false));
        assertEquals(null, range(a, 1, 1, -1, false));
        a._cell[3][1].tag = 15;
        assertArrayEquals(new int[]{1, 2}, range(a, 1, 1, 1, false));
        assertArrayEquals(new int[]{0, 1}, range(a, 0, 0, 1, true));
        assertArrayEquals(new int[]{1, 1}, range(a, 0, 1, 1, true));
        assertArrayEquals(new int[]{3, 3}, range(a, 0, 3, -1, true));
        // Drags toward smaller indices list the active cell first: from y = 3 up to the gap at y =
        // 1 the pair is 3 then 2, begin greater than end.
        assertArrayEquals(new int[]{3, 2}, range(a, 3, 3, -1, true));
        assertEquals(null, range(a, 0, 2, -1, true));
        assertEquals(null, range(a, 0, 3, 1, true));
        assertEquals(null, range(a, 0, 0, -1, true));
        assertEquals(null, range(a, 1, 0, 1, true));
        assertEquals(null, range(a, 1, 3, -1, true));
    }

    /** Offsets row 2 (or column 2) by cells, releases it, and gives the tags of that line. */
    static int[] release(main a, float cells, boolean column) throws Exception {
        a._grid.activeX = 2;
        a._grid.activeY = 2;
        int length = column ? a._grid.y : a._grid.x;
        // Cell i is placed at i + cells cell sizes, so an offset of 0.6 puts cell 0 at 0.6 of a
        // cell and cell 4 at 4.6.
        for (int i = 0; i < length; i++) {
            if (column) {
                a._cell[2][i].tRect.setTop((int) ((i + cells) * a._grid.height));
            } else {
                a._cell[i][2].tRect.setLeft((int) ((i + cells) * a._grid.width));
            }
        }
        if (column) {
            main._resetcolumn(true);
        } else {
            main._resetrow(true);
        }
        int[] tags = new int[length];
        for (int i = 0; i < length; i++) {
            tags[i] = column ? a._cell[2][i].tag : a._cell[i][2].tag;
            // Whatever the offset, every cell must end on slot i; the one-pixel delta allows for
            // the int cast of the cell size.
            assertEquals(i * (int) (column ? a._grid.height : a._grid.width),
                    column ? a._cell[2][i].tRect.getTop() : a._cell[i][2].tRect.getLeft(), 1);
        }
        return tags;
    }

    @Test
    public void fullReleaseRoundsToTheNearestSlotAndWrapsPastTheEnds() throws Exception {
        main a = Play.game(1);
        int[] row = release(a, 0, false);
        int count = a._clock.count;
        // Offsets under half a cell snap back, leaving the row unchanged and count unchanged.
        assertArrayEquals(row, release(a, 0.4F, false));
        assertArrayEquals(row, release(a, -0.4F, false));
        assertEquals(count, a._clock.count);
        // 0.6 rounds to one cell right: the last tag wraps to the front and one move is counted.
        int[] right = release(a, 0.6F, false);
        assertArrayEquals(new int[]{row[4], row[0], row[1], row[2], row[3]}, right);
        assertEquals(count + 1, a._clock.count);
        assertArrayEquals(row, release(a, -0.6F, false));
        // 4.6 rounds to five cells, a full turn of this five-cell row, so the order is as before,
        // yet count still rises to count + 3.
        assertArrayEquals(row, release(a, 4.6F, false));
        assertEquals(count + 3, a._clock.count);
        // Row 2 of _cellseedy holds the row's tags one place to the right: slot 0 has the last tag
        // and slot 1 the first.
        assertEquals(row[4], a._cellseedy[0][2].tag);
        assertEquals(row[0], a._cellseedy[1][2].tag);

        int[] column = release(a, 0, true);
        int last = column.length - 1;
        // -0.6 moves the column up one: the top tag wraps to the bottom, and column 2 of
        // _cellseedx holds the result one place down.
        int[] up = release(a, -0.6F, true);
        assertEquals(column[0], up[last]);
        assertEquals(column[1], up[0]);
        assertEquals(up[last], a._cellseedx[2][0].tag);
        assertEquals(up[0], a._cellseedx[2][1].tag);
        assertArrayEquals(up, release(a, 0.4F, true));
        assertArrayEquals(column, release(a, 0.6F, true));
        assertEquals(count + 5, a._clock.count);
    }

    static void assertDigits(main a, float[] slots, int... digits) {
        for (int i = 0; i < digits.length; i++) {
            // Digit 10 comes from bmp and every other digit from bmpRed; slots are given in digit
            // widths.
            Bitmap expected = GameTest.glyph(a, digits[i] == 10 ? a._clock.bmp[10] : a._clock.bmpRed[digits[i]]);
            assertTrue("digit " + i, expected.sameAs(GameTest.slot(a, (int) (slots[i] * a._clock.width))));
        }
    }

    @Test
    public void countsAreCentredInFourSlotsAndMinutesTakeTwoDigits() throws Exception {
        main a = Play.game(0);
        // The value drawn is count + 1, so 1233 shows 1 2 3 4 across all four slots.
        a._clock.count = 1233;
        main._updatecount();
        assertDigits(a, new float[]{0, 1, 2, 3}, 1, 2, 3, 4);
        a._clock.count = 256;
        main._updatecount();
        // Three digits start half a slot in, two start at slot 1 and one at 1.5, which centres
        // each group in the four slots.
        assertDigits(a, new float[]{0.5F, 1.5F, 2.5F}, 2, 5, 7);
        a._clock.count = 41;
        main._updatecount();
        assertDigits(a, new float[]{1, 2}, 4, 2);
        a._clock.count = 6;
        main._updatecount();
        assertDigits(a, new float[]{1.5F}, 7);
        Bitmap blank = GameTest.blank(a);
        assertTrue(blank.sameAs(GameTest.slot(a, 0)));
        assertTrue(blank.sameAs(GameTest.slot(a, (int) (3 * a._clock.width))));

        // One is added here too: 753 seconds shows as 754, that is 12 minutes 34 seconds, drawn as
        // 1, 2, bmp[10], 3, 4.
        a._clock.totalTime = 12 * 60 + 33;
        main._updateclock();
        GameTest.assertClock(a, a._clock.bmp[1], a._clock.bmp[2], a._clock.bmp[10], a._clock.bmp[3],
                a._clock.bmp[4]);
    }
}
