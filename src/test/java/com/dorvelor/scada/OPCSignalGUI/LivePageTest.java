/*
 * Sets up shared fixtures once: copies of standard output and error into a buffer, two items
 * written on an OPC server as another client, a tag server child process, a values page that
 * accepts keys, and a browser on a temporary copy of the example page. Tests poll the captured
 * output and the applets' state to check HTTP values, plot storage and the viewer's chart and
 * stored setups. One test builds its own refusing values page and browser and closes them itself.
 */
package com.dorvelor.scada.OPCSignalGUI;

import static com.dorvelor.scada.OPCSignalGUI.Gui.*;
import static org.junit.jupiter.api.Assertions.*;

import browser.Browser;

import com.dorvelor.scada.applet.OPCApplet;
import com.dorvelor.scada.graphics.StripChartPanel;
import com.dorvelor.scada.tagserver.TagServerProcess;
import com.ms.com.Variant;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import sytalix.OPCServer;
import website.AcceptingValuesPage;
import website.GetValues;

/**
 * The example live page with the tag server (a child JVM, as the README starts it) and the GetValues.asp stand-in, whose
 * key checks refuse the applets; the jobs behind the check run with a values page that accepts the keys.
 */
class LivePageTest {
    static TagServerProcess tagServer;
    static HttpServer valuesPage;
    static Browser browser;
    /**
     * Both tee streams write here and printed() reads it; each access locks on it because output
     * arrives from several threads.
     */
    static final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    static PrintStream out;
    static PrintStream err;

    /** Prints to the stream and keeps what is printed. */
    static PrintStream tee(PrintStream stream) {
        // Each byte goes to the original stream first, then to the buffer, one write call per
        // byte.
        return new PrintStream(new OutputStream() {
            public void write(int b) {
                stream.write(b);
                synchronized (printed) {
                    printed.write(b);
                }
            }
        }, true);
    }

    /** The example page, pointed at this test's tag server and the values page, with the viewer's extra parameters. */
    static Path page(HttpServer valuesPage, String viewerParameters) throws Exception {
        // The three replacements set the tag server port, the values page address and extra viewer
        // parameters before strPageID; text absent from the page leaves it silently unchanged.
        String html = Files.readString(Paths.get("examples/live.html"))
                .replace("value=\"1099\"", "value=\"" + tagServer.port + "\"")
                .replace("127.0.0.1:8080", "127.0.0.1:" + valuesPage.getAddress().getPort())
                .replace("<param name=\"strPageID\"", viewerParameters + "<param name=\"strPageID\"");
        Path page = Files.createTempDirectory("live").resolve("live.html");
        Files.writeString(page, html);
        return page;
    }

    @BeforeAll
    static void openThePage() throws Exception {
        out = System.out;
        err = System.err;
        // The tees go in before anything starts, so startup output is captured too.
        System.setOut(tee(out));
        System.setErr(tee(err));
        OPCServer device = new OPCServer();   // as another OPC client: set turbine 1's power
        device.Connect("OPC.Sim.1", new Variant("localhost"));
        // Turbine 1's power gets a number and turbine 2's operating mode gets text, which the
        // viewer test later reads as NaN.
        device.getOPCGroups().Add(new Variant("test")).getOPCItems().AddItem("WTG01.ActivePower", 1).Write(new Variant(50.0));
        device.getOPCGroups().Add(new Variant("status")).getOPCItems().AddItem("WTG02.OpMode", 1).Write(new Variant("RUN"));
        tagServer = new TagServerProcess(null, null, "com.dorvelor.scada.tagserver.TagServerImpl", "-verbose");
        valuesPage = AcceptingValuesPage.start(Paths.get("examples/tags"));
        browser = new Browser(page(valuesPage, "").toString());
    }

    @AfterAll
    static void closeThePage() {
        // The streams are restored last, so shutdown messages are still captured.
        browser.close();
        valuesPage.stop(0);
        tagServer.close();
        System.setOut(out);
        System.setErr(err);
    }

    static String printed() {
        synchronized (printed) {
            return printed.toString();
        }
    }

    @Test
    void theTagServerAndTheValuesPageBothRefuseTheAppletsKeys() throws Exception {
        HttpServer getValues = GetValues.start(TagServerProcess.freePort(), Paths.get("examples/tags"));
        Browser refused = new Browser(page(getValues, "").toString());
        try {
            OPCApplet turbine = (OPCApplet) refused.getApplet("WTG01");
            // The refusal is logged asynchronously, so the test waits for the printed line before
            // checking the applets' empty state.
            waitUntil("the values page's refusal", () -> printed().contains("getting opc values via http: Invalid or expired tag file."));
            assertTrue(printed().contains("ERROR: Invalid or expired tag file."));
            assertEquals("", turbine.getTagValueByIndex(0));
            assertNull(turbine.getTagInfo());
            assertEquals(OPCSignalViewerApplet.STATUS_CONNECTING_OPC, ((OPCSignalViewerApplet) refused.getApplet("Viewer")).getStatus());
        } finally {
            refused.close();
            getValues.stop(0);
        }
    }

    @Test
    void opcAppletFallsBackToTheValuesPageAndCallsThePageScript() throws Exception {
        OPCApplet turbine = (OPCApplet) browser.getApplet("WTG01");
        // Both conditions are needed: the acquisition method shows the HTTP fallback was taken,
        // and the page script call shows the values reached the page.
        waitUntil("values over HTTP", () -> "HTTP".equals(turbine.getLatestValuesAcquisitionMethod()) && printed().contains("onUpdate_WTG01("));
        assertTrue(printed().contains("ERROR: Invalid or expired tag file."));     // the tag server's key check
        assertEquals("1000.0", turbine.getTagValueByIndex(0));                     // 50 scaled by 20
        assertTrue(turbine.getLastUpdatedTime().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        assertTrue(printed().matches("(?s).*onUpdate_WTG01\\('[-0-9: ]+','1000.0,[-0-9.E]+,[-0-9.E]+'\\).*"));
        assertArrayEquals(new String[] {"T01 Power", "kW", "T01", "101"}, turbine.getTagInfo()[0]);
    }

    @Test
    void portfolioAppletKeepsPlotsInTheTagServer() throws Exception {
        OPCApplet portfolio = (OPCApplet) browser.getApplet("Portfolio");
        int[] plotID = {-1};
        // Saving is retried until it returns a positive plot ID; the one-element array lets the
        // lambda hand that ID back.
        waitUntil("a saved plot", () -> (plotID[0] = portfolio.saveCFG_Info("live", "operator", "Farm's plot", new String[0], "cfg 1", true)) > 0);
        assertTrue(portfolio.updateCFG_Info(plotID[0], "operator", "Farm's plot 2", "cfg 2"));
        assertArrayEquals(new String[] {"cfg 2"}, portfolio.getCFG_InfoArray(plotID));

        // the key check refuses the applet string it saves, so the plot it then reads back is not there
        assertThrows(NullPointerException.class, portfolio::callTestSequence);
        assertTrue(printed().contains("saveCFG_Info returned -1"));
    }

    @Test
    void viewerPlotsLiveValuesAndOpensAStoredSetup() throws Exception {
        OPCSignalViewerApplet viewer = (OPCSignalViewerApplet) browser.getApplet("Viewer");
        waitUntil("the viewer", () -> viewer.getStatus() == OPCSignalViewerApplet.STATUS_READY);
        StripChartPanel chart = PageAppletsTest.plotFirstSignal(viewer, "T01 Power");
        // More than 20 blue pixels in the painted chart is taken as the sign that a trace has been
        // drawn.
        waitUntil("live values plotted", () -> pixels(chart, Color.BLUE) > 20);
        // a sample each time the first applet has new values (every 2 s here)
        OPCSignalDataRingBuffer data = viewer.m_oRunThread.m_oSignalData;
        int first = data.getLatestSampleIndex();
        long start = System.currentTimeMillis();
        waitUntil("two more samples", () -> data.getLatestSampleIndex() >= first + 2);
        // Two new samples within 8 seconds fit the 2-second update cadence with slack.
        assertTrue(System.currentTimeMillis() - start < 8000);
        for (int i = 0; i <= data.getLatestSampleIndex(); i++) {
            assertTrue(Double.isNaN(data.getSignalRingBuffer()[5][i]));   // turbine 2's status "RUN" is no number
        }

        MultiOPCSignalDataStripChartFrame.PlotConfigFrame dialog = window(MultiOPCSignalDataStripChartFrame.class).getConfigDialog();
        // invokeLater rather than onEDT, because the click opens a modal message that would block
        // invokeAndWait until it closed.
        SwingUtilities.invokeLater(() -> button(dialog, "Save").doClick());   // the answer is a modal message
        JOptionPane message = find(window(javax.swing.JDialog.class), JOptionPane.class).get(0);
        assertEquals("Setup Failed", message.getMessage());                  // the applet strings meet the key check
        // Disposing the message's dialog ends the modal loop so the Save click handler returns.
        onEDT(() -> SwingUtilities.getWindowAncestor(message).dispose());

        OPCApplet portfolio = (OPCApplet) browser.getApplet("Portfolio");
        int plotID = portfolio.saveCFG_Info("live", "operator", "Stored", new String[0], dialog.getConfigAsHexString(), false);
        // The saved plot ID goes in as an extra viewer parameter, so this second page opens that
        // plot's window.
        Browser stored = new Browser(page(valuesPage, "<param name=\"strPlotIDs\" value=\"" + plotID + "\">\n").toString());
        try {
            waitUntil("the stored window", () -> {
                for (Window window : Window.getWindows()) {
                    if (window instanceof MultiOPCSignalDataStripChartFrame && ((MultiOPCSignalDataStripChartFrame) window).getPlotID() == plotID
                            && window.isVisible()) {
                        // A visible window with this plot ID passes only while its configuration
                        // dialog is closed; otherwise the poll goes on until it times out.
                        return !((MultiOPCSignalDataStripChartFrame) window).getConfigDialog().isVisible();
                    }
                }
                return false;
            });
        } finally {
            stored.close();
        }
    }
}
