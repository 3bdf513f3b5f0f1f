/*
 * Tests Cursor in round 2: fire lifts and drops cards, 0 sends a lifted card home, up moves to the
 * homes, and a held fire lifts a run. deal places chosen cards at chosen deck positions before
 * dealing.
 */
import static org.junit.Assert.assertEquals;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class CursorTest {
    static final int ZERO = Canvas.KEY_NUM0, F = Harness.FIRE, U = Harness.UP, D = Harness.DOWN;
    static final int L = Harness.LEFT_ARROW, R = Harness.RIGHT_ARROW;

    /**
     * Arguments come in pairs, deck position then card; the card is swapped in from wherever
     * Harness.order put it.
     */
    static Cursor deal(int... posCard) {
        Harness.order();
        for (int i = 0; i < posCard.length; i += 2) {
            int j = 0;
            while (GameCanvas.deck[j] != posCard[i + 1]) {
                j++;
            }
            GameCanvas.deck[j] = GameCanvas.deck[posCard[i]];
            GameCanvas.deck[posCard[i]] = posCard[i + 1];
        }
        GameCanvas.cursorController = new Cursor();
        LevelData.setupCursor();
        return GameCanvas.cursorController;
    }

    static Vector pile(int... cards) {
        Vector v = new Vector();
        for (int i = 0; i < cards.length; i++) {
            v.addElement(new Integer(cards[i]));
        }
        return v;
    }

    static int top(Vector v) {
        // Piles hold Integers; Cursor.cardValue turns the top one back into a card number.
        return Cursor.cardValue(v.lastElement());
    }

    @Test
    public void playsHomeAndMovesARun() throws Exception {
        Harness h = Harness.round(2);
        // tops: col0 A spades, col1 8 clubs on 9 hearts, col2 2 spades, col3 10 spades
        Cursor c = deal(35, 0, 22, 5, 29, 34, 36, 20, 37, 1, 38, 9);
        int score = GameCanvas.score;
        // The cursor goes to column 2 and lifts its 2 of spades; 0 cannot send it home before the
        // Ace.
        h.keys(R, R, F, ZERO);
        assertEquals("2 before the Ace is refused", 1, c.cards.size());
        h.keys(U);
        assertEquals("one lifted card: up goes to the homes", 5, c.columns[2].size());
        h.keys(D, F);
        assertEquals("fire on the source puts it back", 6, c.columns[2].size());
        h.keys(L, L, F, R, U, R, F);
        assertEquals("wrong suit's home refuses", 1, c.cards.size());
        assertEquals(0, c.homes[0].size());
        // After the refusal the Ace stays lifted, and one step left drops it on home 0 for a
        // point.
        h.keys(L, F);
        assertEquals(1, c.homes[0].size());
        assertEquals(score + 1, GameCanvas.score);
        h.keys(D, F, ZERO);
        assertEquals(2, c.homes[0].size());
        assertEquals(score + 2, GameCanvas.score);
        // Down twice from the top card extends the lift only as far as the run, the 8 of clubs on
        // the 9 of hearts.
        h.keys(L, F, D, D);
        assertEquals("only the run lifts", 2, c.cards.size());
        h.keys(R, F);
        assertEquals("run on a 5 refused", 2, c.cards.size());
        h.keys(R, F);
        assertEquals(0, c.cards.size());
        assertEquals(8, c.columns[3].size());
        assertEquals(20, top(c.columns[3]));
        // originX for column 3 is 3 + 3*29 = 90.
        assertEquals(3 + 3 * 29, c.originX);
    }

    @Test
    public void heldFireLiftsEmptyColumnAndReserve() throws Exception {
        Harness h = Harness.round(2);
        Cursor c = deal();
        // Columns are replaced directly: column 0 empty, column 1 four cards, and column 7, the
        // reserve, two cards.
        c.columns[0] = pile();
        c.columns[1] = pile(12, 30, 16, 28);
        c.columns[7] = pile(17, 3);
        int score = GameCanvas.score;
        h.keys(R);
        // Fire held across 30 paints lifts a run from column 1 rather than one card.
        h.canvas.keyPressed(F);
        h.paint(30);
        h.canvas.keyReleased(F);
        assertEquals("holding 5 lifts the run, not the King", 3, c.cards.size());
        h.keys(ZERO);
        assertEquals("only one card goes home", 3, c.cards.size());
        h.keys(U, L, F);
        assertEquals(2, c.columns[0].size());
        assertEquals(2, c.columns[1].size());
        h.keys(L, F, D);
        assertEquals("one card from the reserve", 1, c.cards.size());
        h.keys(R, F);
        assertEquals("4 on 3 refused", 1, c.cards.size());
        h.keys(R, F, F, L, L, F);
        assertEquals("nothing is put on the reserve", 1, c.cards.size());
        assertEquals(1, c.columns[7].size());
        h.keys(R, R, F);
        assertEquals(3, top(c.columns[1]));
        // No card reached a home, so the score is unchanged.
        assertEquals(score, GameCanvas.score);
    }
}
