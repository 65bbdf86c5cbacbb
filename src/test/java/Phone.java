import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;

import org.junit.Assert;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the MIDlet once per test JVM in MicroEmulator's headless host and hands it keys the
 * way the emulator does.
 */
class Phone {
    static Tennis_N240_320 midlet;
    static TennisScreen screen;

    // Starts the MIDlet, if this JVM hasn't yet, and brings it to the main menu.
    static TennisScreen toMenu() {
        if (midlet == null) {
            Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "--resizableDevice", "240", "320", "Tennis_N240_320"});
            started();
        }
        Assert.assertEquals(0, screen.state);
        return screen;
    }

    // Takes the MIDlet the emulator has just started, and leaves its intro.
    static void started() {
        midlet = (Tennis_N240_320) MIDletBridge.getCurrentMIDlet();
        screen = midlet.mainScreen;
        waitFor("the intro", () -> screen.state == 7);
        action(Canvas.FIRE);
    }

    static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
    }

    static void key(int code) {
        display().keyPressed(code);
        display().keyReleased(code);
        sync();
    }

    // Waits until the emulator's event thread has run all that was queued before, keys too.
    static void sync() {
        CountDownLatch done = new CountDownLatch(1);
        Display.getDisplay(midlet).callSerially(done::countDown);
        try {
            Assert.assertTrue(done.await(20, TimeUnit.SECONDS));
        } catch (InterruptedException ex) {
            throw new AssertionError(ex);
        }
    }

    static void action(int gameAction) {
        key(screen.getKeyCode(gameAction));
    }

    // Paints until the condition holds, as the 60 ms timer would, only faster.
    static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            Assert.assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            screen.repaint();
            screen.serviceRepaints();
        }
    }

    // A private field of GameScreen: the menus and the fetched score rows.
    static Object field(String name) {
        try {
            Field field = GameScreen.class.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(screen);
        } catch (ReflectiveOperationException ex) {
            throw new AssertionError(ex);
        }
    }

    // THOAT: the MIDlet ends, and with it its event thread, so no sync() follows the key.
    static void quit() throws InterruptedException {
        moveTo("idx", 5, Canvas.DOWN);
        display().keyPressed(screen.getKeyCode(Canvas.FIRE));
        for (int i = 0; i < 100 && MIDletBridge.getMIDletContext(midlet) != null; i++) {
            Thread.sleep(100);
        }
        Assert.assertNull(MIDletBridge.getMIDletContext(midlet));
    }

    // From the main menu through BAT DAU, the start prompt and the court and racket as they are.
    static void toMatch() {
        choose("idx", 0);
        action(Canvas.FIRE);
        action(Canvas.FIRE);
        action(Canvas.FIRE);
        Assert.assertEquals(11, screen.state);
    }

    // Serves and paints until the point is over.
    static void playPoint(int serve) {
        action(serve);
        waitFor("the end of the point", () -> screen.ballSpeed == 0 || screen.state != 11);
    }

    // The serve to the far side from an opponent in a side lane, or else up the middle.
    static int serveAway() {
        return screen.opponentX == 60 ? Canvas.GAME_B : screen.opponentX == 180 ? Canvas.GAME_A : Canvas.FIRE;
    }

    /**
     * Plays the match from the serve to KET QUA: a serve to the far side wins the point; up the
     * middle, the ball is let pass.
     */
    static void playMatch() {
        while (screen.state == 11) {
            playPoint(serveAway());
        }
        Assert.assertEquals(555, screen.state);
    }

    // Presses a key until one of GameScreen's cursors stands at the value: the screens keep them.
    static void moveTo(String cursor, int value, int gameAction) {
        while (((Integer) field(cursor)).intValue() != value) {
            action(gameAction);
        }
    }

    // Picks an item of the main menu ("idx") or the pause menu ("o_idx").
    static void choose(String cursor, int item) {
        moveTo(cursor, item, Canvas.DOWN);
        action(Canvas.FIRE);
    }
}
