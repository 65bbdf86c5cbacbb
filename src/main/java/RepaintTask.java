import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;

/**
 * Repaints the screen on every timer tick; the loading bar and the match advance per paint.
 */
public class RepaintTask extends TimerTask {
    private Canvas screen;

    public RepaintTask(Canvas screen) {
        this.screen = screen;
    }

    public void run() {
        this.screen.repaint();
    }
}
