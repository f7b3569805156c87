/*
 * Loads example pages and generated HTML pages into Browser, which creates the applets they name,
 * and drives those applets. A click on a viewer opens the chart window, and the setup dialog's
 * first row is then plotted against time and its blue pixels counted. One test writes CSV files
 * with bad rows, a missing file and a file with other columns. It captures System.out to pause the
 * load after the first file and to check the messages, then reads the ring buffer sample by
 * sample. After each test the browser is closed and every window is disposed on the event thread.
 */
package com.dorvelor.scada.OPCSignalGUI;

import static com.dorvelor.scada.OPCSignalGUI.Gui.*;
import static org.junit.jupiter.api.Assertions.*;

import browser.Browser;

import com.dorvelor.scada.applet.RMITestApplet;
import com.dorvelor.scada.graphics.StripChartPanel;
import com.dorvelor.scada.utils.CSVFileReader;
import com.dorvelor.scada.utils.HTMLUtil;

import java.applet.Applet;
import java.awt.Color;
import java.awt.event.MouseEvent;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JTabbedPane;
import javax.swing.JTable;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The applets of the example pages, as the browser stand-in hosts them. */
class PageAppletsTest {
    Browser browser;

    @AfterEach
    void close() throws Exception {
        browser.close();
        onEDT(() -> {
            for (java.awt.Window window : java.awt.Window.getWindows()) {
                window.dispose();
            }
        });
    }

    static void clickOn(Applet applet) throws Exception {
        // The synthetic click at (10, 10) is delivered on the event thread, the same way a user
        // click reaches the applet.
        onEDT(() -> applet.dispatchEvent(new MouseEvent(applet, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 10, 10, 1, false)));
    }

    /** Opens the chart window with a click on the applet and plots the setup dialog's first signal against time. */
    static StripChartPanel plotFirstSignal(Applet applet, String firstSignal) throws Exception {
        clickOn(applet);
        MultiOPCSignalDataStripChartFrame.PlotConfigFrame dialog = window(MultiOPCSignalDataStripChartFrame.PlotConfigFrame.class);
        JTable table = find(find(dialog, JTabbedPane.class).get(0).getComponentAt(0), JTable.class).get(0);
        // Row 0, column 1 must name the expected signal before its tick box in column 0 is set.
        assertEquals(firstSignal, table.getValueAt(0, 1));
        onEDT(() -> table.getModel().setValueAt(Boolean.TRUE, 0, 0));
        click(dialog, "View");
        // window waits for the chart frame, and its first strip chart is plot 1.
        return find(window(MultiOPCSignalDataStripChartFrame.class), StripChartPanel.class).get(0);
    }

    @Test
    void csvViewerLoadsItsFilesAndPlotsThem() throws Exception {
        browser = new Browser("examples/viewer-csv.html");
        OPCSignalViewerApplet viewer = (OPCSignalViewerApplet) browser.getApplet("CSVViewer");
        // STATUS_READY means the applet has finished loading its CSV files.
        waitUntil("the files", () -> viewer.getStatus() == OPCSignalViewerApplet.STATUS_READY);
        StripChartPanel chart = plotFirstSignal(viewer, "T01 Power");
        waitUntil("the plot", () -> pixels(chart, Color.BLUE) > 50);
    }

    @Test
    void csvRowsAndFilesThatCannotBeRead() throws Exception {
        Path dir = Files.createTempDirectory("csv");
        // In a.csv the second row has an empty W and the third goes back in time. b.csv has an X
        // column in place of W, and the second row of c.csv has no time.
        Files.writeString(dir.resolve("a.csv"), "Time,P,W\n2026-12-01 10:00:00,100,8\n2026-12-01 10:00:10,110,\n2026-12-01 09:59:00,120,9\n");
        Files.writeString(dir.resolve("b.csv"), "Time,P,X\n2026-12-01 10:01:00,999,999\n");
        Files.writeString(dir.resolve("c.csv"), "Time,P,W\n2026-12-01 10:02:00,130,10\n,140,11\n");
        // Each file name is prefixed with the directory's URI, so the applet gets absolute file
        // URIs.
        String files = "a.csv,missing.csv,b.csv,c.csv".replaceAll("([\\w.]+)", dir.toUri() + "$1");
        Files.writeString(dir.resolve("page.html"), "<applet code=\"com.dorvelor.scada.OPCSignalGUI.OPCSignalViewerApplet\" name=\"V\""
                + " width=\"100\" height=\"50\"><param name=\"strCSVFileList\" value=\"" + files + "\"><param name=\"blnAutoLoad\" value=\"1\"></applet>");

        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Every printed byte is collected. When a line ends with a.csv's success message, the
        // thread that printed it is cast to the applet's RunThread and its load is paused, so that
        // message must come from the loading thread.
        System.setOut(new PrintStream(new OutputStream() {
            public void write(int b) {
                printed.write(b);
                if (b == '\n' && printed.toString().endsWith("Successfully read file: " + dir.toUri() + "a.csv\n")) {
                    // the page pauses the load after the first file
                    ((OPCSignalViewerApplet.RunThread) Thread.currentThread()).m_oApplet.pauseRealTimeFileLoad();
                }
            }
        }, true));
        OPCSignalViewerApplet viewer;
        try {
            browser = new Browser(dir.resolve("page.html").toString());
            viewer = (OPCSignalViewerApplet) browser.getApplet("V");
            waitUntil("the first file", () -> viewer.getStatus() == OPCSignalViewerApplet.STATUS_READY);
            // Index 1 shows that exactly one file was read before the pause.
            assertEquals(1, viewer.getCurrentRealTimeFileLoadIndex());
            viewer.resumeRealTimeFileLoad();
            viewer.requestNewStripChart(-1);               // loads the rest, then opens a window
            window(MultiOPCSignalDataStripChartFrame.PlotConfigFrame.class);
        } finally {
            // Restored in finally so a failure cannot leave the console captured.
            System.setOut(out);
        }
        assertTrue(printed.toString().contains("File not found: " + dir.toUri() + "missing.csv"));

        OPCSignalDataRingBuffer data = viewer.m_oRunThread.m_oSignalData;
        // Values are indexed by signal and then by sample, P as signal 0 and W as signal 1, and
        // times by sample.
        double[][] values = data.getSignalRingBuffer();
        long[] times = data.getTimeBaseRingBuffer();
        assertEquals(7, data.getLatestSampleIndex() + 1);  // three rows of a, one NaN sample for each bad file, c's rows
        // The second row of a.csv keeps its power of 110.
        assertEquals(110, values[0][1]);
        assertTrue(Double.isNaN(values[1][1]));           // empty value
        assertTrue(Double.isNaN(values[0][2]));           // time going back: the row is invalidated...
        assertEquals(times[1], times[2]);                  // ...at the last good time
        assertTrue(Double.isNaN(values[0][3]) && Double.isNaN(values[1][3]));  // missing.csv
        assertTrue(Double.isNaN(values[0][4]) && Double.isNaN(values[1][4]));  // b.csv: other columns, not loaded
        assertEquals(130, values[0][5]);
        assertTrue(Double.isNaN(values[0][6]) && times[6] == times[5]); // no time stamp: invalid at the last time

        CSVFileReader a = new CSVFileReader(dir.toUri() + "a.csv");    // with columns
        // Row 2, column 2 is W of a.csv's second data row, which has an empty last field.
        assertEquals("", a.getItemAt(2, 2));                           // an empty last field
        Files.writeString(dir.resolve("empty.csv"), "");
        // An empty file yields zero columns.
        assertEquals(0, new CSVFileReader(dir.toUri() + "empty.csv").getColumns());
        assertEquals("R&#D; &amp", HTMLUtil.htmlDecode("R&#D; &amp;amp"));  // not a number: kept as it is
    }

    @Test
    void testViewerChartsItsRandomSignals() throws Exception {
        browser = new Browser("examples/viewer-test.html");
        StripChartPanel chart = plotFirstSignal(browser.getApplet("TestViewer"), "Signal 0");
        waitUntil("the plot", () -> pixels(chart, Color.BLUE) > 20);
    }

    @Test
    void rmiTestAppletAnswersThePage() throws Exception {
        browser = new Browser("examples/rmitest.html");
        RMITestApplet applet = (RMITestApplet) browser.getApplet("RMITest");
        // The applet reports the running JVM's java.version.
        assertEquals(System.getProperty("java.version"), applet.GetJavaVersion());
        assertTrue(applet.checkRMIClasses());
    }
}
