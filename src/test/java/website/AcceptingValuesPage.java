package website;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A GetValues.asp on 127.0.0.1 that takes every key for its tag file's name, in the place of the tag-file key check
 * (which the GetValues stand-in applies to every request), and answers as the stand-in does behind the check: for the
 * applets' tests behind the check.
 */
public class AcceptingValuesPage {

    /** Serves the tag files of the folder on a free port. */
    public static HttpServer start(Path tagFiles) throws IOException {
        // Port 0 takes a free port; read it from getAddress().getPort().
        HttpServer page = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        page.createContext("/_ScriptLibrary/GetValues.asp", exchange -> {
            // Matches only key=K&action=A in that order; otherwise group() throws
            // IllegalStateException.
            Matcher query = Pattern.compile("key=([^&]*)&action=([^&]*)").matcher(exchange.getRequestURI().getQuery());
            query.find();
            // The key itself is the tag file's name; no key check runs.
            byte[] bytes = (GetValues.answer(tagFiles.resolve(query.group(1)), query.group(1), query.group(2)) + "\r\n").getBytes();
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        page.start();
        return page;
    }
}
