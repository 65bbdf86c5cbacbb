import javax.microedition.lcdui.Canvas;

import org.junit.Assert;
import org.junit.Test;

public class MenuTest {

    @Test
    public void loadingBarToMenuAndThroughItsItems() throws Exception {
        TennisScreen screen = Phone.toMenu();
        // UP on BAT DAU wraps to THOAT; one more is THONG TIN, and FIRE leaves it.
        Phone.action(Canvas.UP);
        Phone.action(Canvas.UP);
        Phone.action(Canvas.FIRE);
        Assert.assertEquals(105, screen.state);
        Phone.action(Canvas.FIRE);
        Assert.assertEquals(0, screen.state);
        // DOWN past THOAT wraps to BAT DAU, and on to CACH CHOI: three pages, clamped.
        Phone.action(Canvas.DOWN);
        Phone.action(Canvas.DOWN);
        Phone.action(Canvas.DOWN);
        Phone.action(Canvas.FIRE);
        Assert.assertEquals(101, screen.state);
        for (int i = 0; i < 3; i++) {
            Phone.action(Canvas.DOWN);
        }
        Assert.assertEquals(2, screen.pgIdx);
        Phone.action(Canvas.UP);
        Assert.assertEquals(1, screen.pgIdx);
        Phone.action(Canvas.FIRE);
        Assert.assertEquals(0, screen.state);
        // AM THANH flips the flag and the sound label of both menus, and no other item.
        Phone.action(Canvas.DOWN);
        Phone.action(Canvas.FIRE);
        Assert.assertFalse(SoundState.enabled);
        Assert.assertEquals("AM THANH MO", ((String[]) Phone.field("menu"))[2]);
        Assert.assertArrayEquals(new String[] {"TIEP TUC", "AM THANH MO", "VE MENU", "THOAT"}, (String[]) Phone.field("o_menu"));
        Phone.action(Canvas.FIRE);
        Assert.assertTrue(SoundState.enabled);
        Assert.assertEquals("AM THANH TAT", ((String[]) Phone.field("o_menu"))[1]);
        // THOAT ends the MIDlet.
        Phone.quit();
    }
}
