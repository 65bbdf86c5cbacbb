import java.net.ServerSocket;
import java.net.URL;
import java.util.Map;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.StringItem;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Assert;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;

public class ScoresTest {
    private static ScoreServer server;
    private TennisScreen screen;

    // The stand-in as the game's HTTP proxy, as the README's start command sets it.
    @BeforeClass
    public static void startServer() throws Exception {
        server = new ScoreServer(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.server.getAddress().getPort()));
    }

    @AfterClass
    public static void stopServer() {
        server.server.stop(0);
    }

    @Before
    public void toMenu() {
        server.submissions.clear();
        this.screen = Phone.toMenu();
    }

    // Points the game at a port that takes the request and never answers: a slow network until
    // it is closed, then a stopped server.
    private static ServerSocket serverSilent() throws Exception {
        ServerSocket socket = new ServerSocket(0);
        System.setProperty("http.proxyPort", String.valueOf(socket.getLocalPort()));
        return socket;
    }

    @After
    public void serverBack() {
        System.setProperty("http.proxyPort", String.valueOf(server.server.getAddress().getPort()));
    }

    // From a match played to its end through the send-score prompt and a country to the form.
    private ScoreForm toForm() {
        Phone.toMatch();
        Phone.playMatch();
        Phone.action(Canvas.FIRE);
        Phone.key('*');
        Assert.assertEquals(10, this.screen.state);
        // RIGHT to the letter b, DOWN to its second country.
        Phone.moveTo("countryH", 1, Canvas.RIGHT);
        Phone.moveTo("countryIdx", 1, Canvas.DOWN);
        Phone.action(Canvas.FIRE);
        Assert.assertEquals("Bangladesh", Tennis_N240_320.country);
        // The country screen's keys reach the court choice too, which leaves them alone.
        Assert.assertEquals(10, this.screen.state);
        ScoreForm form = this.screen.scoreForm;
        Phone.waitFor("the form", () -> Phone.display().getCurrent() == form);
        return form;
    }

    // A command on the emulator's event thread, where a soft key runs it.
    private static void command(ScoreForm form, boolean ok) {
        Display.getDisplay(Phone.midlet).callSerially(() -> Phone.display().commandAction(ok ? form.submis : form.skip, form));
        Phone.sync();
    }

    // Waits for the thread that sends the score to end: it saves the score last.
    private static void sendEnded() throws InterruptedException {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getClass().getEnclosingClass() == ScoreForm.class) {
                thread.join(20000);
            }
        }
    }

    private static String lastItem(ScoreForm form) {
        return ((StringItem) form.get(form.size() - 1)).getText();
    }

    private void assertBackAtMenu(ScoreForm form) {
        Phone.waitFor("the menu", () -> Phone.display().getCurrent() == this.screen);
        Assert.assertEquals(0, this.screen.state);
        Assert.assertNotSame(form, this.screen.scoreForm);
    }

    @Test
    public void sendsAScoreThatTheNextStartRestores() throws Exception {
        ScoreForm form = toForm();
        form.name.setString("Lan Anh");
        form.email.setString("lan@mail.vn");
        command(form, true);
        assertBackAtMenu(form);
        sendEnded();
        Assert.assertEquals(1, server.submissions.size());
        Map<String, String> sent = server.submissions.get(0);
        Assert.assertEquals("Tennis", sent.get("game"));
        Assert.assertEquals("Lan_Anh", sent.get("name"));
        Assert.assertEquals(String.valueOf(Tennis_N240_320.lastScore), sent.get("score"));
        Assert.assertEquals("N240_320", sent.get("series"));
        Assert.assertEquals("lan@mail.vn", sent.get("email"));
        Assert.assertEquals("Bangladesh", sent.get("country"));
        ScoreForm.loadScore();
        Assert.assertEquals(Tennis_N240_320.lastScore + "%Lan Anh&lan@mail.vn$Bangladesh+", ScoreForm.saveData);
        // THOAT, then a new start, with the statics as a new process has them.
        Phone.quit();
        Tennis_N240_320.playerName = "";
        Tennis_N240_320.playerEmail = "";
        Tennis_N240_320.country = "";
        ((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
        Phone.started();
        Assert.assertEquals("Lan Anh", Phone.screen.scoreForm.name.getString());
        Assert.assertEquals("lan@mail.vn", Phone.screen.scoreForm.email.getString());
    }

    @Test
    public void emptyFieldAlertsAndSkipLeavesWithoutSending() {
        ScoreForm form = toForm();
        form.name.setString("Lan");
        form.email.setString("");
        command(form, true);
        Phone.waitFor("the alert", () -> Phone.display().getCurrent() instanceof Alert);
        command(form, false);
        assertBackAtMenu(form);
        Assert.assertEquals(0, server.submissions.size());
    }

    @Test
    public void failedSendSaysSoAndSkipStillLeaves() throws Exception {
        ScoreForm form = toForm();
        form.name.setString("Lan");
        form.email.setString("lan@mail.vn");
        try (ServerSocket socket = serverSilent()) {
            // OK returns at once, and the form says what it waits for.
            command(form, true);
            Phone.waitFor("the wait", () -> "Dang kiem tra diem online...".equals(lastItem(form)));
        }
        sendEnded();
        Assert.assertEquals("KHONG THE KET NOI\n", lastItem(form));
        Assert.assertEquals(10, this.screen.state);
        command(form, false);
        assertBackAtMenu(form);
    }

    @Test
    public void fetchesTheListAndPagesAShortOne() throws Exception {
        String[] players = {"An", "Binh", "Chi"};
        for (int i = 0; i < players.length; i++) {
            new URL("http://scores.example/backend/scoresubmission.asp?game=Tennis&series=N240_320&score=" + (10 * i) + "&name=" + players[i]).openStream().close();
        }
        Phone.choose("idx", 3);
        // '#' backs out of the Global Scorecard screen; '*' fetches the list.
        Phone.key('#');
        Assert.assertEquals(0, this.screen.state);
        Phone.action(Canvas.FIRE);
        Phone.key('*');
        Assert.assertEquals(111, this.screen.state);
        Phone.waitFor("the list", () -> Phone.field("scores") != null);
        Assert.assertArrayEquals(new String[] {"1 Chi 20", "2 Binh 10", "3 An 0", null, null, null, null, null, null, null}, (String[]) Phone.field("scores"));
        // Every page paints, down to the last, where rows run out.
        for (int i = 0; i < 6; i++) {
            this.screen.paint(Image.createImage(240, 320).getGraphics());
            Phone.action(Canvas.DOWN);
        }
        Assert.assertEquals(5, this.screen.pgIdx);
        Phone.action(Canvas.FIRE);
        Assert.assertEquals(0, this.screen.state);
    }

    @Test
    public void fetchLeavesTheKeysFreeAndSaysWhenItFails() throws Exception {
        Phone.choose("idx", 3);
        try (ServerSocket socket = serverSilent()) {
            // The key returns at once, and the screen says what it waits for.
            Phone.key('*');
            Assert.assertEquals(111, this.screen.state);
            Assert.assertEquals("Dang lay \u0111iem online...", Phone.field("message"));
        }
        Phone.waitFor("the failure", () -> "KHONG THE KET NOI".equals(Phone.field("message")));
        Assert.assertNull(Phone.field("scores"));
        this.screen.paint(Image.createImage(240, 320).getGraphics());
        Phone.action(Canvas.FIRE);
        Assert.assertEquals(0, this.screen.state);
    }
}
