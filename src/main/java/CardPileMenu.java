import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class CardPileMenu {
    public Vector[] columns = new Vector[7];
    public Vector stock = new Vector();
    public Vector foundation = new Vector();
    public int x;
    public int y;

    public CardPileMenu() {
        for (int i = 0; i < 7; i++) {
            columns[i] = new Vector();
        }
    }

    public void handleKey(int keyCode) {
    }

    public void draw(Graphics g) {
    }
}
