/*
 * Tests CardPileMenu in round 5: a column top one rank from the foundation top moves onto it for a
 * point, other cards are refused, and the stock turns its cards onto the foundation once without
 * scoring.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CardPileMenuTest {
    /**
     * Key codes 52 and 53, the same values as Canvas.KEY_NUM4 and KEY_NUM5.
     */
    static final int NUM4 = 52, NUM5 = 53;

    private static CardPileMenu deal(int[] deck) {
        GameCanvas.cardPileMenu = new CardPileMenu();
        Harness.order(deck);
        LevelData.setupCardPileMenu();
        return GameCanvas.cardPileMenu;
    }

    private static int[] ascending() {
        int[] d = new int[52];
        for (int i = 0; i < 52; i++) {
            d[i] = i;
        }
        return d;
    }

    private static int top(java.util.Vector pile) {
        return ((Integer) pile.lastElement()).intValue();
    }

    @Test
    public void columnTopsOneUpOrDownArePlayedAndOthersRefused() throws Exception {
        Harness h = Harness.round(5);
        // column tops 28..34 (ranks 2..8), foundation 35 (rank 9)
        CardPileMenu m = deal(ascending());
        int score = GameCanvas.score;
        // Six right presses move the cursor from column 0 to column 6.
        for (int i = 0; i < 6; i++) {
            h.keys(Harness.RIGHT_ARROW);
        }
        h.keys(Harness.FIRE); // a 9 on a 10
        assertEquals(score + 1, GameCanvas.score);
        assertEquals(34, top(m.foundation));
        h.keys(Harness.LEFT_ARROW, Harness.FIRE); // an 8 on a 9
        assertEquals(score + 2, GameCanvas.score);
        assertEquals(4, m.columns[5].size());
        h.keys(Harness.FIRE); // an Ace on an 8: refused
        assertEquals(score + 2, GameCanvas.score);
        assertEquals(4, m.columns[5].size());
        h.keys(NUM4, NUM5); // a 7 on an 8
        assertEquals(score + 3, GameCanvas.score);
        assertEquals(32, top(m.foundation));
        // The cursor ends on column 4's fourth card: x = 6 + 4*33 = 138, y = 30 + 3*12 + 15 = 81.
        assertEquals(6 + 4 * 33, m.x);
        assertEquals(30 + 3 * 12 + 15, m.y);
    }

    @Test
    public void stockTurnsOneByOneAndIsNotReused() throws Exception {
        Harness h = Harness.round(5);
        // Swapping pairs of positions keeps a full deck while placing a Jack on the foundation, a
        // 10 at the stock's end and a King atop column 5.
        int[] d = ascending();
        d[35] = 36; // foundation: a Jack
        d[36] = 35; // last card of the stock: a 10
        d[33] = 38; // column 5's top: a King
        d[38] = 33;
        CardPileMenu m = deal(d);
        int score = GameCanvas.score;
        h.keys(Harness.FIRE); // a 3 on a Jack: refused
        assertEquals(5, m.columns[0].size());
        h.keys(Harness.LEFT_ARROW);
        assertEquals(133, m.x);
        assertEquals(165, m.y);
        // With 35 column cards and 1 foundation card dealt, the stock holds 16; turning card 51
        // leaves 15, and the last of them turned is 35.
        h.keys(Harness.FIRE);
        assertEquals(51, top(m.foundation));
        assertEquals(15, m.stock.size());
        for (int i = 0; i < 15; i++) {
            h.keys(Harness.FIRE);
        }
        assertEquals(35, top(m.foundation));
        assertEquals(0, m.stock.size());
        assertEquals(score, GameCanvas.score);
        h.keys(Harness.FIRE); // the stock is not gone through again
        // 1 dealt plus 16 turned gives 17 foundation cards.
        assertEquals(17, m.foundation.size());
        h.keys(Harness.LEFT_ARROW, Harness.FIRE); // a 9 on a 10
        assertEquals(score + 1, GameCanvas.score);
    }
}
