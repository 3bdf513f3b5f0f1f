import javax.microedition.lcdui.Graphics;

/** Game 1: game 0's table with a King-headed run to an empty column and home cards that may come back. */
public final class DiscView extends IntroView {
    public DiscView() {
        super(true);
    }

    // GameCanvas draws the cursor and the lifted cards itself
    public void draw(Graphics g) {
        drawFrame(g);
    }
}
