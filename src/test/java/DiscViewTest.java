import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DiscViewTest {
    static final int DOWN = Harness.DOWN, UP = Harness.UP, LEFT = Harness.LEFT_ARROW, RIGHT = Harness.RIGHT_ARROW;
    static final int FIRE = Harness.FIRE, HOME = 48;

    @Test
    public void homeCardsComeBackAndKingRunsFillEmptyColumns() throws Exception {
        Harness h = Harness.round(1);
        // columns: A spades | 2 hearts | K spades | Q hearts, over face-down cards
        Harness.order(0, 20, 27, 21, 22, 12, 23, 24, 25, 37);
        GameCanvas.discView = new DiscView();
        LevelData.setupDiscView();
        GameCanvas.score = 0;
        DiscView v = GameCanvas.discView;
        h.keys(DOWN, FIRE, HOME);
        assertEquals(1, GameCanvas.score);
        h.keys(UP, RIGHT, RIGHT, FIRE, HOME); // lifted from home and put back
        assertEquals(1, GameCanvas.score);
        assertEquals(1, v.homes[0].size());
        h.keys(FIRE, DOWN, LEFT, LEFT, FIRE); // A spades back on 2 hearts
        assertEquals(0, GameCanvas.score);
        assertEquals(0, v.homes[0].size());
        assertEquals(3, v.columns[1].size());
        h.keys(RIGHT, RIGHT, FIRE, LEFT, FIRE); // Q hearts on K spades
        assertEquals(2, v.hidden[3]);
        // holding fire lifts the King under the Queen
        h.canvas.keyPressed(FIRE);
        h.paint(3);
        h.canvas.keyReleased(FIRE);
        assertEquals(2, v.cards.size());
        h.keys(LEFT, LEFT, FIRE);
        assertEquals(2, v.columns[0].size());
        assertEquals(1, v.hidden[2]);
        assertEquals(0, GameCanvas.score);
    }
}
