/*
 * Shows a button and a bordered colour swatch side by side. Pressing the button opens the standard
 * Swing colour dialog, titled with the button text and starting from the current colour. The
 * chosen colour is held in one field, which both the dialog path and setChosenColour update. Every
 * update repaints the swatch background, so the field and the swatch stay in step.
 */
package com.dorvelor.scada.graphics;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JPanel;
import javax.swing.border.LineBorder;

public class ColourChooserPane extends JPanel {

    /**
     * The current colour; the constructor replaces this initial black with its argument.
     */
    private Color m_oColour = Color.BLACK;
    private JPanel m_oButtonPanel = null;
    private JPanel m_oSeparatorPanel = null;
    private JButton m_oColourButton = null;
    private JPanel m_oColourPanel = null;

    public ColourChooserPane(Color in_oColour) {

        m_oColour = in_oColour;

        m_oSeparatorPanel = new JPanel();
        m_oColourButton = new JButton();

        m_oColourButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                colourButtonActionPerformed(evt);
            }
        });

        m_oButtonPanel = new JPanel();
        m_oButtonPanel.setLayout(new BorderLayout());

        m_oButtonPanel.add(m_oColourButton, BorderLayout.CENTER);
        // The empty panel on the east sits between the button and the swatch as a gap.
        m_oButtonPanel.add(m_oSeparatorPanel, BorderLayout.EAST);

        m_oColourPanel = new JPanel();
        m_oColourPanel.setBorder(new LineBorder(new Color(0, 0, 0), 2));
        m_oColourPanel.setBackground(in_oColour);

        setLayout(new BorderLayout());

        add(m_oButtonPanel, BorderLayout.CENTER);
        add(m_oColourPanel, BorderLayout.EAST);
    }

    public ColourChooserPane(Color in_oColour, String in_strText) {
        this(in_oColour);

        setText(in_strText);

    }

    public Color getChosenColour() {
        return m_oColour;
    }

    private void colourButtonActionPerformed(ActionEvent evt) {
        
        // Blocks until the modal dialog closes; the title comes from the button text given through
        // setText.
        Color oChosenColour = JColorChooser.showDialog(this,
                m_oColourButton.getText(),
                m_oColour);

        // A cancelled dialog returns null; keep the current colour then
        if (oChosenColour != null) {
            m_oColour = oChosenColour;
        }

        m_oColourPanel.setBackground(m_oColour);

    }

    public void setText(String in_strText) {
        m_oColourButton.setText(in_strText);
    }

    public void setChosenColour(Color in_oColour) {

        m_oColour = in_oColour;
        m_oColourPanel.setBackground(m_oColour);

    }
}
