import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class InventoryTest {
    private static Inventory deal(int... swaps) {
        int[] d = new int[52];
        for (int i = 0; i < 52; i++) {
            d[i] = i;
        }
        for (int i = 0; i < swaps.length; i += 2) {
            d[swaps[i]] = swaps[i + 1];
            d[swaps[i + 1]] = swaps[i];
        }
        GameCanvas.inventoryScreen = new Inventory();
        Harness.order(d);
        LevelData.setupInventory();
        return GameCanvas.inventoryScreen;
    }

    @Test
    public void columnEmptiedByPlaysMovesTheCursor() throws Exception {
        Harness h = Harness.round(7);
        // in deck order no column top is a 2 for the club Ace
        assertTrue(deal().needsReshuffle());
        // column A0 gets 4, 3, 2 (2 on top); A2's top a 9
        Inventory m = deal(0, 3, 7, 2, 15, 1, 17, 8);
        assertFalse(m.needsReshuffle());
        int score = GameCanvas.score;
        h.keys(Harness.RIGHT_ARROW, Harness.FIRE); // a 4 on the Ace: refused
        assertEquals(score, GameCanvas.score);
        assertEquals(3, m.colA[1].size());
        h.keys(Harness.LEFT_ARROW, Harness.FIRE, Harness.FIRE);
        assertEquals(score + 2, GameCanvas.score);
        assertEquals(2, m.foundation.lastElement());
        h.keys(Harness.FIRE);
        assertEquals(score + 3, GameCanvas.score);
        assertEquals(0, m.colA[0].size());
        assertTrue(m.selA);
        assertEquals(1, m.idxA);
    }

    @Test
    public void aQuickGameDealThatCannotBePlayedIsDealtAgain() throws Exception {
        Harness h = Harness.menu();
        h.keys(Harness.UP, Harness.FIRE);
        h.until(14, 30);
        for (int i = 0; i < 7; i++) {
            h.keys(Harness.RIGHT_ARROW);
        }
        h.key(Harness.FIRE);
        for (int i = 0; i < 30 && h.num("loadProgress") < 40; i++) {
            h.paint(1);
        }
        Harness.order(); // after the loading's shuffle: deck order, which cannot be played
        h.until(15, 30);
        assertFalse(GameCanvas.inventoryScreen.needsReshuffle());
    }

    @Test
    public void cursorMovesBetweenRowsAndSkipsEmptyColumns() throws Exception {
        Harness h = Harness.round(7);
        Inventory m = deal(15, 1);
        m.colB[1].removeAllElements();
        h.keys(Harness.DOWN, Harness.RIGHT_ARROW); // B0, then B2 past the empty B1
        assertTrue(m.selB);
        assertEquals(2, m.idxB);
        h.keys(Harness.DOWN); // C2
        assertTrue(m.selC);
        assertEquals(2, m.idxC);
        h.keys(Harness.DOWN, Harness.DOWN); // A2, B2
        h.keys(Harness.LEFT_ARROW, Harness.LEFT_ARROW); // B0, then B5 by wrapping
        assertEquals(5, m.idxB);
        h.keys(Harness.DOWN); // C3, the nearest to B5
        assertEquals(3, m.idxC);
        h.keys(Harness.UP, Harness.UP, Harness.RIGHT_ARROW); // B3, A3, A4
        assertTrue(m.selA);
        assertFalse(m.selB || m.selC);
        assertEquals(4, m.idxA);
    }
}
