/*
 * Draws one or more horizontal status strips, each a run of coloured line segments whose colour
 * encodes a numeric mode value over a recent time window. renderRingBuffer turns ring-buffered
 * samples and their timestamps into pixel x positions and mode codes. It stores these per strip in
 * m_aBuffer, with counts in m_aSegments, along with per-strip colour lookups. paintComponent later
 * draws the stored segments and rescales their x positions if the panel's width has changed since
 * they were computed. With no stored data a centred label is shown instead, and at design time the
 * panel renders three synthetic square-wave strips on resize.
 */
package com.dorvelor.scada.graphics;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.beans.Beans;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class StatusStripChartPanel extends JPanel {



    /**
     * Maps a mode value to its strip colour; if the first answer is null, paintComponent asks
     * again with negative infinity and skips the segment if that is null too.
     */
    public interface ColourLookup {

        public Color getOpModeColor(double in_fOpMode);
    }

    public static final double STATUS_LINE_THICKNESS = 4;
    public boolean m_bStaticBuffer = true;
    /**
     * Per strip, index 0 holds pixel x positions and index 1 holds mode codes; entries 0 up to
     * m_aSegments[j] are used, the last being the strip's closing point.
     */
    protected int m_aBuffer[][][] = null;
    protected int m_aSegments[] = null;
    protected Color m_BackgroundColour = Color.darkGray;
    /**
     * Bounds the stored x positions were computed for; paintComponent compares against them to
     * detect resizes.
     */
    protected java.awt.Rectangle m_rLastPaintBounds = null;
    protected JLabel m_oLabel = null;
    protected boolean backgroundClearedByParent = false;
    protected double m_aDesignTimeSignal[][] = null;
    protected long m_aDesignTimeTimeBase[] = null;
    protected final int m_iDesignTimePoints = 400;
    protected ColourLookup m_aColourLookup[] = null;

    public StatusStripChartPanel() {
        super();

        init();
    }

    protected void init() {

        if (Beans.isDesignTime()) {

            ColourLookup oColourLookup = new ColourLookup() {

                public Color getOpModeColor(double opMode) {
                    return Color.GREEN;
                }
            };
            m_aColourLookup = new ColourLookup[3];
            java.util.Arrays.fill(m_aColourLookup, oColourLookup); // one for each design-time plot
            m_aDesignTimeSignal = new double[3][m_iDesignTimePoints];
            m_aDesignTimeTimeBase = new long[m_iDesignTimePoints];
            for (int i = 0; i < m_iDesignTimePoints; i++) {
                m_aDesignTimeTimeBase[i] = i + 1;
                // Square waves with 2, 3 and 4 cycles over the 400 points for strips 2, 1 and 0,
                // over timestamps 1 to 400.
                m_aDesignTimeSignal[2][i] = (Math.sin(2 * 2 * Math.PI * i / (float) m_iDesignTimePoints) > 0 ? 1 : 2);
                m_aDesignTimeSignal[1][i] = (Math.sin(3 * 2 * Math.PI * i / (float) m_iDesignTimePoints) > 0 ? 2 : 3);
                m_aDesignTimeSignal[0][i] = (Math.sin(4 * 2 * Math.PI * i / (float) m_iDesignTimePoints) > 0 ? 3 : 1);
            }
        }

        addComponentListener(new java.awt.event.ComponentAdapter() {

            public void componentResized(java.awt.event.ComponentEvent evt) {
                panelComponentResized(evt);
            }
        });

        setLayout(new java.awt.GridLayout());

        m_oLabel = new javax.swing.JLabel("*****", SwingConstants.CENTER);
        add(m_oLabel);

    }

    protected void panelComponentResized(java.awt.event.ComponentEvent evt) {


        if (Beans.isDesignTime()) {
            // Head 399 is the last design-time sample and the range 400 spans all of them; this
            // also resets m_rLastPaintBounds, so the next paint does not rescale.
            renderRingBuffer(m_aDesignTimeSignal, m_aDesignTimeTimeBase,
                    m_iDesignTimePoints - 1, m_iDesignTimePoints, m_aColourLookup,
                    m_BackgroundColour);
        }
    }

    protected void scaleBufferedPoints(double in_fM) {

        if (m_aBuffer != null) {
            for (int j = 0; j < m_aBuffer.length; j++) {
                for (int i = 0; i <= m_aSegments[j]; i++) {
                    // Compound assignment truncates back to int, so an x of 101 scaled by 0.5
                    // becomes 50; the loop bound is inclusive to cover the closing point.
                    m_aBuffer[j][0][i] *= in_fM;
                }
            }
        }
    }

    public void paintComponent(Graphics g) {

        Graphics2D g2d = (Graphics2D) g;
        g2d.setBackground(m_BackgroundColour);
        BasicStroke oStroke = new BasicStroke((float) STATUS_LINE_THICKNESS);
        g2d.setStroke(oStroke);
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);


        java.awt.Rectangle rBounds = new java.awt.Rectangle();
        this.getBounds(rBounds);

        if (!rBounds.equals(m_rLastPaintBounds) && m_rLastPaintBounds != null) {

            // Only the x axis scales: going from 200 to 300 pixels wide multiplies every stored x
            // by 1.5.
            double fM = rBounds.getWidth() / m_rLastPaintBounds.getWidth();
            scaleBufferedPoints(fM);
        }
        m_rLastPaintBounds = rBounds;

        if (m_aBuffer != null) {
            m_oLabel.setVisible(false);

            // When the parent has already painted the background, clearing is skipped so that
            // background shows through.
            if (!backgroundClearedByParent) {
                g2d.clearRect(0, 0, rBounds.width, rBounds.height);
            }

            for (int j = 0; j < m_aBuffer.length; j++) {

                // Strips are spaced evenly with strip 0 lowest: for 3 strips and height 100, y is
                // 75, 50 and 25.
                int iLastY = (rBounds.height * (m_aBuffer.length - j)) / (m_aBuffer.length + 1);
                int iLastX = m_aBuffer[j][0][0];

                // Segment i runs from x[i] to x[i+1] in the colour of code[i]; x still advances
                // when no colour is drawn.
                for (int i = 0; i < m_aSegments[j]; i++) {
                    Double fCode = new Double(m_aBuffer[j][1][i]);

                    Color oColour = (m_aColourLookup[j] == null ? null : m_aColourLookup[j].getOpModeColor(fCode.doubleValue()));
                    if (oColour == null && m_aColourLookup[j] != null) {

                        Color oDefaultColour = m_aColourLookup[j].getOpModeColor(Double.NEGATIVE_INFINITY);
                        oColour = oDefaultColour;
                    }
                    if (oColour != null) {

                        g2d.setColor(oColour);
                        g2d.drawLine(iLastX, iLastY, m_aBuffer[j][0][i + 1], iLastY);
                    }
                    iLastX = m_aBuffer[j][0][i + 1];

                }
            }

        } else {
            g2d.setColor(Color.black);
            if (Beans.isDesignTime()) {
                m_oLabel.setText("StatusStripChartPanel");
            } else {
                m_oLabel.setText("NO_STATUS_DATA");
            }
            m_oLabel.setVisible(true);
            m_oLabel.paint(g);
        }
    }



    // Walks back from the head over the time range and stores one segment per change of value
    public void renderRingBuffer(double in_aBuffer[][], long in_aTimeBase[], int in_iHead, long in_iTimeRange, ColourLookup in_aColourLookup[], Color in_BackgroundColour) {

        int iPlots = 0;
        int iAvailSamples = 0;
        iPlots = in_aBuffer.length;
        if (iPlots > 0) {

            java.awt.Rectangle r = new java.awt.Rectangle();
            this.getBounds(r);
            m_rLastPaintBounds = r; // the bounds that the points are for

            // Pixels per time unit: a 400-pixel-wide panel and a range of 10000 give 0.04, so a
            // sample 2500 after the tail lands at x = 100.
            double fPixPerMs = (double) r.width / in_iTimeRange;
            iAvailSamples = in_aBuffer[0].length;
            // Timestamps must match strip 0's sample count; otherwise nothing is stored, and
            // earlier data and colour lookups stay as they were.
            if (in_aTimeBase.length == iAvailSamples) {

                // One extra slot per strip holds the closing point written after the walk.
                m_aBuffer = new int[iPlots][2][iAvailSamples + 1];
                m_aSegments = new int[iPlots];
                for (int i = 0; i < m_aSegments.length; i++) {
                    m_aSegments[i] = 0;
                }

                for (int j = 0; j < iPlots; j++) {

                    int iIndex = in_iHead;
                    // A negative head starts from the last slot of the array.
                    if (iIndex < 0) {
                        iIndex = in_aTimeBase.length - 1;
                    }
                    long iHeadDate = in_aTimeBase[iIndex];
                    long iTailDate = iHeadDate - in_iTimeRange;

                    boolean bYChanged = true;
                    int iSampleCount = 0;
                    long iCurrentDate;

                    // The walk stops after a full lap, or after processing the first sample at or
                    // before the tail time, which is still included.
                    do {

                        iCurrentDate = in_aTimeBase[iIndex];
                        // A zero timestamp, or one later than the head's, fails this test and also
                        // ends the loop.
                        if (iCurrentDate <= iHeadDate && iCurrentDate != 0) {

                            if (bYChanged) {

                                m_aBuffer[j][0][m_aSegments[j]] = (int) ((iCurrentDate - iTailDate) * fPixPerMs);
                                m_aBuffer[j][1][m_aSegments[j]] = (int) (in_aBuffer[j][iIndex]);
                                m_aSegments[j]++;

                            }
                            iIndex--;
                            iSampleCount++;

                            if (iIndex < 0) {
                                iIndex = iAvailSamples - 1;
                            }
                            if (iIndex >= 0) {
                                // True when this older sample differs from the newer one just
                                // visited, so a point is stored only at the newest sample of each
                                // run of equal values.
                                bYChanged = (in_aBuffer[j][iIndex] != in_aBuffer[j][(iIndex + 1) % iAvailSamples]);
                            }
                        }
                    } while (iSampleCount < iAvailSamples && iCurrentDate > iTailDate && iCurrentDate <= iHeadDate && iCurrentDate != 0);

                    if (m_aSegments[j] > 0) {
                        // Closes the strip with the last sample processed, whose x may be 0 or
                        // negative.
                        m_aBuffer[j][0][m_aSegments[j]] = (int) ((in_aTimeBase[(iIndex + 1) % iAvailSamples] - iTailDate) * fPixPerMs);
                        m_aBuffer[j][1][m_aSegments[j]] = (int) (in_aBuffer[j][(iIndex + 1) % iAvailSamples]);
                    }
                }

                m_aColourLookup = in_aColourLookup;
                m_BackgroundColour = in_BackgroundColour;
            }
        }
    }

    public boolean isBackgroundClearedByParent() {
        return backgroundClearedByParent;
    }

    public void setBackgroundClearedByParent(boolean backgroundClearedByParent) {
        this.backgroundClearedByParent = backgroundClearedByParent;
    }
}
