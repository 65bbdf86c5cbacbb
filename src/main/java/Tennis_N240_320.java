import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

/**
 * The MIDlet: restores the player's last name, email and country from the record store and shows
 * the game's canvas.
 */
public class Tennis_N240_320 extends MIDlet {
    public static String playerName = "";
    public static String playerEmail = "";
    public static String country = "";
    public static int lastScore;
    TennisScreen mainScreen;

    protected void startApp() {
        if (this.mainScreen == null) {
            // loadScore creates record 1 on the first run; saveScore overwrites it later.
            ScoreForm.loadScore();
            String data = ScoreForm.saveData;
            // The record reads score%name&email$country+, as saveScore writes it.
            if (data != null) {
                int name = data.indexOf('%');
                int email = data.indexOf('&', name);
                int country = data.indexOf('$', email);
                playerName = data.substring(name + 1, email);
                playerEmail = data.substring(email + 1, country);
                Tennis_N240_320.country = data.substring(country + 1, data.lastIndexOf('+'));
            }
            this.mainScreen = new TennisScreen(this);
        }
        Display.getDisplay(this).setCurrent(this.mainScreen);
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) throws MIDletStateChangeException {
        notifyDestroyed();
    }

    /**
     * Called as the score form closes: the canvas goes back to the main menu with a fresh form,
     * since a sent score empties the form and removes its OK command.
     */
    void leaveScoreForm() {
        this.mainScreen.state = 0;
        this.mainScreen.scoreForm = new ScoreForm(this);
    }
}
