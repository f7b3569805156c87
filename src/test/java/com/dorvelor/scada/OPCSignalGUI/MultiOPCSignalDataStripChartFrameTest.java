/*
 * Drives the strip chart window through its Swing components, using the helpers imported from Gui.
 * A test opens the window with an empty or saved setup string and waits for the setup dialog. It
 * then ticks signal rows on chosen tabs, clicks View, and checks the plotted pixels, the legend,
 * pause and resume, and the saved hex setup round trip. ViewerListener sets up the used status
 * signals when the window reports it is configured, and keeps the string that Save passes. A
 * separate JVM runs main alone, and after each test every window is queued for disposal on the
 * event thread.
 */
package com.dorvelor.scada.OPCSignalGUI;

import static com.dorvelor.scada.OPCSignalGUI.Gui.*;
import static org.junit.jupiter.api.Assertions.*;

import com.dorvelor.scada.graphics.StatusStripChartPanel;
import com.dorvelor.scada.graphics.StripChartPanel;
import com.dorvelor.scada.graphics.XYPlotPanel;

import java.awt.Color;
import java.io.File;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import javax.swing.JComboBox;
import javax.swing.JScrollBar;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class MultiOPCSignalDataStripChartFrameTest {

    /** The window's listener as the viewer applet is one: it sets up the status signals and keeps what Save sends. */
    static class ViewerListener implements MultiOPCSignalDataStripChartFrame.Listener {
        final OPCSignalDataRingBuffer data;
        /**
         * Volatile so the test thread sees the string set in the save callback, which need not run
         * on the test thread.
         */
        volatile String saved;

        ViewerListener(OPCSignalDataRingBuffer data) {
            this.data = data;
        }

        public void multiOPCSignalDataStripChartFrameConfigured(MultiOPCSignalDataStripChartFrame.Event event) {
            // The event's source is the window itself, so the listener asks it which status
            // signals are in use.
            MultiOPCSignalDataStripChartFrame frame = (MultiOPCSignalDataStripChartFrame) event.getSource();
            if (frame.getUsedStatusSignals() != null) {
                for (OPCStatusSignal status : frame.getUsedStatusSignals()) {
                    try {
                        // Each used status signal is bound to the same ring buffer the window
                        // plots. Any failure is rethrown as an AssertionError so the test fails
                        // instead of the listener swallowing it.
                        status.setupDerivedSignal(data);
                    } catch (Exception e) {
                        throw new AssertionError(e);
                    }
                }
            }
        }

        public void multiOPCSignalDataStripChartFrameConfigureCancelled(MultiOPCSignalDataStripChartFrame.Event event) {
        }

        public void multiOPCSignalDataStripChartFrameConfigureSave(MultiOPCSignalDataStripChartFrame.Event event, String configInfo) {
            saved = configInfo;
        }
    }

    /**
     * Mode 1 paints green and every other mode gray, so green pixels in the status panel show that
     * mode-1 samples were drawn.
     */
    static final StatusStripChartPanel.ColourLookup ONLINE_GREEN = mode -> mode == 1 ? Color.GREEN : Color.GRAY;

    MultiOPCSignalDataStripChartFrame frame;

    MultiOPCSignalDataStripChartFrame open(String config, OPCSignalDataRingBuffer data, ViewerListener listener) {
        // The frame is kept in the field so the helpers and later assertions of the same test can
        // reach it.
        frame = new MultiOPCSignalDataStripChartFrame(config, turbineSignals(), ONLINE_GREEN, 1, 0, "GMT", "Test Farm", data, false);
        // The listener is added before the window is shown, so it is in place for the configure
        // and save events.
        frame.addMultiOPCSignalDataStripChartFrameListener(listener);
        frame.setVisible(true);
        return frame;
    }

    @AfterEach
    void close() {
        // Disposal is queued on the event thread and covers dialogs and legend windows as well, so
        // the next test starts without leftovers.
        javax.swing.SwingUtilities.invokeLater(() -> {
            for (java.awt.Window window : java.awt.Window.getWindows()) {
                window.dispose();
            }
        });
    }

    /** Ticks the signal's row in the table of the setup tab; an X signal makes the plot an XY plot. */
    static void choose(MultiOPCSignalDataStripChartFrame.PlotConfigFrame dialog, int tab, int row, String xSignal) throws Exception {
        // The tab index selects a page of the dialog's first tabbed pane, and the first table on
        // that page lists the signals, with column 0 as the tick box.
        java.awt.Component panel = find(dialog, JTabbedPane.class).get(0).getComponentAt(tab);
        JTable table = find(panel, JTable.class).get(0);
        // Model and combo changes are made on the event thread, as Swing requires.
        onEDT(() -> {
            table.getModel().setValueAt(Boolean.TRUE, row, 0);
            if (xSignal != null) {
                JComboBox<?> xSignals = find(panel, JComboBox.class).get(0);
                // Items are matched by their toString and the loop does not stop at a match, so if
                // several items match, the last one stays selected.
                for (int i = 0; i < xSignals.getItemCount(); i++) {
                    if (xSignals.getItemAt(i).toString().equals(xSignal)) {
                        xSignals.setSelectedIndex(i);
                    }
                }
            }
        });
    }

    static MultiOPCSignalDataStripChartFrame.PlotConfigFrame setupDialog(MultiOPCSignalDataStripChartFrame frame) throws Exception {
        // The dialog is shown asynchronously after the window opens, so this polls until it exists
        // and is visible.
        waitUntil("the setup dialog", () -> frame.getConfigDialog() != null && frame.getConfigDialog().isVisible());
        return frame.getConfigDialog();
    }

    @Test
    void mainAloneOpensTheSetupDialogAndEndsWithIt() throws Exception {
        // These are the class path roots of the main classes and of the test classes, found from
        // where each class was loaded, so the child JVM can load both the window and the driver.
        String classes = new File(MultiOPCSignalDataStripChartFrame.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
        String tests = new File(Gui.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
        Process process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "--limit-modules", "java.se,jdk.httpserver",
                "-cp", classes + File.pathSeparator + tests, MainAloneDriver.class.getName()).inheritIO().start();
        // The child must end within 60 seconds with exit code 0; the driver's own exit after its
        // sleep uses 1, so a 0 can only come from the program ending by itself after View.
        assertTrue(process.waitFor(60, TimeUnit.SECONDS));
        assertEquals(0, process.exitValue());
    }

    /** Runs the window's main, clicks View in the setup dialog it opens, and fails if the program does not end. */
    public static class MainAloneDriver {
        public static void main(String[] args) throws Exception {
            MultiOPCSignalDataStripChartFrame.main(args);
            click(window(MultiOPCSignalDataStripChartFrame.PlotConfigFrame.class), "View");
            // If View did not end the program, this exit with status 1 makes the test fail once
            // the sleep runs out.
            Thread.sleep(20000);
            System.exit(1);
        }
    }

    @Test
    void plotsTheViewerDataAndSavesASetupThatReloads() throws Exception {
        OPCSignalDataRingBuffer data = turbineData(200, 120);
        ViewerListener listener = new ViewerListener(data);
        open("", data, listener);
        MultiOPCSignalDataStripChartFrame.PlotConfigFrame dialog = setupDialog(frame);
        choose(dialog, 0, 0, null);          // Plot 1: power against time
        choose(dialog, 1, 1, "T01 Power");   // Plot 2: wind against power
        choose(dialog, 4, 0, null);          // the turbine's status

        // View keeps the dialog open until the time base is a number
        JTextField timeBase = find(dialog, JTextField.class).stream().filter(field -> field.getText().equals("5")).findFirst().get();
        // "five" is not a number, so View must leave the dialog open.
        onEDT(() -> timeBase.setText("five"));
        click(dialog, "View");
        assertTrue(dialog.isVisible());
        onEDT(() -> timeBase.setText("5"));
        click(dialog, "View");
        waitUntil("the plot window", () -> frame.isConfigured() && frame.isVisible());
        // The buffer is passed in directly so the panels are drawn before their pixels are
        // counted.
        frame.updateDisplayedData(data);

        // More than 50 pixels of each colour shows that each of the three chosen plots drew its
        // data.
        assertTrue(pixels(find(frame, StripChartPanel.class).get(0), Color.BLUE) > 50);
        assertTrue(pixels(find(frame, XYPlotPanel.class).get(0), Color.BLUE) > 50);
        assertTrue(pixels(find(frame, StatusStripChartPanel.class).get(0), Color.GREEN) > 50);

        click(frame, "Legend");
        // window waits for a legend dialog to appear, so reaching the next line shows that Legend
        // opened one.
        window(MultiOPCSignalDataStripChartFrame.LegendDialog.class);

        click(frame, "Pause");
        // While paused, a scroll bar is enabled; the first enabled one is moved to its minimum and
        // must be disabled again after Resume.
        JScrollBar scrollBar = find(frame, JScrollBar.class).stream().filter(JScrollBar::isEnabled).findFirst().get();
        onEDT(() -> scrollBar.setValue(scrollBar.getMinimum()));
        click(frame, "Resume");
        assertFalse(scrollBar.isEnabled());

        click(dialog, "Save");
        // The saved string is the farm title, "Plot Window 1" and a comma, followed by the setup
        // as upper-case hex.
        assertTrue(listener.saved.matches("Test Farm Plot Window 1,0{15}1[0-9A-F]+"), listener.saved);
        // Only the part after the first comma is the setup that the constructor takes back.
        String config = listener.saved.substring(listener.saved.indexOf(',') + 1);

        MultiOPCSignalDataStripChartFrame reloaded = open(config, data, new ViewerListener(data));
        waitUntil("the reloaded plot window", () -> reloaded.isConfigured() && reloaded.isVisible());
        // Opening with a saved setup skips the dialog: the window is configured and shown with the
        // dialog hidden, the dialog re-encodes the same hex, and plot 2 comes back as one XY plot.
        assertFalse(reloaded.getConfigDialog().isVisible());
        assertEquals(config, reloaded.getConfigDialog().getConfigAsHexString());
        assertEquals(1, find(reloaded, XYPlotPanel.class).size());
    }

    @Test
    void pausesAfterASetupChangesFromStripChartsToXYPlotsOnly() throws Exception {
        OPCSignalDataRingBuffer data = turbineData(200, 60);
        open("", data, new ViewerListener(data));
        choose(setupDialog(frame), 0, 0, null);
        click(frame.getConfigDialog(), "View");
        waitUntil("the plot window", () -> frame.isConfigured() && frame.isVisible());

        click(frame, "Setup");
        MultiOPCSignalDataStripChartFrame.PlotConfigFrame dialog = setupDialog(frame);
        JTable table = find(find(dialog, JTabbedPane.class).get(0).getComponentAt(0), JTable.class).get(0);
        // Unticking power leaves plot 1 with no signal against time.
        onEDT(() -> table.getModel().setValueAt(Boolean.FALSE, 0, 0));
        choose(dialog, 0, 2, "T01 Wind");     // rotor speed against wind: power is no longer used
        click(dialog, "View");
        waitUntil("the XY plot", () -> frame.isConfigured() && frame.isVisible());

        click(frame, "Pause");
        // After the change the window has only an XY plot, and Pause must still turn the button
        // into Resume.
        assertEquals("Resume", button(frame, "Resume").getText());
    }

    @Test
    void ringBufferFindsSamplesByTimeAndRebuildsItsSignalList() throws Exception {
        // One signal and ten samples; five samples are added at the given millisecond times, with
        // values 0 to 4.
        OPCSignalDataRingBuffer data = new OPCSignalDataRingBuffer(1, 10);
        long[] times = {1000, 2000, 2500, 7000, 8000};   // irregular: the rate's estimate misses 2500
        for (int i = 0; i < times.length; i++) {
            Calendar time = Calendar.getInstance();
            time.setTimeInMillis(times[i]);
            data.addDataToRingBufferHead(new double[] {i}, time);
        }
        // The sample stamped 2500 ms is the third one added, at index 2.
        assertEquals(2, data.indexFromTimeStampMs(2500));

        // Adding, removing and adding a signal must leave the list fetched by index and the full
        // list pointing at the same array for the new index.
        int removed = data.addRingBuffer();
        data.getSignalRingBuffer();
        data.removeRingBuffer(removed);
        int derived = data.addRingBuffer();             // as many signals as before, one of them new
        assertSame(data.getSignalRingBuffer(new int[] {derived})[0], data.getSignalRingBuffer()[derived]);
    }

    @Test
    void pausesBeforeAnyDataHasArrived() throws Exception {
        // No sample is ever added, so the window is set up and paused over an empty buffer.
        OPCSignalDataRingBuffer data = new OPCSignalDataRingBuffer(4, 200);
        open("", data, new ViewerListener(data));
        choose(setupDialog(frame), 0, 0, null);
        click(frame.getConfigDialog(), "View");
        waitUntil("the plot window", () -> frame.isConfigured() && frame.isVisible());
        // Run preemptively, so a Pause that hangs fails after 10 seconds instead of blocking the
        // run.
        assertTimeoutPreemptively(java.time.Duration.ofSeconds(10), () -> click(frame, "Pause"));
    }
}
