package com.dorvelor.scada.graphics;

import java.awt.Color;

import javax.swing.JPanel;

/**
 * a canvas which can draw a real-time strip chart. these waveforms are drawn following the
 * ring-buffer paradigm: time series are posted to a ring-buffer. The head of the buffer is used
 * to determine the trailing edge of the data window. Therefore make sure the time-series buffer
 * is ordered from oldest to newest starting at index zero, and the arrays are NaN padded.
 */
public class StripChartPanel extends JPanel {

    // Set this value to Integer.MIN_VALUE (=0x80000000) to invalidate a sample point.
    protected final int INVALID_VALUE = Integer.MIN_VALUE;
    // buffer policy flag.
    public boolean m_bStaticBuffer = true;
    // rendered sample points in device coords. this is a #streamcount x 2 x #samplecount array of integer values.
    protected int m_aBuffer[][][] = null;
    // the number of instances of the signal groups actually rendered..
    protected int m_aRenderedSamples[] = null;
    // the colour to paint BEHIND the samples
    protected Color m_BackgroundColour = Color.darkGray;
    // the rectangle that was used for the previous rendering operation.
    protected java.awt.Rectangle m_rLastPaintBounds = null;
    // any notes we give are drawn on a JLabel in the centre of the component.
    protected javax.swing.JLabel m_oLabel = null;
    /**
     * When true, paintComponent skips its clearRect, so whatever the parent painted stays behind
     * the lines.
     */
    protected boolean backgroundClearedByParent = false;
    // time series point colours. there should be one colour assigned to each series
    protected java.awt.Color m_aColours[] = null;
    // the rectangle mapped to the amplitude axes during the last render.
    protected java.awt.geom.Rectangle2D.Double m_oLastRenderRect = null;
    // an array of double value arrays used for the DesignTime rendering of the component.
    protected double m_aDesignTimeSignal[][] = null;
    /**
     * Design-time times are 1..300. None is zero, so the walk never stops early there.
     */
    protected long m_aDesignTimeTimeBase[] = null;
    // the number of samples in the design-time trial signals.
    protected final int m_iDesignTimePoints = 300;

   /**
    * Creates a new instance of StripChartPanel
    */
    public StripChartPanel() {
        init();
    }
    
    protected void init() {
        
        if (java.beans.Beans.isDesignTime()) {
            
            // create some trial sinusoid data.

            m_aDesignTimeSignal = new double[3][m_iDesignTimePoints];
            m_aDesignTimeTimeBase = new long[m_iDesignTimePoints];

            m_aColours = new java.awt.Color[3];
            m_aColours[0] = java.awt.Color.GREEN;
            m_aColours[1] = java.awt.Color.YELLOW;
            m_aColours[2] = java.awt.Color.RED;

            // All three signals stay within -1..1, which matches the fixed render rectangle (-1,
            // -1, 2, 2) used on resize.
            for(int i=0; i < m_iDesignTimePoints; ++i) {
                
                m_aDesignTimeTimeBase[i] = i + 1;
                m_aDesignTimeSignal[0][i] = Math.sin(Math.PI * 2.0 * i / m_iDesignTimePoints);
                m_aDesignTimeSignal[1][i] = (((double)i)/m_iDesignTimePoints)*Math.cos(32.0 * Math.PI * 2.0 * i / m_iDesignTimePoints);
                m_aDesignTimeSignal[2][i] = 0.5*(Math.cos(8.0 * Math.PI * 2.0 * i / m_iDesignTimePoints) + Math.sin(16.0 * Math.PI * 2.0 * i / m_iDesignTimePoints));
                
            }
        }
        
        addComponentListener(new java.awt.event.ComponentAdapter() {
            public void componentResized(java.awt.event.ComponentEvent evt) {
                panelComponentResized(evt);
            }
        });
        // GridLayout makes the single label fill the panel, so its centred text sits in the
        // middle.
        setLayout(new java.awt.GridLayout());

        m_oLabel = new javax.swing.JLabel("*****", javax.swing.SwingConstants.CENTER);
        add(m_oLabel);
    }
    
    
    /**
     * PANELCOMPONENTRESIZED. handles resize events for the panel. if we are in designtime then
     * re-renders the test data to test the panels resize event.
     */
    protected void panelComponentResized(java.awt.event.ComponentEvent evt) {
        // in designtime re-render the trial data for the new size.
        if (java.beans.Beans.isDesignTime()) {
            // Head date 300 with range 300 gives tail 0, so all 300 samples span the width.
            renderRingBuffer(
                null, // in_aScales
                m_aDesignTimeSignal, // in_aBuffer
                m_aDesignTimeTimeBase, // in_aTimeBase
                m_iDesignTimePoints - 1, // in_iHead
                m_iDesignTimePoints, // in_iTimeRange
                false, // in_bAutoscale
                new java.awt.geom.Rectangle2D.Double(-1.0, -1.0, 2.0, 2.0), // in_oRenderRect
                m_aColours, // in_aColours
                m_BackgroundColour // in_BackgroundColour
            );
        }
    }
    
    
    /**
     * SCALEBUFFEREDPOINTS . uses the last image we rendered to resize the contents of the graphic.
     * simply multiply x-axis coords by in_fM and y-axis coords by in_fN.
     *
     * @param in_fM (double) the factor to scale x-axis positions by.
     * @param in_fN (double) the factor to scale y-axis positions by.
     */
    protected void scaleBufferedPoints(double in_fM, double in_fN) {
        // The compound *= truncates to int, so 101 scaled by 0.5 gives 50 and back by 2.0 gives
        // 100. Repeated resizes therefore drift slightly.
        if (m_aBuffer != null) {
            for(int j=0; j < m_aBuffer.length; ++j) {
                for(int i=0; i < m_aRenderedSamples[j]; ++i) {
                    // INVALID_VALUE is left untouched so that gaps stay marked after scaling.
                    if (m_aBuffer[j][0][i] != INVALID_VALUE) m_aBuffer[j][0][i] *= in_fM;
                    if (m_aBuffer[j][1][i] != INVALID_VALUE) m_aBuffer[j][1][i] *= in_fN;
                }
            }
        }
    }
    
    
    // -------------------------------------------------------------------------------------------
    // panel rendering/painting methods.


    /**
     * PAINTCOMPONENT. draws the rendered time series to the screen, or a "no data" label
     * if nothing has been rendered yet.
     *
     * @param g (Graphics) the GDI object to draw to.
     */
    public void paintComponent(java.awt.Graphics g) {
        
        // get Graphics2D instance. initialise attributes.
        java.awt.Graphics2D g2d = (java.awt.Graphics2D)g;
        g2d.setBackground(m_BackgroundColour);
        g2d.setStroke(new java.awt.BasicStroke(1.0f));
        g2d.setRenderingHint(
            java.awt.RenderingHints.KEY_ANTIALIASING,
            java.awt.RenderingHints.VALUE_ANTIALIAS_ON
        );

        java.awt.Rectangle rBounds = new java.awt.Rectangle();
        getBounds(rBounds);

        // ---------------------------------------------------------------
        // we may have resized the view.. if this is the case then scale
        // the rendered samples in m_aBuffer to fit the new geometry.

        if (!rBounds.equals(m_rLastPaintBounds) && m_rLastPaintBounds != null) {
            // Each axis scales by its own ratio. Going from 400x200 to 600x100 multiplies x by 1.5
            // and y by 0.5.
            double fM = rBounds.getWidth() / m_rLastPaintBounds.getWidth();
            double fN = rBounds.getHeight() / m_rLastPaintBounds.getHeight();
            scaleBufferedPoints(fM, fN);
        }
        m_rLastPaintBounds = rBounds;

        // ---------------------------------------------------------------
        // draw

        // if there is something in m_aBuffer to show then draw it.
        if (m_aBuffer != null) {
            m_oLabel.setVisible(false);

            // clearRect() is specified in integer device coords. clearRect([x], [y], [w], [h]);
            if (!backgroundClearedByParent) {
                g2d.clearRect(0, 0, rBounds.width + 1, rBounds.height + 1);
            }

            // for each sample set in m_aBuffer; draw.
            for(int j=0; j < m_aBuffer.length; ++j) {
                // select a signal colour.
                g2d.setColor(m_aColours[j % m_aColours.length]);

                // connect the dots. draw at device resolution.
                int iLastX = m_aBuffer[j][0][0];
                // Starting from sample 0 makes the first iteration draw a zero-length line. The
                // colour index wraps, so fewer colours than plots are reused in turn, and an empty
                // colour array throws.
                int iLastY = m_aBuffer[j][1][0];
                for (int i = 0; i < m_aRenderedSamples[j]; ++i) {
                    // if the current and previous data points are both non-invalid values then draw a line from the last point to this one.
                    if (iLastX != INVALID_VALUE && iLastY != INVALID_VALUE && m_aBuffer[j][0][i] != INVALID_VALUE && m_aBuffer[j][1][i] != INVALID_VALUE) {
                        g2d.drawLine(iLastX, iLastY, m_aBuffer[j][0][i], m_aBuffer[j][1][i]);
                    }
                    // keep track of the last point so we can draw a line.
                    iLastX = m_aBuffer[j][0][i];
                    iLastY = m_aBuffer[j][1][i];
                }
            }
        } else {
            // show the "no data" screen.
            g2d.setColor(java.awt.Color.black);
            // designtime provides a nice indicator.
            if (java.beans.Beans.isDesignTime()) {
                m_oLabel.setText("StripChartPanel");
            } else {
                m_oLabel.setText("NO_TIME_SERIES_DATA");
            }
            m_oLabel.setVisible(true);
            m_oLabel.paint(g);
        }
    }   


    // -------------------------------------------------------------------------------------------
    // static graphics utility methods.


    /**
     * CALCDATABOUNDS. finds a rectangle which the data in the specified buffer will fill. this
     * rectangle is suitable for setting the in_oRenderRect parameter on the renderRingBuffer()
     * method call.
     *
     * @param in_aSignalScalingFactors (double[]) a vector of scaling factors applied to the signals in the buffer - size: #plots.
     * @param in_aSignalBuffer (double[][]) a #plots x #samplecount array of double values.
     * @param in_aSignalTimeBase (longs) a #samplecount vector of times corresponding to the samples in in_aSignalBuffer. times in this vector should increase monotonically.
     * @param in_iBufferHead (int) an index into the time-base vector specifying one 'after' the youngest value in the buffer. passing -1 indicates that the buffer is full and should not be adjusted in length.
     * @param in_iTimeRange (long) the length of time we want to display in the selected measurements.
     * @param in_fLinearInterpolation (double) amount to linearly interpolate with the previous value. if <0 then no interpolation. if =0 means that the value is equal to the older value. if =1.0 then the interpolated value will be equal to the newer value.
     * @return Rectangle2D.Double an area that the data will fill when plotted.
     */
    public java.awt.geom.Rectangle2D.Double calcDataBounds(double[] in_aSignalScalingFactors, double[][] in_aSignalBuffer, long[] in_aSignalTimeBase, int in_iBufferHead, long in_iTimeRange, double in_fLinearInterpolation) {
        int     iPlots = 0;             // == in_aSignalBuffer.length
        int     iAvailSamples = 0;        // == in_aSignalBuffer[0].length
        int     iDisplayedSamples = 0;    // The number of samples rendered on the screen.
        // An all-zero rectangle is returned when there are no plots or when the time base length
        // differs from the sample count.
        java.awt.geom.Rectangle2D.Double oRetVal = new java.awt.geom.Rectangle2D.Double(0.0, 0.0, 0.0, 0.0);

        // if there are no plots then return.
        iPlots = in_aSignalBuffer.length;
        if (iPlots > 0) {
            // if there are no samples available to plot then return.
            iAvailSamples = in_aSignalBuffer[0].length;
            if (in_aSignalTimeBase.length == iAvailSamples) {

                // find the timestamp we will use to start our display. we can
                // use in_iBufferHead, or find a suitable one ourselves.
                int iIndex = in_iBufferHead;
                // Any negative head starts from the last index.
                if (iIndex < 0) {
                    iIndex = in_aSignalTimeBase.length - 1;
                }

                // this index marches in the opposite direction to iHeadDate.
                // we start it one element younger than iHeadDate.
                int iNextIndex = iIndex - 1;
                if (iNextIndex < 0) {
                    iNextIndex = in_aSignalTimeBase.length - 1;
                }

                long iHeadDate = in_aSignalTimeBase[iIndex];
                // if we are not cutting out the last sample interval then
                // we need to adjust the definition of in_aSignalTimeBase[].
                long iTailDate = iHeadDate - in_iTimeRange;

                // now adjust our time range to account for the fact that we have not rendered
                // the most recent sample... instead this sample will be synthesised using 
                // linear interpolation with the most recent sample and the second most recent sample.
                if (in_fLinearInterpolation > 0.0) {
                    // we are doing linear interpolation, so adjust iHeadDate to point to
                    // the 'future' which we want to use as a basis for interpolated data.
                    iHeadDate = (long)( ((double)in_aSignalTimeBase[iIndex] - in_aSignalTimeBase[iNextIndex]) * in_fLinearInterpolation + in_aSignalTimeBase[iNextIndex] );
                    // Only factors above zero interpolate; zero behaves like a negative value
                    // here. With time 1000 at iIndex, time 900 at iNextIndex and a factor of 0.5,
                    // the head becomes 950 and the window moves back 50 ms.
                    iTailDate = iHeadDate - in_iTimeRange;
                }

                // set the default bounds.
                double fXMin = iTailDate;
                double fXMax = iHeadDate;
                // The range is seeded from plot 0 only. A NaN seed is replaced by the first real
                // value because the comparisons below test isNaN. The scaling array needs one
                // entry per plot.
                double fYMin = in_aSignalBuffer[0][iIndex] * in_aSignalScalingFactors[0];
                double fYMax = fYMin;

                // now adjust fYMin to take into account the interpolated head if this function is used.
                if (in_fLinearInterpolation > 0.0 && !Double.isNaN(in_aSignalBuffer[0][iNextIndex])) {
                    fYMin = ((in_aSignalBuffer[0][iIndex] - in_aSignalBuffer[0][iNextIndex]) * in_fLinearInterpolation + in_aSignalBuffer[0][iNextIndex]) * in_aSignalScalingFactors[0];
                    fYMax = fYMin;
                }

                // walk the data in a ringbuffer manner
                long iCurrentDate = 0;
                // The walk stops after the first sample at or before the tail, and that sample is
                // still included in the bounds.
                do {
                    // get the currently selected time point
                    iCurrentDate = in_aSignalTimeBase[iIndex];

                    // interpolate the head time point if necessary.
                    if (in_fLinearInterpolation > 0.0 && iDisplayedSamples == 0) {
                        // Only the first sample is interpolated. Its time equals the adjusted
                        // iHeadDate, so it passes the check below.
                        iCurrentDate = (long)( ((double)in_aSignalTimeBase[iIndex] - in_aSignalTimeBase[iNextIndex]) * in_fLinearInterpolation + in_aSignalTimeBase[iNextIndex] );
                    }

                    // are all the data in the timebase for the range we want to display?
                    if (iCurrentDate <= iHeadDate && iCurrentDate != 0) {
                        // for each plot, widen the bounds to include the current sample:
                        for(int j=0; j < iPlots; ++j) {
                            // scale the measurement.
                            double fY = in_aSignalBuffer[j][iIndex] * in_aSignalScalingFactors[j];

                            // NaN samples are left out of the y range.
                            if (!Double.isNaN(fY)) {
                                // now adjust fY to take into account the interpolated head if this function is used.
                                if (in_fLinearInterpolation > 0.0 && iDisplayedSamples == 0 && !Double.isNaN(in_aSignalBuffer[j][iNextIndex]))
                                    fY = ((in_aSignalBuffer[j][iIndex] - in_aSignalBuffer[j][iNextIndex]) * in_fLinearInterpolation + in_aSignalBuffer[j][iNextIndex]) * in_aSignalScalingFactors[j];

                                // adjust the size of the map's bounds accordingly.
                                fYMin = (Double.isNaN(fYMin) || fYMin > fY) ? fY : fYMin;
                                fYMax = (Double.isNaN(fYMax) || fYMax < fY) ? fY : fYMax;
                            }
                        }

                        // move up through time (the array index goes down)
                        iIndex = iNextIndex;
                        // Moving down from index 0 wraps to the last index, so a head in the
                        // middle of the array reads the ring from newest to oldest.
                        iNextIndex = iIndex - 1;
                        if (iNextIndex < 0) {
                            iNextIndex = iAvailSamples - 1;
                        }

                        ++iDisplayedSamples;
                    }

                // continue reading through the buffer until we have rendered
                // all the samples, or we have reached the end of the buffer
                // (indicated by iTailDate). It is also possible that the
                // buffer was not initialised properly by unfilled blocks
                // of time <> iHeadDate being filled with 0 (implying indefinite
                // future). If this is the case we stop when we encounter
                // these blocks.
                } while (iDisplayedSamples < iAvailSamples
                    && iCurrentDate > iTailDate
                    && iCurrentDate <= iHeadDate
                    && iCurrentDate != 0);


                // write the extremes to the detail rectangle.
                oRetVal.x = fXMin;
                // renderRingBufferHelper uses only y and height. x is the tail time and width the
                // time range.
                oRetVal.y = fYMin;
                oRetVal.width = fXMax - fXMin;
                oRetVal.height = fYMax - fYMin;

                // just in case all the values were identical..
                if (fYMax == fYMin) {
                    // Flat data gets a height of 2 centred on the value. All values 5 give y 4 and
                    // height 2.
                    --oRetVal.y;
                    oRetVal.height = 2.0;
                }
            }
        }

        // return.
        return oRetVal;
    }
    

    /**
     * renderRingBuffer.
     *
     * @param in_aScales (double[]) a vector of scaling factors applies to the data before they are rendered. this is optional and may be null. if set then there is one number per channel.
     * @param in_aBuffer (double[][]) a #plots x #samplecount array of double time-series values.
     * @param in_aTimeBase (longs) a #samplecount vector of times corresponding to the samples in in_aSignalBuffer. times in this vector should increase monotonically.
     * @param in_iHead (int) an index into the time-base vector specifying one 'after' the youngest value in the buffer. passing -1 indicates that the buffer is full and should not be adjusted in length.
     * @param in_iTimeRange (long) the length of time we want to display in the selected measurements.
     * @param in_bAutoscale (boolean) set this to true to automatically size the y-axes rectangle so that all data points will fit.
     * @param in_oRenderRect (Rectangle2D.Double) used if in_bAutoScale is false => a time-series-space rectangle who's dimensions constrain the size and location of the render graphic.
     * @param in_aColours (Color[]) a colours vector of length equal to the number of plots in in_aBuffer.
     * @param in_BackgroundColour (Color). if !backgroundClearedByParent then the panel is cleared before the buffer is drawn. if null then no background.
     */
    public void renderRingBuffer(double[] in_aScales,
        double[][] in_aBuffer, long[] in_aTimeBase, int in_iHead, long in_iTimeRange, boolean in_bAutoscale, java.awt.geom.Rectangle2D.Double in_oRenderRect,
        java.awt.Color[] in_aColours, java.awt.Color in_BackgroundColour) {
        int     iPlots = 0;             // == in_aSignalBuffer.length
        int     iAvailSamples = 0;        // == in_aSignalBuffer[0].length
        int     iDisplayedSamples = 0;    // The number of samples rendered on the screen.
        double[] aScalingFactors = null;

        // construct a default scaling factor array - default values are unity scale.
        aScalingFactors = new double[in_aBuffer.length];
        for(int i=0; i < aScalingFactors.length; ++i) {
            aScalingFactors[i] = 1.0;
        }
        // in_aScales longer than the plot count throws ArrayIndexOutOfBoundsException. A shorter
        // one leaves the remaining plots at 1.0.
        if (in_aScales != null) {
            for(int i=0; i < in_aScales.length; ++i) {
                aScalingFactors[i] = in_aScales[i];
            }
        }

        // if there are no plots then return.
        iPlots = in_aBuffer.length;
        // With no plots nothing is stored, so the previous buffer is still painted. When autoscale
        // is off, in_oRenderRect must be non-null. Autoscale passes -1.0 so the bounds match the
        // uninterpolated samples the helper draws.
        if (iPlots > 0) {
            // if we are automatically sizing the plot area then do that first.
            java.awt.geom.Rectangle2D.Double oRenderRect = (in_bAutoscale) ? calcDataBounds(aScalingFactors, in_aBuffer, in_aTimeBase, in_iHead, in_iTimeRange, -1.0) : in_oRenderRect;

            // call the helper method and retrieve the number of output samples...
            iDisplayedSamples = renderRingBufferHelper(
                in_aBuffer, in_aTimeBase, in_iHead, in_iTimeRange,
                in_aColours, in_BackgroundColour, iPlots, aScalingFactors, oRenderRect,
                -1.0 // in_fLinearInterpolation - "do not"
            );
        }
    }


    /**
     * renderRingBuffer.
     *
     * @param in_aScales (double[]) a vector of scaling factors applies to the data before they are rendered. this is optional and may be null. if set then there is one number per channel.
     * @param in_aBuffer (double[][]) a #plots x #samplecount array of double time-series values.
     * @param in_aTimeBase (longs) a #samplecount vector of times corresponding to the samples in in_aSignalBuffer. times in this vector should increase monotonically.
     * @param in_iHead (int) an index into the time-base vector specifying one 'after' the youngest value in the buffer. passing -1 indicates that the buffer is full and should not be adjusted in length.
     * @param in_iTimeRange (long) the length of time we want to display in the selected measurements.
     * @param in_bAutoscale (boolean) set this to true to automatically size the y-axes rectangle so that all data points will fit.
     * @param in_oRenderRect (Rectangle2D.Double) used if in_bAutoScale is false => a time-series-space rectangle who's dimensions constrain the size and location of the render graphic.
     * @param in_aColours (Color[]) a colours vector of length equal to the number of plots in in_aBuffer.
     * @param in_BackgroundColour (Color). if !backgroundClearedByParent then the panel is cleared before the buffer is drawn. if null then no background.
     * @param in_fLinearInterpolation (double) amount to linearly interpolate with the previous value. if <0 then no interpolation. if =0 means that the value is equal to the older value. if =1.0 then the interpolated value will be equal to the newer value.
     */
    public void renderRingBufferInterpolateHead(double[] in_aScales,
        double[][] in_aBuffer, long[] in_aTimeBase, int in_iHead, long in_iTimeRange, boolean in_bAutoscale, java.awt.geom.Rectangle2D.Double in_oRenderRect,
        java.awt.Color[] in_aColours, java.awt.Color in_BackgroundColour, double in_fLinearInterpolation) {
        int     iPlots = 0;             // == in_aSignalBuffer.length
        int     iAvailSamples = 0;        // == in_aSignalBuffer[0].length
        int     iDisplayedSamples = 0;    // The number of samples rendered on the screen.
        double[] aScalingFactors = null;

        // construct a default scaling factor array - default values are unity scale.
        aScalingFactors = new double[in_aBuffer.length];
        for(int i=0; i < aScalingFactors.length; ++i) {
            aScalingFactors[i] = 1.0;
        }
        if (in_aScales != null) {
            for(int i=0; i < in_aScales.length; ++i) {
                aScalingFactors[i] = in_aScales[i];
            }
        }

        // if there are no plots then return.
        iPlots = in_aBuffer.length;
        // The interpolation factor goes to both the bounds and the render, so an autoscaled range
        // includes the interpolated head.
        if (iPlots > 0) {
            // if we are automatically sizing the plot area then do that first.
            java.awt.geom.Rectangle2D.Double oRenderRect = (in_bAutoscale) ? calcDataBounds(aScalingFactors, in_aBuffer, in_aTimeBase, in_iHead, in_iTimeRange, in_fLinearInterpolation) : in_oRenderRect;

            // call the helper method and retrieve the number of output samples...
            iDisplayedSamples = renderRingBufferHelper(
                in_aBuffer, in_aTimeBase, in_iHead, in_iTimeRange,
                in_aColours, in_BackgroundColour, iPlots, aScalingFactors,
                oRenderRect, in_fLinearInterpolation
            );
        }
    }

    /**
     * Converts the samples in the time window into pixels, stored newest first in m_aBuffer, and
     * returns how many were stored. Every plot gets the same count.
     */
    private int renderRingBufferHelper(
        double[][] in_aBuffer, long[] in_aTimeBase,
        int in_iHead, long in_iTimeRange, java.awt.Color[] in_aColours, java.awt.Color in_BackgroundColour,
        int in_iPlots, double[] in_aScalingFactors, java.awt.geom.Rectangle2D.Double in_oRenderRect, double in_fLinearInterpolation) {
        int     out_iDisplayedSamples = 0;  // The number of samples rendered on the screen.
        java.awt.Rectangle r = new java.awt.Rectangle();
        getBounds(r);
        // These bounds let paintComponent rescale after a resize. For scale, 600 px over 60000 ms
        // is 0.01 px/ms, and 200 px over a rectangle height of 2 is 100 px per unit.
        m_rLastPaintBounds = r; // the bounds that the points are for
        
        // compute the horizontal scaling factor to take us from milliseconds to screen pixels.
        double fPixPerMs = (double)r.width / in_iTimeRange;

        // compute the vertical scaling factor to take us from measurement units to screen pixels.
        double fPixPerUnit = r.height / (in_oRenderRect.height);


        // if there are no samples available to plot then return.
        int iAvailSamples = in_aBuffer[0].length;
        if (in_aTimeBase.length == iAvailSamples) {
            // Sized to the sample count, which the loop condition never exceeds.
            m_aBuffer = new int[in_iPlots][2][iAvailSamples];
            m_aRenderedSamples = new int[in_iPlots];

            // find the timestamp we will use to start our display. we can
            // use in_iBufferHead, or find a suitable one ourselves.
            long iCurrentDate = 0;
            int iIndex = in_iHead;
            if (iIndex < 0) {
                iIndex = in_aTimeBase.length - 1;
            }

            // this index marches in the opposite direction to iHeadDate.
            // we start it one element younger than iHeadDate.
            int iNextIndex = iIndex - 1;
            if (iNextIndex < 0) {
                iNextIndex = iAvailSamples - 1;
            }

            long iHeadDate = in_aTimeBase[iIndex];
            // if we are not cutting out the last sample interval then
            // we need to adjust the definition of in_aSignalTimeBase[].
            long iTailDate = iHeadDate - in_iTimeRange;

            // now adjust our time range to account for the fact that we have not rendered
            // the most recent sample... instead this sample will be synthesised using 
            // linear interpolation with the most recent sample and the second most recent sample.
            if (in_fLinearInterpolation > 0.0) {
                // we are doing linear interpolation, so adjust iHeadDate to point to
                // the 'future' which we want to use as a basis for interpolated data.
                iHeadDate = (long)( ((double)in_aTimeBase[iIndex] - in_aTimeBase[iNextIndex]) * in_fLinearInterpolation + in_aTimeBase[iNextIndex] );
                iTailDate = iHeadDate - in_iTimeRange;
            }

            // Buffer was cleared - plot the data in a ringbuffer manner
            do {
                // get the currently selected time point
                if (in_fLinearInterpolation > 0.0 && out_iDisplayedSamples == 0) {
                    // interpolate the head time point.
                    iCurrentDate = (long)( (in_aTimeBase[iIndex] - in_aTimeBase[iNextIndex]) * in_fLinearInterpolation + in_aTimeBase[iNextIndex] );
                } else {
                    // Dates after the head or equal to zero are not stored and end the walk.
                    iCurrentDate = in_aTimeBase[iIndex];
                }

                // are all the data in the timebase for the range we want to display?
                if (iCurrentDate <= iHeadDate && iCurrentDate != 0) {
                    // for each plot, compute the device position of the current sample:
                    for(int j=0; j < in_iPlots; ++j) {
                        // compute scaled value. figure out where it should go.
                        double fX = iCurrentDate - iTailDate;
                        double fY = in_aBuffer[j][iIndex];

                        // x is stored even for NaN samples. Date 59000 with tail 0 at 0.01 px/ms
                        // gives x 590.
                        m_aBuffer[j][0][out_iDisplayedSamples] = (int)(fX * fPixPerMs);
                        // Y is flipped so that larger values sit higher. With rectangle y -1, 100
                        // px per unit and a 200 px panel, value 0.5 gives 200 - floor(150) = 50.
                        if (!Double.isNaN(fY)) {
                            // if we are interpolating then adjust the direction that the signal is drawn in.
                            // we only interpolate the very first measurement.
                            if (in_fLinearInterpolation > 0.0 && out_iDisplayedSamples == 0 && !Double.isNaN(in_aBuffer[j][iNextIndex])) {
                                fY = (in_aBuffer[j][iIndex] - in_aBuffer[j][iNextIndex]) * in_fLinearInterpolation + in_aBuffer[j][iNextIndex];
                            }

                            // compensate for the fact that zero is often in the middle of the plot.
                            m_aBuffer[j][1][out_iDisplayedSamples] = r.height - (int)( Math.floor((in_aScalingFactors[j] * fY - in_oRenderRect.y) * fPixPerUnit) );
                        } else {
                            // INVALID_VALUE breaks the line in paintComponent and is skipped by
                            // scaleBufferedPoints.
                            m_aBuffer[j][1][out_iDisplayedSamples] = INVALID_VALUE;
                        }
                    }

                    // move up through time (the array index goes down)
                    iIndex = iNextIndex;
                    iNextIndex = iIndex - 1;
                    if (iNextIndex < 0) {
                        iNextIndex = iAvailSamples - 1;
                    }

                    // Unlike calcDataBounds, a sample exactly at the tail continues the walk. The
                    // first sample before the tail is stored with a negative x and then stops it,
                    // so the line reaches the left edge.
                    ++out_iDisplayedSamples;
                }

            // continue reading through the buffer until we have rendered
            // all the samples, or we have reached the end of the buffer
            // (indicated by iTailDate). It is also possible that the
            // buffer was not initialised properly by unfilled blocks
            // of time <> iHeadDate being filled with 0 (implying indefinite
            // future). If this is the case we stop when we encounter
            // these blocks.
            } while (out_iDisplayedSamples < iAvailSamples
                && iCurrentDate >= iTailDate
                && iCurrentDate <= iHeadDate
                && iCurrentDate != 0);
                

            // record the number of rendered samples for each plot.
            for(int i=0; i < m_aRenderedSamples.length; ++i) {
                // All plots share one count because they share one time base.
                m_aRenderedSamples[i] = out_iDisplayedSamples;
            }

            // store the colours used to draw the plots.
            // these are used in the paint method.
            m_aColours = in_aColours;
            m_BackgroundColour = in_BackgroundColour;
            // getRenderRect returns this same object. Under autoscale it is the rectangle
            // calcDataBounds built.
            m_oLastRenderRect = in_oRenderRect;
            return out_iDisplayedSamples;
        }

        // When the time base length differs from the sample count, nothing is stored and the
        // previous buffer is still painted.
        return out_iDisplayedSamples;
    }
    
 
 
    /**
     * IS BACKGROUND CLEARED BY PARENT? Gets the value of backgroundClearedByParent.
     *
     * @return the value of backgroundClearedByParent
     */
    public boolean isBackgroundClearedByParent() {
        return backgroundClearedByParent;
    }


    /**
     * SET BACKGROUND CLEARED BY PARENT. Sets the value of backgroundClearedByParent.
     *
     * @param backgroundClearedByParent Value to assign to backgroundClearedByParent.
     */
    public void setBackgroundClearedByParent(boolean backgroundClearedByParent) {
        this.backgroundClearedByParent = backgroundClearedByParent;
    }

    
   /**
    * Gets the last render rectangle.
    * 
    * @return Rectangle2D<Double>
    */
    public java.awt.geom.Rectangle2D.Double getRenderRect() {
        return m_oLastRenderRect;
    }
}
