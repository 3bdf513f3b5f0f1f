import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class IntroViewTest {
    static final int DOWN = Harness.DOWN, UP = Harness.UP, LEFT = Harness.LEFT_ARROW, RIGHT = Harness.RIGHT_ARROW;
    static final int FIRE = Harness.FIRE, HOME = 48;

    static IntroView deal(int... first) {
        Harness.order(first);
        GameCanvas.introView = new IntroView();
        LevelData.setupIntroView();
        GameCanvas.score = 0;
        return GameCanvas.introView;
    }

    @Test
    public void cardsGoHomeAndRunsMoveThroughTheKeys() throws Exception {
        Harness h = Harness.round(0);
        // columns: A spades | 2 spades | 3 hearts | 4 spades, over face-down cards
        IntroView v = deal(0, 20, 1, 21, 22, 28, 23, 24, 25, 3);
        h.keys(DOWN, FIRE, HOME);
        assertEquals(1, GameCanvas.score);
        assertEquals(0, v.columns[0].size());
        h.keys(RIGHT, FIRE, HOME);
        assertEquals(2, GameCanvas.score);
        assertEquals(2, v.homes[0].size());
        assertEquals(0, v.hidden[1]); // the face-down card turned up
        h.keys(RIGHT, FIRE, RIGHT, FIRE);
        assertEquals(5, v.columns[3].size());
        assertEquals(1, v.hidden[2]);
        // lift 3 hearts, then 4 spades under it; the card below is face down
        h.keys(FIRE, DOWN, DOWN);
        assertEquals(2, v.cards.size());
        assertEquals(102, v.originX);
        h.keys(UP);
        assertEquals(1, v.cards.size());
        h.keys(FIRE);
        assertEquals(0, v.cards.size());
        assertEquals(5, v.columns[3].size());
        assertEquals(2, GameCanvas.score);
    }

    @Test
    public void illegalPlacesAreRefusedAndTheStockTurnsOver() throws Exception {
        Harness h = Harness.round(0);
        IntroView v = deal(); // all black low cards on the table, stock top K diamonds
        h.keys(DOWN, FIRE, RIGHT, FIRE); // A spades on 3 spades: refused
        assertEquals(1, v.cards.size());
        assertEquals(2, v.columns[1].size());
        h.keys(HOME);
        h.keys(FIRE, LEFT, FIRE); // 3 spades into the empty column: refused
        assertEquals(1, v.cards.size());
        h.keys(RIGHT, FIRE, UP, RIGHT, FIRE); // a card at home stays there
        assertEquals(0, v.cards.size());
        assertEquals(1, v.homes[0].size());
        h.keys(LEFT, LEFT, FIRE, RIGHT, FIRE, DOWN, LEFT, FIRE); // K diamonds into the empty column
        assertEquals(51, IntroView.cardValue(v.columns[0].elementAt(0)));
        h.keys(UP);
        for (int i = 0; i < 23; i++) {
            h.key(FIRE);
        }
        assertEquals(0, v.stock.size());
        h.keys(FIRE);
        assertEquals(23, v.stock.size());
        assertEquals(50, IntroView.cardValue(v.stock.lastElement()));
        assertEquals(1, GameCanvas.score);
    }

    @Test
    public void anEmptyColumnTakesOnlyALoneKing() throws Exception {
        Harness h = Harness.round(0);
        IntroView v = deal();
        v.columns[0].removeAllElements();
        v.columns[1].removeAllElements();
        v.hidden[1] = 0;
        v.columns[1].addElement(new Integer(12)); // K spades under Q hearts
        v.columns[1].addElement(new Integer(37));
        h.keys(DOWN, RIGHT, FIRE, DOWN, LEFT, FIRE);
        assertEquals(2, v.cards.size()); // the run is refused; a lone King goes (see above)
        assertEquals(0, v.columns[0].size());
    }
}
