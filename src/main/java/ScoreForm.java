/*
 * Collects a player name and email on a form, then either stores the score locally or, when
 * reached from a finished game, sends it to an online score service and then stores it. Local data
 * is one string in record 1 of the "_Tennis" record store, laid out as score%name&email$country+
 * and written with writeUTF. loadScore must run before the first saveScore so that record 1
 * exists, since saveScore only overwrites it. The shared static recordStore is opened and closed
 * within each operation.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class ScoreForm extends Form implements CommandListener {
    /**
     * Score to send or store, set by setScoreMode.
     */
    int score;
    HttpConnection connection;
    Tennis_N240_320 midlet;
    TextField name;
    Command submis;
    Command skip;
    /**
     * Shared by all instances and static methods; non-null only while an operation has the store
     * open, and closeStore resets it.
     */
    static RecordStore recordStore = null;
    TextField email;
    /**
     * Last string written or read; holds the default "0%&$+" after a fresh store or an empty
     * record.
     */
    public static String saveData = null;
    /**
     * Chooses the OK path: true submits online, false only saves locally.
     */
    boolean fromGame = false;

    public ScoreForm(Tennis_N240_320 midlet) {
        super("Gui diem cua ban");
        this.midlet = midlet;
        this.submis = new Command("OK", Command.SCREEN, 1);
        this.skip = new Command("BO QUA", Command.CANCEL, 1);
        // Name input capped at 15 characters, email at 30.
        this.name = new TextField("TEN BAN:", "", 15, TextField.ANY);
        this.email = new TextField("Email:", "", 30, TextField.ANY);
        // Prefills from the shared player details kept from earlier submissions.
        this.name.setString(Tennis_N240_320.playerName);
        this.email.setString(Tennis_N240_320.playerEmail);
        addCommand(this.submis);
        addCommand(this.skip);
        append(this.name);
        append(this.email);
        setCommandListener(this);
    }

    /**
     * Called before the form is shown; GameScreen passes true with the last score.
     */
    final void setScoreMode(boolean fromGame, int score) {
        this.fromGame = fromGame;
        this.score = score;
    }

    /**
     * OK with both fields filled either saves locally and returns to the main screen, or shows a
     * summary and starts the online submission; BO QUA only returns.
     */
    public final void commandAction(Command command, Displayable displayable) {
        if (command == this.submis) {
            // Both fields must be non-empty; otherwise a 3 s error alert replaces the form.
            if (this.name.getString().length() != 0 && this.email.getString().length() != 0) {
                // Stored back so the next form and the request reuse them.
                Tennis_N240_320.playerName = this.name.getString();
                Tennis_N240_320.playerEmail = this.email.getString();
                if (!this.fromGame) {
                    saveScore();
                    this.midlet.leaveScoreForm();
                    Display.getDisplay(this.midlet).setCurrent(this.midlet.mainScreen);
                    return;
                }
                // Shows a summary on the form before the submission starts. The submission blocks,
                // so it runs on its own thread: on the event thread it would hold up the screen and
                // any network permission prompt.
                append(new StringBuffer().append("TEN:").append(Tennis_N240_320.playerName).append("\nEmail: ").append(Tennis_N240_320.playerEmail).append("\nContrystr: ").append(Tennis_N240_320.country).append("\nScore: ").append(this.score).append("\n").toString());
                new Thread() {
                    public void run() {
                        submitScore();
                    }
                }.start();
                return;
            }
            Alert alert = new Alert("ERROR");
            alert.setString("TEN VA EMAIL KO CHINH XAC");
            alert.setType(AlertType.ERROR);
            alert.setTimeout(3000);
            Display.getDisplay(this.midlet).setCurrent(alert);
        } else if (command == this.skip) {
            this.midlet.leaveScoreForm();
            Display.getDisplay(this.midlet).setCurrent(this.midlet.mainScreen);
        }
    }

    public final void saveScore() {
        // Fields joined by single marker characters: score 120, name N, email E and country Spain
        // give "120%N&E$Spain+".
        saveData = new StringBuffer().append(this.score).append("%").append(Tennis_N240_320.playerName).append("&").append(Tennis_N240_320.playerEmail).append("$").append(Tennis_N240_320.country).append("+").toString();
        System.out.println(saveData);
        try {
            byte[] rec = null;
            try {
                ByteArrayOutputStream bo = new ByteArrayOutputStream();
                DataOutputStream go = new DataOutputStream(bo);
                go.writeUTF(saveData);
                rec = bo.toByteArray();
                go.close();
            } catch (IOException e) {
                // Turns a stream error into a RecordStoreException so the one handler below closes
                // the store.
                throw new RecordStoreException();
            }
            recordStore = RecordStore.openRecordStore("_Tennis", true);
            // Overwrites record 1, which must already exist; loadScore adds it to a fresh store.
            recordStore.setRecord(1, rec, 0, rec.length);
            closeStore();
        } catch (RecordStoreException ex) {
            closeStore();
            System.out.println("xxxxxxxxx");
        }
    }

    /**
     * Blocking HTTP submission. Only the response code is read, which is enough to send the
     * request; any code but 200 counts as a failure. On success the form is emptied and OK
     * removed; on any failure the form shows an error instead. The local save runs in both cases.
     */
    private void submitScore() {
        append("Dang kiem tra diem online...");
        try {
            // Spaces in the name become underscores before encoding, and every text value goes
            // through encode.
            this.connection = (HttpConnection) Connector.open(new StringBuffer().append("http://scores.example/backend/scoresubmission.asp?game=Tennis&name=").append(encode(Tennis_N240_320.playerName.replace(' ', '_'))).append("&score=").append(this.score).append("&series=N240_320").append("&email=").append(encode(Tennis_N240_320.playerEmail)).append("&country=").append(encode(Tennis_N240_320.country)).toString());
            int code = this.connection.getResponseCode();
            this.connection.close();
            // Any code but 200 jumps to the failure handler.
            if (code != HttpConnection.HTTP_OK) {
                throw new IOException();
            }
            while (size() > 0) {
                delete(size() - 1);
            }
            removeCommand(this.submis);
            this.midlet.leaveScoreForm();
            Display.getDisplay(this.midlet).setCurrent(this.midlet.mainScreen);
        } catch (Exception ex) {
            ex.printStackTrace();
            // After a failure OK stays on the form, so pressing it again appends a new summary and
            // retries.
            while (size() >= 1) {
                delete(size() - 1);
            }
            append("KHONG THE KET NOI\n");
        }
        saveScore();
    }

    // Percent-encodes a value for use as a URL query parameter
    private static String encode(String value) {
        // A null value becomes the text "null" here.
        String text = String.valueOf(value);
        byte[] bytes;
        try {
            // UTF-8 turns a non-ASCII letter into two or more escaped bytes; the default encoding
            // is used only if UTF-8 is unavailable.
            bytes = text.getBytes("UTF-8");
        } catch (UnsupportedEncodingException ex) {
            bytes = text.getBytes();
        }
        StringBuffer out = new StringBuffer();
        for (int k = 0; k < bytes.length; k++) {
            int b = bytes[k] & 0xFF;
            // Unreserved characters pass through; every other byte becomes % and two uppercase hex
            // digits from its high and low nibble, so a space gives %20 and '@' gives %40.
            if ((b >= 'a' && b <= 'z') || (b >= 'A' && b <= 'Z') || (b >= '0' && b <= '9') || b == '-' || b == '_' || b == '.' || b == '~') {
                out.append((char) b);
            } else {
                out.append('%').append("0123456789ABCDEF".charAt(b >> 4)).append("0123456789ABCDEF".charAt(b & 0xF));
            }
        }
        return out.toString();
    }

    /**
     * Adds the first record, holding score 0 and empty fields, to the store loadScore opened; on
     * success the caller closes the store.
     */
    private static void createDefaultRecord() {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        DataOutputStream go = new DataOutputStream(bo);
        try {
            byte[] rec = null;
            try {
                saveData = "0%&$+";
                go.writeUTF(saveData);
                rec = bo.toByteArray();
                go.close();
            } catch (IOException e) {
                System.out.println(e);
                throw new RecordStoreException();
            }
            recordStore.addRecord(rec, 0, rec.length);
        } catch (RecordStoreException ex) {
            closeStore();
            System.out.println(ex);
        }
    }

    /**
     * Opens the store, creating it if needed, and fills saveData from record 1, or writes the
     * default record when the store is empty.
     */
    public static void loadScore() {
        try {
            recordStore = RecordStore.openRecordStore("_Tennis", true);
            if (recordStore.getNumRecords() == 0) {
                createDefaultRecord();
            } else {
                byte[] rec = recordStore.getRecord(1);
                if (rec != null) {
                    try {
                        ByteArrayInputStream bi = new ByteArrayInputStream(rec);
                        DataInputStream di = new DataInputStream(bi);
                        saveData = di.readUTF();
                        di.close();
                        // An empty stored string is replaced in memory with the default layout;
                        // the record itself is left unchanged.
                        if (saveData.equals("")) {
                            saveData = "0%&$+";
                        }
                    } catch (IOException e) {
                    }
                }
            }
        } catch (RecordStoreException ex) {
            System.out.println(ex);
        }
        // Runs on every path, including after a failure.
        closeStore();
    }

    /**
     * Close errors are ignored, and the reference is cleared either way so the next operation
     * reopens the store.
     */
    private static void closeStore() {
        if (recordStore != null) {
            try {
                recordStore.closeRecordStore();
            } catch (RecordStoreException e) {
            }
            recordStore = null;
        }
    }
}
