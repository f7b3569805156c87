package com.dorvelor.scada.applet;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import browser.Browser;

import com.dorvelor.scada.tagserver.AcceptingTagServer;
import com.dorvelor.scada.tagserver.TagServerProcess;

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
        for (int i = 0; i < parameters.length; i += 2) {
            html.append("<param name=\"").append(parameters[i]).append("\" value=\"").append(parameters[i + 1]).append("\">\n");
        }
        Path page = Files.createTempDirectory("page").resolve("page.html");
        Files.writeString(page, html.append("</applet>\n").toString());
        return page;
    }

    @Test
    void tagInfoItemsComeFromTheTagServer() throws Exception {
        int port = TagServerProcess.freePort();
        Registry registry = AcceptingTagServer.start(port,
                new String[][] {{"T01 Power", "kW", "T01", "101"}, {"T01 Wind", "m/s", "T01", "102"}}, "1500.0", "9.5");
        Browser browser = new Browser(page("Turbine", "RMIBindName", "TagServer", "RMIPort", String.valueOf(port),
                "HostName", "127.0.0.1", "ServerName", "localhost", "OPCServerName", "OPC.Sim", "TagList", "key",
                "InitOption", "2", "NoOfTags", "2", "PollInterval", "200", "Timeout", "5000",
                "URL_Prefix", "127.0.0.1:" + TagServerProcess.freePort()).toString());
        try {
            OPCApplet applet = (OPCApplet) browser.getApplet("Turbine");
            for (int i = 0; i < 100 && !applet.readValues(); i++) {
                Thread.sleep(100);
            }
            assertEquals("RMI", applet.getLatestValuesAcquisitionMethod());
            assertEquals("T01 Wind", applet.getTagInfoItem(1, 0));
            assertEquals("102", applet.getTagInfoItem(1, 3));
        } finally {
            browser.close();
            UnicastRemoteObject.unexportObject(registry, true);
        }
    }
}
