import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DialogTest {
    static final int F = Harness.FIRE, L = Harness.LEFT_ARROW, R = Harness.RIGHT_ARROW, D = Harness.DOWN;

    static Dialog deal(int... first) {
        Harness.order(first);
        GameCanvas.dialogScreen = new Dialog();
        LevelData.setupDialog();
        return GameCanvas.dialogScreen;
    }

    @Test
    public void touchingPairGoesRefusedPairsMoveTheSelectionAndCompactionRefills() throws Exception {
        Harness h = Harness.round(3);
        // row 0: A-spades A-clubs A-hearts 2-spades A-diamonds; 2-clubs below the 2 of spades
        Dialog d = deal(0, 13, 26, 1, 39, 2, 3, 4, 14);
        int score = GameCanvas.score;
        int stock0 = d.board[25], stock1 = d.board[26];
        h.keys(F, R, F);
        assertEquals(score + 2, GameCanvas.score);
        assertEquals(-1, d.board[0]);
        assertEquals(-1, d.board[1]);
        assertEquals(-1, d.selectedCol);
        // equal ranks two columns apart: the selection moves
        h.keys(R, F, R, R, F);
        assertEquals(4, d.selectedCol);
        assertEquals(26, d.board[2]);
        // touching but unequal: the selection moves
        h.keys(L, F);
        assertEquals(3, d.selectedCol);
        assertEquals(score + 2, GameCanvas.score);
        // the right soft key closes the gaps; the stock moves into the grid
        h.keys(Harness.RIGHT);
        assertEquals(26, d.board[0]);
        assertEquals(1, d.board[1]);
        assertEquals(stock0, d.board[23]);
        assertEquals(stock1, d.board[24]);
        assertEquals(-1, d.board[51]);
        assertEquals(25, d.cardsLeft);
        assertEquals(-1, d.selectedCol);
        assertEquals(2, GameCanvas.phase);
        // 2-spades (0,1) and 2-clubs (1,1) now touch down
        h.keys(L, L, F, D, F);
        assertEquals(score + 4, GameCanvas.score);
        h.paint(3);
    }

    @Test
    public void noTouchingPairAfterCompactionEndsTheRound() throws Exception {
        Harness h = Harness.round(3);
        // the only equal ranks in the grid sit at the end of row 0 and the start of row 1
        deal(1, 2, 3, 4, 0, 13);
        h.keys(Harness.RIGHT);
        assertEquals(6, GameCanvas.phase);
        h.paint(2);
    }
}
