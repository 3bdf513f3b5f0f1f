import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class IntroView {
    public Vector[] columns = new Vector[7];
    public int[] hidden = new int[7];
    public Vector stock = new Vector();
    public Vector waste = new Vector();
    public Vector[] homes = new Vector[4];
    // the lifted cards, drawn at the cursor
    public Vector cards = new Vector();
    public int originX;
    public int originY;
    public boolean keyDown;

    public IntroView() {
        for (int i = 0; i < 7; i++) {
            columns[i] = new Vector();
        }
        for (int i = 0; i < 4; i++) {
            homes[i] = new Vector();
        }
    }

    public static int cardValue(Object card) {
        return ((Integer) card).intValue();
    }

    public void handleKey(int keyCode) {
    }

    public void drawFrame(Graphics g) {
    }

    public void drawOverlay(Graphics g) {
    }
}
