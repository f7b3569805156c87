/*
 * Plots one X signal against several Y signals read from a ring buffer of samples with a parallel
 * time base, as a Swing panel. renderRingBuffer walks backwards from the newest sample over a time
 * range and converts each point to pixel coordinates cached in m_aRenderedDataBuffer, together
 * with per-sample fade factors. calcDataBounds finds the ranges used when an axis is autoscaled.
 * paintComponent draws only the cached pixels, in scatter, snake or cross-hair style, and rescales
 * them first if the panel size has changed since they were computed. Until a render succeeds, a
 * centred label shows placeholder text instead, and at design time synthetic signals are rendered
 * on every resize.
 */
package com.dorvelor.scada.graphics;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.geom.Rectangle2D;
import java.beans.Beans;
import java.util.ResourceBundle;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

//---------------------------------------------------------------------------
public class XYPlotPanel extends JPanel
{
    //-----------------------------------------------------------------------
    public enum PlotStyle
    {
	/**
	 * Each constant carries a display string from the resource bundle, which toString returns in
	 * place of the constant's own name.
	 */
	ScatterPlot(STR_SCATTERPLOT), SnakePlot(STR_SNAKEPLOT), CrossHairPlot(STR_CROSSHAIR);
	
	/**
	 * Display name given to the constructor; toString returns it.
	 */
	protected String m_strName = null;
	
	@Override
	public String toString()
	{
	    return m_strName;
	}

	PlotStyle(String in_strName)
	{
	    m_strName = in_strName;
	}
    }

    //-----------------------------------------------------------------------
    public static final String STR_CROSSHAIR =
	    ResourceBundle.getBundle("com/dorvelor/scada/OPCSignalGUI/DisplayStrings").getString("Cross_Hair");
    /**
     * Each string is looked up when the class is initialised, so a missing bundle or key throws
     * MissingResourceException and the class fails to load.
     */
    public static final String STR_SNAKEPLOT =
	    ResourceBundle.getBundle("com/dorvelor/scada/OPCSignalGUI/DisplayStrings").getString("Snake_Plot");
    public static final String STR_SCATTERPLOT =
	    ResourceBundle.getBundle("com/dorvelor/scada/OPCSignalGUI/DisplayStrings").getString("Scatter_Plot");
    
    //-----------------------------------------------------------------------
    // Member fields declaration
    protected final int INVALID_VALUE = Integer.MIN_VALUE;
    /**
     * The style defaults to scatter unless the style constructor or setPlotStyle changes it.
     */
    protected PlotStyle m_ePlotStyle = PlotStyle.ScatterPlot;
    /**
     * Layout is [plot][0 for x pixel, 1 for y pixel][sample], where sample 0 is the newest;
     * INVALID_VALUE marks a coordinate whose source value was NaN. It stays null until
     * renderRingBuffer succeeds, and paintComponent shows the label while it is null.
     */
    protected int[][][] m_aRenderedDataBuffer;
    /**
     * Number of filled sample slots per plot; renderRingBuffer gives every plot the same count.
     */
    protected int[] m_aRenderedSamples;
    /**
     * Plot j uses colour j modulo the array length, so fewer colours than plots simply cycle.
     */
    protected Color[] m_aColours;
    protected Color m_oBackgroundColour;
    /**
     * Panel bounds that the cached pixels were computed for; paintComponent compares these with
     * the current bounds to detect a resize.
     */
    protected Rectangle m_rLastPaintBounds = null;
    protected JLabel m_oLabel = null; // Used for placeholder text when no data is available
    protected boolean backgroundClearedByParent = false; // If the parent fills the
						// background in with some pattern
						// there is no need to clear the
						// background as per normal
    protected boolean m_bFadeWithTime = false; // The older samples should fade out
    /**
     * Indexed by sample position like the pixel buffer: 1.0 for the head sample, falling linearly
     * to 0 at the edge of the time range.
     */
    protected double[] m_aFadeFactors = null;
    /**
     * Rectangle in data units that the last render mapped onto the panel, returned by
     * getRenderRect.
     */
    protected Rectangle2D.Double m_oLastRenderRect = null;

    // Variables for use in design time only
    protected double[][] m_aDesignTimeSignal = null;
    /**
     * Design-time timestamps, starting at 1 because a zero timestamp marks an empty slot to the
     * render loops.
     */
    protected long[] m_aDesignTimeTimeBase = null;
    protected final int m_iDesignTimePoints = 300;

    //-----------------------------------------------------------------------
    public XYPlotPanel()
    {
	// initComponents sets a BorderLayout that init then replaces with a GridLayout, so the label
	// fills the whole panel.
	initComponents();
	init();
    }
    
    //-----------------------------------------------------------------------
    public XYPlotPanel(PlotStyle in_ePlotStyle)
    {
	this();
	// The style is assigned after this() returns, so init always runs with the scatter default.
	m_ePlotStyle = in_ePlotStyle;
    }
    
    //-----------------------------------------------------------------------
    protected void init()
    {
	if (Beans.isDesignTime())
	{
	    // Four rows: row 0 is used as X by the resize handler and the other three become Y plots,
	    // one per colour.
	    m_aDesignTimeSignal = new double[4][m_iDesignTimePoints];
	    m_aDesignTimeTimeBase = new long[m_iDesignTimePoints];
	    m_aColours = new Color[3];
	    m_aColours[0] = Color.GREEN;
	    m_aColours[1] = Color.YELLOW;
	    m_aColours[2] = Color.RED;

	    for (int i = 0; i < m_iDesignTimePoints; i++)
	    {
		m_aDesignTimeTimeBase[i] = i + 1;
		// Rows 0 and 1 complete one period over 300 points, so together they trace a circle. Row 2
		// mixes 8 and 16 periods, and row 3 is a cosine whose amplitude grows from 0 to nearly 1.
		m_aDesignTimeSignal[0][i] = Math.sin(2 * Math.PI * i / 300.0);
		m_aDesignTimeSignal[1][i] = Math.cos(2 * Math.PI * i / 300.0);
		m_aDesignTimeSignal[2][i] = 0.5 * (Math.cos(8 * 2 * Math.PI * i / 300.0) + Math.sin(16 * 2 * Math.PI * i / 300.0));
		m_aDesignTimeSignal[3][i] = i / 300.0 * Math.cos(2 * Math.PI * i / 300.0);
	    }
	}

	// Resizes are routed to panelComponentResized, which re-renders only at design time.
	addComponentListener(new ComponentAdapter()
	{
	    @Override
	    public void componentResized(ComponentEvent evt)
	    {
		panelComponentResized(evt);
	    }
	});
	setLayout(new GridLayout());
	// Placeholder text is replaced in paintComponent before the label is shown.
	m_oLabel = new JLabel("*****", SwingConstants.CENTER);
	add(m_oLabel);
    }

    //-----------------------------------------------------------------------
    protected void panelComponentResized(ComponentEvent evt)
    {
	if (Beans.isDesignTime())
	{
	    // A head of 300 makes index 299 (timestamp 300) the newest sample. The range of 300 puts
	    // the tail date at 0, so all 300 samples are plotted onto the fixed square from -1 to 1,
	    // which matches the sine and cosine ranges.
	    renderRingBuffer(0, null, m_aDesignTimeSignal, m_aDesignTimeTimeBase, m_iDesignTimePoints, m_iDesignTimePoints, false, false,
		    new Rectangle2D.Double(-1., -1., 2., 2.), m_aColours, m_oBackgroundColour);
	}
    }

    //-----------------------------------------------------------------------
    // This method is called from within the constructor to
    // initialise the form.
    private void initComponents()
    {
	setLayout(new BorderLayout());

    }

    //-----------------------------------------------------------------------
    protected void scaleBufferedPoints(double in_fM, double in_fN)
    {
	// Rescales the cached pixels in place: x by in_fM and y by in_fN. For example, a width going
	// from 200 to 400 gives in_fM 2, so x 50 becomes 100. INVALID_VALUE entries are skipped so the
	// marker survives scaling.
	if (m_aRenderedDataBuffer != null)
	{
	    for (int j = 0; j < m_aRenderedDataBuffer.length; j++)
	    {
		for (int i = 0; i < m_aRenderedSamples[j]; i++)
		{
		    if (m_aRenderedDataBuffer[j][0][i] != INVALID_VALUE) m_aRenderedDataBuffer[j][0][i] = (int) (m_aRenderedDataBuffer[j][0][i] * in_fM);
		    if (m_aRenderedDataBuffer[j][1][i] != INVALID_VALUE) m_aRenderedDataBuffer[j][1][i] = (int) (m_aRenderedDataBuffer[j][1][i] * in_fN);
		}
	    }
	}
    }
        
    //-----------------------------------------------------------------------
    @Override public void paintComponent(Graphics g)
    {
	Graphics2D g2d = (Graphics2D) g;
	
	g2d.setBackground(m_oBackgroundColour);
	// The stroke is reset on every paint because the fade branches leave a width that varies per
	// sample.
	g2d.setStroke(new BasicStroke(1.f));
	g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

	//-------------------------------------------------------------------
	// If the ComponentPanel has been resized, then scale the previously rendered buffer
	// to save a re-rendering
	Rectangle rBounds = new Rectangle();
	getBounds(rBounds);
	// Rectangle.equals also compares position, so a move with no resize gives factors of 1.0 and
	// leaves the points unchanged. On the first paint the last bounds are null, so no scaling
	// happens.
	if (!rBounds.equals(m_rLastPaintBounds) && m_rLastPaintBounds != null)
	{
	    double fM = rBounds.getWidth() / m_rLastPaintBounds.getWidth();
	    double fN = rBounds.getHeight() / m_rLastPaintBounds.getHeight();
	    scaleBufferedPoints(fM, fN);
	}
	// The current bounds are stored so the next paint scales only by the change since now.
	m_rLastPaintBounds = rBounds;

	//-------------------------------------------------------------------
	if (m_aRenderedDataBuffer != null)
	{
	    m_oLabel.setVisible(false);
	    if (!backgroundClearedByParent)
	    {
		// The extra pixel in each direction covers the last row and column.
		g2d.clearRect(0, 0, rBounds.width + 1, rBounds.height + 1);
	    }

	    // Draw each plot in the selected style
	    for (int j = 0; j < m_aRenderedDataBuffer.length; j++)
	    {
		g2d.setColor(m_aColours[j % m_aColours.length]);
		if (m_ePlotStyle == PlotStyle.SnakePlot)
		{
		    if (isFadeWithTime())
		    {
			// The snake starts at sample 0, so its first segment has zero length. Each later
			// segment joins a sample to its newer neighbour, and a gap appears wherever either end
			// is INVALID_VALUE.
			int iLastX = m_aRenderedDataBuffer[j][0][0];
			int iLastY = m_aRenderedDataBuffer[j][1][0];
			double fLastFade = m_aFadeFactors[0];
			for (int i = 0; i < m_aRenderedSamples[j]; i++)
			{
			    if (iLastX != INVALID_VALUE && iLastY != INVALID_VALUE &&
				    m_aRenderedDataBuffer[j][0][i] != INVALID_VALUE && m_aRenderedDataBuffer[j][1][i] != INVALID_VALUE)
			    {
				// Segment width is 3 pixels times the fade factor, so the newest segment is 3
				// pixels wide and the oldest thin toward nothing.
				g2d.setStroke(new BasicStroke(3.0f * (float) m_aFadeFactors[i]));
				g2d.drawLine(iLastX, iLastY, m_aRenderedDataBuffer[j][0][i], m_aRenderedDataBuffer[j][1][i]);
			    }
			    iLastX = m_aRenderedDataBuffer[j][0][i];
			    iLastY = m_aRenderedDataBuffer[j][1][i];
			}
		    }
		    else
		    {
			int iLastX = m_aRenderedDataBuffer[j][0][0];
			int iLastY = m_aRenderedDataBuffer[j][1][0];
			for (int i = 0; i < m_aRenderedSamples[j]; i++)
			{
			    if (iLastX != INVALID_VALUE && iLastY != INVALID_VALUE &&
				    m_aRenderedDataBuffer[j][0][i] != INVALID_VALUE && m_aRenderedDataBuffer[j][1][i] != INVALID_VALUE)
			    {
				g2d.drawLine(iLastX, iLastY, m_aRenderedDataBuffer[j][0][i], m_aRenderedDataBuffer[j][1][i]);
			    }
			    iLastX = m_aRenderedDataBuffer[j][0][i];
			    iLastY = m_aRenderedDataBuffer[j][1][i];
			}
		    }
		}
		else if (m_ePlotStyle == PlotStyle.ScatterPlot)
		{
		    if (isFadeWithTime())
		    {
			for (int i = 0; i < m_aRenderedSamples[j]; i++)
			{
			    if (m_aRenderedDataBuffer[j][0][i] != INVALID_VALUE && m_aRenderedDataBuffer[j][1][i] != INVALID_VALUE)
			    {
				g2d.setStroke(new BasicStroke(3.0f * (float) m_aFadeFactors[i], BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
				// A zero-length line with round caps draws a dot whose diameter is the stroke
				// width.
				g2d.drawLine(m_aRenderedDataBuffer[j][0][i], m_aRenderedDataBuffer[j][1][i],
					m_aRenderedDataBuffer[j][0][i], m_aRenderedDataBuffer[j][1][i]);
			    }
			}
		    }
		    else
		    {
			// Without fading, every dot uses the same 2-pixel stroke, set once outside the loop.
			g2d.setStroke(new BasicStroke(2.0f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
			for (int i = 0; i < m_aRenderedSamples[j]; i++)
			{
			    if (m_aRenderedDataBuffer[j][0][i] != INVALID_VALUE && m_aRenderedDataBuffer[j][1][i] != INVALID_VALUE)
			    {
				g2d.drawLine(m_aRenderedDataBuffer[j][0][i], m_aRenderedDataBuffer[j][1][i],
					m_aRenderedDataBuffer[j][0][i], m_aRenderedDataBuffer[j][1][i]);
			    }
			}
		    }
		}
		else if (m_ePlotStyle == PlotStyle.CrossHairPlot)
		{
		    if (isFadeWithTime())
		    {
			for (int i = 0; i < m_aRenderedSamples[j]; i++)
			{
			    if (m_aRenderedDataBuffer[j][0][i] != INVALID_VALUE && m_aRenderedDataBuffer[j][1][i] != INVALID_VALUE)
			    {
				g2d.setStroke(new BasicStroke(3.0f * (float) m_aFadeFactors[i], BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER));
				// Each arm extends 4 pixels either side of the point, giving a 9-pixel cross.
				g2d.drawLine(m_aRenderedDataBuffer[j][0][i] - 4, m_aRenderedDataBuffer[j][1][i],
					m_aRenderedDataBuffer[j][0][i] + 4, m_aRenderedDataBuffer[j][1][i]);
				g2d.drawLine(m_aRenderedDataBuffer[j][0][i], m_aRenderedDataBuffer[j][1][i] - 4,
					m_aRenderedDataBuffer[j][0][i], m_aRenderedDataBuffer[j][1][i] + 4);
			    }
			}
		    }
		    else
		    {
			g2d.setStroke(new BasicStroke(1.0f, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER));
			for (int i = 0; i < m_aRenderedSamples[j]; i++)
			{
			    if (m_aRenderedDataBuffer[j][0][i] != INVALID_VALUE && m_aRenderedDataBuffer[j][1][i] != INVALID_VALUE)
			    {
				g2d.drawLine(m_aRenderedDataBuffer[j][0][i] - 4, m_aRenderedDataBuffer[j][1][i],
					m_aRenderedDataBuffer[j][0][i] + 4, m_aRenderedDataBuffer[j][1][i]);
				g2d.drawLine(m_aRenderedDataBuffer[j][0][i], m_aRenderedDataBuffer[j][1][i] - 4,
					m_aRenderedDataBuffer[j][0][i], m_aRenderedDataBuffer[j][1][i] + 4);
			    }
			}
		    }
		}
	    }
	}
	else
	{
	    // With no rendered data, the label text depends on design time and is painted directly
	    // with this panel's graphics.
	    g2d.setColor(Color.black);
	    if (Beans.isDesignTime())
	    {
		m_oLabel.setText("XYPlotPanel");
	    }
	    else
	    {
		m_oLabel.setText("NO_XY_DATA");
	    }
	    m_oLabel.setVisible(true);
	    m_oLabel.paint(g);
	}
    }
    
    //-----------------------------------------------------------------------
    public Rectangle2D.Double calcDataBounds(int in_iSignalBufferXIndex, int[] in_aSignalBufferYIndices,
	    double[] in_aSignalScalingFactors, double[][] in_aSignalBuffer, long[] in_aSignalTimeBase,
	    int in_iBufferHead, long in_iTimeRange)
    {
	// Returns the minimum and maximum of the scaled X and all scaled Y values, over the same
	// samples renderRingBuffer plots. The last scaling factor applies to X and factor j to Y plot
	// j. If there are no Y plots, or the time base length differs from the row length, it returns
	// the empty rectangle at 0,0.
	int iPlots = 0, iAvailSamples = 0, iDisplayedSamples = 0;
	Rectangle2D.Double oRetVal = new Rectangle2D.Double(0., 0., 0., 0.);
	
	iPlots = in_aSignalBufferYIndices.length;
	
	if (iPlots > 0)
	{
	    iAvailSamples = in_aSignalBuffer[0].length;

	    if (in_aSignalTimeBase.length == iAvailSamples)
	    {
		// The head points at the next slot to be written; the newest sample is just before it
		int iIndex = in_iBufferHead - 1;
		// The head index wraps, so a head of 0 makes the last slot the newest.
		if (iIndex < 0)
		{
		    iIndex = in_aSignalTimeBase.length - 1;
		}
		long iHeadDate = in_aSignalTimeBase[iIndex];
		long iTailDate = iHeadDate - in_iTimeRange;
		
		// Min and max are seeded from the newest sample. A NaN seed is replaced by the first real
		// value, because of the isNaN tests in the loop.
		double fXMin = in_aSignalBuffer[in_iSignalBufferXIndex][iIndex] *
			in_aSignalScalingFactors[in_aSignalScalingFactors.length - 1];
		double fXMax = fXMin;
		double fYMin = in_aSignalBuffer[in_aSignalBufferYIndices[0]][iIndex] * in_aSignalScalingFactors[0];
		double fYMax = fYMin;
		
		long iCurrentDate;
		do
		{
		    iCurrentDate = in_aSignalTimeBase[iIndex];
		    // A zero timestamp marks an unwritten slot, and a timestamp after the head date is not
		    // part of this pass. Such a slot also fails the loop condition below, so the loop ends
		    // there without advancing.
		    if (iCurrentDate <= iHeadDate && iCurrentDate != 0L)
		    {
			double fX = in_aSignalBuffer[in_iSignalBufferXIndex][iIndex] *
				in_aSignalScalingFactors[in_aSignalScalingFactors.length - 1];
			if (!Double.isNaN(fX))
			{
			    fXMin = Double.isNaN(fXMin) || fXMin > fX ? fX : fXMin;
			    fXMax = Double.isNaN(fXMax) || fXMax < fX ? fX : fXMax;
			}
			
			for (int j = 0; j < iPlots; j++)
			{
			    double fY = in_aSignalBuffer[in_aSignalBufferYIndices[j]][iIndex] * in_aSignalScalingFactors[j];
			    if (!Double.isNaN(fY))
			    {
				fYMin = Double.isNaN(fYMin) || fYMin > fY ? fY : fYMin;
				fYMax = Double.isNaN(fYMax) || fYMax < fY ? fY : fYMax;
			    }
			}
			// Stepping backwards with wraparound visits samples from newest to oldest.
			iIndex--;
			if (iIndex < 0)
			{
			    iIndex = iAvailSamples - 1;
			}
			iDisplayedSamples++;
		    }
		} while (iDisplayedSamples < iAvailSamples &&
			iCurrentDate > iTailDate &&
			iCurrentDate <= iHeadDate && iCurrentDate != 0L);
		
		oRetVal.x = fXMin;
		oRetVal.y = fYMin;
		oRetVal.width = fXMax - fXMin;
		oRetVal.height = fYMax - fYMin;
		
		// A flat axis is widened to 2 units centred on the value: x 5 gives x 4, width 2. If every
		// value was NaN, the bounds stay NaN, because NaN == NaN is false.
		if (fXMax == fXMin)
		{
		    oRetVal.x = fXMin - 1.0f;
		    oRetVal.width = 2.0f;
		}
		if (fYMax == fYMin)
		{
		    oRetVal.y = fYMin - 1.0f;
		    oRetVal.height = 2.0f;
		}
		
		return (oRetVal);
	    }
	}
	
	return (oRetVal);
    }
    
    //-----------------------------------------------------------------------
    public void renderRingBuffer(int in_iSignalBufferXIndex, double[] in_aSignalScalingFactors, double[][] in_aSignalBuffer,
	    long[] in_aSignalTimeBase, int in_iBufferHead, long in_iTimeRange, boolean in_bAutoscaleX, boolean in_bAutoscaleY,
	    Rectangle2D.Double in_oRenderRect, Color[] in_aColours, Color in_BackgroundColour)
    {
	// Maps the ring buffer to pixels for paintComponent, but does not repaint itself. The X row
	// index must be a valid row, otherwise the Y index array is one slot too short and the copy
	// below overflows.
	int iPlots = 0, iAvailSamples = 0, iDisplayedSamples = 0;
	int[] aSignalBufferYIndices = null;
	double[] aScalingFactors = null;

	aSignalBufferYIndices = new int[in_aSignalBuffer.length - 1];
	// Every row other than X becomes a Y plot in row order. For example, 4 rows with X index 0
	// give Y rows {1, 2, 3}.
	for (int i = 0, k = 0; i < in_aSignalBuffer.length; i++)
	{
	    if (i != in_iSignalBufferXIndex)
	    {
		aSignalBufferYIndices[k++] = i;
	    }
	}
	
	// Factors default to 1.0 and the last slot is the X factor. A shorter supplied array leaves
	// the remaining factors at 1.0, while a longer one throws.
	aScalingFactors = new double[aSignalBufferYIndices.length + 1];
	for (int i = 0; i < aScalingFactors.length; i++)
	{
	    aScalingFactors[i] = 1.0;
	}
	
	if (in_aSignalScalingFactors != null)
	{
	    for (int i = 0; i < in_aSignalScalingFactors.length; i++)
	    {
		aScalingFactors[i] = in_aSignalScalingFactors[i];
	    }
	}
	
	iPlots = aSignalBufferYIndices.length;
	
	// With only the X row there is nothing to plot, and the previous cache is kept.
	if (iPlots > 0)
	{
	    Rectangle2D.Double rDataBounds = calcDataBounds(in_iSignalBufferXIndex, aSignalBufferYIndices,
		aScalingFactors, in_aSignalBuffer, in_aSignalTimeBase, in_iBufferHead, in_iTimeRange);
	    
	    // Per axis, use the data bounds when autoscaling, otherwise the given render rectangle
	    Rectangle2D.Double oRenderRect = new Rectangle2D.Double(in_bAutoscaleX ? rDataBounds.x : in_oRenderRect.x,
		in_bAutoscaleY ? rDataBounds.y : in_oRenderRect.y,
		in_bAutoscaleX ? rDataBounds.width : in_oRenderRect.width,
		in_bAutoscaleY ? rDataBounds.height : in_oRenderRect.height);
	    
	    Rectangle r = new Rectangle();
	    getBounds(r);
	    // The points computed below match these bounds, so a later paint scales them only after a
	    // real resize.
	    m_rLastPaintBounds = r; // the bounds that the points are for
	    
	    // Pixels per data unit: a 400-pixel width over a render width of 2 gives 200.
	    double fPixPerUnitX = r.width / oRenderRect.width;
	    double fPixPerUnitY = r.height / oRenderRect.height;
	    
	    iAvailSamples = in_aSignalBuffer[0].length;

	    // On a time base length mismatch nothing is rendered, and the colours, background and
	    // render rectangle also stay unchanged.
	    if (in_aSignalTimeBase.length == iAvailSamples)
	    {
		// Fresh arrays are sized for the whole ring, though only the first iDisplayedSamples slots
		// get filled.
		m_aRenderedDataBuffer = new int[iPlots][2][iAvailSamples];
		m_aFadeFactors = new double[iAvailSamples];
		m_aRenderedSamples = new int[iPlots];

		int iIndex = in_iBufferHead - 1;
		if (iIndex < 0)
		{
		    iIndex = in_aSignalTimeBase.length - 1;
		}
		long iHeadDate = in_aSignalTimeBase[iIndex];
		long iTailDate = iHeadDate - in_iTimeRange;

		long iCurrentDate;
		do
		{
		    iCurrentDate = in_aSignalTimeBase[iIndex];
		    // Fade falls linearly with age: with a range of 300 and a head date of 300, a sample
		    // dated 150 gets 0.5, and anything older than the range is clamped to 0.
		    m_aFadeFactors[iDisplayedSamples] = 1.0 - (double) (iHeadDate - iCurrentDate) / in_iTimeRange;
		    if (m_aFadeFactors[iDisplayedSamples] < 0)
		    {
			m_aFadeFactors[iDisplayedSamples] = 0;
		    }

		    if (iCurrentDate <= iHeadDate && iCurrentDate != 0L)
		    {
			double fX = in_aSignalBuffer[in_iSignalBufferXIndex][iIndex] *
				aScalingFactors[aScalingFactors.length - 1];

			for (int j = 0; j < iPlots; j++)
			{
			    double fY = in_aSignalBuffer[aSignalBufferYIndices[j]][iIndex] *
				    aScalingFactors[j];

			    if (!Double.isNaN(fX))
			    {
				// Data X maps to a pixel column offset by one. With a render x of -1 and 200
				// pixels per unit, fX 0 gives 200 - 1 = 199.
				m_aRenderedDataBuffer[j][0][iDisplayedSamples] =
					(int) ((fX - oRenderRect.x) * fPixPerUnitX) - 1;
			    }
			    else
			    {
				m_aRenderedDataBuffer[j][0][iDisplayedSamples] = INVALID_VALUE;
			    }

			    if (!Double.isNaN(fY))
			    {
				// Y is flipped so larger values sit higher. With a height of 400, a render y of -1
				// and 200 pixels per unit, fY 0 gives 400 - 200 - 1 = 199.
				m_aRenderedDataBuffer[j][1][iDisplayedSamples] =
					r.height - (int) ((fY - oRenderRect.y) * fPixPerUnitY) - 1;
			    }
			    else
			    {
				m_aRenderedDataBuffer[j][1][iDisplayedSamples] = INVALID_VALUE;
			    }
				}

				// The ring is walked backwards with wraparound, as in calcDataBounds, so both
				// methods cover the same samples.
				iIndex--;
				if (iIndex < 0)
				{
				    iIndex = iAvailSamples - 1;
				}

			    iDisplayedSamples++;
			    }
		} while (iDisplayedSamples < iAvailSamples &&
				iCurrentDate > iTailDate &&
				iCurrentDate <= iHeadDate && iCurrentDate != 0L);
		
		// All plots share one sample count because they share the X row and the time base; a NaN Y
		// only marks that point invalid.
		for (int i = 0; i < m_aRenderedSamples.length; i++)
		{
		    m_aRenderedSamples[i] = iDisplayedSamples;
		}

		// Colours, background and render rectangle are stored only when a render succeeds, and the
		// next paint uses them.
		m_aColours = in_aColours;
		m_oBackgroundColour = in_BackgroundColour;
		m_oLastRenderRect = oRenderRect;
	    }
	}
    }
    
    //-----------------------------------------------------------------------
    public boolean isBackgroundClearedByParent()
    {
	return (backgroundClearedByParent);
    }
    
    //-----------------------------------------------------------------------
    public void setBackgroundClearedByParent(boolean in_bVal)
    {
	// Unlike the other setters this one does not repaint, so the change shows at the next paint.
	backgroundClearedByParent = in_bVal;
    }
    
    //-----------------------------------------------------------------------
    public void setFadeWithTime(boolean in_bVal)
    {
	m_bFadeWithTime = in_bVal;
	// Fade factors are already cached by the last render, so toggling fading needs only a redraw.
	this.repaint();
    }
    
    //-----------------------------------------------------------------------
    public boolean isFadeWithTime()
    {
	return (m_bFadeWithTime);
    }
    
    //-----------------------------------------------------------------------
    public PlotStyle getPlotStyle()
    {
	return (m_ePlotStyle);
    }
    
    //-----------------------------------------------------------------------
    public void setPlotStyle(PlotStyle in_eStyle)
    {
	m_ePlotStyle = in_eStyle;
	// Every style draws from the same cached pixels, so a style change needs only a redraw.
	this.repaint();
    }
    
    //-----------------------------------------------------------------------
    public Rectangle2D.Double getRenderRect()
    {
	// Null until renderRingBuffer first succeeds; this returns the stored rectangle itself.
	return (m_oLastRenderRect);
    }
}
//---------------------------------------------------------------------------
