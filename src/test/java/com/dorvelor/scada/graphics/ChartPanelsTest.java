package com.dorvelor.scada.graphics;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Color;
import java.awt.geom.Rectangle2D;
import java.util.Arrays;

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
            times[i] = (i + 1) * 1000L;
        }
        StatusStripChartPanel panel = new StatusStripChartPanel();
        panel.setSize(400, 40);
        StatusStripChartPanel.ColourLookup[] lookups = {mode -> Color.GRAY};
        panel.renderRingBuffer(status, times, samples - 1, samples * 1000L, lookups, Color.BLACK);
        assertEquals(samples, panel.m_aSegments[0]);
    }

    @Test
    void autoscaleBoundsAreOfTheScaledValues() {
        StripChartPanel panel = new StripChartPanel();
        double[][] power = {{1, 2, 1.5}};
        long[] times = {1000, 2000, 3000};
        for (double interpolation : new double[] {-1.0, 0.5}) {
            Rectangle2D.Double bounds = panel.calcDataBounds(new double[] {10}, power, times, 2, 5000, interpolation);
            assertEquals(10, bounds.y, 1e-9);
            assertEquals(10, bounds.height, 1e-9);
        }
    }
}
