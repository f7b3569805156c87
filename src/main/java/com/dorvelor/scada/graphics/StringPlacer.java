/*
 * Measures a possibly multi-line string with a Graphics object's current font, and positions its
 * bounding box so a chosen anchor point lands on a corner, edge midpoint or centre of the box.
 * draw then renders the text inside that box. The size is measured whenever the string or the
 * Graphics is set, and the anchor setters use that size, so placement must come after setting
 * both. Changing either one afterwards keeps the top-left corner and changes only the size.
 */
package com.dorvelor.scada.graphics;

import java.awt.Graphics;
import java.awt.geom.Rectangle2D;



public class StringPlacer {

    String m_strString = null;
    String m_aLines[] = null;
    Graphics m_oGraphics = null;
    /**
     * x and y are the top-left corner; width and height come from measureString, and getBounds
     * returns this same object.
     */
    Rectangle2D.Double m_rBounds = new Rectangle2D.Double(0, 0, 0, 0);
    /**
     * Height of the whole string's bounds, used as the step between lines.
     */
    double m_fTextHeight = 0;

    public StringPlacer() {
    }

    public StringPlacer(String in_strString, Graphics in_oGraphics) {
        m_strString = in_strString;
        m_oGraphics = in_oGraphics;

        measureString();
    }

    public void setTopLeft(double in_fX, double in_fY) {
        m_rBounds.x = in_fX;
        m_rBounds.y = in_fY;
    }

    public void setTopMiddle(double in_fX, double in_fY) {
        m_rBounds.x = in_fX - (m_rBounds.width / 2);
        m_rBounds.y = in_fY;
    }

    public void setTopRight(double in_fX, double in_fY) {
        m_rBounds.x = in_fX - m_rBounds.width;
        m_rBounds.y = in_fY;
    }

    public void setMiddleLeft(double in_fX, double in_fY) {
        m_rBounds.x = in_fX;
        m_rBounds.y = in_fY - (m_rBounds.height / 2);
    }

    public void setMiddle(double in_fX, double in_fY) {
        m_rBounds.x = in_fX - (m_rBounds.width / 2);
        // A 60-by-20 box anchored at (100, 50) gets its top-left corner at (70, 40).
        m_rBounds.y = in_fY - (m_rBounds.height / 2);
    }

    public void setMiddleRight(double in_fX, double in_fY) {
        m_rBounds.x = in_fX - m_rBounds.width;
        m_rBounds.y = in_fY - (m_rBounds.height / 2);
    }

    public void setBottomLeft(double in_fX, double in_fY) {
        m_rBounds.x = in_fX;
        m_rBounds.y = in_fY - m_rBounds.height;
    }

    public void setBottomMiddle(double in_fX, double in_fY) {
        m_rBounds.x = in_fX - (m_rBounds.width / 2);
        m_rBounds.y = in_fY - m_rBounds.height;
    }

    public void setBottomRight(double in_fX, double in_fY) {
        m_rBounds.x = in_fX - m_rBounds.width;
        m_rBounds.y = in_fY - m_rBounds.height;
    }

    public void setString(String in_strString) {
        m_strString = in_strString;
        measureString();
    }

    public String getString() {
        return (m_strString);
    }

    public void setGraphics(Graphics in_oGraphics) {
        m_oGraphics = in_oGraphics;
        measureString();
    }

    public Graphics getGraphics() {
        return (m_oGraphics);
    }

    public Rectangle2D.Double getBounds() {
        return (m_rBounds);
    }

    public void draw() {
        if (m_oGraphics != null) {
            if (isMultiLine()) {
                for (int i = 0; i < m_aLines.length; i++) {
                    // Lines go from last to first, each baseline one line height higher: with 3
                    // lines of height 15 and a box height of 45, the baselines sit at y+45, y+30
                    // and y+15.
                    m_oGraphics.drawString(m_aLines[m_aLines.length - 1 - i], (int) m_rBounds.x, (int) (m_rBounds.y + m_rBounds.height - (i * m_fTextHeight)));
                }

            } else {
                // drawString takes a baseline, so the baseline sits on the box's bottom edge and
                // descenders fall below it.
                m_oGraphics.drawString(m_strString, (int) m_rBounds.x, (int) (m_rBounds.y + m_rBounds.height));
            }
        }
    }

    private void measureString() {

        if (m_strString == null || m_oGraphics == null) { // measured once there are both
            m_rBounds.width = 0;
            m_rBounds.height = 0;
            m_fTextHeight = 0;
            m_aLines = null;
        } else {

            Rectangle2D rBounds = m_oGraphics.getFontMetrics().getStringBounds(m_strString, m_oGraphics);
            m_fTextHeight = rBounds.getHeight();
            m_aLines = m_strString.split("\n");
            // A string with no newline, or only trailing ones, takes the single-line path and
            // m_aLines is cleared, which is how isMultiLine tells the cases apart.
            if (m_aLines.length > 1) {

                double fMaxWidth = 0;
                for (String s : m_aLines) {
                    double fTemp = m_oGraphics.getFontMetrics().getStringBounds(s, m_oGraphics).getWidth();
                    if (fMaxWidth < fTemp) {
                        fMaxWidth = fTemp;
                    }
                }
                m_rBounds.width = fMaxWidth;
                m_rBounds.height = m_fTextHeight * m_aLines.length;
            } else {

                m_aLines = null;

                m_rBounds.width = rBounds.getWidth();
                m_rBounds.height = rBounds.getHeight();

            }
        }
    }

    public boolean isMultiLine() {
        return (m_aLines != null);
    }
}
