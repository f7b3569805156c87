package website;

import com.dorvelor.scada.tagserver.DateUtils;
import com.ms.com.Variant;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import sytalix.OPCDataSource;
import sytalix.OPCItem;
import sytalix.OPCItems;
import sytalix.OPCServer;

import telnelio.OPCTagFileUtils;

/**
 * Stand-in for the web site's page _ScriptLibrary/GetValues.asp, which OPCApplet reads when the tag server does not
 * answer: {@code GetValues <port> <folder of tag files>} serves {@code GetValues.asp?key=K&action=A&PC=P} on
 * 127.0.0.1. As the tag server does, it first resolves the key K to a tag-file name with the tag-file key check
 * (telnelio.OPCTagFileUtils.CheckTagFileID), and answers "ERROR,Invalid or expired tag file." for a key it refuses.
 * Behind the check it answers from that file in the folder, in the tag server's nine-line format (node, OPC server, tags
 * as tag#field, labels, units, system names, formats, scales, offsets): action=tag returns the file's lines; action=new
 * and no action return one line "SCADA time,K,values" with the tags' current values read from the OPC server (a value
 * scaled when its format is numeric, a time stamp as SCADA time); an error returns "ERROR,message".
 */
public class GetValues {

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), Paths.get(args[1]));
        System.out.println("Serving http://127.0.0.1:" + args[0] + "/_ScriptLibrary/GetValues.asp from " + args[1]);
    }

    public static HttpServer start(int port, Path tagFiles) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/_ScriptLibrary/GetValues.asp", exchange -> answer(exchange, tagFiles));
        server.start();
        return server;
    }

    private static void answer(HttpExchange exchange, Path tagFiles) throws IOException {
        Map<String, String> query = new HashMap<>();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        for (String pair : (rawQuery == null ? "" : rawQuery).split("&")) {
            String[] nameValue = pair.split("=", 2);
            query.put(nameValue[0], nameValue.length > 1 ? URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8) : "");
        }
        String key = query.getOrDefault("key", "");
        String tagFileName = new OPCTagFileUtils().CheckTagFileID(key);   // the tag server's key check
        String body = tagFileName.length() == 0 ? "ERROR,Invalid or expired tag file."
                : answer(tagFiles.resolve(tagFileName), key, query.get("action"));
        byte[] bytes = (body + "\r\n").getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The page's answer for a key that the check resolved to the tag file: its lines for action=tag, else its values. */
    public static String answer(Path tagFile, String key, String action) {
        try {
            List<String> lines = Files.readAllLines(tagFile);
            return "tag".equals(action) ? String.join("\r\n", lines) : DateUtils.getCurrentTime() + "," + key + currentValues(lines, key);
        } catch (Exception e) {
            return "ERROR," + e.getMessage();
        }
    }

    /** ",value" for each tag of the tag file, read from the device. */
    private static synchronized String currentValues(List<String> lines, String key) throws Exception {
        String[] tags = lines.get(2).split(",");
        String[] formats = lines.get(6).split(",");
        String[] scales = lines.get(7).split(",");
        String[] offsets = lines.get(8).split(",");
        OPCServer server = new OPCServer();
        server.Connect(lines.get(1), new Variant(lines.get(0)));
        try {
            OPCItems items = server.getOPCGroups().Add(new Variant("GetValues " + key)).getOPCItems();
            StringBuilder values = new StringBuilder();
            for (int i = 0; i < tags.length && !tags[i].isEmpty(); i++) {
                String[] tagField = tags[i].split("#");
                OPCItem item = items.AddItem(tagField[0], i);
                Variant value = new Variant();
                Variant timeStamp = new Variant();
                item.Read(OPCDataSource.OPCDevice, value, new Variant(), timeStamp);
                String text = value.toString();
                if (tagField[1].equals("TimeStamp")) {
                    text = DateUtils.toSystemTimeString(timeStamp);
                } else if (Integer.parseInt(formats[i].trim()) >= 100) {
                    text = String.valueOf(Double.parseDouble(text) * Double.parseDouble(scales[i]) + Double.parseDouble(offsets[i]));
                }
                values.append(',').append(text);
            }
            return values.toString();
        } finally {
            server.Disconnect();
        }
    }
}
