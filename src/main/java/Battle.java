import java.util.Vector;

public final class Battle {
    public Vector[] piles = new Vector[4];
    public int deckPos;
    public int cursorPile;
    public int selectedPile = -1;
    public int emptyChecks;
    public boolean dealing;
    public int baseX;
    public int baseY;
    public int popupX;
    public int popupY;
    public int cursorX;
    public int cursorY;

    public Battle() {
        for (int i = 0; i < 4; i++) {
            piles[i] = new Vector();
        }
    }

    public static int cardValue(Object card) {
        return ((Integer) card).intValue();
    }

    public void refresh() {
    }

    public boolean noMovesLeft() {
        return false;
    }
}
