import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class Cursor {
    // columns 0..6 are played on, column 7 is the reserve
    public Vector[] columns = new Vector[8];
    public Vector[] homes = new Vector[4];
    // the lifted cards, drawn at the cursor
    public Vector cards = new Vector();
    public int originX;
    public int originY;
    public boolean keyDown;

    public Cursor() {
        for (int i = 0; i < 8; i++) {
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

    public void draw(Graphics g) {
    }
}
