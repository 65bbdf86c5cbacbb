/*
 * Stand-in for the game's score server, which can't be had here. A small HTTP server on
 * 127.0.0.1 that the game reaches as its HTTP proxy (-Dhttp.proxyHost=127.0.0.1
 * -Dhttp.proxyPort=PORT), so the game's URLs stay as they are. It keeps every submission in
 * memory and answers the list request with the best ten of a game and series.
 * Start: java -cp target/classes ScoreServer PORT
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScoreServer {
    // Every submission as sent: game, name, score, series, email, country.
    final List<Map<String, String>> submissions = new ArrayList<>();
    final HttpServer server;

    ScoreServer(int port) throws IOException {
        this.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        this.server.createContext("/backend/scoresubmission.asp", exchange -> {
            synchronized (this.submissions) {
                this.submissions.add(query(exchange));
            }
            answer(exchange, "OK\n");
        });
        this.server.createContext("/backend/scorelist.asp", exchange -> answer(exchange, list(query(exchange))));
        this.server.start();
    }

    public static void main(String[] args) throws IOException {
        new ScoreServer(Integer.parseInt(args[0]));
    }

    // The best ten of the request's game and series, best first: "rank name score" a line.
    private String list(Map<String, String> request) {
        List<Map<String, String>> rows = new ArrayList<>();
        synchronized (this.submissions) {
            for (Map<String, String> s : this.submissions) {
                if (s.get("game").equals(request.get("game")) && s.get("series").equals(request.get("series"))) {
                    rows.add(s);
                }
            }
        }
        rows.sort((a, b) -> Integer.parseInt(b.get("score")) - Integer.parseInt(a.get("score")));
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < rows.size() && i < 10; i++) {
            out.append(i + 1).append(' ').append(rows.get(i).get("name")).append(' ').append(rows.get(i).get("score")).append('\n');
        }
        return out.toString();
    }

    private static Map<String, String> query(HttpExchange exchange) throws UnsupportedEncodingException {
        Map<String, String> values = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                values.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        values.putIfAbsent("game", "");
        values.putIfAbsent("series", "");
        values.putIfAbsent("score", "0");
        return values;
    }

    private static void answer(HttpExchange exchange, String text) throws IOException {
        byte[] body = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
