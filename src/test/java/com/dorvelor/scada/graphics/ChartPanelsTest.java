/*
 * Renders the chart panels directly, without windows, by calling renderRingBuffer on small arrays.
 * Each panel is then painted onto an image that was filled with magenta, and the test checks its
 * package-private buffers or the pixels. Cases cover a status panel fed only NaN, autoscale bounds
 * with a scale factor, and design-time trial signals. They also cover re-rendering after resizes
 * with NaN samples kept missing, panels offset from their parent's origin, and sorting on a header
 * click.
 */
package com.dorvelor.scada.graphics;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.beans.Beans;
import java.util.Arrays;

import javax.swing.JComponent;
import javax.swing.table.DefaultTableModel;

import org.junit.jupiter.api.Test;

class ChartPanelsTest {

    @Test
    void statusChartTakesAFullBufferOfUnknownStatuses() {
        // a turbine without an op-mode signal has a status of NaN at every sample
        int samples = 50;
        double[][] status = new double[1][samples];
        Arrays.fill(status[0], Double.NaN);
        long[] times = new long[samples];
        for (int i = 0; i < samples; i++) {
            // Times run from 1000 to 50 000 ms, one second apart.
            times[i] = (i + 1) * 1000L;
        }
        StatusStripChartPanel panel = new StatusStripChartPanel();
        panel.setSize(400, 40);
        StatusStripChartPanel.ColourLookup[] lookups = {mode -> Color.GRAY};
        panel.renderRingBuffer(status, times, samples - 1, samples * 1000L, lookups, Color.BLACK);
        // The first status row ends with one segment per sample: 50 for 50 all-NaN samples.
        assertEquals(samples, panel.m_aSegments[0]);
    }

    @Test
    void autoscaleBoundsAreOfTheScaledValues() {
        StripChartPanel panel = new StripChartPanel();
        double[][] power = {{1, 2, 1.5}};
        long[] times = {1000, 2000, 3000};
        for (double interpolation : new double[] {-1.0, 0.5}) {
            // With a scale of 10, the values 1 to 2 span 10 to 20, so y is 10 and the height is 10
            // for both interpolation settings, -1.0 and 0.5.
            Rectangle2D.Double bounds = panel.calcDataBounds(new double[] {10}, power, times, 2, 5000, interpolation);
            assertEquals(10, bounds.y, 1e-9);
            assertEquals(10, bounds.height, 1e-9);
        }
    }

    /** Paints the panel on an image of its size that was magenta, and returns the image. */
    static BufferedImage paint(JComponent panel) {
        BufferedImage image = new BufferedImage(panel.getWidth(), panel.getHeight(), BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics g = image.getGraphics();
        g.setColor(Color.MAGENTA);
        // Magenta marks any pixel the panel leaves unpainted.
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        panel.paint(g);
        return image;
    }

    @Test
    void designTimePanelsRenderAndPaintTheirTrialSignals() {
        // Design time makes the panels build trial signals of their own. The flag is global, so it
        // is reset in finally.
        Beans.setDesignTime(true);
        try {
            StatusStripChartPanel status = new StatusStripChartPanel();
            status.setSize(400, 40);
            status.panelComponentResized(null);
            paint(status);
            // The status panel holds three trial rows.
            assertEquals(3, status.m_aBuffer.length);
            StripChartPanel strip = new StripChartPanel();
            strip.setSize(300, 100);
            strip.panelComponentResized(null);
            // The newest trial sample's x equals the width of 300.
            assertEquals(300, strip.m_aBuffer[0][0][0]);   // the newest trial sample at the right edge
        } finally {
            Beans.setDesignTime(false);
        }
        StringPlacer placer = new StringPlacer();
        placer.setString("12:00");                        // measured once it has graphics
        placer.setGraphics(new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).getGraphics());
        assertEquals(true, placer.getBounds().width > 0);
    }

    @Test
    void pointsFollowTheWidthWhetherRenderedOrPaintedAfterAResize() {
        long[] times = {1000, 2000, 3000, 4000};
        StripChartPanel strip = new StripChartPanel();
        strip.setSize(400, 100);
        paint(strip);
        // The width changes after the first paint, so the render must use the new width: the
        // newest point lands at x 800, not 400.
        strip.setSize(800, 100);
        strip.renderRingBuffer(null, new double[][] {{1, Double.NaN, 2, 3}}, times, 3, 4000, false,
                new Rectangle2D.Double(0, 0, 4, 4), new Color[] {Color.BLUE}, Color.BLACK);
        paint(strip);
        assertEquals(800, strip.m_aBuffer[0][0][0]);
        strip.setSize(800, 50);
        paint(strip);                                      // a missing sample stays missing
        // Integer.MIN_VALUE is what the buffer holds for the NaN sample after the height change
        // and repaint.
        assertEquals(Integer.MIN_VALUE, strip.m_aBuffer[0][1][2]);

        XYPlotPanel xy = new XYPlotPanel();
        xy.setSize(400, 100);
        // The first row holds the x values and the second the y values, with a NaN in second
        // place.
        xy.renderRingBuffer(0, null, new double[][] {{1, 2, 3, 4}, {1, Double.NaN, 2, 3}}, times, 4, 4000, false, false,
                new Rectangle2D.Double(0, 0, 4, 4), new Color[] {Color.BLUE}, Color.BLACK);
        paint(xy);
        xy.setSize(400, 50);
        paint(xy);
        assertEquals(Integer.MIN_VALUE, xy.m_aRenderedDataBuffer[0][1][2]);
    }

    @Test
    void panelsAwayFromTheirParentsOriginClearTheirWholeArea() {
        long[] times = {1000, 2000};
        StripChartPanel strip = new StripChartPanel();
        strip.renderRingBuffer(null, new double[][] {{1, 2}}, times, 1, 2000, false, new Rectangle2D.Double(0, 0, 4, 4),
                new Color[] {Color.BLUE}, Color.BLACK);
        XYPlotPanel xy = new XYPlotPanel();
        xy.renderRingBuffer(0, null, new double[][] {{1, 2}, {1, 2}}, times, 2, 2000, false, false,
                new Rectangle2D.Double(0, 0, 4, 4), new Color[] {Color.BLUE}, Color.BLACK);
        StatusStripChartPanel status = new StatusStripChartPanel();
        status.renderRingBuffer(new double[][] {{1, 1}}, times, 1, 2000, new StatusStripChartPanel.ColourLookup[] {mode -> Color.GRAY},
                Color.BLACK);
        XYGridPanel grid = new XYGridPanel();
        grid.setBackground(Color.WHITE);
        for (JComponent panel : new JComponent[] {strip, xy, status, grid}) {
            // Each panel sits at (60, 30) in its parent. Pixel (2, 2) must show the background,
            // black for the plots and white for the grid, not magenta, so each panel clears its
            // whole area from its own origin.
            panel.setBounds(60, 30, 200, 100);
            assertEquals(panel == grid ? Color.WHITE.getRGB() : Color.BLACK.getRGB(), paint(panel).getRGB(2, 2),
                    panel.getClass().getSimpleName());
        }
    }

    @Test
    void sortingTableMadeWithItsModelSortsOnAHeaderClick() {
        JustifiedHeaderSortingTable table = new JustifiedHeaderSortingTable(new DefaultTableModel(new Object[][] {{"b"}, {"a"}}, new Object[] {"Name"}));
        // A click at (5, 5) on the single column's header sorts "b" and "a" so that "a" comes
        // first.
        table.getTableHeader().dispatchEvent(new MouseEvent(table.getTableHeader(), MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false));
        assertEquals("a", table.getValueAt(0, 0));
    }
}
