package com.dorvelor.scada.graphics;

import com.dorvelor.scada.utils.MathExtras;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.beans.Beans;
import java.util.Calendar;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.Popup;
import javax.swing.PopupFactory;
import javax.swing.SwingUtilities;
import javax.swing.border.LineBorder;

public class XYGridPanel extends JPanel
{
  public static final String STR_X = "X";

  public static final String STR_Y = "Y";

  public static final String STR_TITLE = "Title";

  protected class PopupPanel extends JPanel
  {
    private JLabel m_oXCoordinateLabel = null;

    private JLabel m_oYCoordinateLabel = null;

    private boolean m_bTimeOnXAxis = false;

    private boolean m_bTimeOnYAxis = false;

    private boolean m_bShowXCoordinateLabel = true;

    private boolean m_bShowYCoordinateLabel = true;

    public PopupPanel(boolean in_bX, boolean in_bY)
    {
      setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
      setBorder(new LineBorder(new Color(0, 0, 0)));
      // Labels exist only for enabled axes, and displayCoordinates updates only those, so it never
      // touches a missing label.
      if (in_bX)
      {
        m_oXCoordinateLabel = new JLabel("X=");
        add(m_oXCoordinateLabel);
      }

      if (in_bY)
      {
        m_oYCoordinateLabel = new JLabel("Y=");
        add(m_oYCoordinateLabel);
      }

      validate();
    }

    public PopupPanel(boolean in_bTimeOnXAxis, boolean in_bTimeOnYAxis, boolean in_bShowXCoordinateLabel, boolean in_bShowYCoordinateLabel)
    {
      this(in_bShowXCoordinateLabel, in_bShowYCoordinateLabel);
      m_bTimeOnXAxis = in_bTimeOnXAxis;
      m_bTimeOnYAxis = in_bTimeOnYAxis;
      // The same flags decide which labels exist and which are updated, keeping the two in step.
      m_bShowXCoordinateLabel = in_bShowXCoordinateLabel;
      m_bShowYCoordinateLabel = in_bShowYCoordinateLabel;
    }

    /**
     * Display the given coordinates in the X and Y labels
     * 
     * @param in_oPoint The coordinates to display
     */
    public void displayCoordinates(Point2D.Double in_oPoint)
    {
      if (m_bShowXCoordinateLabel)
      {
        // 8.6400001E07 is just above 86400000, so formatTimeString takes its last branch and
        // prints full date and time.
        String strX = m_bTimeOnXAxis ? "X=" + XYGridPanel.formatTimeString((long) in_oPoint.x, 8.6400001E07) : String.format("X=%.2f", in_oPoint.x);
        m_oXCoordinateLabel.setText(strX);
      }
      if (m_bShowYCoordinateLabel)
      {
        String strY = m_bTimeOnYAxis ? "Y=" + XYGridPanel.formatTimeString((long) in_oPoint.y, 8.6400001E07) : String.format("Y=%.2f", in_oPoint.y);
        m_oYCoordinateLabel.setText(strY);
      }

    }
  }

  /**
   * Levels whose line step is 10 px or less are not rendered, unless custom labels are in use.
   * Demotion aims above this value.
   */
  public final int MIN_GRID_PIXEL_SPACING = 10;

  public final double GRID_LINE_LARGEST_THICKNESS = 1;

  /**
   * Used when no subdivisions are set: each level is a tenth of the one above.
   */
  private final int[] DEFAULT_GRID_SUBDIVISIONS = { 10, 10 };

  /**
   * Tried in order, and the first factor that makes a level wider than the minimum pixel spacing
   * wins.
   */
  private final double[] DEFAULT_GRID_DEMOTION_FACTORS = { 2, 2.5, 5 };

  /**
   * Fewer ticks than this between outer labels makes an inner layer add no labels.
   */
  private final int MIN_TICKS_PER_DIVISION = 2;

  private StringPlacer m_oStringPlacer = null;

  private Rectangle2D.Double m_rRenderRect = null;

  private double[] m_aGridXSpacing = null;

  private double[] m_aGridYSpacing = null;

  private int[] m_aGridXDivisions = null;

  private int[] m_aGridYDivisions = null;

  private double[] m_fFirstXGridLineOrdinate = null;

  private double[] m_fFirstXGridLinePixelOrdinate = null;

  private double[] m_fXGridLinePixelStep = null;

  private double[] m_fFirstYGridLineOrdinate = null;

  private double[] m_fFirstYGridLinePixelOrdinate = null;

  private double[] m_fYGridLinePixelStep = null;

  private GeneralPath[] m_oRenderedXGrid = null;

  private GeneralPath[] m_oRenderedYGrid = null;

  /**
   * Grid indices of levels that produced paths, coarsest first.
   */
  private int[] m_aVisibleXGridIndices = null;

  private int[] m_aVisibleYGridIndices = null;

  private double m_fPixPerUnitX = 0;

  private double m_fPixPerUnitY = 0;

  /**
   * Grid rectangle used by the last render. Mouse mapping converts pixels with it.
   */
  private Rectangle m_rLastRenderBounds = null;

  private int m_iTopMargin = 0;

  private int m_iBottomMargin = 0;

  private int m_iLeftMargin = 0;

  private int m_iRightMargin = 0;

  private int m_iTopRulerMargin = 40;

  private int m_iBottomRulerMargin = 40;

  private int m_iLeftRulerMargin = 80;

  private int m_iRightRulerMargin = 80;

  /**
   * Height of the x-axis label (only applicable if m_bXLabelIsAtTop == true)
   */
  private int m_iTopLabelMargin = 0;

  /**
   * Height of the x-axis label (only applicable if m_bXLabelIsAtTop == false)
   */
  private int m_iBottomLabelMargin = 40;

  /**
   * Width of the y-axis label (only applicable if m_bYLabelIsAtRight == false)
   */
  private int m_iLeftLabelMargin = 40;

  /**
   * Width of the y-axis label (only applicable if m_bYLabelIsAtRight == true)
   */
  private int m_iRightLabelMargin = 0;

  private int m_iTopOuterMargin = 0;

  private int m_iBottomOuterMargin = 0;

  private int m_iLeftOuterMargin = 0;

  private int m_iRightOuterMargin = 0;

  private int m_iTopTitleMargin = 40;

  private int m_iBottomTitleMargin = 40;

  private Color m_oGridBackground = Color.WHITE;

  private Color m_oXGridColour = Color.BLACK;

  private Color m_oYGridColour = Color.BLACK;

  private String m_strXLabel = STR_X;

  private String m_strYLabel = STR_Y;

  private String m_strTitle = "";

  private String[] m_aCustomXLabels = null;

  private String[] m_aCustomYLabels = null;

  private Point2D.Double m_oXLabelCenter = null;

  private Point2D.Double m_oYLabelCenter = null;

  private Point2D.Double m_oTitlePosition = null;

  private boolean m_bRenderRequired = true;

  private boolean m_bRenderGridXSpacingRequired = true;

  private boolean m_bRenderGridYSpacingRequired = true;

  private boolean m_bIsTimeOnXAxis = false;

  private boolean m_bIsTimeOnYAxis = false;

  private boolean m_bShowXPopupCoordinate = true;

  private boolean m_bShowYPopupCoordinate = true;

  private boolean m_bShowXRuler = false;

  private boolean m_bShowYRuler = false;

  private boolean m_bShowTitle = true;

  private boolean m_bXRulerIsAtTop = false;

  private boolean m_bYRulerIsAtRight = false;

  private boolean m_bShowXLabel = false;

  private boolean m_bShowYLabel = false;

  private boolean m_bXLabelIsAtTop = false;

  private boolean m_bYLabelIsAtRight = false;

  private boolean m_bTitleIsAtBottom = false;

  private boolean m_bMouseInGridArea = false;

  private boolean m_bMouseInTopHalfOfGridArea = false;

  private boolean m_bMouseInBottomHalfOfGridArea = false;

  private boolean m_bUsingCustomXRulerLabels = false;

  private boolean m_bUsingCustomYRulerLabels = false;

  private Popup m_oPopupPanel = null;

  private PopupPanel m_oPopupPanelContents = null;

  private Font m_oNumericFont = null;

  private Font m_oTextFont = null;

  private float TITLE_SIZEUP_FACTOR = 1.5f;

  /**
   * @return the area of the panel inside the margins, where the grid is drawn
   */
  private Rectangle getGridRect()
  {
    // Width and height shrink by the margins, so large margins can leave an empty or negative
    // area.
    return new Rectangle(m_iLeftMargin, m_iTopMargin, getWidth() - m_iRightMargin - m_iLeftMargin, getHeight() - m_iTopMargin - m_iBottomMargin);
  }

  public XYGridPanel()
  {
    // updateMargins reads the layout back as a FrameLayout, so it must be set first.
    setLayout(new FrameLayout());
    updateMargins();
    setMaximumSize(new Dimension(2000, 2000));
    setMinimumSize(new Dimension(200, 100));
    setPreferredSize(new Dimension(1000, 150));

    // Default view spans x from 0 to 1000 and y from -1 to 1.
    Rectangle2D.Double rect = new Rectangle2D.Double(0, -1, 1000, 2);
    init(rect);

    addMouseMotionListener(new MouseMotionAdapter()
    {

      @Override
      public void mouseMoved(MouseEvent evt)
      {
        mouseMovedEventHandler(evt);
      }
    });

    addMouseListener(new MouseAdapter()
    {
      @Override
      public void mouseExited(MouseEvent evt)
      {
        mouseExitedEventHandler(evt);
      }
    });

    m_oStringPlacer = new StringPlacer();
  }

  /**
   * Recompute the margins around the grid from the visible rulers, labels and
   * title, and apply them to the layout.
   */
  protected void updateMargins()
  {
    // The layout must stay a FrameLayout; any other layout makes this cast fail.
    FrameLayout layout = (FrameLayout) this.getLayout();

    // Margins are rebuilt from the outer margins on every call, so repeated calls never
    // accumulate.
    m_iBottomMargin = m_iBottomOuterMargin;
    m_iTopMargin = m_iTopOuterMargin;
    m_iLeftMargin = m_iLeftOuterMargin;
    m_iRightMargin = m_iRightOuterMargin;

    if (m_bShowXLabel)
    {
      if (m_bXLabelIsAtTop)
      {
        m_iTopMargin += m_iTopLabelMargin;
      }
      else
      {
        m_iBottomMargin += m_iBottomLabelMargin;
      }
    }

    if (m_bShowYLabel)
    {
      if (m_bYLabelIsAtRight)
      {
        m_iRightMargin += m_iRightLabelMargin;
      }
      else
      {
        m_iLeftMargin += m_iLeftLabelMargin;
      }
    }

    if (m_bShowXRuler)
    {
      if (m_bXRulerIsAtTop)
      {
        m_iTopMargin += m_iTopRulerMargin;
      }
      else
      {
        m_iBottomMargin += m_iBottomRulerMargin;
      }
    }

    if (m_bShowYRuler)
    {
      if (m_bYRulerIsAtRight)
      {
        m_iRightMargin += m_iRightRulerMargin;
      }
      else
      {
        m_iLeftMargin += m_iLeftRulerMargin;
      }
    }

    if (m_bShowTitle)
    {
      if (!m_bTitleIsAtBottom)
      {
        m_iTopMargin += m_iTopTitleMargin;
      }
      else
      {
        m_iBottomMargin += m_iBottomTitleMargin;
      }
    }

    layout.setBottomMargin(m_iBottomMargin);
    layout.setTopMargin(m_iTopMargin);
    layout.setLeftMargin(m_iLeftMargin);
    layout.setRightMargin(m_iRightMargin);
    this.validate();
  }

  /**
   * Compute the positions of the axis labels and the title.
   */
  protected void updateLabelCenters()
  {
    m_oXLabelCenter = new Point2D.Double();
    m_oYLabelCenter = new Point2D.Double();
    m_oTitlePosition = new Point2D.Double();
    // Only visible rulers and labels on the relevant side move the label and title positions.
    int iTopRulerMargin = m_bShowXRuler && m_bXRulerIsAtTop ? m_iTopRulerMargin : 0;
    int iBottomRulerMargin = m_bShowXRuler && !m_bXRulerIsAtTop ? m_iBottomRulerMargin : 0;
    int iLeftRulerMargin = m_bShowYRuler && !m_bYRulerIsAtRight ? m_iLeftRulerMargin : 0;
    int iRightRulerMargin = m_bShowYRuler && m_bYRulerIsAtRight ? m_iRightRulerMargin : 0;
    int iTopLabelMargin = m_bShowXLabel && m_bXLabelIsAtTop ? m_iTopLabelMargin : 0;
    int iBottomLabelMargin = m_bShowXLabel && !m_bXLabelIsAtTop ? m_iBottomLabelMargin : 0;
    int iLeftLabelMargin = m_bShowYLabel && !m_bYLabelIsAtRight ? m_iLeftLabelMargin : 0;
    int iRightLabelMargin = m_bShowYLabel && m_bYLabelIsAtRight ? m_iRightLabelMargin : 0;
    Rectangle rect = getGridRect();
    m_oXLabelCenter.x = rect.x + rect.width / 2;
    // For example, with the grid bottom at 300 and a 40 px bottom ruler and label, the X label is
    // centred at y = 300 + 40 + 20 = 360.
    m_oXLabelCenter.y = rect.y + rect.height + iBottomRulerMargin + iBottomLabelMargin / 2;

    m_oYLabelCenter.x = rect.x - iLeftRulerMargin - iLeftLabelMargin / 2;
    m_oYLabelCenter.y = rect.y + rect.height / 2;

    if (m_bTitleIsAtBottom)
    {
      m_oTitlePosition.x = rect.x + rect.width / 2;
      // Continuing that example with a 40 px bottom title margin, the title centre is at y = 300 +
      // 40 + 40 + 20 = 400.
      m_oTitlePosition.y = rect.y + rect.height + iBottomRulerMargin + iBottomLabelMargin + m_iBottomTitleMargin / 2;
    }
    else
    {
      m_oTitlePosition.x = rect.x + rect.width / 2;
      m_oTitlePosition.y = rect.y - iTopRulerMargin - iTopLabelMargin - m_iTopTitleMargin / 2;
    }

  }

  /**
   * Initialise the graphics component with the given render rectangle.
   * 
   * @param in_rRenderRect the area of the data space to display
   */
  protected void init(Rectangle2D.Double in_rRenderRect)
  {
    setRenderRect(in_rRenderRect);
    m_rLastRenderBounds = getBounds();

    // Setup default grid subdivisions for Netbeans
    if (Beans.isDesignTime())
    {
      m_aGridXSpacing = new double[2];
      m_aGridXSpacing[0] = 100;
      m_aGridXSpacing[1] = 10;
      m_aGridYSpacing = new double[2];
      m_aGridYSpacing[0] = 1;
      m_aGridYSpacing[1] = 0.1;
    }
  }

  /**
   * Render the grid into a multi-level series of GeneralPath objects.
   * <p>
   * This method should only need to be called when:
   * <ul>
   * <li>The size of the panel changes.
   * <li>The range of the panel changes.
   * <li>The grid spacing from the panel changes.
   * </ul>
   * </p>
   */
  protected void renderGrid()
  {
    Rectangle rBounds = getGridRect();
    updateLabelCenters();
    if (m_rRenderRect != null & rBounds != null)
    {
      // The old scales are kept so spacings are recomputed only when the scale changes or a
      // subdivision setter asked for it. Until then, spacings set directly through setGridXSpacing
      // or setGridYSpacing are drawn as given.
      double fOldPixPerUnitX = m_fPixPerUnitX;
      double fOldPixPerUnitY = m_fPixPerUnitY;
      // Pixels per data unit. For example, a 1000 px wide grid showing a width of 1000 gives 1.0.
      m_fPixPerUnitX = 1.0 * rBounds.getWidth() / m_rRenderRect.width;
      m_fPixPerUnitY = 1.0 * rBounds.getHeight() / m_rRenderRect.height;

      // Compute the dimensions of the grid divisions
      if (m_bRenderGridXSpacingRequired || fOldPixPerUnitX != m_fPixPerUnitX)
      {
        if (m_bIsTimeOnXAxis)
        {
          m_aGridXSpacing = computeTimeGridSubDivisions(m_rRenderRect.width, m_fPixPerUnitX);
        }
        else
        {
          m_aGridXSpacing = computeGridSubDivisions(m_rRenderRect.width, m_aGridXDivisions, m_fPixPerUnitX, !m_bUsingCustomXRulerLabels);
        }
        m_bRenderGridXSpacingRequired = false;
      }
      // All per-level arrays share the spacing array's length. They are reallocated only when the
      // number of levels changes.
      if (m_aGridXSpacing != null)
      {
        // Allocate new storage if required
        boolean bReallocate = false;
        if (m_fFirstXGridLineOrdinate == null)
        {
          bReallocate = true;
        }
        else if (m_aGridXSpacing.length != m_fFirstXGridLineOrdinate.length)
        {
          bReallocate = true;
        }
        if (bReallocate)
        {
          m_fFirstXGridLineOrdinate = new double[m_aGridXSpacing.length];
          m_fFirstXGridLinePixelOrdinate = new double[m_aGridXSpacing.length];
          m_fXGridLinePixelStep = new double[m_aGridXSpacing.length];
          m_oRenderedXGrid = new GeneralPath[m_aGridXSpacing.length];
        }

        // X grid
        if (m_aGridXSpacing != null)
        {
          // The first line is the first multiple of the spacing strictly greater than the left
          // edge: floor(x / s + 1) * s. For example, x = 0 and s = 100 give 100, and x = -1 and s
          // = 0.5 give -0.5. A line exactly on the left edge is never added.
          for (int i = 0; i < m_fFirstXGridLineOrdinate.length; i++)
          {
            // Find the closest value for the 1st level of x gridlines
            m_fFirstXGridLineOrdinate[i] = Math.floor((m_rRenderRect.x + m_aGridXSpacing[i]) / m_aGridXSpacing[i]) * m_aGridXSpacing[i];

            // Find the equivalent number of pixels from the left (-ve x
            // direction)
            m_fFirstXGridLinePixelOrdinate[i] = (m_fFirstXGridLineOrdinate[i] - m_rRenderRect.x) * m_fPixPerUnitX;

            // Find the equivalent number of pixels between each line
            m_fXGridLinePixelStep[i] = m_aGridXSpacing[i] * m_fPixPerUnitX;
            m_oRenderedXGrid[i] = null;
            // Render the grid if the spacing is large enough to be visible
            if (m_fXGridLinePixelStep[i] > MIN_GRID_PIXEL_SPACING || m_bUsingCustomXRulerLabels)
            {
              double fNextX = rBounds.x + m_fFirstXGridLinePixelOrdinate[i];
              // Render the vertical grid lines
              m_oRenderedXGrid[i] = new GeneralPath(GeneralPath.WIND_NON_ZERO);
              // Stopping one pixel short of the right edge keeps a line that would land on the
              // border out of the path.
              while (fNextX < rBounds.x + rBounds.width - 1)
              {
                m_oRenderedXGrid[i].moveTo((float) fNextX, rBounds.y);
                m_oRenderedXGrid[i].lineTo((float) fNextX, rBounds.y + rBounds.height);
                fNextX += m_fXGridLinePixelStep[i];
              }
            }
          }
        }
      }
      // Visible grid indices - X
      int iNumVisibleXGrids = 0;
      // The non-null paths are compacted into an index list, coarsest first. Drawing and rulers
      // use display index 0 for the coarsest visible level, while fonts and stored data use the
      // grid index.
      int[] aVisibleXGridIndicesTemp = new int[m_oRenderedXGrid.length];
      for (int i = 0; i < m_oRenderedXGrid.length; i++)
      {
        if (m_oRenderedXGrid[i] != null)
        {
          aVisibleXGridIndicesTemp[iNumVisibleXGrids] = i;
          iNumVisibleXGrids++;
        }
      }
      m_aVisibleXGridIndices = new int[iNumVisibleXGrids];
      System.arraycopy(aVisibleXGridIndicesTemp, 0, m_aVisibleXGridIndices, 0, iNumVisibleXGrids);

      // Compute the dimensions of the grid divisions
      if (m_bRenderGridYSpacingRequired || fOldPixPerUnitY != m_fPixPerUnitY)
      {
        if (m_bIsTimeOnYAxis)
        {
          m_aGridYSpacing = computeTimeGridSubDivisions(m_rRenderRect.height, m_fPixPerUnitY);
        }
        else
        {
          m_aGridYSpacing = computeGridSubDivisions(m_rRenderRect.height, m_aGridYDivisions, m_fPixPerUnitY, !m_bUsingCustomYRulerLabels);
        }
        m_bRenderGridYSpacingRequired = false;
      }

      if (m_aGridYSpacing != null)
      {
        // Allocate new storage if required
        boolean bReallocate = false;
        if (m_fFirstYGridLineOrdinate == null)
        {
          bReallocate = true;
        }
        else if (m_aGridYSpacing.length != m_fFirstYGridLineOrdinate.length)
        {
          bReallocate = true;
        }
        if (bReallocate)
        {
          m_fFirstYGridLineOrdinate = new double[m_aGridYSpacing.length];
          m_fFirstYGridLinePixelOrdinate = new double[m_aGridYSpacing.length];
          m_fYGridLinePixelStep = new double[m_aGridYSpacing.length];
          m_oRenderedYGrid = new GeneralPath[m_aGridYSpacing.length];
        }

        // Y grid
        if (m_aGridYSpacing != null)
        {
          for (int i = 0; i < m_fFirstYGridLineOrdinate.length; i++)
          {
            // Find the closest value for the 1st level of y gridlines
            m_fFirstYGridLineOrdinate[i] = Math.floor((m_rRenderRect.y + m_aGridYSpacing[i]) / m_aGridYSpacing[i]) * m_aGridYSpacing[i];

            // Find the equivalent number of pixels from the bottom (+ve y
            // direction)
            m_fFirstYGridLinePixelOrdinate[i] = (m_fFirstYGridLineOrdinate[i] - m_rRenderRect.y) * m_fPixPerUnitY;

            // Find the equivalent number of pixels between each line
            m_fYGridLinePixelStep[i] = m_aGridYSpacing[i] * m_fPixPerUnitY;
            m_oRenderedYGrid[i] = null;
            // Render the grid if the spacing is large enough to be visible
            if (m_fYGridLinePixelStep[i] > MIN_GRID_PIXEL_SPACING || m_bUsingCustomYRulerLabels)
            {
              // Pixel y runs downward while data y runs upward, so lines start from the bottom of
              // the grid and step up.
              double fNextY = rBounds.y + rBounds.height - m_fFirstYGridLinePixelOrdinate[i];

              // Render the horizontal grid lines
              m_oRenderedYGrid[i] = new GeneralPath(GeneralPath.WIND_NON_ZERO);
              // Stopping one pixel below the top keeps a line that would land on the border out of
              // the path.
              while (fNextY > rBounds.y + 1)
              {

                m_oRenderedYGrid[i].moveTo(rBounds.x, (float) fNextY);
                m_oRenderedYGrid[i].lineTo((float) rBounds.x + rBounds.width, (float) fNextY);
                fNextY -= m_fYGridLinePixelStep[i];
              }
            }

          }
        }
      }
      // Visible grid indices - Y
      int iNumVisibleYGrids = 0;
      int[] aVisibleYGridIndicesTemp = new int[m_oRenderedYGrid.length];
      for (int i = 0; i < m_oRenderedYGrid.length; i++)
      {
        if (m_oRenderedYGrid[i] != null)
        {
          aVisibleYGridIndicesTemp[iNumVisibleYGrids] = i;
          iNumVisibleYGrids++;
        }
      }
      m_aVisibleYGridIndices = new int[iNumVisibleYGrids];
      System.arraycopy(aVisibleYGridIndicesTemp, 0, m_aVisibleYGridIndices, 0, iNumVisibleYGrids);
    }
    m_rLastRenderBounds = rBounds;
    m_bRenderRequired = false;
  }

  /**
   * Paint the graphics component.
   * 
   * @param g The graphics object to paint into.
   */
  @Override
  public void paintComponent(Graphics g)
  {
    // Turn on antialiasing
    Graphics2D g2d = (Graphics2D) g;
    RenderingHints qualityHints = new RenderingHints(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    g2d.setRenderingHints(qualityHints);

    m_oStringPlacer.setGraphics(g2d);

    // Clear the panel
    Rectangle rect = getBounds();
    g2d.setBackground(getBackground());
    g2d.clearRect(0, 0, rect.width, rect.height);

    // Any difference from the bounds stored by the last render forces the grid paths to be
    // rebuilt.
    if (!m_rLastRenderBounds.equals(rect))
    {
      m_bRenderRequired = true;
    }

    // re-render the grid if necessary
    if (m_bRenderRequired)
    {
      renderGrid();
    }

    // Clear the grid
    rect = getGridRect();
    g2d.setBackground(getGridBackground());
    g2d.clearRect(rect.x, rect.y, rect.width, rect.height);
    g2d.setColor(Color.BLACK);
    g2d.setStroke(new BasicStroke(1));
    // The frame is drawn one pixel outside the cleared grid area, so it does not cover edge lines.
    g2d.drawRect(rect.x - 1, rect.y - 1, rect.width + 1, rect.height + 1);

    // //////////////////////////////
    // Draw Axis labels
    // //////////////////////////////

    // Draw the title
    if (m_bShowTitle)
    {
      Font oFont = g2d.getFont();
      if (m_oTextFont != null)
      {
        oFont = m_oTextFont;
      }
      // For example, a 12 pt font becomes 18 pt bold italic.
      Font oTitleFont = oFont.deriveFont(Font.ITALIC | Font.BOLD, oFont.getSize2D() * TITLE_SIZEUP_FACTOR);
      g2d.setFont(oTitleFont);

      // draw the title text

      g2d.setColor(Color.BLACK);
      m_oStringPlacer.setString(m_strTitle);
      m_oStringPlacer.setMiddle(m_oTitlePosition.x, m_oTitlePosition.y);
      m_oStringPlacer.draw();
      g2d.setFont(oFont);
    }

    // Draw the X-axis label if required
    if (m_bShowXLabel)
    {
      // draw the X label
      g2d.setColor(Color.BLACK);
      m_oStringPlacer.setString(m_strXLabel);
      m_oStringPlacer.setMiddle(m_oXLabelCenter.x, m_oXLabelCenter.y);
      m_oStringPlacer.draw();
    }

    // Draw the Y-axis label if required
    if (m_bShowYLabel)
    {
      // draw the Y label
      m_oStringPlacer.setString(m_strYLabel);
      m_oStringPlacer.setMiddle(m_oYLabelCenter.x, m_oYLabelCenter.y);
      m_oStringPlacer.draw();
    }

    BasicStroke normalRulerStroke, thickRulerStroke;
    normalRulerStroke = new BasicStroke(0.25f);
    thickRulerStroke = new BasicStroke(1.0f);

    // //////////////////////////////
    // Draw X grid & ruler
    // //////////////////////////////
    drawXGridLines(g2d, rect, normalRulerStroke, thickRulerStroke);

    // //////////////////////////////
    // Draw Y grid & ruler
    // //////////////////////////////
    drawYGridLines(g2d, rect, normalRulerStroke, thickRulerStroke);

  }

  /**
   * Draw the horizontal grid lines and, if enabled, the Y ruler.
   */
  private void drawYGridLines(Graphics2D g2d, Rectangle rect, BasicStroke normalRulerStroke, BasicStroke thickRulerStroke)
  {
    double fUnitsPerPixel;
    double fPreviousLayerEffectiveLabelSpacing;
    double weight;
    Font oFont;
    if (m_fYGridLinePixelStep != null)
    {
      // Each finer visible level is a third as thick: 1, 0.33, 0.11.
      weight = 1.0f; // Finer levels are thinner
      fUnitsPerPixel = 1.0 / m_fPixPerUnitY;
      fPreviousLayerEffectiveLabelSpacing = 0.0;
      oFont = g2d.getFont();
      for (int iDisplayIndex = 0; iDisplayIndex < m_aVisibleYGridIndices.length; iDisplayIndex++)
      {
        g2d.setColor(getYGridColour());
        g2d.setStroke(new BasicStroke((float) weight));
        g2d.draw(m_oRenderedYGrid[m_aVisibleYGridIndices[iDisplayIndex]]);
        if (m_bShowYRuler)
        {
          // Each layer's label spacing is passed to the next finer layer, so labels are filtered
          // from the outside in.
          fPreviousLayerEffectiveLabelSpacing = drawYRuler(g2d, rect, normalRulerStroke, thickRulerStroke, fUnitsPerPixel, iDisplayIndex, fPreviousLayerEffectiveLabelSpacing);
        }
        weight /= 3.0;
      }
      g2d.setFont(oFont);

      if (m_oNumericFont != null)
      {
        oFont = m_oNumericFont;
      }
      // Display the y-axis labels top and bottom if the y axis represents time
      if (!m_bUsingCustomYRulerLabels)
      {
        if (m_bIsTimeOnYAxis)
        {
          // Same resolution as the popup, so the grid ends show full date and time.
          m_oStringPlacer.setString(formatTimeString((long) (getRenderRect().y + getRenderRect().height), 8.6400001E07));
          // Placed left of all ruler levels. With 3 levels this is 5 + 4 * 8 = 37 px left of the
          // grid.
          m_oStringPlacer.setTopRight(rect.x - (5 + (1 + m_fYGridLinePixelStep.length) * 8), rect.y);
          m_oStringPlacer.draw();
        }
        if (m_bIsTimeOnYAxis)
        {
          m_oStringPlacer.setString(formatTimeString((long) (getRenderRect().y), 8.6400001E07));
          m_oStringPlacer.setBottomRight(rect.x - (5 + (1 + m_fYGridLinePixelStep.length) * 8), rect.y + rect.height);
          m_oStringPlacer.draw();
        }
      }
    }
  }

  /**
   * Draw the vertical grid lines and, if enabled, the X ruler.
   */
  private void drawXGridLines(Graphics2D g2d, Rectangle rect, BasicStroke normalRulerStroke, BasicStroke thickRulerStroke)
  {
    double fUnitsPerPixel;
    double fPreviousLayerEffectiveLabelSpacing;
    double weight;
    Font oFont;
    if (m_fXGridLinePixelStep != null)
    {
      weight = 1.0f; // Finer levels are thinner
      fUnitsPerPixel = 1.0 / m_fPixPerUnitX;
      fPreviousLayerEffectiveLabelSpacing = 0.0;
      oFont = g2d.getFont();
      for (int iDisplayIndex = 0; iDisplayIndex < m_aVisibleXGridIndices.length; iDisplayIndex++)
      {
        g2d.setColor(getXGridColour());
        g2d.setStroke(new BasicStroke((float) weight));
        g2d.draw(m_oRenderedXGrid[m_aVisibleXGridIndices[iDisplayIndex]]);
        if (m_bShowXRuler)
        {
          fPreviousLayerEffectiveLabelSpacing = drawXRuler(g2d, rect, normalRulerStroke, thickRulerStroke, fUnitsPerPixel, iDisplayIndex, fPreviousLayerEffectiveLabelSpacing);
        }
        weight /= 3.0;
      }
      g2d.setFont(oFont);

      if (m_oNumericFont != null)
      {
        oFont = m_oNumericFont;
      }
      // If the x axis is time, display the start and end times
      if (!m_bUsingCustomXRulerLabels)
      {
        if (m_bIsTimeOnXAxis)
        {
          // Marks the grid start with a line reaching below all ruler labels. With 3 levels it is
          // (1 + 3) * 12 = 48 px long, starting 5 px below the grid.
          g2d.drawLine(rect.x, rect.y + rect.height + 5, rect.x, rect.y + rect.height + 5 + (1 + m_fXGridLinePixelStep.length) * 12);
          m_oStringPlacer.setString(formatTimeString((long) (getRenderRect().x), 8.6400001E07));
          m_oStringPlacer.setTopLeft(rect.x, rect.y + rect.height + 5 + (1 + m_fXGridLinePixelStep.length) * 12);
          m_oStringPlacer.draw();
        }
        if (m_bIsTimeOnXAxis)
        {
          g2d.drawLine(rect.x + rect.width, rect.y + rect.height + 5, rect.x + rect.width, rect.y + rect.height + 5 + (1 + m_fXGridLinePixelStep.length) * 12);
          m_oStringPlacer.setString(formatTimeString((long) (getRenderRect().x + getRenderRect().width), 8.6400001E07));
          m_oStringPlacer.setTopRight(rect.x + rect.width, rect.y + rect.height + 5 + (1 + m_fXGridLinePixelStep.length) * 12);
          m_oStringPlacer.draw();
        }
      }
    }
  }

  /**
   * Draw one level of the X ruler: its tick marks and labels.
   * 
   * @return the effective label spacing of this layer to compare with the next
   *         layer out.
   */
  private double drawXRuler(Graphics2D g2d, Rectangle rect, BasicStroke normalRulerStroke, BasicStroke thickRulerStroke, double fUnitsPerPixel, int iDisplayIndex, double fPreviousLayerEffectiveLabelSpacing)
  {
    double fMaxLabelWidth;
    double fNextX;
    double fNextXLabel;
    double fSkew;
    String[] aXLabelStrings;
    String[] aXLabelStringsTemp;
    double[] aXLabel;
    double[] aXLabelTemp;
    double[] aX;
    double[] aXTemp;
    double fDisplayedGridSpacing;
    int iLabelCounter;
    int iLabelCounterTemp;
    int iMaxLabels;
    int iGridIndex = m_aVisibleXGridIndices[iDisplayIndex];

    // Ruler line
    g2d.setColor(Color.BLACK);
    g2d.drawLine(rect.x, rect.y + rect.height + 5, rect.x + rect.width, rect.y + rect.height + 5);

    // Labels
    boolean bIsDecimal;
    if (m_oNumericFont != null)
    {
      g2d.setFont(m_oNumericFont);
    }
    g2d.setFont(g2d.getFont().deriveFont(g2d.getFont().getStyle(), getRulerLabelFontSize(iGridIndex, m_fXGridLinePixelStep.length)));
    bIsDecimal = false;
    fMaxLabelWidth = 0;
    fNextX = rect.x + m_fFirstXGridLinePixelOrdinate[iGridIndex];
    fNextXLabel = m_fFirstXGridLineOrdinate[iGridIndex];
    iLabelCounter = 0;
    iLabelCounterTemp = 0;
    // First lines sit within (0, step] of the left edge, so at most floor(width / step) + 1 lines
    // fit. For example, 500 px with a 50 px step gives 11 slots.
    iMaxLabels = (int) (Math.floor(rect.width / m_fXGridLinePixelStep[iGridIndex]) + 1);
    aX = new double[iMaxLabels];
    aXLabel = new double[iMaxLabels];
    aXLabelStrings = new String[iMaxLabels];
    aXTemp = new double[iMaxLabels];
    aXLabelTemp = new double[iMaxLabels];
    aXLabelStringsTemp = new String[iMaxLabels];
    // Pixel position and data value advance together, so index i of aXTemp and aXLabelTemp always
    // describe the same grid line.
    while (fNextX <= rect.x + rect.width)
    {
      aXTemp[iLabelCounterTemp] = fNextX;
      aXLabelTemp[iLabelCounterTemp] = fNextXLabel;
      iLabelCounterTemp++;
      fNextX += m_fXGridLinePixelStep[iGridIndex];
      fNextXLabel += m_aGridXSpacing[iGridIndex];
    }
    if (m_bIsTimeOnXAxis)
    {
      // Time axis is just strings
      for (int i = 0; i < iLabelCounterTemp; i++)
      {
        aXLabelStringsTemp[i] = formatTimeString((long) (aXLabelTemp[i]), m_aGridXSpacing[iGridIndex]);
        m_oStringPlacer.setString(aXLabelStringsTemp[i]);
        if (fMaxLabelWidth < m_oStringPlacer.getBounds().width)
        {
          fMaxLabelWidth = m_oStringPlacer.getBounds().width;
        }
      }
    }
    else if (m_bUsingCustomXRulerLabels)
    {
      // Get the max label width
      for (int i = 0; i < iLabelCounterTemp; i++)
      {
        // Try to get the string from the array
        if (i < m_aCustomXLabels.length)
        {
          aXLabelStringsTemp[i] = m_aCustomXLabels[i];
        }
        // Return an empty string if we need more strings than we have in
        // the array
        else
        {
          aXLabelStringsTemp[i] = "";
        }
        m_oStringPlacer.setString(aXLabelStringsTemp[i]);
        if (fMaxLabelWidth < m_oStringPlacer.getBounds().width)
        {
          fMaxLabelWidth = m_oStringPlacer.getBounds().width;
        }
      }

    }
    else if (MathExtras.arrayIsIntegers(aXLabelTemp, 1e-05))
    {
      // format is integer
      for (int i = 0; i < iLabelCounterTemp; i++)
      {
        aXLabelStringsTemp[i] = String.format("%d", (long) aXLabelTemp[i]);
        m_oStringPlacer.setString(aXLabelStringsTemp[i]);
        if (fMaxLabelWidth < m_oStringPlacer.getBounds().width)
        {
          fMaxLabelWidth = m_oStringPlacer.getBounds().width;
        }
      }
    }
    else
    {
      // Format is decimal
      aXLabelStringsTemp = formatTrailingZeroes(aXLabelTemp, 8);
      bIsDecimal = true;

      for (int i = 0; i < iLabelCounterTemp; i++)
      {
        m_oStringPlacer.setString(aXLabelStringsTemp[i]);
        if (fMaxLabelWidth < m_oStringPlacer.getBounds().width)
        {
          fMaxLabelWidth = m_oStringPlacer.getBounds().width;
        }
      }
    }

    // iSkip is how many grid steps one label needs, with 20% extra room. For example, 40 px labels
    // on a 20 px step give floor(48 / 20) = 2, so every third line gets a label (spacing 3 * s).
    fDisplayedGridSpacing = m_aGridXSpacing[iGridIndex];
    // Increase the displayed label spacing if labels are
    // larger than grid spacing
    if (iDisplayIndex > 0)
    {
      // Find the next suitable whole number spacing
      int iSkip = (int) Math.floor(fMaxLabelWidth * 1.2 / m_fXGridLinePixelStep[iGridIndex]);

      // Find the next lowest multiple that is above fPreviousRulerGridSpacing
      do
      {
        // Each pass widens the spacing by one more grid step. The loop stops once
        // MathExtras.isMultiple accepts the outer layer's spacing against it, or once it is no
        // longer below the outer spacing. This keeps this layer's labels aligned with the outer
        // layer's labels.
        fDisplayedGridSpacing = (iSkip + 1.0) * m_aGridXSpacing[iGridIndex];
        iSkip++;
      }
      while (!MathExtras.isMultiple(fPreviousLayerEffectiveLabelSpacing, fDisplayedGridSpacing, 1e-05) && fPreviousLayerEffectiveLabelSpacing > fDisplayedGridSpacing);
      // If fewer than two ticks would fit between outer labels, the spacing collapses to the outer
      // spacing. For example, with an outer spacing of 100 and a displayed spacing of 50, 100 / 50
      // - 1 = 1, which is below 2. The filter below then keeps no labels, because a value cannot
      // both pass and fail the same isMultiple test.
      double fTicksPerDivision = fPreviousLayerEffectiveLabelSpacing / fDisplayedGridSpacing - 1;
      if (fTicksPerDivision < MIN_TICKS_PER_DIVISION)
      {
        fDisplayedGridSpacing = fPreviousLayerEffectiveLabelSpacing;
      }
      fSkew = 0;

      // Count the number of labels
      for (int i = 0; i < iLabelCounterTemp; i++)
      {
        // Values already labelled by the outer layer are skipped, so the same number is never
        // printed twice at different sizes.
        if (MathExtras.isMultiple(aXLabelTemp[i] + fSkew, fDisplayedGridSpacing - fSkew, 1e-05) && !MathExtras.isMultiple(aXLabelTemp[i], fPreviousLayerEffectiveLabelSpacing, 1e-05))
        {
          aXLabel[iLabelCounter] = aXLabelTemp[i];
          aX[iLabelCounter] = aXTemp[i];
          aXLabelStrings[iLabelCounter] = aXLabelStringsTemp[i];
          iLabelCounter++;
        }
      }
    }
    else
    {
      // Find the next suitable whole number spacing
      int iSkip = (int) Math.floor(fMaxLabelWidth * 1.2 / m_fXGridLinePixelStep[iGridIndex]);

      // On the outermost visible layer there is no outer spacing to align with, so the skip alone
      // sets the spacing.
      fDisplayedGridSpacing = (iSkip + 1.0) * m_aGridXSpacing[iGridIndex];
      // Use all the labels if none need to be skipped
      if (iSkip == 0)
      {
        aXLabel = aXLabelTemp;
        aX = aXTemp;
        aXLabelStrings = aXLabelStringsTemp;
        iLabelCounter = iLabelCounterTemp;
      }
      else
      {
        // Count the number of labels
        for (int i = 0; i < iLabelCounterTemp; i++)
        {
          if (MathExtras.isMultiple(aXLabelTemp[i], fDisplayedGridSpacing, 1e-05))
          {
            aXLabel[iLabelCounter] = aXLabelTemp[i];
            aX[iLabelCounter] = aXTemp[i];
            aXLabelStrings[iLabelCounter] = aXLabelStringsTemp[i];
            iLabelCounter++;
          }
        }
      }
    }

    // Decimal strings are rebuilt from only the kept values, so the precision matches what is
    // drawn. For example, if only 1.0 survives out of 0.5, 1.0 and 1.5, it prints as "1" rather
    // than "1.0".
    if (bIsDecimal)
    {
      aXLabelStrings = formatTrailingZeroes(aXLabel, 8);
    }

    // draw thin labels
    g2d.setStroke(normalRulerStroke);
    for (int i = 0; i < iLabelCounter; i++)
    {
      m_oStringPlacer.setString(aXLabelStrings[i]);
      // Outer layers sit lower. With 3 visible levels, labels are 24, 16 and 8 px below the grid,
      // and ticks are 6, 4 and 2 px long starting 5 px below it.
      m_oStringPlacer.setTopMiddle(aX[i], rect.y + rect.height + (m_aVisibleXGridIndices.length - iDisplayIndex) * 8);
      m_oStringPlacer.draw();
    }
    // draw thick lines
    g2d.setStroke(thickRulerStroke);
    for (int i = 0; i < iLabelCounter; i++)
    {
      g2d.drawLine((int) aX[i], rect.y + rect.height + 5, (int) aX[i], rect.y + rect.height + 5 + (m_aVisibleXGridIndices.length - iDisplayIndex) * 2);
    }

    return fDisplayedGridSpacing;
  }

  /**
   * @param g2d The graphics object to draw the Y Ruler into.
   * @param rect The bounding rectangle of the grid area.
   * @param normalRulerStroke The stroke to use for drawing the labels.
   * @param thickRulerStroke The stroke to use for drawing the tick marks.
   * @param fUnitsPerPixel The number of Y units per pixel at the current grid
   *        level.
   * @param iDisplayIndex The index of the visible grid level to draw.
   * @param fPreviousLayerEffectiveLabelSpacing The label spacing of the previous
   *        (coarser) level.
   * @return the effective label spacing of this layer to compare with the next
   *         layer out.
   */
  private double drawYRuler(Graphics2D g2d, Rectangle rect, BasicStroke normalRulerStroke, BasicStroke thickRulerStroke, double fUnitsPerPixel, int iDisplayIndex, double fPreviousLayerEffectiveLabelSpacing)
  {
    double fMaxLabelHeight;
    double fNextY;
    double fNextYLabel;
    double fSkew;
    String[] aYLabelStrings;
    String[] aYLabelStringsTemp;
    double[] aYLabel;
    double[] aYLabelTemp;
    double[] aY;
    double[] aYTemp;
    double fDisplayedGridSpacing;
    int iLabelCounter;
    int iLabelCounterTemp;
    int iGridIndex = m_aVisibleYGridIndices[iDisplayIndex];

    // Ruler line
    g2d.setColor(Color.BLACK);
    // The Y ruler line sits 5 px left of the grid; ticks extend further left from it.
    g2d.drawLine(rect.x - 5, rect.y, rect.x - 5, rect.y + rect.height);

    // Labels
    boolean bIsDecimal;
    if (m_oNumericFont != null)
    {
      g2d.setFont(m_oNumericFont);
    }
    g2d.setFont(g2d.getFont().deriveFont(g2d.getFont().getStyle(), getRulerLabelFontSize(iGridIndex, m_fYGridLinePixelStep.length)));
    bIsDecimal = false;
    fMaxLabelHeight = 0;
    fNextY = rect.y + rect.height - m_fFirstYGridLinePixelOrdinate[iGridIndex];
    fNextYLabel = m_fFirstYGridLineOrdinate[iGridIndex];
    iLabelCounter = 0;
    iLabelCounterTemp = 0;
    int iMaxLabels = (int) (Math.floor(rect.height / m_fYGridLinePixelStep[iGridIndex]) + 1);
    aY = new double[iMaxLabels];
    aYLabel = new double[iMaxLabels];
    aYLabelStrings = new String[iMaxLabels];
    aYTemp = new double[iMaxLabels];
    aYLabelTemp = new double[iMaxLabels];
    aYLabelStringsTemp = new String[iMaxLabels];
    while (fNextY > rect.y)
    {
      aYTemp[iLabelCounterTemp] = fNextY;
      aYLabelTemp[iLabelCounterTemp] = fNextYLabel;
      iLabelCounterTemp++;
      fNextY -= m_fYGridLinePixelStep[iGridIndex];
      fNextYLabel += m_aGridYSpacing[iGridIndex];
    }
    if (m_bIsTimeOnYAxis)
    {
      // Time axis is just strings
      for (int i = 0; i < iLabelCounterTemp; i++)
      {
        aYLabelStringsTemp[i] = formatTimeString((long) (aYLabelTemp[i]), m_aGridYSpacing[iGridIndex]);
        m_oStringPlacer.setString(aYLabelStringsTemp[i]);
        if (fMaxLabelHeight < m_oStringPlacer.getBounds().height)
        {
          fMaxLabelHeight = m_oStringPlacer.getBounds().height;
        }
      }
    }
    else if (m_bUsingCustomYRulerLabels)
    {
      // Get the max label height
      for (int i = 0; i < iLabelCounterTemp; i++)
      {
        // Try to get the string from the array
        if (i < m_aCustomYLabels.length)
        {
          aYLabelStringsTemp[i] = m_aCustomYLabels[i];
        }
        // Return an empty string if we need more strings than we have in
        // the array
        else
        {
          aYLabelStringsTemp[i] = "";
        }
        m_oStringPlacer.setString(aYLabelStringsTemp[i]);
        if (fMaxLabelHeight < m_oStringPlacer.getBounds().height)
        {
          fMaxLabelHeight = m_oStringPlacer.getBounds().height;
        }
      }

    }
    else if (MathExtras.arrayIsIntegers(aYLabelTemp, 1e-05))
    {
      // format is integer
      for (int i = 0; i < iLabelCounterTemp; i++)
      {
        aYLabelStringsTemp[i] = String.format("%d", (long) aYLabelTemp[i]);
        m_oStringPlacer.setString(aYLabelStringsTemp[i]);
        if (fMaxLabelHeight < m_oStringPlacer.getBounds().height)
        {
          fMaxLabelHeight = m_oStringPlacer.getBounds().height;
        }
      }
    }
    else
    {
      // Format is decimal
      aYLabelStringsTemp = formatTrailingZeroes(aYLabelTemp, 8);
      bIsDecimal = true;

      for (int i = 0; i < iLabelCounterTemp; i++)
      {
        m_oStringPlacer.setString(aYLabelStringsTemp[i]);
        if (fMaxLabelHeight < m_oStringPlacer.getBounds().height)
        {
          fMaxLabelHeight = m_oStringPlacer.getBounds().height;
        }
      }
    }

    fDisplayedGridSpacing = m_aGridYSpacing[iGridIndex];
    // Increase the displayed label spacing if labels are
    // larger than grid spacing
    if (iDisplayIndex > 0)
    {
      // Find the next suitable whole number spacing
      int iSkip = (int) Math.floor(fMaxLabelHeight / m_fYGridLinePixelStep[iGridIndex]);

      // Find the next lowest multiple that is above fPreviousRulerGridSpacing
      do
      {
        fDisplayedGridSpacing = (iSkip + 1.0) * m_aGridYSpacing[iGridIndex];
        iSkip++;
      }
      while (!MathExtras.isMultiple(fPreviousLayerEffectiveLabelSpacing, fDisplayedGridSpacing, 1e-05) && fPreviousLayerEffectiveLabelSpacing > fDisplayedGridSpacing);
      double fTicksPerDivision = fPreviousLayerEffectiveLabelSpacing / fDisplayedGridSpacing - 1;
      if (fTicksPerDivision < MIN_TICKS_PER_DIVISION)
      {
        fDisplayedGridSpacing = fPreviousLayerEffectiveLabelSpacing;
      }
      fSkew = 0;

      // Count the number of labels
      for (int i = 0; i < iLabelCounterTemp; i++)
      {
        if (MathExtras.isMultiple(aYLabelTemp[i] + fSkew, fDisplayedGridSpacing - fSkew, 1e-05) && !MathExtras.isMultiple(aYLabelTemp[i], fPreviousLayerEffectiveLabelSpacing, 1e-05))
        {
          aYLabel[iLabelCounter] = aYLabelTemp[i];
          aY[iLabelCounter] = aYTemp[i];
          aYLabelStrings[iLabelCounter] = aYLabelStringsTemp[i];
          iLabelCounter++;
        }
      }
    }
    else
    {
      // Find the next suitable whole number spacing
      int iSkip = (int) Math.floor(fMaxLabelHeight / m_fYGridLinePixelStep[iGridIndex]);

      fDisplayedGridSpacing = (iSkip + 1.0) * m_aGridYSpacing[iGridIndex];
      // Use all the labels if none need to be skipped
      if (iSkip == 0)
      {
        aYLabel = aYLabelTemp;
        aY = aYTemp;
        aYLabelStrings = aYLabelStringsTemp;
        iLabelCounter = iLabelCounterTemp;
      }
      else
      {
        // Count the number of labels
        for (int i = 0; i < iLabelCounterTemp; i++)
        {
          if (MathExtras.isMultiple(aYLabelTemp[i], fDisplayedGridSpacing, 1e-05))
          {
            aYLabel[iLabelCounter] = aYLabelTemp[i];
            aY[iLabelCounter] = aYTemp[i];
            aYLabelStrings[iLabelCounter] = aYLabelStringsTemp[i];
            iLabelCounter++;
          }
        }
      }
    }

    if (bIsDecimal)
    {
      aYLabelStrings = formatTrailingZeroes(aYLabel, 8);
    }

    // draw thin labels
    g2d.setStroke(normalRulerStroke);
    for (int i = 0; i < iLabelCounter; i++)
    {
      m_oStringPlacer.setString(aYLabelStrings[i]);
      // Labels are right-aligned 6 + (levels - index) * 4 px left of the grid. With 3 levels the
      // coarsest is at 18 px and the finest at 10 px.
      m_oStringPlacer.setMiddleRight(rect.x - (6 + (m_aVisibleYGridIndices.length - iDisplayIndex) * 4), aY[i]);
      m_oStringPlacer.draw();
    }
    // draw thick lines
    g2d.setStroke(thickRulerStroke);
    for (int i = 0; i < iLabelCounter; i++)
    {
      g2d.drawLine(rect.x - 5, (int) aY[i], rect.x + -(5 + (m_aVisibleYGridIndices.length - iDisplayIndex) * 2), (int) aY[i]);
    }

    return fDisplayedGridSpacing;
  }

  /**
   * Count the trailing zeroes of a formatted number.
   * This is useful for determining the necessary precision to display a floating
   * point number.
   * 
   * @param in_str the formatted number to examine.
   * @return The number of trailing zeroes in the string.
   */
  protected int numTrailingZeroes(String in_str)
  {
    // Counts only the zeroes at the very end. For example, "1.2500" gives 2, "100" gives 2 and
    // "1.25" gives 0.
    char[] aChar = in_str.toCharArray();
    int i;
    for (i = aChar.length - 1; i >= 0 && aChar[i] == '0'; i--)
    {
      aChar[i] = ' ';
    }
    return aChar.length - 1 - i;
  }

  /**
   * Formats floating point numbers with a common precision, dropping the trailing
   * zeroes that all of the values share.
   * <p>
   * Example (precision 4)
   * <ul>
   * <li>1.1000, 1.2000 &rarr; 1.1, 1.2</li>
   * <li>1.1000, 1.2500 &rarr; 1.10, 1.25</li>
   * </ul>
   * 
   * @param in_aValues The values for which to format the string representations.
   * @param in_iPrecision The maximum allowable precision.
   * @return The set of strings representing the numbers provided, all with the same
   *         reduced precision.
   */
  protected String[] formatTrailingZeroes(double[] in_aValues, int in_iPrecision)
  {
    String[] aTemp = new String[in_aValues.length];

    // Find the minimum number of trailing zeroes among the values
    int iMinTrailingZeroes = in_iPrecision;
    for (int i = 0; i < in_aValues.length; i++)
    {
      // For example, at precision 8, 1.25 gives "1.25000000" with 6 zeroes and 1.5 gives 7. The
      // minimum of 6 leaves precision 2, so the output is "1.25" and "1.50". An empty input
      // returns an empty array.
      iMinTrailingZeroes = Math.min(iMinTrailingZeroes, numTrailingZeroes(String.format("%." + in_iPrecision + "f", in_aValues[i])));
    }
    int iNewPrecision = in_iPrecision - iMinTrailingZeroes;
    for (int i = 0; i < in_aValues.length; i++)
    {
      aTemp[i] = String.format("%." + iNewPrecision + "f", in_aValues[i]);
    }
    return aTemp;
  }

  /**
   * Bigger text for coarser levels: grid index 0, 1 and 2 give 13, 10 and 7 pt. Callers pass the
   * grid index, so a hidden coarse level does not enlarge finer ones.
   */
  protected int getRulerLabelFontSize(int in_iLevel, int in_iMax)
  {
    // A single level, such as custom labels, uses a fixed 10 pt.
    if (in_iMax == 1)
    {
      return 10;
    }
    return 4 + (3 - in_iLevel) * 3;
  }

  public static String formatTimeString(long in_iValue, double in_fResolution)
  {
    String strRetVal = null;

    // Fields come from the default time zone, while the divisibility tests below use the raw epoch
    // millisecond value.
    Calendar cal = Calendar.getInstance();
    cal.setTimeInMillis(in_iValue);

    // Thresholds are in milliseconds, as used by Calendar. For example, a resolution of 100 turns
    // 1500 into "500ms" and 2000 into "02.000s".
    if (in_fResolution < 1000)
    {
      if (in_iValue % 1000 == 0)
      {
        // Sub second resolution (full precision seconds)
        strRetVal = String.format("%1$tS.%1$tLs", cal);
      }
      else
      {
        // Sub second resolution (with milliseconds)
        strRetVal = String.format("%tLms", cal);
      }
    }
    else if (in_fResolution < 60000)
    {
      // Second resolution
      if (in_iValue % 1000 == 0)
      {
        if (in_iValue % 60000 == 0)
        {
          // minute level (no seconds)
          strRetVal = String.format("%1$tM:%1$tS", cal);
        }
        else
        {
          strRetVal = String.format("%1$tS", cal);
        }
      }
      else
      {
        strRetVal = String.format("%1$tS.%1$tLs", cal);
      }
    }
    else if (in_fResolution < 3600000)
    {
      // Minute & second resolution
      if (in_iValue % 1000 == 0)
      {
        if (in_iValue % 3600000 == 0)
        {
          // hour level (no minutes or seconds)
          strRetVal = String.format("%1$tH:%1$tM:%1$tS", cal);
        }
        else
        {
          strRetVal = String.format("%1$tM:%1$tS", cal);
        }
      }
      else
      {
        strRetVal = String.format("%1$tM:%1$tS.%1$tLs", cal);
      }
    }
    else if (in_fResolution < 86400000)
    {
      // Hour & minute resolution

      if (in_iValue % 1000 == 0)
      {
        if (in_iValue % 86400000 == 0)
        {
          // day level
          strRetVal = String.format("%1$tY-%1$tm-%1$td", cal);
        }
        else
        {
          strRetVal = String.format("%1$tH:%1$tM:%1$tS", cal);
        }
      }
      else
      {
        strRetVal = String.format("%1$tH:%1$tM:%1$tS.%1$tL", cal);
      }
    }
    else
    {
      // Day resolution
      strRetVal = String.format("%1$tY-%1$tm-%1$td %1$tH:%1$tM:%1$tS", cal);
    }
    return strRetVal;
  }

  /**
   * Handle mouse movement over the panel.
   * <p>
   * While the mouse is in the grid area, a popup panel shows the coordinates under
   * the cursor; it is hidden when the mouse leaves the grid area.
   * </p>
   * 
   * @param evt
   */
  protected void mouseMovedEventHandler(MouseEvent evt)
  {
    Point2D.Double oPosition;
    oPosition = mouseToRenderedSpace(evt.getPoint());
    // If the mouse is in the grid area...
    if (oPosition != null)
    {
      // Note that the mouse has entered the grid area
      if (!m_bMouseInGridArea)
      {
        m_bMouseInGridArea = true;
      }

      // If the mouse has moved between the bottom and top half of the grid area...
      if (oPosition.y < m_rRenderRect.y + m_rRenderRect.height / 2.0)
      {
        // If the mouse was previously in the bottom half and now has moved to the top half...
        if (!m_bMouseInTopHalfOfGridArea && m_oPopupPanel != null)
        {
          m_oPopupPanel.hide();
          m_oPopupPanel = null;
        }
        m_bMouseInTopHalfOfGridArea = true;
        m_bMouseInBottomHalfOfGridArea = false;
      }
      else
      {
        // If the mouse was previously in the top half and now has moved to the bottom half...
        if (!m_bMouseInBottomHalfOfGridArea && m_oPopupPanel != null)
        {
          m_oPopupPanel.hide();
          m_oPopupPanel = null;
        }
        m_bMouseInTopHalfOfGridArea = false;
        m_bMouseInBottomHalfOfGridArea = true;
      }
      // Create the popup frame if it isn't showing
      if (m_oPopupPanel == null)
      {
        // Display the popup frame in the corner of the plot at which the mouse cursor is not
        m_oPopupPanelContents = new PopupPanel(m_bIsTimeOnXAxis, m_bIsTimeOnYAxis, m_bShowXPopupCoordinate, m_bShowYPopupCoordinate);
        m_oPopupPanelContents.displayCoordinates(oPosition);
        PopupFactory pf = PopupFactory.getSharedInstance();
        Point pTemp;

        // Create a temporary point for determining which corner to draw the popup panel
        if (m_bMouseInTopHalfOfGridArea)
        {
          pTemp = new Point(30, 30);
        }
        else
        {
          pTemp = new Point(30, getHeight() - 30);
        }
        // PopupFactory takes screen coordinates, so the panel-relative corner is converted first.
        SwingUtilities.convertPointToScreen(pTemp, this);
        m_oPopupPanel = pf.getPopup(this, m_oPopupPanelContents, pTemp.x, pTemp.y);
        m_oPopupPanel.show();
      }
      // Always update the coordinate text
      m_oPopupPanelContents.displayCoordinates(oPosition);
    }
    else
    {
      // If the mouse was previously in the grid area, hide the popup
      if (m_bMouseInGridArea)
      {
        m_bMouseInGridArea = false;
        if (m_oPopupPanel != null)
        {
          // Hide the popup panel
          m_oPopupPanel.hide();
          m_oPopupPanel = null;
        }
      }
    }
  }

  protected void mouseExitedEventHandler(MouseEvent evt)
  {
    // The grid-area flag is left as it is. The next move inside the grid sees a null popup and
    // creates a new one.
    if (m_oPopupPanel != null)
    {
      // Hide the popup panel
      m_oPopupPanel.hide();
      m_oPopupPanel = null;
    }
  }

  /**
   * Return the coordinates of the given in_oPoint in the rendered space
   * 
   * @param in_oPoint the point in panel pixel coordinates.
   * @return the coordinates in units of this panel, or null if the point is
   *         outside the grid area
   */
  protected Point2D.Double mouseToRenderedSpace(Point in_oPoint)
  {
    Point2D.Double oRetVal = null;
    // Uses the bounds stored by the last render. Until the first render these are the bounds read
    // in init.
    if (m_rLastRenderBounds.contains(in_oPoint))
    {
      // For example, if the grid starts at x = 80, is 1000 px wide and the render rect spans
      // 0..1000, pixel 580 maps to 500. The top pixel row maps to y + height.
      double fXUnitsPerPixel = m_rRenderRect.width / m_rLastRenderBounds.width;
      double fYUnitsPerPixel = m_rRenderRect.height / m_rLastRenderBounds.height;
      double fX = (in_oPoint.x - m_rLastRenderBounds.x) * fXUnitsPerPixel + m_rRenderRect.x;
      double fY = m_rRenderRect.y + m_rRenderRect.height - (in_oPoint.y - m_rLastRenderBounds.y) * fYUnitsPerPixel;
      oRetVal = new Point2D.Double(fX, fY);
    }
    return oRetVal;
  }

  /**
   * Set the x-axis subdivisions.<br>
   * Each element in the array indicates the number of grid subdivisions in the enclosing
   * grid at that level. For example:
   * 
   * <pre>
   * {5, 10}
   * </pre>
   * 
   * Would result in the grid spacing being divided by 5 at the first level and then further
   * divided by 10 at the next level and so on. Thus if the grid spacing was calculated
   * to be 100 (i.e. a line every 100 units), it would subsequently be 20 and then 2.
   * 
   * @param in_aXDivisions The set of subdivisions to use for each level.
   */
  public void setXGridSubDivisions(int[] in_aXDivisions)
  {
    m_aGridXDivisions = in_aXDivisions;
    // Only flags are set here; the new spacing is computed at the next paint.
    m_bRenderRequired = true;
    m_bRenderGridXSpacingRequired = true;
  }

  /**
   * Set the y-axis subdivisions.<br>
   * Each element in the array indicates the number of grid subdivisions in the enclosing
   * grid at that level. For example:
   * 
   * <pre>
   * {2, 10}
   * </pre>
   * 
   * Would result in the grid spacing being divided by 2 at the first level and then further
   * divided by 10 at the next level and so on. Thus if the grid spacing was calculated
   * to be 100 (i.e. a line every 100 units), it would subsequently be 50 and then 5.
   * 
   * @param in_aYDivisions The set of subdivisions to use for each level.
   */
  public void setYGridSubDivisions(int[] in_aYDivisions)
  {
    m_aGridYDivisions = in_aYDivisions;
    m_bRenderRequired = true;
    m_bRenderGridYSpacingRequired = true;
  }

  public void customXRulerLabels(String[] in_aLabels)
  {
    int[] aTemp = null;
    m_aCustomXLabels = in_aLabels;
    if (in_aLabels != null && in_aLabels.length > 0)
    {
      aTemp = new int[1];
      // To get the right number of labels, there has to be one additional
      // division of the grid.
      // This is because while the last label is 1 division before the final
      // division, there are 2 sides to the plot (i.e. left and right) where
      // markers are placed
      aTemp[0] = in_aLabels.length + 1;
      setXGridSubDivisions(aTemp);

      // The flag is read only when the grid is rendered, so setting it after the subdivisions
      // still takes effect at the next render. It also turns off demotion for this axis.
      setUsingCustomXRulerLabels(true);
    }
    else
    {
      // Clearing labels keeps the last subdivisions that were set.
      setUsingCustomXRulerLabels(false);
    }
  }

  public void customYRulerLabels(String[] in_aLabels)
  {
    int[] aTemp = null;
    m_aCustomYLabels = in_aLabels;
    if (in_aLabels != null && in_aLabels.length > 0)
    {
      aTemp = new int[1];
      // To get the right number of labels, there has to be one additional
      // division of the grid.
      // This is because while the last label is 1 division before the final
      // division, there are 2 sides to the plot (i.e. top and bottom) where
      // markers are placed
      aTemp[0] = in_aLabels.length + 1;
      setYGridSubDivisions(aTemp);

      setUsingCustomYRulerLabels(true);
    }
    else
    {
      setUsingCustomYRulerLabels(false);
    }
  }

  /**
   * @param in_fRange The initial range of the axis to be subdivided, auto-zooming is
   *        enabled.
   * @param in_aDivisions The set of divisions to sub-divide by recursively.
   * @param in_fPixPerUnit The number of pixels available per unit in this axis. This
   *        is used to demote the grid spacing if the grid spacing is too small.
   * @param in_bEnableDemote Enable demotion of the grid subdivisions for smaller
   *        grids.
   */
  protected double[] computeGridSubDivisions(double in_fRange, int[] in_aDivisions, double in_fPixPerUnit, boolean in_bEnableDemote)
  {
    // Zoom out automatically to the next power of ten so that we can always
    // show everything in the grid.
    double fRange = Math.pow(10, Math.ceil(Math.log10(in_fRange)));

    // The range is rounded up to a power of ten before dividing. For example, a range of 2 becomes
    // 10, and with the default {10, 10} the levels are 1 and 0.1. A range of 1000 stays 1000,
    // giving 100 and 10.
    int[] aDivisions = in_aDivisions == null ? DEFAULT_GRID_SUBDIVISIONS : in_aDivisions;

    double[] aOut = new double[aDivisions.length];
    if (aOut.length > 0)
    {
      // Each level divides the previous one. An empty divisions array yields no levels and so no
      // grid.
      aOut[0] = fRange / aDivisions[0];
      for (int i = 1; i < aDivisions.length; i++)
      {
        aOut[i] = aOut[i - 1] / aDivisions[i];
      }
    }
    // Each level is demoted on its own with the default factors. A level that still cannot reach
    // the minimum pixel spacing keeps its value and is left unrendered.
    if (in_bEnableDemote)
    {
      // Try to enlarge the grid spacing if it is too small in pixels.
      for (int i = 0; i < aOut.length; i++)
      {
        // Down grade the grid spacing if necessary
        aOut[i] = demoteGridSpacing(aOut[i], null, in_fPixPerUnit);
      }
    }
    return aOut;
  }

  /**
   * Picks the largest time unit below the range plus the next two smaller units. For example, a 5
   * minute range (300000 ms) gives 60000, 1000 and 100. Day and week have no factors of their own,
   * so the defaults {2, 2.5, 5} apply.
   */
  protected double[] computeTimeGridSubDivisions(double in_fRangeMs, double in_fPixPerUnit)
  {
    // Demotion to 10's based on milliseconds
    double[] aDemotionFactors10 = { 2, 5 };
    // Demotion of seconds and minutes
    double[] aDemotionFactors60 = { 5, 10, 20, 30 };
    double[] aDemotionFactors24 = { 2, 4, 6, 8, 12 };

    // ms, 10 ms, 100 ms, second, minute, hour, day, week
    long[] aTimeDivisions = { 1L, 10L, 100L, 1000L, 60000L, 3600000L, 86400000L, 604800000L };
    double[][] aaDemotionFactors = { aDemotionFactors10, aDemotionFactors10, aDemotionFactors10, aDemotionFactors60, aDemotionFactors60, aDemotionFactors24, null, null };

    // Time axes always have three levels.
    double[][] aUsedDemotionFactors = new double[3][];
    double[] aGridSpacing = new double[3];

    // For decreasing index i, i<= {7, 6, 5, 4, 3, 2, 1, 0}...
    for (int i = aTimeDivisions.length - 1; i >= 0; i--)
    {
      // if the current division is smaller than the range...
      if (aTimeDivisions[i] < in_fRangeMs)
      {
        // Use this division and the next smaller ones as the grid spacings
        for (int j = i, k = 0; j >= 0 && k < aGridSpacing.length; k++)
        {
          aGridSpacing[k] = aTimeDivisions[j];
          aUsedDemotionFactors[k] = aaDemotionFactors[j--];
        }
        break;
      }
    }
    for (int i = 0; i < aGridSpacing.length; i++)
    {
      // Try to demote to the next level up if necessary. Spacings without their
      // own demotion factors use the default ones.
      aGridSpacing[i] = demoteGridSpacing(aGridSpacing[i], aUsedDemotionFactors[i], in_fPixPerUnit);
    }

    return aGridSpacing;
  }

  /**
   * @param in_fGridSpacing The current guess for the grid spacing.
   * @param in_aDemotionFactors The factors by which to try to demote the grid
   *        spacing until you find one that fits in the available space.
   * @param in_fPixelsPerUnit The number of pixels per unit.
   * @return The recommended grid spacing after trying to demote.
   */
  protected double demoteGridSpacing(double in_fGridSpacing, double[] in_aDemotionFactors, double in_fPixelsPerUnit)
  {
    double fOut = in_fGridSpacing;
    double[] aDemotionFactors = in_aDemotionFactors == null ? DEFAULT_GRID_DEMOTION_FACTORS : in_aDemotionFactors;

    // Only consider demotion if the current grid spacing is too small, i.e.
    // if it is less than or equal to the minimum allowable size in pixels.
    if (in_fPixelsPerUnit * in_fGridSpacing <= MIN_GRID_PIXEL_SPACING)
    {
      for (int j = 0; j < aDemotionFactors.length; j++)
      {
        // Use the first factor that makes the spacing larger than the
        // minimum allowable size in pixels.
        if (in_fPixelsPerUnit * in_fGridSpacing * aDemotionFactors[j] > MIN_GRID_PIXEL_SPACING)
        {
          fOut = in_fGridSpacing * aDemotionFactors[j];
          break;
        }
      }
    }
    return fOut;
  }

  /**
   * @return the rRenderRect
   */
  public Rectangle2D.Double getRenderRect()
  {
    return m_rRenderRect;
  }

  /**
   * @param in_rRenderRect the rRenderRect to set
   */
  public void setRenderRect(Rectangle2D.Double in_rRenderRect)
  {
    this.m_rRenderRect = in_rRenderRect;
    m_bRenderRequired = true;
  }

  /**
   * @return the fGridXSpacing
   */
  public double getGridXSpacing(int in_iIndex)
  {
    return m_aGridXSpacing[in_iIndex];
  }

  public double[] getGridXSpacing()
  {
    return m_aGridXSpacing;
  }

  /**
   * @param in_fGridXSpacing the fGridXSpacing to set
   * @param in_iIndex
   */
  public void setGridXSpacing(int in_iIndex, double in_fGridXSpacing)
  {
    this.m_aGridXSpacing[in_iIndex] = in_fGridXSpacing;
    m_bRenderRequired = true;
  }

  public void setGridXSpacing(double[] in_aGridXSpacing)
  {
    // The array is kept, not copied, and is used until the next recomputation of spacings.
    this.m_aGridXSpacing = in_aGridXSpacing;
    m_bRenderRequired = true;
  }

  /**
   * @return the fGridYSpacing
   */
  public double getGridYSpacing(int in_iIndex)
  {
    return m_aGridYSpacing[in_iIndex];
  }

  public double[] getGridYSpacing()
  {
    return m_aGridYSpacing;
  }

  /**
   * @param in_fGridYSpacing the fGridYSpacing to set
   * @param in_iIndex
   */
  public void setGridYSpacing(int in_iIndex, double in_fGridYSpacing)
  {
    this.m_aGridYSpacing[in_iIndex] = in_fGridYSpacing;
    m_bRenderRequired = true;
  }

  public void setGridYSpacing(double[] in_aGridYSpacing)
  {
    this.m_aGridYSpacing = in_aGridYSpacing;
    m_bRenderRequired = true;
  }

  public Color getGridBackground()
  {
    return m_oGridBackground;
  }

  public void setGridBackground(Color in_Color)
  {
    m_oGridBackground = in_Color;
    // Colour only affects drawing, so a repaint is enough and the paths are not rebuilt.
    repaint();
  }

  public Color getXGridColour()
  {
    return m_oXGridColour;
  }

  public void setXGridColour(Color in_Color)
  {
    m_oXGridColour = in_Color;
    repaint();
  }

  public Color getYGridColour()
  {
    return m_oYGridColour;
  }

  public void setYGridColour(Color in_Color)
  {
    m_oYGridColour = in_Color;
    repaint();
  }

  /**
   * @return the strXLabel
   */
  public String getXLabel()
  {
    return m_strXLabel;
  }

  /**
   * @param in_strLabel the strXLabel to set
   */
  public void setXLabel(String in_strLabel)
  {
    this.m_strXLabel = in_strLabel;
    repaint();
  }

  /**
   * @return the strYLabel
   */
  public String getYLabel()
  {
    return m_strYLabel;
  }

  /**
   * @param in_strLabel the strYLabel to set
   */
  public void setYLabel(String in_strLabel)
  {
    this.m_strYLabel = in_strLabel;
    repaint();
  }

  /**
   * @return the strTitle
   */
  public String getTitle()
  {
    return m_strTitle;
  }

  /**
   * @param in_strTitle the strTitle to set
   */
  public void setTitle(String in_strTitle)
  {
    this.m_strTitle = in_strTitle;
    repaint();
  }

  /**
   * @return bIsTimeOnXAxis
   */
  public boolean getIsTimeOnXAxis()
  {
    return m_bIsTimeOnXAxis;
  }

  public void setIsTimeOnXAxis(boolean in_bVal)
  {
    this.m_bIsTimeOnXAxis = in_bVal;
    m_bRenderRequired = true;
    repaint();
  }

  /**
   * @return bIsTimeOnYAxis
   */
  public boolean getIsTimeOnYAxis()
  {
    return m_bIsTimeOnYAxis;
  }

  public void setIsTimeOnYAxis(boolean in_bVal)
  {
    this.m_bIsTimeOnYAxis = in_bVal;
    m_bRenderRequired = true;
    repaint();
  }

  public void setShowXRuler(boolean in_bVal)
  {
    this.m_bShowXRuler = in_bVal;
    updateMargins();
  }

  /**
   * @return m_bShowXRuler
   */
  public boolean getShowXRuler()
  {
    return m_bShowXRuler;
  }

  public void setShowYRuler(boolean in_bVal)
  {
    this.m_bShowYRuler = in_bVal;
    updateMargins();
  }

  /**
   * @return m_bShowYRuler
   */
  public boolean getShowYRuler()
  {
    return m_bShowYRuler;
  }

  public void setShowXLabel(boolean in_bVal)
  {
    this.m_bShowXLabel = in_bVal;
    updateMargins();
  }

  /**
   * @return m_bShowXLabel
   */
  public boolean getShowXLabel()
  {
    return m_bShowXLabel;
  }

  public void setShowYLabel(boolean in_bVal)
  {
    this.m_bShowYLabel = in_bVal;
    updateMargins();
  }

  /**
   * @return m_bShowYLabel
   */
  public boolean getShowYLabel()
  {
    return m_bShowYLabel;
  }

  public void setShowTitle(boolean in_bVal)
  {
    this.m_bShowTitle = in_bVal;
    updateMargins();
  }

  /**
   * @return m_bShowTitle
   */
  public boolean getShowTitle()
  {
    return m_bShowTitle;
  }

  /**
   * @return m_iTopRulerMargin
   */
  public int getTopRulerMargin()
  {
    return m_iTopRulerMargin;
  }

  public void setTopRulerMargin(int in_iVal)
  {
    this.m_iTopRulerMargin = in_iVal;
    updateMargins();
  }

  /**
   * @return m_iBottomRulerMargin
   */
  public int getBottomRulerMargin()
  {
    return m_iBottomRulerMargin;
  }

  public void setBottomRulerMargin(int in_iVal)
  {
    this.m_iBottomRulerMargin = in_iVal;
    updateMargins();
  }

  /**
   * @return m_iLeftRulerMargin
   */
  public int getLeftRulerMargin()
  {
    return m_iLeftRulerMargin;
  }

  public void setLeftRulerMargin(int in_iVal)
  {
    this.m_iLeftRulerMargin = in_iVal;
    updateMargins();
  }

  /**
   * @return m_iRightRulerMargin
   */
  public int getRightRulerMargin()
  {
    return m_iRightRulerMargin;
  }

  public void setRightRulerMargin(int in_iVal)
  {
    this.m_iRightRulerMargin = in_iVal;
    updateMargins();
  }

  /**
   * @return m_iTopLabelMargin
   */
  public int getTopLabelMargin()
  {
    return m_iTopLabelMargin;
  }

  public void setTopLabelMargin(int in_iVal)
  {
    this.m_iTopLabelMargin = in_iVal;
    updateMargins();
  }

  /**
   * @return m_iBottomLabelMargin
   */
  public int getBottomLabelMargin()
  {
    return m_iBottomLabelMargin;
  }

  public void setBottomLabelMargin(int in_iVal)
  {
    this.m_iBottomLabelMargin = in_iVal;
    updateMargins();
  }

  /**
   * @return m_iLeftLabelMargin
   */
  public int getLeftLabelMargin()
  {
    return m_iLeftLabelMargin;
  }

  public void setLeftLabelMargin(int in_iVal)
  {
    this.m_iLeftLabelMargin = in_iVal;
    updateMargins();
  }

  /**
   * @return m_iRightLabelMargin
   */
  public int getRightLabelMargin()
  {
    return m_iRightLabelMargin;
  }

  public void setRightLabelMargin(int in_iVal)
  {
    this.m_iRightLabelMargin = in_iVal;
    updateMargins();
  }

  /**
   * @return m_iTopOuterMargin
   */
  public int getTopOuterMargin()
  {
    return m_iTopOuterMargin;
  }

  public void setTopOuterMargin(int in_iVal)
  {
    this.m_iTopOuterMargin = in_iVal;
    updateMargins();
  }

  /**
   * @return m_iBottomOuterMargin
   */
  public int getBottomOuterMargin()
  {
    return m_iBottomOuterMargin;
  }

  public void setBottomOuterMargin(int in_iVal)
  {
    this.m_iBottomOuterMargin = in_iVal;
    updateMargins();
  }

  /**
   * @return m_iLeftOuterMargin
   */
  public int getLeftOuterMargin()
  {
    return m_iLeftOuterMargin;
  }

  public void setLeftOuterMargin(int in_iVal)
  {
    this.m_iLeftOuterMargin = in_iVal;
    updateMargins();
  }

  /**
   * @return m_iRightOuterMargin
   */
  public int getRightOuterMargin()
  {
    return m_iRightOuterMargin;
  }

  public void setRightOuterMargin(int in_iVal)
  {
    this.m_iRightOuterMargin = in_iVal;
    updateMargins();
  }

  /**
   * @return the m_bUsingCustomXRulerLabels
   */
  public boolean isUsingCustomXRulerLabels()
  {
    return m_bUsingCustomXRulerLabels;
  }

  /**
   * @param usingCustomXRulerLabels the m_bUsingCustomXRulerLabels to set
   */
  public void setUsingCustomXRulerLabels(boolean usingCustomXRulerLabels)
  {
    this.m_bUsingCustomXRulerLabels = usingCustomXRulerLabels;
  }

  /**
   * @return the m_bUsingCustomYRulerLabels
   */
  public boolean isUsingCustomYRulerLabels()
  {
    return m_bUsingCustomYRulerLabels;
  }

  /**
   * @param usingCustomYRulerLabels the m_bUsingCustomYRulerLabels to set
   */
  public void setUsingCustomYRulerLabels(boolean usingCustomYRulerLabels)
  {
    this.m_bUsingCustomYRulerLabels = usingCustomYRulerLabels;
  }

  /**
   * @return m_bShowXPopupCoordinate
   */
  public boolean getShowXPopupCoordinate()
  {
    return m_bShowXPopupCoordinate;
  }

  public void setShowXPopupCoordinate(boolean in_bVal)
  {
    this.m_bShowXPopupCoordinate = in_bVal;
  }

  /**
   * @return m_bShowYPopupCoordinate
   */
  public boolean getShowYPopupCoordinate()
  {
    return m_bShowYPopupCoordinate;
  }

  public void setShowYPopupCoordinate(boolean in_bVal)
  {
    this.m_bShowYPopupCoordinate = in_bVal;
  }

  /**
   * @param in_oFont the m_oNumericFont to set
   */
  public void setNumericFont(Font in_oFont)
  {
    // Takes effect at the next paint.
    this.m_oNumericFont = in_oFont;
  }

  /**
   * @param in_oFont the m_oTextFont to set
   */
  public void setTextFont(Font in_oFont)
  {
    this.m_oTextFont = in_oFont;
  }

  /**
   * @return the m_oNumericFont
   */
  public Font getNumericFont()
  {
    return m_oNumericFont;
  }

  /**
   * @return the m_oTextFont
   */
  public Font getTextFont()
  {
    return m_oTextFont;
  }

}
