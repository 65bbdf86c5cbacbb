import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * Sound and online scores: the pieces the screens fetch from outside the canvas.
 */
public class Resources {

    /**
     * A prefetched MIDI player for a jar resource, or null when it can't be made.
     */
    static Player loadPlayer(String path) {
        try {
            Player player = Manager.createPlayer(Resources.class.getResourceAsStream(path), "audio/midi");
            player.prefetch();
            return player;
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * The best ten rows of the online list, one row a line ("rank name score"), or null when the
     * request fails. Rows past the end of the list stay null.
     */
    static String[] fetchScores() {
        try {
            HttpConnection connection = (HttpConnection) Connector.open("http://scores.example/backend/scorelist.asp?game=Tennis&series=N240_320");
            if (connection.getResponseCode() != HttpConnection.HTTP_OK) {
                connection.close();
                return null;
            }
            InputStream in = connection.openInputStream();
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            int b;
            while ((b = in.read()) != -1) {
                bo.write(b);
            }
            in.close();
            connection.close();
            String text = new String(bo.toByteArray(), "UTF-8");
            String[] rows = new String[10];
            int start = 0;
            for (int i = 0; i < rows.length && start < text.length(); i++) {
                int end = text.indexOf('\n', start);
                if (end < 0) {
                    end = text.length();
                }
                rows[i] = text.substring(start, end).trim();
                start = end + 1;
            }
            return rows;
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }
}
