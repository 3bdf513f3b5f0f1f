import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class FieldTest {
    static final int L = Harness.LEFT_ARROW, R = Harness.RIGHT_ARROW, F = Harness.FIRE;

    // Deck in order: the bottom row is 9C 10C JC QC KC AH 2H over 3C..8C; the stock top is KD, then QD.
    private static Field deal() throws Exception {
        Harness.order();
        GameCanvas.fieldScreen = new Field();
        LevelData.setupField();
        GameCanvas.score = 0;
        return GameCanvas.fieldScreen;
    }

    @Test
    public void pairsAndKingsAreRemovedOthersOnlyMoveTheSelection() throws Exception {
        Harness h = Harness.round(4);
        Field f = deal();
        h.keys(F, R); // 9C selected, then 10C: 19, not 13
        h.keys(F);
        assertEquals(0, GameCanvas.score);
        assertEquals(1, f.selectedCol);
        h.keys(Harness.UP); // all of row 5 is covered: the cursor stays
        assertEquals(6, f.rowIndex);
        h.keys(R, F, R, R, R, R, F); // JC + 2H
        assertEquals(2, GameCanvas.score);
        assertEquals(-1, f.grid[6][2]);
        assertEquals(-1, f.grid[6][6]);
        assertEquals(-1, f.selectedRow);
        assertEquals(5, f.colIndex); // the cursor went to the nearest card left
        h.keys(L, F); // KC alone
        assertEquals(3, GameCanvas.score);
        h.keys(F, R, F); // QC + AH uncovers 5C..8C in row 5
        assertEquals(5, GameCanvas.score);
        h.keys(Harness.UP);
        assertEquals(5, f.rowIndex);
        assertEquals(2, f.colIndex);
        h.keys(L); // 4C is still covered by 10C
        assertEquals(2, f.colIndex);
        h.keys(F, Harness.DOWN, F); // 5C then 10C: 15
        assertEquals(5, GameCanvas.score);
        assertEquals(6, f.selectedRow);
        h.paint(2);
    }

    @Test
    public void stockTurnsWastePairsAndGoesThroughThreeMoreTimes() throws Exception {
        Harness h = Harness.round(4);
        Field f = deal();
        h.keys(Harness.DOWN, F); // KD onto the waste
        assertEquals(true, f.stackSelected);
        assertEquals(51, Field.cardValue(f.waste.lastElement()));
        h.keys(R, F); // a King on the waste goes alone
        assertEquals(1, GameCanvas.score);
        h.keys(L, F, R, F); // QD turned and selected
        assertEquals(true, f.wasteSelected);
        h.keys(Harness.UP, R, R, R, R, R, F); // AH pairs with the waste top
        assertEquals(3, GameCanvas.score);
        assertEquals(-1, f.grid[6][5]);
        assertEquals(0, f.waste.size());
        h.keys(Harness.DOWN, L);
        for (int pass = 0; pass < 4; pass++) {
            for (int i = 0; i < 22; i++) {
                h.key(F);
            }
            assertEquals(0, f.stock.size());
            assertEquals(22, f.waste.size());
            h.keys(F); // turn the waste back, three times only
            assertEquals(pass < 3 ? 22 : 0, f.stock.size());
        }
        assertEquals(49, Field.cardValue(f.waste.elementAt(0)));
        assertEquals(3, GameCanvas.score);
    }
}
