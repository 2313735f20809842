/*
 * Calls the static subs of shuffle with a null BA and checks the arrays they return. Each shuffle
 * must hold every index once, the init subs must build ordered grids, and the log must print one
 * row per line. The classic shuffle is also run over many board sizes and checked for solvability
 * by inversion parity.
 */
package slider.puzzle;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;

/** The shuffle module's calls. */
@RunWith(RobolectricTestRunner.class)
public class ShuffleTest {

    static void assertPermutation(int[] grid, int size) {
        // A sorted copy reading 0 to size - 1, together with length size, means each value occurs
        // exactly once.
        int[] sorted = grid.clone();
        Arrays.sort(sorted);
        for (int i = 0; i < size; i++) {
            assertEquals(i, sorted[i]);
        }
        assertEquals(size, grid.length);
    }

    @Test
    public void shufflesGivePermutationsAndTheGridIsLoggedRowByRow() throws Exception {
        assertPermutation(shuffle._randomizegrid(null, 12), 12);
        assertPermutation(shuffle._shiftgrid(null, 4, 6), 24);
        assertPermutation(shuffle._shiftgridclassic(null, 6, 4), 24);
        assertArrayEquals(new int[]{0, 1, 2, 3, 4, 5}, shuffle._initgrid1(null, "6"));
        int[][] grid = shuffle._initgrid2(null, 11, 10);
        // 5 * 11 + 3 = 58, so the first index runs across the 11 columns and the second down the
        // rows.
        assertEquals(5 * 11 + 3, grid[3][5]);
        int[] flat = shuffle._formatgrid(null, 11, 10, grid);
        assertPermutation(flat, 110);
        assertEquals(58, flat[58]);
        ShadowLog.clear();
        shuffle._loggrid(null, 11, 10, grid);
        StringBuilder log = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            log.append(item.msg).append('\n');
        }
        // Each number is right-aligned in four characters, and whole first and last rows must
        // appear as lines.
        assertTrue(log.toString().contains("\n   0   1   2   3   4   5   6   7   8   9  10\n"));
        assertTrue(log.toString().contains("\n  99 100 101 102 103 104 105 106 107 108 109\n"));
    }

    /** Every slide swaps the gap with a neighbour: the permutation's parity follows the gap's distance from home. */
    @Test
    public void classicShuffleCanAlwaysBeSlidBackInOrder() throws Exception {
        for (int run = 0; run < 200; run++) {
            // The size pair repeats every 18 runs, so only 18 of the 54 pairs are tried, each
            // about 11 times.
            int columns = 2 + run % 6;
            int rows = 2 + run % 9;
            int[] grid = shuffle._shiftgridclassic(null, columns, rows);
            assertPermutation(grid, columns * rows);
            int inversions = 0;
            int gap = 0;
            for (int i = 0; i < grid.length; i++) {
                gap = grid[i] == grid.length - 1 ? i : gap;
                for (int j = i + 1; j < grid.length; j++) {
                    inversions += grid[i] > grid[j] ? 1 : 0;
                }
            }
            // This is the count of steps from the gap to the bottom-right cell: with 3 columns, 2
            // rows and the gap at index 1, it is 1 + 1 = 2.
            int distance = columns - 1 - gap % columns + rows - 1 - gap / columns;
            assertEquals(distance % 2, inversions % 2);
        }
    }
}
