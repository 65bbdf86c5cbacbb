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
                int nameAt = data.indexOf('%');
                int emailAt = data.indexOf('&', nameAt);
                int countryAt = data.indexOf('$', emailAt);
                playerName = data.substring(nameAt + 1, emailAt);
                playerEmail = data.substring(emailAt + 1, countryAt);
                country = data.substring(countryAt + 1, data.lastIndexOf('+'));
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
