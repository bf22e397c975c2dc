// Stand-in for the app's two outside servers, the suggestion service and the torrent site. It runs
// in-process on a free local port, and the JVM's http.proxyHost/http.proxyPort send the app's
// requests to it whatever host they name. Every answer is computed from the catalogue in
// stubs/catalogue.tsv (name, size, seeds, leeches) and the request.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

public class SiteServer {

    private static final List<String[]> catalogue = new ArrayList<>();

    /** Starts the server, points the JVM's HTTP proxy at it and returns its port. */
    public static int start() throws IOException {
        for (String line : Files.readAllLines(Paths.get("stubs/catalogue.tsv"), StandardCharsets.UTF_8)) {
            catalogue.add(line.split("\t"));
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", SiteServer::answer);
        server.start();
        int port = server.getAddress().getPort();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        return port;
    }

    private static void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = null;
        if (path.equals("/complete/search")) {
            body = suggestions(exchange.getRequestURI().getRawQuery());
        } else if (path.startsWith("/search/")) {
            // Reads only the segment after /search/, split on '+' or space; the page number is
            // ignored and every match comes on one page.
            body = results(path.split("/")[2].toLowerCase().split("[+ ]"));
        } else {
            for (int i = 0; i < catalogue.size(); i++) {
                if (path.equals("/" + detailPath(i))) {
                    // The hash is the SHA-1 of the catalogue line, stable across runs but not a
                    // real torrent's info hash.
                    String magnet = "magnet:?xt=urn:btih:" + sha1(String.join("\t", catalogue.get(i)))
                            + "&amp;dn=" + URLEncoder.encode(catalogue.get(i)[0], "UTF-8");
                    body = "<html><body><h1>" + catalogue.get(i)[0] + "</h1>"
                            + "<div class=\"download\"><a href=\"" + magnet + "\">Magnet link</a></div></body></html>";
                }
            }
        }
        byte[] bytes = (body == null ? "Not found" : body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type",
                path.equals("/complete/search") ? "application/json; charset=utf-8" : "text/html; charset=utf-8");
        exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The suggestion answer [text, [names...]]: the names that start with the text, any case. */
    private static String suggestions(String rawQuery) throws IOException {
        String text = "";
        for (String pair : rawQuery.split("&")) {
            if (pair.startsWith("q=")) {
                text = URLDecoder.decode(pair.substring(2), "UTF-8");
            }
        }
        StringBuilder names = new StringBuilder();
        for (String[] torrent : catalogue) {
            if (torrent[0].toLowerCase().startsWith(text.toLowerCase())) {
                names.append(names.length() == 0 ? "" : ",").append(quote(torrent[0]));
            }
        }
        return "[" + quote(text) + ",[" + names + "]]";
    }

    /** The result page: one row for each torrent whose name holds every word, any case. */
    private static String results(String[] words) {
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < catalogue.size(); i++) {
            String[] torrent = catalogue.get(i);
            boolean match = true;
            for (String word : words) {
                match &= torrent[0].toLowerCase().contains(word);
            }
            if (match) {
                rows.append("<tr><td class=\"name\"><a href=\"/").append(detailPath(i)).append("\">")
                        .append(torrent[0]).append("</a></td><td class=\"seeds\">").append(torrent[2])
                        .append("</td><td class=\"leeches\">").append(torrent[3])
                        .append("</td><td class=\"size\">").append(torrent[1]).append("</td></tr>");
            }
        }
        return "<html><body><table class=\"results\">" + rows + "</table></body></html>";
    }

    private static String detailPath(int index) {
        return "torrent/" + index + "/" + catalogue.get(index)[0].replaceAll("[^A-Za-z0-9]+", "-");
    }

    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static String sha1(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%040x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
