/*
 * Stretches every child of the container to the same rectangle inset by the four margins, so all
 * children stack over one another. The margin setters only store values, which take effect at the
 * next layout. Preferred and minimum sizes are just the margin totals, so the layout asks for no
 * room for the children themselves.
 */
package com.dorvelor.scada.graphics;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;

/**
 * Lays every child of the container over the area inside the margins (the grid area of an XYGridPanel).
 */
public class FrameLayout implements LayoutManager {

    private int m_iTopMargin = 0;
    private int m_iBottomMargin = 0;
    private int m_iLeftMargin = 0;
    private int m_iRightMargin = 0;

    public void setTopMargin(int in_iMargin) {
        m_iTopMargin = in_iMargin;
    }

    public void setBottomMargin(int in_iMargin) {
        m_iBottomMargin = in_iMargin;
    }

    public void setLeftMargin(int in_iMargin) {
        m_iLeftMargin = in_iMargin;
    }

    public void setRightMargin(int in_iMargin) {
        m_iRightMargin = in_iMargin;
    }

    public void layoutContainer(Container in_oParent) {
        // Margins wider than the parent give a negative width or height, which reaches setBounds
        // as is: a 100-wide parent with margins 60 and 50 gives -10.
        int iWidth = in_oParent.getWidth() - m_iLeftMargin - m_iRightMargin;
        int iHeight = in_oParent.getHeight() - m_iTopMargin - m_iBottomMargin;
        Component[] aComponents = in_oParent.getComponents();
        for (int i = 0; i < aComponents.length; i++) {
            aComponents[i].setBounds(m_iLeftMargin, m_iTopMargin, iWidth, iHeight);
        }
    }

    public Dimension preferredLayoutSize(Container in_oParent) {
        return new Dimension(m_iLeftMargin + m_iRightMargin, m_iTopMargin + m_iBottomMargin);
    }

    public Dimension minimumLayoutSize(Container in_oParent) {
        return preferredLayoutSize(in_oParent);
    }

    public void addLayoutComponent(String in_strName, Component in_oComponent) {
    }

    public void removeLayoutComponent(Component in_oComponent) {
    }
}
