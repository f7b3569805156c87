/*
 * Tests OPCApplet hosted in generated pages holding one applet. page writes the name and value
 * pairs as param tags, and rmiPage adds the parameters for reading from an AcceptingTagServer
 * registry on a free port. Tests redirect System.out to catch what the applet prints, such as its
 * onUpdate calls and its timeout message. System.out is restored and the browser, registry and
 * HTTP server are closed in finally blocks. One test serves the values page from the JDK
 * HttpServer and answers by the query string, covering the key exchange, tag info and an error
 * line.
 */
package com.dorvelor.scada.applet;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import browser.Browser;

import com.dorvelor.scada.tagserver.AcceptingTagServer;
import com.dorvelor.scada.tagserver.TagServerProcess;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;

import org.junit.jupiter.api.Test;

/** OPCApplet in a page, as the browser stand-in hosts it. */
class OPCAppletTest {

    /** A page of one OPCApplet with the parameters; the rest of the page is the caller's. */
    static Path page(String name, String... parameters) throws Exception {
        StringBuilder html = new StringBuilder("<applet code=\"com.dorvelor.scada.applet.OPCApplet\" name=\"" + name + "\" width=\"10\" height=\"10\">\n");
        // Parameters alternate between name and value, so the count must be even or parameters[i +
        // 1] throws.
        for (int i = 0; i < parameters.length; i += 2) {
            html.append("<param name=\"").append(parameters[i]).append("\" value=\"").append(parameters[i + 1]).append("\">\n");
        }
        // A new temporary directory per call keeps pages of different tests apart.
        Path page = Files.createTempDirectory("page").resolve("page.html");
        Files.writeString(page, html.append("</applet>\n").toString());
        return page;
    }

    /** What the page's applets print from now on, in place of standard output. */
    static ByteArrayOutputStream printed() {
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Autoflush is on, so printed lines reach the buffer at once; the caller must restore
        // System.out.
        System.setOut(new PrintStream(printed, true));
        return printed;
    }

    /** A page of one OPCApplet reading its tags over RMI from the tag server on the port, with the timeout. */
    static Browser rmiPage(int port, String tags, String timeout) throws Exception {
        // UseEvents with JSFunctionSuffix T01 makes the applet print onUpdate_T01 calls.
        return new Browser(page("Turbine", "RMIBindName", "TagServer", "RMIPort", String.valueOf(port),
                "HostName", "127.0.0.1", "ServerName", "localhost", "OPCServerName", "OPC.Sim", "TagList", "key",
                "InitOption", "2", "NoOfTags", tags, "PollInterval", "200", "Timeout", timeout, "UseEvents", "true",
                "JSFunctionSuffix", "T01", "URL_Prefix", "127.0.0.1:" + TagServerProcess.freePort()).toString());
    }

    @Test
    void tagInfoItemsComeFromTheTagServer() throws Exception {
        int port = TagServerProcess.freePort();
        // Two tags with four info fields each, and their read values 1500.0 and 9.5.
        Registry registry = AcceptingTagServer.start(port,
                new String[][] {{"T01 Power", "kW", "T01", "101"}, {"T01 Wind", "m/s", "T01", "102"}}, "1500.0", "9.5");
        PrintStream out = System.out;
        ByteArrayOutputStream printed = printed();
        Browser browser = rmiPage(port, "2", "5000");
        try {
            OPCApplet applet = (OPCApplet) browser.getApplet("Turbine");
            // This polls for up to about 10 seconds, 100 tries at 100 ms, for the first event.
            for (int i = 0; i < 100 && !printed.toString().contains("onUpdate_T01("); i++) {
                Thread.sleep(100);
            }
            // the page's first event carries the values of the read that it announces
            String event = printed.toString().substring(printed.toString().indexOf("onUpdate_T01("));
            // The event carries the read's time and the tag values joined by commas.
            assertEquals("onUpdate_T01('2026-12-01 10:00:00','1500.0,9.5')", event.substring(0, event.indexOf(')') + 1));
            for (int i = 0; i < 100 && !applet.readValues(); i++) {
                Thread.sleep(100);
            }
            // The applet must have read its latest values over RMI, and the tag info rows must
            // come from the server unchanged.
            assertEquals("RMI", applet.getLatestValuesAcquisitionMethod());
            assertEquals("T01 Wind", applet.getTagInfoItem(1, 0));
            assertEquals("102", applet.getTagInfoItem(1, 3));
        } finally {
            System.setOut(out);
            browser.close();
            UnicastRemoteObject.unexportObject(registry, true);
        }
    }

    @Test
    void aReadThatHangsIsTimedOut() throws Exception {
        int port = TagServerProcess.freePort();
        Registry registry = AcceptingTagServer.start(port, new String[][] {{"T01 Power", "kW", "T01", "101"}}, "1500.0");
        // Each read now sleeps for 10 seconds, well over the page's 1000 ms timeout.
        AcceptingTagServer.readDelay_ms = 10000;
        PrintStream out = System.out;
        ByteArrayOutputStream printed = printed();
        Browser browser = rmiPage(port, "1", "1000");
        try {
            OPCApplet applet = (OPCApplet) browser.getApplet("Turbine");
            long start = System.currentTimeMillis();
            // This loops for up to 5 seconds, calling readValues so the applet can notice that the
            // pending read is past its timeout.
            while (!printed.toString().contains("killing OPC client thread") && System.currentTimeMillis() - start < 5000) {
                applet.readValues();   // checks the timeout while the read hangs
                Thread.sleep(100);
            }
            assertTrue(printed.toString().contains("...killing OPC client thread"), printed.toString());
        } finally {
            // The delay is static and shared, so it is reset before later tests read.
            AcceptingTagServer.readDelay_ms = 0;
            System.setOut(out);
            browser.close();
            UnicastRemoteObject.unexportObject(registry, true);
        }
    }

    @Test
    void readsTheValuesPageAndItsAnswers() throws Exception {
        // Port 0 lets the system pick a free port, and the page's URL_Prefix uses the port
        // actually bound.
        HttpServer page = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        page.createContext("/_ScriptLibrary/GetValues.asp", exchange -> {
            String query = exchange.getRequestURI().getQuery();
            // The answer is chosen by the start of the query. A "new" read with OLDKEY returns
            // NEWKEY and two values, and a "new" read with NEWKEY returns Z1. A tag request
            // returns the info lines, and anything else gets an ERROR line.
            String answer = query.startsWith("key=OLDKEY&action=new") ? "2026-12-01 10:00:00,NEWKEY,1.5,2.5"   // a lasting key
                    : query.startsWith("key=NEWKEY&action=new") ? "2026-12-01 10:00:05,Z1,3.5,4.5"         // too short to be one
                    : query.startsWith("key=NEWKEY&action=tag") ? "1\n2\n3\nPower,Wind\nkW,m/s\nT01,T01\n101,102\n8\n9"
                    : "ERROR,Tag file key expired";
            byte[] bytes = answer.getBytes();
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        page.start();
        Browser browser = new Browser(page("Turbine", "RMIBindName", "TagServer", "RMIPort", String.valueOf(TagServerProcess.freePort()),
                "HostName", "127.0.0.1", "ServerName", "localhost", "OPCServerName", "OPC.Sim", "TagList", "OLDKEY",
                "InitOption", "2", "NoOfTags", "2", "PollInterval", "200", "Timeout", "5000",
                "URL_Prefix", "127.0.0.1:" + page.getAddress().getPort()).toString());
        try {
            OPCApplet applet = (OPCApplet) browser.getApplet("Turbine");
            // Loading swapped OLDKEY for NEWKEY, so the applet holds a lasting key, and tag 1's
            // value is 2.5.
            assertTrue(applet.hasNonExpiringTagInfoKey());
            assertEquals("2.5", applet.getTagValueByIndex(1));
            assertTrue(applet.readValuesFromAsp("new"));
            // Z1 is not taken as a key, but the values of that read, 3.5 and 4.5, still replace
            // the old ones.
            assertEquals("4.5", applet.getTagValueByIndex(1));
            assertEquals("Wind", applet.getTagInfo()[1][0]);           // asked with the lasting key
            assertFalse(applet.readValuesFromAsp(""));                    // an ERROR line
            // The failed read leaves the last update time of the previous good read.
            assertEquals("2026-12-01 10:00:05", applet.getLastUpdatedTime());

            // Only indexes 0 and 1 exist, so index 2 returns an empty string and sets the error
            // message.
            assertEquals("", applet.getTagValueByIndex(2));
            assertEquals("Specified index (2) is out of bounds.", applet.getErrorMessage());
        } finally {
            browser.close();
            page.stop(0);
        }
    }

    @Test
    void aMissingParameterIsReported() throws Exception {
        // Timeout is left out while PollInterval and RMIPort are given.
        Browser browser = new Browser(page("Turbine", "RMIBindName", "TagServer", "RMIPort", "1099", "PollInterval", "200",
                "InitOption", "2").toString());
        try {
            assertEquals("Bad or missing values for 'PollInterval', 'RMIPort' and 'Timeout' parameters. Values must be positive numbers.",
                    ((OPCApplet) browser.getApplet("Turbine")).getErrorMessage());
        } finally {
            browser.close();
        }
    }
}
