import javax.microedition.lcdui.Graphics;

/**
 * The intro effect shown after the sound prompt: golden rings open out from the centre of the
 * screen, one frame per draw, until finish is called.
 */
public final class Effects {
    private int frame;
    private boolean finished;

    public void reset() {
        frame = 0;
        finished = false;
    }

    public void draw(Graphics g) {
        if (finished) {
            return;
        }
        frame++;
        g.setColor(0);
        g.fillRect(0, 0, 240, 320);
        for (int ring = 0; ring < 4; ring++) {
            int radius = (frame * 4 + ring * 40) % 200;
            g.setColor(0xFFB400 - ring * 0x202000);
            g.drawArc(120 - radius, 160 - radius, radius * 2, radius * 2, 0, 360);
        }
    }

    public void finish() {
        finished = true;
    }
}
