/*
 * Plots live OPC signal data from a ring buffer as time-based strip charts, XY plots and one
 * status strip chart, all set up through a tabbed configuration frame. Showing the frame before it
 * is configured starts a ConfigThread that runs configure, which either restores a saved hex
 * settings string or shows the configuration frame and waits until it is hidden, then turns the
 * tabs into a PlotConfiguration and builds grid panels, plot panels and a legend dialog. New
 * samples arrive through updateDisplayedData and are drawn up to the newest sample unless the
 * window is paused; pausing copies the ring buffer so the scroll bar can move the visible head
 * back in time. Listeners hear when configuration finishes, is cancelled or is saved. Summation
 * plots get a derived signal, whose ring-buffer slot and SignalSummationDataProcessor are set up
 * by configureSummedSignals.
 */
package com.dorvelor.scada.OPCSignalGUI;

import com.dorvelor.scada.graphics.GHSCADAFonts;
import com.dorvelor.scada.graphics.JustifiedHeaderSortingTable;
import com.dorvelor.scada.graphics.StatusStripChartPanel;
import com.dorvelor.scada.graphics.StringPlacer;
import com.dorvelor.scada.graphics.StripChartPanel;
import com.dorvelor.scada.graphics.XYGridPanel;
import com.dorvelor.scada.graphics.XYPlotPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.PrintJob;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.geom.Rectangle2D;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.util.Arrays;
import java.util.EventListener;
import java.util.EventObject;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.ResourceBundle;
import java.util.Set;

import javax.swing.AbstractCellEditor;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public class MultiOPCSignalDataStripChartFrame extends javax.swing.JFrame implements MenuListener, ActionListener
{
    // <editor-fold defaultstate="collapsed" desc="Class Variables">
    // ************************************************************************
    // Class Constants
    // ************************************************************************

    /*
     * This is the language portions of the application
     */
    public final static String STR_TIME = ResourceBundle.getBundle("com/dorvelor/scada/OPCSignalGUI/DisplayStrings").getString("Time");
    /**
     * Each of these strings is looked up in the DisplayStrings bundle for the default locale when
     * the class is initialised, so a missing key throws MissingResourceException at that point and
     * the class fails to load.
     */
    public final static String STR_XYPLOT = ResourceBundle.getBundle("com/dorvelor/scada/OPCSignalGUI/DisplayStrings").getString("XY-Plot");
    public final static String STR_STRIPCHART = ResourceBundle.getBundle("com/dorvelor/scada/OPCSignalGUI/DisplayStrings").getString("Stripchart");
    public final static String STR_MILLISECONDS = ResourceBundle.getBundle("com/dorvelor/scada/OPCSignalGUI/DisplayStrings").getString("Milliseconds");
    public final static String STR_SECONDS = ResourceBundle.getBundle("com/dorvelor/scada/OPCSignalGUI/DisplayStrings").getString("Seconds");
    public final static String STR_MINUTES = ResourceBundle.getBundle("com/dorvelor/scada/OPCSignalGUI/DisplayStrings").getString("Minutes");
    public final static String STR_HOURS = ResourceBundle.getBundle("com/dorvelor/scada/OPCSignalGUI/DisplayStrings").getString("Hours");
    public final static String STR_DAYS = ResourceBundle.getBundle("com/dorvelor/scada/OPCSignalGUI/DisplayStrings").getString("Days");
    public final static String STR_APPLY_SCALE = ResourceBundle.getBundle("com/dorvelor/scada/OPCSignalGUI/DisplayStrings").getString("Apply_Scale");
    public final static String STR_COLOUR = ResourceBundle.getBundle("com/dorvelor/scada/OPCSignalGUI/DisplayStrings").getString("Colour");
    public final static String STR_TYPE = ResourceBundle.getBundle("com/dorvelor/scada/OPCSignalGUI/DisplayStrings").getString("Type");
    public final static String STR_X_SIGNAL = ResourceBundle.getBundle("com/dorvelor/scada/OPCSignalGUI/DisplayStrings").getString("X_Signal");
    public final static String STR_AUTOSCALE = ResourceBundle.getBundle("com/dorvelor/scada/OPCSignalGUI/DisplayStrings").getString("Autoscale");
    /**
     * Unlike its neighbours this label is a fixed literal, so it is not taken from the bundle;
     * PlotConfigPanel also writes its own literal label text rather than using this constant.
     */
    public final static String STR_XYPLOTSTYLE = "XY Plot Style";
    public final static String STR_MIN = ResourceBundle.getBundle("com/dorvelor/scada/OPCSignalGUI/DisplayStrings").getString("Min");
    public final static String STR_MAX = ResourceBundle.getBundle("com/dorvelor/scada/OPCSignalGUI/DisplayStrings").getString("Max");
    public final static String STR_SIGNALS = ResourceBundle.getBundle("com/dorvelor/scada/OPCSignalGUI/DisplayStrings").getString("Signals");
    public final static String STR_SIGNAL = ResourceBundle.getBundle("com/dorvelor/scada/OPCSignalGUI/DisplayStrings").getString("Signal");
    public final static String STR_SCALE = ResourceBundle.getBundle("com/dorvelor/scada/OPCSignalGUI/DisplayStrings").getString("Scale");
    public final static String STR_STATUS = ResourceBundle.getBundle("com/dorvelor/scada/OPCSignalGUI/DisplayStrings").getString("Status");
    public final static String STR_PAUSE = ResourceBundle.getBundle("com/dorvelor/scada/OPCSignalGUI/DisplayStrings").getString("Pause");
    public final static String STR_RESUME = ResourceBundle.getBundle("com/dorvelor/scada/OPCSignalGUI/DisplayStrings").getString("Resume");
    public final static String STR_PLOT_CONFIG = ResourceBundle.getBundle("com/dorvelor/scada/OPCSignalGUI/DisplayStrings").getString("GH_SCADA_Signal_Plot_Configuration");
    public final static String STR_AUTOSELECT = ResourceBundle.getBundle("com/dorvelor/scada/OPCSignalGUI/DisplayStrings").getString("Autoselect");
    public final static String STR_X_GRID_COLOUR = ResourceBundle.getBundle("com/dorvelor/scada/OPCSignalGUI/DisplayStrings").getString("X_Grid_Colour");
    public final static String STR_Y_GRID_COLOUR = ResourceBundle.getBundle("com/dorvelor/scada/OPCSignalGUI/DisplayStrings").getString("Y_Grid_Colour");
    public final static String STR_STATUS_PLOTS = ResourceBundle.getBundle("com/dorvelor/scada/OPCSignalGUI/DisplayStrings").getString("Status_Plots");
    public final static String STR_OPTIONS = ResourceBundle.getBundle("com/dorvelor/scada/OPCSignalGUI/DisplayStrings").getString("Options");
    public final static String STR_PLOT = ResourceBundle.getBundle("com/dorvelor/scada/OPCSignalGUI/DisplayStrings").getString("Plot");
    public final static String STR_TIMEBASE = ResourceBundle.getBundle("com/dorvelor/scada/OPCSignalGUI/DisplayStrings").getString("Timebase");
    public final static String STR_OK = ResourceBundle.getBundle("com/dorvelor/scada/OPCSignalGUI/DisplayStrings").getString("OK");
    public final static String STR_VIEW = ResourceBundle.getBundle("com/dorvelor/scada/OPCSignalGUI/DisplayStrings").getString("View");
    public final static String STR_SAVE = ResourceBundle.getBundle("com/dorvelor/scada/OPCSignalGUI/DisplayStrings").getString("Save");
    public final static String STR_CANCEL = ResourceBundle.getBundle("com/dorvelor/scada/OPCSignalGUI/DisplayStrings").getString("Cancel");
    public final static String STR_WINDOW_NAME = ResourceBundle.getBundle("com/dorvelor/scada/OPCSignalGUI/DisplayStrings").getString("Window_Title");
    public final static String STR_DEFAULT_WINDOW_NAME = ResourceBundle.getBundle("com/dorvelor/scada/OPCSignalGUI/DisplayStrings").getString("Plot_Window");
    public final static String STR_PLOT_NAME = ResourceBundle.getBundle("com/dorvelor/scada/OPCSignalGUI/DisplayStrings").getString("Plot_Title");
    public final static String STR_DEFAULT_PLOT_NAME = ResourceBundle.getBundle("com/dorvelor/scada/OPCSignalGUI/DisplayStrings").getString("Plot");
    public final static String STR_STATUS_SIGNALS = ResourceBundle.getBundle("com/dorvelor/scada/OPCSignalGUI/DisplayStrings").getString("Status_Signals");
    public final static String STR_CONFIG = ResourceBundle.getBundle("com/dorvelor/scada/OPCSignalGUI/DisplayStrings").getString("Setup");
    /**
     * STR_CONFIG and STR_SETUP_MENU read the same "Setup" key, so they always show the same text.
     */
    public final static String STR_SETUP_MENU = ResourceBundle.getBundle("com/dorvelor/scada/OPCSignalGUI/DisplayStrings").getString("Setup");
    public final static String STR_LEGEND = ResourceBundle.getBundle("com/dorvelor/scada/OPCSignalGUI/DisplayStrings").getString("Legend");
    public final static String STR_LEGEND_MENU = ResourceBundle.getBundle("com/dorvelor/scada/OPCSignalGUI/DisplayStrings").getString("Legend");
    public final static String STR_PRINT = ResourceBundle.getBundle("com/dorvelor/scada/OPCSignalGUI/DisplayStrings").getString("Print");
    public final static String STR_PRINT_MENU = ResourceBundle.getBundle("com/dorvelor/scada/OPCSignalGUI/DisplayStrings").getString("Print");
    public final static String STR_DISCONNECTED = ResourceBundle.getBundle("com/dorvelor/scada/OPCSignalGUI/DisplayStrings").getString("Disconnected");
    public final static String STR_STATUS_LEGEND = ResourceBundle.getBundle("com/dorvelor/scada/OPCSignalGUI/DisplayStrings").getString("Status_Legend");
    public final static String STR_RGB_VALUE = ResourceBundle.getBundle("com/dorvelor/scada/OPCSignalGUI/DisplayStrings").getString("RGB_Value");
    public final static String STR_EDIT = ResourceBundle.getBundle("com/dorvelor/scada/OPCSignalGUI/DisplayStrings").getString("Edit");
    public final static String STR_PICK_A_COLOUR = ResourceBundle.getBundle("com/dorvelor/scada/OPCSignalGUI/DisplayStrings").getString("Pick_a_colour");
    public final static String STR_SELECT = ResourceBundle.getBundle("com/dorvelor/scada/OPCSignalGUI/DisplayStrings").getString("Select");
    public final static String STR_OPTION = ResourceBundle.getBundle("com/dorvelor/scada/OPCSignalGUI/DisplayStrings").getString("Option");
    public final static String STR_VALUE = ResourceBundle.getBundle("com/dorvelor/scada/OPCSignalGUI/DisplayStrings").getString("Value");
    public final static String STR_BACKGROUND_COLOUR = ResourceBundle.getBundle("com/dorvelor/scada/OPCSignalGUI/DisplayStrings").getString("Background_colour");
    public final static String STR_X_AXIS_COLOUR = ResourceBundle.getBundle("com/dorvelor/scada/OPCSignalGUI/DisplayStrings").getString("X-Axis_colour");
    public final static String STR_Y_AXIS_COLOUR = ResourceBundle.getBundle("com/dorvelor/scada/OPCSignalGUI/DisplayStrings").getString("Y-Axis_colour");
    /**
     * These status names become the keys of the status legend map built at the end of configure,
     * each paired with a fixed colour there.
     */
    public final static String STR_TONLINE = ResourceBundle.getBundle("com/dorvelor/scada/OPCSignalGUI/DisplayStrings").getString("tonline");
    public final static String STR_TOFFLINE = ResourceBundle.getBundle("com/dorvelor/scada/OPCSignalGUI/DisplayStrings").getString("toffline");
    public final static String STR_TCSTOP = ResourceBundle.getBundle("com/dorvelor/scada/OPCSignalGUI/DisplayStrings").getString("tcstop");
    public final static String STR_TSTOP = ResourceBundle.getBundle("com/dorvelor/scada/OPCSignalGUI/DisplayStrings").getString("tstop");
    public final static String STR_TFAULT = ResourceBundle.getBundle("com/dorvelor/scada/OPCSignalGUI/DisplayStrings").getString("tfault");
    public final static String STR_TCOLWND = ResourceBundle.getBundle("com/dorvelor/scada/OPCSignalGUI/DisplayStrings").getString("tcolwnd");
    public final static String STR_TCURTAIL = ResourceBundle.getBundle("com/dorvelor/scada/OPCSignalGUI/DisplayStrings").getString("tcurtail");
    public final static String STR_TNOISE = ResourceBundle.getBundle("com/dorvelor/scada/OPCSignalGUI/DisplayStrings").getString("tnoise");
    public final static String STR_TFLICKER = ResourceBundle.getBundle("com/dorvelor/scada/OPCSignalGUI/DisplayStrings").getString("tflicker");
    public final static String STR_TUNKWN = ResourceBundle.getBundle("com/dorvelor/scada/OPCSignalGUI/DisplayStrings").getString("tunkwn");
    public final static String STR_RIUUNKWN = ResourceBundle.getBundle("com/dorvelor/scada/OPCSignalGUI/DisplayStrings").getString("riuunkwn");
    /**
     * Used as the unit of the time pseudo-signal that PlotConfigPanel offers as the strip-chart
     * choice in its X signal list.
     */
    public final static String STR_UNIT_SECS = ResourceBundle.getBundle("com/dorvelor/scada/OPCSignalGUI/DisplayStrings").getString("s");
    public final static String STR_SUMMATION = ResourceBundle.getBundle("com/dorvelor/scada/OPCSignalGUI/DisplayStrings").getString("Summation");
    public final static String STR_SETUP_SAVED = ResourceBundle.getBundle("com/dorvelor/scada/OPCSignalGUI/DisplayStrings").getString("Setup_Saved");
    public final static String STR_UNITS = ResourceBundle.getBundle("com/dorvelor/scada/OPCSignalGUI/DisplayStrings").getString("Units");
    public final static String STR_TIMEFADE = ResourceBundle.getBundle("com/dorvelor/scada/OPCSignalGUI/DisplayStrings").getString("Time_Fade");
    /**
     * The value looked up here is handed to the shared font handler below, whose fonts every
     * label, table and grid in this file is given.
     */
    public final static String STR_GH_FONT = ResourceBundle.getBundle("com/dorvelor/scada/OPCSignalGUI/DisplayStrings").getString("GH_Font");
    
    /*
     * Constants used to specify the actions for menu events
     */
    public final static String STR_PRINT_ACTION_CMD = "PRINT";
    /**
     * Both actionPerformed methods compare commands with ==, so buttons and menus must be given
     * these constant instances themselves, not equal strings built elsewhere.
     */
    public final static String STR_LEGEND_ACTION_CMD = "LEGEND";
    public final static String STR_SETUP_ACTION_CMD = "SETUP";
    public final static String STR_VIEW_ACTION_CMD = "VIEW";
    public final static String STR_SAVE_ACTION_CMD = "SAVE";
    public final static String STR_PAUSE_ACTION_CMD = "PAUSE";
    
    /*
     * Kind of arbitrary ...used to constrain the height of the scroll bars
     */ 
    public final static int SCROLLBAR_HEIGHT_MAX = 30;
    /*
     * Max number of graphs allowed on the screen
     */ 
    public final static int MAX_GRAPHS = 4;
    /*
     * Number of XY plots shown side by side in a row
     */ 
    public final static int MAX_XYPLOT_COLS = 2;
    /*
     * Version number written at the start of a saved configuration string.
     */
    public final static int CONFIG_INFO_VERSION = 1;
    /*
     * Classes that may appear in a saved configuration string.
     */
    private final static Set<String> CONFIG_INFO_CLASS_NAMES = new HashSet<String>(Arrays.asList(
            "java.lang.Boolean",
            "java.lang.Integer",
            "java.lang.Double",
            "java.lang.Number",
            "java.lang.String",
            "java.awt.Color",
            "javax.swing.plaf.ColorUIResource",
            "[F"));
    
    /*
     * Colours used for the selecction colour map
     */    
    public final static Color GUI_COLOUR_0 = Color.WHITE;
    public final static Color GUI_COLOUR_1 = Color.MAGENTA;
    public final static Color GUI_COLOUR_2 = Color.CYAN;
    public final static Color GUI_COLOUR_3 = Color.YELLOW;
    public final static Color GUI_COLOUR_4 = Color.GREEN;
    public final static Color GUI_COLOUR_5 = Color.RED;
    public final static Color GUI_COLOUR_6 = Color.BLUE;
    public final static Color GUI_COLOUR_7 = Color.ORANGE;
    public final static Color GUI_COLOUR_8 = Color.PINK;
    /*
     * Background colour for plots
     */    
    public final static Color PLOT_BG_COLOUR = GUI_COLOUR_0;
    /*
     * Background colour for config dialog
     */
    public final static Color CONFIG_BG_COLOUR = GUI_COLOUR_0;
    
    /*
     * Font handler
     */
    public final static GHSCADAFonts m_oFonts = new GHSCADAFonts(STR_GH_FONT);
// </editor-fold>

// <editor-fold defaultstate="collapsed" desc="Inner Classes">
// ************************************************************************
// Inner Classes
// ************************************************************************
    
    /**
     * Itnerface to be implemented by listeners for events from this class
     */
    public interface Listener extends EventListener
    {
        /** Called when the configuration dialogue is dismissed */
        void multiOPCSignalDataStripChartFrameConfigured(Event in_oEvent);
        /** Called when the configuration dialogue is cancelled (i.e. no configuration information retrieved) */
        void multiOPCSignalDataStripChartFrameConfigureCancelled(Event in_oEvent);
        /** Called when the save button is pushed */
        void multiOPCSignalDataStripChartFrameConfigureSave(Event in_oEvent, String configInfo);
    };
    
    /**
     * Event object to be sent to listeners 
     */
    public class Event extends EventObject
    {
        /**
         * The three send methods of the frame pass the frame itself as the source.
         */
        public Event(Object in_oSource)
        {
            super(in_oSource);
        }
    };

    /**
     * Class used to manage GUI colours
     */
    public class ColourCycler
    {
        /**
         * Seven colours used in turn; each SignalTableModel owns its own cycler, so every plot tab
         * starts again at BLUE and the eighth ticked row gets BLUE again.
         */
        Color[] m_aColours = {Color.BLUE, Color.GREEN, Color.YELLOW, Color.RED, Color.CYAN, Color.MAGENTA, Color.BLACK};
        private int m_iCounter = 0;
        /**
         * Returns the colour at the current position and then advances, wrapping with the modulo:
         * after the seventh call the counter is back at 0.
         */
        public Color getNextColour()
        {
            Color oColour = m_aColours[m_iCounter];
            m_iCounter = (m_iCounter + 1) % m_aColours.length;
            return oColour;
        }
        /** Steps back to the previous colour and returns it */
        public Color getLastColour()
        {
            // Adding the array length before subtracting keeps the value non-negative: from 0 it
            // gives (0 + 7 - 1) % 7 = 6, i.e. BLACK.
            m_iCounter = (m_iCounter + m_aColours.length - 1) % m_aColours.length;
            Color oColour = m_aColours[m_iCounter];
            return oColour;
        }
    };   
    /*
     * Enumerated type for Plot Type
     */
    protected enum PlotTypeEnum
    {
        /**
         * toString returns the localized label, so combo boxes and list renderers show the
         * translated name rather than the constant name.
         */
        XYPlot(STR_XYPLOT, 0),
        StripChart(STR_STRIPCHART, 1);        
        
         /* Pretty print display rendering component */
        public static class ListCellRendererImp extends JLabel implements ListCellRenderer
            {
                /**
                 * The label must be opaque or the selection background set below would not be
                 * painted.
                 */
                public ListCellRendererImp()
                    {
                        setOpaque(true);
                    }

                /**
                 * value.toString() gives the localized name from the enum's toString; selected
                 * entries are white on blue, others black on white.
                 */
                @Override
                public Component getListCellRendererComponent(
                        JList list,
                        Object value,            // value to display
                        int index,               // cell index
                        boolean isSelected,      // is the cell selected
                        boolean cellHasFocus)    // the list and the cell have the focus
                { 
                        setText(value.toString());
                        setBackground(isSelected ? Color.blue : Color.white);
                        setForeground(isSelected ? Color.white : Color.black);
                        return this;
                }
            }        
    
        /**
         * Pairs the localized display text with a numeric code readable through toInt.
         */
        PlotTypeEnum(String in_strValue, int in_iValue)
        {
            m_strValue = in_strValue;
            m_iValue = in_iValue;
        };
        
        public String toString()
        {
            return m_strValue;
        };
        
        public int toInt()
        {
            return m_iValue;
        };
        
        private String m_strValue;
        private int m_iValue;
    };
    
    /*
     * Enumerated type for Time base
     */
    protected enum TimeBaseEnum
    {
        /**
         * The third argument is milliseconds per unit: Minutes is 60 000 and Days 86 400 000;
         * computePlotConfig multiplies the entered number by it to get the time base in
         * milliseconds.
         */
        Milliseconds(STR_MILLISECONDS, "ms", 1.0),
        Seconds(STR_SECONDS, "s", 1000.0),
        Minutes(STR_MINUTES, "mn", 1000.0*60),
        Hours(STR_HOURS, "h", 1000.0*60*60),
        Days(STR_DAYS, "d", 1000.0*60*60*24);
        
         /* Pretty print display rendering component */
        public static class ListCellRendererImp extends JLabel implements ListCellRenderer
            {
                public ListCellRendererImp()
                    {
                        setOpaque(true);
                    }

                @Override
                public Component getListCellRendererComponent(
                        JList list,
                        Object value,            // value to display
                        int index,               // cell index
                        boolean isSelected,      // is the cell selected
                        boolean cellHasFocus)    // the list and the cell have the focus
                { 
                        setText(value.toString());
                        setBackground(isSelected ? Color.blue : Color.white);
                        setForeground(isSelected ? Color.white : Color.black);
                        return this;
                }
            }        
    
        /**
         * Keeps the display name, a short unit tag and the millisecond factor together for each
         * time base.
         */
        TimeBaseEnum(String in_strName, String in_strUnits, double in_fMilliseconds)
        {
            m_strName = in_strName;
            m_strUnits = in_strUnits;
            m_fMilliseconds = in_fMilliseconds;
        };
        
        public String toString()
        {
            return m_strName;
        };
        
        public String getUnits()
        {
            return m_strUnits;
        };
        
        /**
         * For example 5 with Minutes gives 5 × 60 000 = 300 000 ms in computePlotConfig.
         */
        public double getMilliseconds()
        {
            return m_fMilliseconds;
        };
        
        private String m_strName;
        private String m_strUnits;
        private double m_fMilliseconds;
    };
    
    /**
     * Class for the configuration form. Collects the info for the settings dialogue.
     */
    public class PlotConfigFrame extends JFrame implements MenuListener, ActionListener
    {
        private JPanel m_oTopPanel;
        private JPanel m_oSettingsPanel;
        private JLabel m_oSettingsPanelWindowNameLabel;
        private JTextField m_oSettingsPanelWindowNameTextField;
        private JPanel m_oSettingsPanelSeparatorPanel1;
        private JLabel m_oSettingsPanelTimeBaseLabel;
        private JComboBox m_oSettingsPanelTimeBaseComboBox;
        private JTextField m_oSettingsPanelTimeBaseTextField;
        private JTabbedPane m_oTabbedPane;
        /**
         * Created in every case but added as a tab only when m_bShowOptionsTab is set;
         * computePlotConfig still reads its colours, so without the tab the OptionsInfo defaults
         * colour every grid.
         */
        private OptionsPanel m_oOptionsPanel;
        private JPanel m_oButtonMenuPanel;

        /*
         * Renderer for a signal colour cell. Picks up the current colour from the cell and sets it
         * as the background colour.
         */
        public class ColorRenderer extends JLabel implements TableCellRenderer 
        {
            /**
             * Both borders are built lazily on first use from the table's colours at that moment
             * and then reused, so later changes to the table colours are not picked up.
             */
            Border unselectedBorder = null;
            Border selectedBorder = null;
            boolean isBordered = true;

            /**
             * With isBordered false no border is applied and the swatch fills the whole cell.
             */
            public ColorRenderer(boolean isBordered) 
            {
                this.isBordered = isBordered;
                setOpaque(true);    // must do this for background to show up
            }

            @Override
            public Component getTableCellRendererComponent(
                                     JTable table, Object color,
                                     boolean isSelected, boolean hasFocus,
                                     int row, int column) 
            {
                // The cast relies on the table choosing this renderer only for columns whose
                // getColumnClass is Color, which both table models report for their colour
                // columns.
                Color newColor = (Color)color;
                setBackground(newColor);
                if (isBordered) 
                {
                    if (isSelected) 
                    {
                        if (selectedBorder == null) 
                        {
                            // A matte border 2 pixels high and 5 wide in the selection colour
                            // frames the swatch, so a selected row still shows its colour in the
                            // middle.
                            selectedBorder = BorderFactory.createMatteBorder(2,5,2,5, table.getSelectionBackground());
                        }
                        setBorder(selectedBorder);
                    } 
                    else 
                    {
                        if (unselectedBorder == null) 
                        {
                            unselectedBorder = BorderFactory.createMatteBorder(2,5,2,5, table.getBackground());
                        }
                        setBorder(unselectedBorder);
                    }
                }

                // The tooltip lists the red, green and blue components, for example "0, 0, 255"
                // for Color.BLUE, after the localized RGB label.
                setToolTipText(STR_RGB_VALUE + ": " +
                               newColor.getRed() + ", " +
                               newColor.getGreen() + ", " +
                               newColor.getBlue());
                return this;
            }
        }

        /**
         * Handler for editing the colour cell. Allows the user to pick any colour they like.
         */
        public class ColorEditor extends AbstractCellEditor
                                 implements TableCellEditor,ActionListener 
        {

            /**
             * currentColor carries the value from getTableCellEditorComponent, through the
             * chooser, to getCellEditorValue.
             */
            Color currentColor;
            JButton button;
            JColorChooser colorChooser;
            JDialog dialog;

            /**
             * The button is the whole editor component; its click opens the chooser dialog created
             * once here and reused for every edit.
             */
            public ColorEditor() 
            {
                button = new JButton();
                button.setActionCommand(STR_EDIT);
                button.addActionListener(this);
                button.setBorderPainted(false);

                //Set up the dialog that the button brings up.
                colorChooser = new JColorChooser();
                // The dialog is modal, its OK button reports to this same listener and cancel has
                // no listener, so cancelling leaves currentColor unchanged.
                dialog = JColorChooser.createDialog(button,STR_PICK_A_COLOUR,true,colorChooser,this, null);
            }

            public void actionPerformed(ActionEvent e) 
            {
                // The cell button sends STR_EDIT; the chooser's OK button sends a different
                // command and lands in the else branch.
                if (STR_EDIT.equals(e.getActionCommand())) 
                {
                    button.setBackground(currentColor);
                    colorChooser.setColor(currentColor);
                    // Because the dialog is modal this call blocks until it closes, by which time
                    // an OK press has already stored the new colour; fireEditingStopped then makes
                    // the table read getCellEditorValue and pass it to setValueAt.
                    dialog.setVisible(true);

                    //Make the renderer reappear.
                    fireEditingStopped();

                } 
                else 
                { //User pressed dialog's "OK" button.
                    // Reached only from the chooser's OK button, before the modal setVisible call
                    // above returns.
                    currentColor = colorChooser.getColor();
                }
             }

             //Implement the one CellEditor method that AbstractCellEditor doesn't.
             public Object getCellEditorValue() 
             {
                return currentColor;
             }

             //Implement the one method defined by TableCellEditor.
             public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
              {
                  // Seeds the editor with the cell's current colour so the chooser opens on it and
                  // a cancel writes the same colour back.
                  currentColor = (Color)value;
                  return button;
              }
        }

         /**
          * The main config panel for a given plot
          */
         private class PlotConfigPanel extends JPanel
         {
             private JPanel m_oSignalGridPanel;
             private JPanel m_oSignalPanel;
             private JScrollPane m_oSignalScrollPane;
             private JCheckBox m_oTopAutoscaleCheckBox;
             private JLabel m_oTopMaxLabel;
             private JTextField m_oTopMaxTextField;
             private JLabel m_oTopMinLabel;
             private JTextField m_oTopMinTextField;
             private JCheckBox m_oSummationCheckBox;
             private JPanel m_oTopPanel;
             private JPanel m_oTopSeparatorPanel1;
             private JPanel m_oTopSeparatorPanel2;
             private JPanel m_oTopSeparatorPanel3;
             private JPanel m_oTopSeparatorPanel4;
             private JPanel m_oTopSeparatorPanel5;
             private JPanel m_oTopSeparatorPanel6;
             private JPanel m_oTopSeparatorPanel7;
             private JTextField m_oTopNameTextField;
             private JLabel m_oTopNameLabel;
             private JLabel m_oTopXYPlotStyleLabel;
             private JComboBox m_oTopXYPlotStyleComboBox;
             private JCheckBox m_oTopTimeFadeCheckBox;
             /**
              * Choosing anything other than the time pseudo-signal here turns the plot into an XY
              * plot with that signal on the X axis.
              */
             private JComboBox m_oTopXSignalComboBox;
             private JLabel m_oTopXSignalLabel;
             private JTable m_oTable;
             private SignalTableModel m_oTableModel;
             
             /**
              * The table model for the signal table. Essentially just defines which cells are
              * editable.
              */
             protected class SignalTableModel extends AbstractTableModel 
             {
                 /**
                  * m_aRows is parallel to the filtered m_aSignalInfo, so a row index is a position
                  * in the filtered list; saved selections store that index and only line up again
                  * when the same signals are offered in the same order.
                  */
                 OPCSignalInfo[] m_aSignalInfo;
                 SignalConfigInfo[] m_aRows;
                 
                 /*
                  * These are the indices of the columns in the table
                  */
                 public static final int SELECTED_COLUMN_INDEX = 0;
                 /**
                  * These indices must match the order of m_aColumnNames; getValueAt and setValueAt
                  * switch on them.
                  */
                 public static final int SIGNAL_COLUMN_INDEX = 1;
                 public static final int UNITS_COLUMN_INDEX = 2;
                 public static final int COLOUR_COLUMN_INDEX = 3;
                 public static final int SCALE_COLUMN_INDEX = 4;
                 /**
                  * An empty trailing column that always shows a blank and is never editable.
                  */
                 public static final int DUMMY_COLUMN_INDEX = 5;

                 /* Class used to store the downselected signals on a graph */
                 public class SignalConfigInfo
                 {
                     /**
                      * Boxed Boolean: the selection tests in this model unbox it with a plain if.
                      */
                     public Boolean m_bSelected;
                     public Double m_fScale;
                     public Color m_oColour;
                     public OPCSignalInfo m_oSignalInfo;
                 };
                 
                 /**
                  * Returns selected rows in model order, not the table's sorted view order; the
                  * entries are the row objects themselves, so a PlotConfigInfo holding them sees
                  * later table edits except in arrays it has already cached.
                  */
                 protected SignalConfigInfo[] getSignalConfigInfo()
                 {
                     LinkedList<SignalConfigInfo> infoList = new LinkedList<SignalConfigInfo>();
                     for (SignalConfigInfo o : m_aRows)
                     {
                         if (o.m_bSelected)
                         {
                             infoList.addLast(o);
                         }
                     }
                     
                     // An empty array when nothing is ticked, which getPlotConfigInfo treats as
                     // "no plot on this tab".
                     return infoList.toArray(new SignalConfigInfo[0]);
                 };
             
                /**
                 * Blank headings for the checkbox column and the trailing spacer column.
                 */
                public final String m_aColumnNames[] = { 
                    " ", 
                    STR_SIGNAL,
                    STR_UNITS,
                    STR_COLOUR,
                    STR_SCALE,
                    " "
                };

                /* Colour cycler instance */
                protected ColourCycler m_oColourCycler;
                /* Colour to be used for unselected rows */
                protected Color m_oUnselectedColour;
                
                // Constructor for the table model
                public SignalTableModel(OPCSignalInfo[] in_aSignalInfo, Color in_oDefaultColour)
                {
                    // The caller passes the table background, so an unselected row's swatch blends
                    // into the table.
                    m_oUnselectedColour = in_oDefaultColour;
                    m_oColourCycler = new ColourCycler();
                    // Do not show the status and derived signals in the table
                    LinkedList<OPCSignalInfo> infoList = new LinkedList<OPCSignalInfo>();
                    for (int i = 0; i < in_aSignalInfo.length; i++)
                    {
                        // Status and derived signals are left out here, the same filter as the X
                        // signal combo box uses.
                        if (!(in_aSignalInfo[i].isStatusSignal() || in_aSignalInfo[i].isDerivedSignal()))
                        {
                            infoList.add(in_aSignalInfo[i]);
                        }
                    }
                    // Only the filtered signals get rows, so row indices do not match positions in
                    // in_aSignalInfo.
                    m_aSignalInfo = infoList.toArray(new OPCSignalInfo[0]);
                    
                    m_aRows = new SignalConfigInfo[m_aSignalInfo.length];
                    for (int i = 0; i < m_aRows.length; i++)
                    {
                        m_aRows[i] = new SignalConfigInfo();
                        // Every row starts unticked, with scale 1 and the unselected colour.
                        m_aRows[i].m_bSelected = new Boolean(false);
                        m_aRows[i].m_fScale = new Double(1);
                        m_aRows[i].m_oColour = m_oUnselectedColour;
                        m_aRows[i].m_oSignalInfo = m_aSignalInfo[i];
                    }
                }
                
                @Override
                public String getColumnName(int col)
                {
                    return m_aColumnNames[col].toString();
                }
                
                @Override
                public int getRowCount() 
                { 
                    return m_aRows.length; 
                }
                
                @Override
                public int getColumnCount() 
                { 
                    return m_aColumnNames.length; 
                }
                
                @Override
                public Object getValueAt(int row, int col) 
                {
                    Object oRetVal = null;
                    // Rows past the end, and column numbers outside the switch, give null.
                    if (row < m_aRows.length)
                    {
                        switch(col)
                        {
                            case SELECTED_COLUMN_INDEX:
                                oRetVal = m_aRows[row].m_bSelected;
                                break;

                            case SIGNAL_COLUMN_INDEX:
                                // Signal name and units are read from the signal info and are
                                // display-only.
                                oRetVal = m_aRows[row].m_oSignalInfo.getSignalName();
                                break;

                            case UNITS_COLUMN_INDEX:
                                oRetVal = m_aRows[row].m_oSignalInfo.getSignalUnits();
                                break;

                            case COLOUR_COLUMN_INDEX:
                                oRetVal = m_aRows[row].m_oColour;
                                break;

                            case SCALE_COLUMN_INDEX:
                                oRetVal = m_aRows[row].m_fScale;
                                break;

                            case DUMMY_COLUMN_INDEX:
                                oRetVal = " ";
                                break;
                        }
                    }


                    return oRetVal;
                }
                
                @Override
                public boolean isCellEditable(int row, int col)
                { 
                     // The checkbox and scale columns are always editable; the colour cell only
                     // while its row is ticked, so unticked rows keep the unselected colour.
                     return (col == SELECTED_COLUMN_INDEX || (col == COLOUR_COLUMN_INDEX && (Boolean)getValueAt(row, SELECTED_COLUMN_INDEX) == Boolean.TRUE) || col == SCALE_COLUMN_INDEX) ? true : false; 
                }

                @Override
                public Class getColumnClass(int c) 
                {
                    // The column class is taken from row 0: Boolean gives a checkbox, Color picks
                    // the ColorRenderer and ColorEditor, Double a number editor; with no rows
                    // getValueAt returns null and Integer is reported.
                    if (getValueAt(0, c) == null)
                    {
                        return Integer.class;
                    }
                    else
                    {
                        return getValueAt(0, c).getClass();
                    }
                }

                @Override
                public void setValueAt(Object value, int row, int col)
                {
                    // Ticking a row gives it the next cycler colour and unticking resets colour
                    // and scale, each through a nested setValueAt that fires its own update.
                    // Example: ticking rows 3 then 5 gives BLUE then GREEN; unticking row 3 and
                    // ticking it again gives YELLOW, because the cycler never steps back.
                    switch(col)
                    {
                        case SELECTED_COLUMN_INDEX:
                            m_aRows[row].m_bSelected = (Boolean)value;
                            if ((Boolean)value == Boolean.TRUE)
                            {
                                setValueAt(m_oColourCycler.getNextColour(), row, COLOUR_COLUMN_INDEX);
                            }
                            else
                            {
                                setValueAt(m_oUnselectedColour, row, COLOUR_COLUMN_INDEX);
                                setValueAt(new Double(1), row, SCALE_COLUMN_INDEX);
                            }

                            // Signal, units and the spacer are not stored, but the update below
                            // still fires for them.
                            break;
                            
                        case COLOUR_COLUMN_INDEX:
                            m_aRows[row].m_oColour = (Color)value;
                            break;
                            
                        case SCALE_COLUMN_INDEX:
                            m_aRows[row].m_fScale = (Double)value;
                            break;
                    }
                    
                    // Fires after the nested colour or scale updates, so the table repaints the
                    // checkbox last.
                    fireTableCellUpdated(row, col);
                };
                
                /**
                 * Writes the ticked-row count, then for each ticked row its index as Integer,
                 * scale as Double and colour as Color; restoreUserSelection reads the same
                 * sequence, so both must change together.
                 */
                public void saveUserSelection(ObjectOutputStream in_oOutputStream)
                {
                    int iSelectedItems = 0;
                    for (int i = 0; i < m_aRows.length; i++)
                        if (m_aRows[i].m_bSelected)
                        {
                            iSelectedItems++;
                        }
                        
                    try
                    {
                        // The count is written first so the reader knows how many triples follow.
                        in_oOutputStream.writeObject(iSelectedItems);
                        for (int i = 0; i < m_aRows.length; i++)
                            if (m_aRows[i].m_bSelected)
                            {
                                in_oOutputStream.writeObject(i);
                                
                                in_oOutputStream.writeObject(m_aRows[i].m_fScale);
                                
                                in_oOutputStream.writeObject(m_aRows[i].m_oColour);
                            }
                    }
                    catch (Exception e)
                    {
                        // An exception is printed and stops writing here, leaving the stream with
                        // only part of this block.
                        e.printStackTrace(System.out);
                    }
                }
                
                /**
                 * Reads back the block written by saveUserSelection into rows of the current
                 * table.
                 */
                public void restoreUserSelection(ObjectInputStream in_oInputStream)
                {
                    int iSelectedItems = 0;
                    try
                    {
                        // Row indices are applied to the current rows unchecked, so a saved index
                        // beyond the table throws and the rest of the block is abandoned.
                        iSelectedItems = (Integer)in_oInputStream.readObject();
                        for (int i = 0; i < iSelectedItems; i++)
                            {
                                    int iIndex = (Integer)in_oInputStream.readObject();
                                    // Ticking comes first because it assigns a cycler colour that
                                    // the saved colour read next must overwrite; the cycler still
                                    // advances once per restored row, so the next manual tick
                                    // continues after them.
                                    setValueAt(true, iIndex, SELECTED_COLUMN_INDEX);
                                    // The scale follows the tick because ticking does not reset
                                    // it; only unticking does.
                                    setValueAt(in_oInputStream.readObject(), iIndex, SCALE_COLUMN_INDEX);
                                    setValueAt(in_oInputStream.readObject(), iIndex, COLOUR_COLUMN_INDEX);
                            }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace(System.out);
                    }
                }
             };
             
             /*
              * Class to hold all the info for a plot config built from the settings dialogue
              */
             protected class PlotConfigInfo{
                 /**
                  * XYPlot when an X signal other than time was chosen, StripChart otherwise.
                  */
                 public PlotTypeEnum m_PlotType;
                 /**
                  * Both bounds are 0 when autoscaling; otherwise they come from the Min and Max
                  * fields.
                  */
                 public double m_fGridMin;
                 public double m_fGridMax;
                 public boolean m_bAutoscale;
                 /**
                  * Stays null for strip charts; set only when the plot type is XYPlot.
                  */
                 public OPCSignalInfo m_oXAxisSignal = null;
                 /**
                  * The ticked rows of the tab, in model order; their order fixes the order of
                  * colours, scales and signal indices below.
                  */
                 public SignalTableModel.SignalConfigInfo[] m_aSignalConfig;
                 public String m_strPlotName;
                 public int m_iPlotNumber;
                 public boolean m_bSummation;
                 /**
                  * Set only when summation is ticked; it is either an existing derived signal with
                  * the same name or a new one whose index is negative until configureSummedSignals
                  * assigns a slot.
                  */
                 public OPCSignalInfo m_oSummedSignal = null;
                 public boolean m_bTimeFade = false;
                 public XYPlotPanel.PlotStyle m_PlotStyle = XYPlotPanel.PlotStyle.CrossHairPlot;
                 
                 /* Available for rendering */
                 private Color[] m_aColours = null;
                 private int[] m_aSignals = null;
                 private int[] m_aYSignals = null;
                 private double[] m_aScales = null;
                 private String[] m_aTurbineIDs = null;

                 /** Signal to colour map used by the legend */
                 public LinkedHashMap<OPCSignalInfo, Color> getSignalColourMap()
                 {
                     LinkedHashMap<OPCSignalInfo, Color> oRetVal = new LinkedHashMap<OPCSignalInfo, Color>();

                     // A summation plot shows one legend line, keyed by the summed signal and
                     // drawn in the first ticked row's colour.
                     if (m_oSummedSignal != null)
                     {
                        oRetVal.put(m_oSummedSignal, m_aSignalConfig[0].m_oColour);
                     }
                     else
                     {
                         for (int i = 0; i < m_aSignalConfig.length; i++)
                         {
                             oRetVal.put(m_aSignalConfig[i].m_oSignalInfo, m_aSignalConfig[i].m_oColour);
                         }
                     }
                     return oRetVal;
                 };

                 /** Signal to scale map used by the legend */
                 public LinkedHashMap<OPCSignalInfo, Double> getSignalScaleMap()
                 {
                     // Entries line up with getSignalColourMap, since LegendPanel looks each
                     // colour key up here.
                     LinkedHashMap<OPCSignalInfo, Double> oRetVal = new LinkedHashMap<OPCSignalInfo, Double>();

                     if (m_oSummedSignal != null)
                     {
                        // Scale 1 makes getOPCSignalLegend print no multiplier for the sum, whose
                        // name already lists each input's scale.
                        oRetVal.put(m_oSummedSignal, new Double(1));
                     }
                     else
                     {
                         for (int i = 0; i < m_aSignalConfig.length; i++)
                         {
                             oRetVal.put(m_aSignalConfig[i].m_oSignalInfo, new Double(m_aSignalConfig[i].m_fScale));
                         }
                     }
                     return oRetVal;
                 };
                 
                 /**
                  * Returns null only when no signal configuration exists; updatePlots then falls
                  * back to its four default colours.
                  */
                 public Color[] getColoursAsArray()
                 {
                     if (m_aColours == null && m_aSignalConfig != null)
                     {
                         m_aColours = new Color[m_aSignalConfig.length];
                         
                         for (int i = 0; i < m_aColours.length; i++)
                         {
                             m_aColours[i] = m_aSignalConfig[i].m_oColour;
                         }
                     }
                     
                     return m_aColours;
                 }

                 /**
                  * Once the summed signal has a real index this returns the sum alone, or the sum
                  * and the X signal; this branch is not cached, so it wins as soon as
                  * configureSummedSignals sets the index, even if the raw indices were cached
                  * earlier by computePlotConfig.
                  */
                 public int[] getSignalsAsArray()
                 {
                     if (((this.m_bSummation && this.m_oSummedSignal != null) && this.m_oSummedSignal.getSignalIndex() >= 0))
                     {
                         if (this.m_oXAxisSignal == null)
                         {
                            int[] aTemp = {this.m_oSummedSignal.getSignalIndex()};
                            return aTemp;
                         }
                         else
                         {
                             int[] aTemp = {this.m_oSummedSignal.getSignalIndex(), this.m_oXAxisSignal.getSignalIndex()};
                             return aTemp;
                         }
                     }
                     else if (m_aSignals == null && m_aSignalConfig != null)
                     {
                         // Note: If we have a summation signal with no valid index use the Y-signals up to 
                         // that point. The calling routine should add this signal to the ring buffer and then call again.

                         // If we have a valid X signal we need to store it last. If we do
                         // not have a valid X signal then store only the Y signals

                         m_aSignals = new int[m_aSignalConfig.length + (m_oXAxisSignal != null ? 1 : 0)];
                         
                         // The Y indices fill every slot but the last when an X signal exists.
                         // Example: rows with indices 4 and 9 and X signal 2 give [4, 9, 2];
                         // updatePlots passes length - 1, here 2, to the XY renderer as the X
                         // position.
                         for (int i = 0; i < m_aSignals.length - (m_oXAxisSignal != null ? 1 : 0); i++)
                         {
                             m_aSignals[i] = m_aSignalConfig[i].m_oSignalInfo.getSignalIndex();
                         }
                         if (m_oXAxisSignal != null)
                         {
                            // The X signal always occupies the last slot so the renderer can find
                            // it by position.
                            m_aSignals[m_aSignals.length - 1] = m_oXAxisSignal.getSignalIndex();
                         }
                     }

                     return m_aSignals;
                 }

                 /**
                  * Strip charts use these as their drawn signals; configureSummedSignals uses them
                  * as summation inputs, which works only because it calls this before the summed
                  * signal gets an index.
                  */
                 public int[] getYSignalsAsArray()
                 {
                     // Use the index if it is available.
                     if (((this.m_bSummation && this.m_oSummedSignal != null) && this.m_oSummedSignal.getSignalIndex() >= 0))
                     {
                        // With a valid summed index only the sum is drawn.
                        int[] aTemp = {this.m_oSummedSignal.getSignalIndex()};
                        return aTemp;
                     }
                     
                     if (m_aYSignals == null && m_aSignalConfig != null)
                     {
                         // Note: If we have a summation signal with no valid index use the Y-signals up to 
                         // that point. The calling routine should add this signal to the ring buffer and then call again.
                         m_aYSignals = new int[m_aSignalConfig.length];
                         
                         for (int i = 0; i <m_aYSignals.length; i++)
                         {
                             // Same order as the colours and scales, so entry i of each array
                             // describes the same signal.
                             m_aYSignals[i] = m_aSignalConfig[i].m_oSignalInfo.getSignalIndex();
                         }
                     }

                     return m_aYSignals;
                 }

                 /**
                  * Scales line up with getYSignalsAsArray: a single 1 for an indexed sum,
                  * otherwise one scale per ticked row.
                  */
                 public double[] getScalesAsArray()
                 {
                     // The summation signal will not use the scale anyway.
                     if (((this.m_bSummation && this.m_oSummedSignal != null) && this.m_oSummedSignal.getSignalIndex() >= 0))
                     {
                        // The sum is drawn unscaled because the processor has already applied each
                        // input's scale.
                        double[] aTemp = {1};
                        return aTemp;
                     }
                     else
                     {
                         if (m_aScales == null && m_aSignalConfig != null)
                         {
                             m_aScales = new double[m_aSignalConfig.length];

                             for (int i = 0; i < m_aScales.length; i++)
                             {
                                 m_aScales[i] = m_aSignalConfig[i].m_fScale;
                             }
                         }

                         return m_aScales;
                     }
                 }
                 
                 /**
                  * computePlotConfig collects these IDs to choose which status signals the window
                  * needs.
                  */
                 public String[] getTurbineIDsAsArray()
                 {
                     if (m_aTurbineIDs == null && m_aSignalConfig != null)
                     {
                         m_aTurbineIDs = new String[m_aSignalConfig.length];
                         
                         for (int i = 0; i < m_aTurbineIDs.length; i++)
                         {
                             m_aTurbineIDs[i] = m_aSignalConfig[i].m_oSignalInfo.getTurbineID();
                         }
                     }

                     return m_aTurbineIDs;
                 }
                 
             };
             
             /*   The type of the plot, time or a measurement signal */
             OPCSignalInfo m_oTimeSignalInfo = null;
             /* The signal info for the signal table - gets dynamically updated as datasets come in */
             protected volatile OPCSignalInfo[] m_aSignalInfo = null;
             /**
              * One-based tab number, copied into PlotConfigInfo.m_iPlotNumber.
              */
             private int m_iPlotNumber = 0;
             
             // Constructor for the config panel
             public PlotConfigPanel(OPCSignalInfo[] in_aSignalInfo, int in_iPlotNumber, Color in_oBackground)
             {
                 m_iPlotNumber = in_iPlotNumber;

                 // The time entry has index -1 and is not a real signal; getPlotConfigInfo tests
                 // for it by identity, so the combo box must hold this very instance.
                 m_oTimeSignalInfo = new OPCSignalInfo(STR_TIME, STR_UNIT_SECS, -1, "", "FMT_FIXED");
                 m_oTopPanel = new JPanel();
                 m_oTopNameLabel = new JLabel();
                 m_oTopNameTextField = new JTextField();
                 m_oTopSeparatorPanel1 = new JPanel();
                 m_oTopXSignalLabel = new JLabel();
                 m_oTopXSignalComboBox = new JComboBox();
                 m_oTopSeparatorPanel2 = new JPanel();
                 m_oTopAutoscaleCheckBox = new JCheckBox();
                 m_oTopSeparatorPanel3 = new JPanel();
                 m_oTopMinLabel = new JLabel();
                 m_oTopMinTextField = new JTextField();
                 m_oTopSeparatorPanel4 = new JPanel();
                 m_oTopMaxLabel = new JLabel();
                 m_oTopMaxTextField = new JTextField();
                 m_oTopSeparatorPanel5 = new JPanel();
                 m_oTopXYPlotStyleLabel = new JLabel();
                 m_oTopXYPlotStyleComboBox = new JComboBox();
                 m_oTopSeparatorPanel6 = new JPanel();
                 m_oTopTimeFadeCheckBox = new JCheckBox();
                 m_oTopSeparatorPanel7 = new JPanel();
                 m_oSummationCheckBox = new JCheckBox();
                 m_oSignalPanel = new JPanel();
                 m_oSignalScrollPane = new JScrollPane();
                 m_oTable = new JustifiedHeaderSortingTable();
                 // Body font for labels and tables, textarea font for entry fields, select font
                 // for combo boxes.
                 m_oTopNameLabel.setFont(m_oFonts.m_oFont_body);
                 m_oTopXSignalLabel.setFont(m_oFonts.m_oFont_body);
                 m_oTopMinLabel.setFont(m_oFonts.m_oFont_body);
                 m_oTopMaxLabel.setFont(m_oFonts.m_oFont_body);
                 m_oTopNameTextField.setFont(m_oFonts.m_oFont_textarea);
                 m_oTopMinTextField.setFont(m_oFonts.m_oFont_textarea);
                 m_oTopMaxTextField.setFont(m_oFonts.m_oFont_textarea);
                 m_oTopXSignalComboBox.setFont(m_oFonts.m_oFont_select);
                 m_oTopAutoscaleCheckBox.setFont(m_oFonts.m_oFont_body);
                 m_oTopXYPlotStyleLabel.setFont(m_oFonts.m_oFont_body);
                 m_oTopXYPlotStyleComboBox.setFont(m_oFonts.m_oFont_select);
                 m_oTopTimeFadeCheckBox.setFont(m_oFonts.m_oFont_body);
                 m_oSummationCheckBox.setFont(m_oFonts.m_oFont_body);
                 m_oTable.setFont(m_oFonts.m_oFont_body);
                 m_oTable.getTableHeader().setFont(m_oFonts.m_oFont_body);
                 
                 // This can be passed by the parent
                 setBackground(in_oBackground);
                 
                 // Must run before the table model is built below, because the model takes the
                 // table background as the colour of unselected rows.
                 m_oTable.setBackground(m_oSignalScrollPane.getBackground());

                 setLayout(new BorderLayout());

                 m_oTopPanel.setLayout(new BoxLayout(m_oTopPanel, BoxLayout.X_AXIS));
                 m_oTopPanel.setBorder(new EmptyBorder(new Insets(2, 0, 0, 0)));

                 m_oTopNameLabel.setText(STR_PLOT_NAME + "  ");

                 m_oTopNameTextField.setText("");
                 m_oTopNameTextField.setPreferredSize(new java.awt.Dimension(100, 22));

                 m_oTopXSignalLabel.setText(STR_X_SIGNAL + "  ");
                 m_oTopXSignalComboBox.setPreferredSize(new java.awt.Dimension(200, 22));

                 m_oTopAutoscaleCheckBox.setText(STR_AUTOSCALE);
                 m_oTopMinLabel.setText(STR_MIN + "  ");
                 m_oTopMinTextField.setMinimumSize(new Dimension(40, 20));
                 // Default manual range 0 to 1000; the fields start disabled because autoscale
                 // starts ticked.
                 m_oTopMinTextField.setText("0");

                 m_oTopMaxLabel.setText(STR_MAX + "  ");
                 m_oTopMaxTextField.setMinimumSize(new Dimension(40, 20));
                 m_oTopMaxTextField.setText("1000");

                 m_oTopXYPlotStyleLabel.setText("XY Plot Style  ");
                 m_oTopXYPlotStyleComboBox.setPreferredSize(new java.awt.Dimension(100, 22));
                 
                 m_oTopTimeFadeCheckBox.setText(STR_TIMEFADE);
                 
                 m_oSummationCheckBox.setText(STR_SUMMATION);

                 m_oTopMinTextField.setEnabled(false);
                 m_oTopMaxTextField.setEnabled(false);
                 m_oTopAutoscaleCheckBox.setSelected(true);

                 // The choices are the non-status, non-derived signals followed by time, which is
                 // preselected; the saved selection is a position in this list, so it only means
                 // the same signal when the list is rebuilt identically.
                 for (OPCSignalInfo o : in_aSignalInfo)
                 {
                     if (!(o.isStatusSignal() || o.isDerivedSignal()))
                     {
                         m_oTopXSignalComboBox.addItem(o);
                     }
                 }
                 m_oTopXSignalComboBox.addItem(m_oTimeSignalInfo);
                 m_oTopXSignalComboBox.setSelectedItem(m_oTimeSignalInfo);

                 // Every plot style is offered; the saved choice is likewise an index into this
                 // order.
                 for (XYPlotPanel.PlotStyle o : XYPlotPanel.PlotStyle.values())
                 {
                     m_oTopXYPlotStyleComboBox.addItem(o);
                 }
                 m_oTopXYPlotStyleComboBox.setSelectedItem(XYPlotPanel.PlotStyle.CrossHairPlot);
                 
                 // Clicking the checkbox enables the manual Min and Max fields only while
                 // autoscale is off.
                 m_oTopAutoscaleCheckBox.addActionListener(new java.awt.event.ActionListener() 
                 {
                     public void actionPerformed(java.awt.event.ActionEvent evt) 
                     {
                         autoscaleCheckBoxActionPerformed(evt);
                     }
                 });

                 m_oTopPanel.add(m_oTopNameLabel);
                 m_oTopPanel.add(m_oTopNameTextField);
                 m_oTopPanel.add(m_oTopSeparatorPanel1);
                 m_oTopPanel.add(m_oTopXSignalLabel);
                 m_oTopPanel.add(m_oTopXSignalComboBox);
                 m_oTopPanel.add(m_oTopSeparatorPanel2);
                 m_oTopPanel.add(m_oTopAutoscaleCheckBox);
                 m_oTopPanel.add(m_oTopSeparatorPanel3);
                 m_oTopPanel.add(m_oTopMinLabel);
                 m_oTopPanel.add(m_oTopMinTextField);
                 m_oTopPanel.add(m_oTopSeparatorPanel4);
                 m_oTopPanel.add(m_oTopMaxLabel);
                 m_oTopPanel.add(m_oTopMaxTextField);
                 m_oTopPanel.add(m_oTopSeparatorPanel5);
                 m_oTopPanel.add(m_oTopXYPlotStyleLabel);
                 m_oTopPanel.add(m_oTopXYPlotStyleComboBox);
                 m_oTopPanel.add(m_oTopSeparatorPanel6);
                 m_oTopPanel.add(m_oTopTimeFadeCheckBox);
                 m_oTopPanel.add(m_oTopSeparatorPanel7);
                 m_oTopPanel.add(m_oSummationCheckBox);

                 m_oSignalPanel.setLayout(new BorderLayout());

                 m_oSignalPanel.add(m_oSignalScrollPane, BorderLayout.CENTER);

                 add(m_oTopPanel, BorderLayout.NORTH);
                 add(m_oSignalPanel, BorderLayout.CENTER);

                 m_oSignalScrollPane.setViewportView(m_oTable);
                 m_oSignalScrollPane.setBorder(new EmptyBorder(new Insets(10, 0, 0, 0)));

                 // A viewport of about 500 by 70 pixels keeps a few rows visible in each tab.
                 m_oTable.setPreferredScrollableViewportSize(new java.awt.Dimension(500, 70));

                 //Set up renderer and editor for the colour column.
                 m_oTable.setDefaultRenderer(Color.class, new ColorRenderer(true));
                 m_oTable.setDefaultEditor(Color.class, new ColorEditor());

                 // Hide the grid lines
                 m_oTable.setShowGrid(false);

                 // The model is built from the full signal list; it does its own filtering of
                 // status and derived signals.
                 this.m_oTableModel = new SignalTableModel(in_aSignalInfo, m_oTable.getBackground());
                 m_oTable.setModel(this.m_oTableModel);

                 // Set the sizes of a few columns
                 m_oTable.getColumnModel().getColumn(SignalTableModel.SELECTED_COLUMN_INDEX).setMaxWidth(20);
                 m_oTable.getColumnModel().getColumn(SignalTableModel.COLOUR_COLUMN_INDEX).setMaxWidth(80);
                 m_oTable.getColumnModel().getColumn(SignalTableModel.SCALE_COLUMN_INDEX).setMaxWidth(80);
                 m_oTable.getColumnModel().getColumn(SignalTableModel.UNITS_COLUMN_INDEX).setMaxWidth(80);

                 // Kept so getPlotConfigInfo can look for an existing derived summation signal;
                 // setOPCSignalInfo later replaces it as the signal list grows.
                 m_aSignalInfo = in_aSignalInfo;
                 
                 // JPanel has no pack method, so this calls pack on the enclosing PlotConfigFrame,
                 // relaying out that frame as each tab is built.
                 pack();
             };
             
             /**
              * Min and Max can be typed only while autoscale is off.
              */
             private void autoscaleCheckBoxActionPerformed(java.awt.event.ActionEvent evt) 
             {
                 if (m_oTopAutoscaleCheckBox.isSelected())
                 {
                     m_oTopMinTextField.setEnabled(false);
                     m_oTopMaxTextField.setEnabled(false);
                 }
                 else
                 {
                     m_oTopMinTextField.setEnabled(true);
                     m_oTopMaxTextField.setEnabled(true);
                 }
             }

             /**
              * Returns null when no row is ticked, which makes computePlotConfig skip this tab
              * entirely.
              */
             protected PlotConfigInfo getPlotConfigInfo()
             {
                 PlotConfigInfo retVal = null;
                 SignalTableModel.SignalConfigInfo[] signalConfigInfo = m_oTableModel.getSignalConfigInfo();
                 if (signalConfigInfo.length > 0)
                 {
                    retVal = new PlotConfigInfo();
                    retVal.m_aSignalConfig = signalConfigInfo;
                    // Identity comparison with the time pseudo-signal decides the plot type.
                    retVal.m_PlotType = (m_oTopXSignalComboBox.getSelectedItem() != m_oTimeSignalInfo) ? PlotTypeEnum.XYPlot : PlotTypeEnum.StripChart;

                    retVal.m_bAutoscale = m_oTopAutoscaleCheckBox.isSelected();
                    retVal.m_bTimeFade = m_oTopTimeFadeCheckBox.isSelected();

                    // With autoscale the bounds are left at 0 and the renderers set the vertical
                    // range themselves.
                    if (retVal.m_bAutoscale)
                    {
                        retVal.m_fGridMin = 0;
                        retVal.m_fGridMax = 0;
                    }
                    else
                    {
                        try
                        {
                            // If a field does not parse, the exception is dropped; a bad Min
                            // leaves both bounds at 0, and a bad Max leaves Max at 0.
                            retVal.m_fGridMin = Double.valueOf(m_oTopMinTextField.getText());
                            retVal.m_fGridMax = Double.valueOf(m_oTopMaxTextField.getText());
                        }
                        catch (Exception e)
                        {
                        }
                    }

                    if (retVal.m_PlotType == PlotTypeEnum.XYPlot)
                    {
                        retVal.m_oXAxisSignal = (OPCSignalInfo)m_oTopXSignalComboBox.getSelectedItem();
                    }
                    // The style is stored for every plot but only XY plots apply it.
                    retVal.m_PlotStyle = (XYPlotPanel.PlotStyle)m_oTopXYPlotStyleComboBox.getSelectedItem();
                    retVal.m_strPlotName = m_oTopNameTextField.getText();
                    // An empty name falls back to the first ticked signal's name, e.g. a blank
                    // name with "Power" ticked first gives a plot called "Power".
                    if (retVal.m_strPlotName.length() == 0)
                    {
                        retVal.m_strPlotName = signalConfigInfo[0].m_oSignalInfo.getSignalName();
                    }

                    retVal.m_iPlotNumber = m_iPlotNumber;

                    retVal.m_bSummation = m_oSummationCheckBox.isSelected();
                    if (retVal.m_bSummation)
                    {
                        // The sum's name is "Sum of: " followed by one line per input from
                        // getOPCSignalLegend, e.g. "\nPower (kW)" and "\nWind (m/s x 2.00000)";
                        // since scales are part of the name, changing a scale yields a different
                        // summed signal.
                        String strSummationSignalName = "Sum of: ";
                        for (int i = 0; i < signalConfigInfo.length; i++)
                        {
                            strSummationSignalName += String.format("\n%s", getOPCSignalLegend(signalConfigInfo[i].m_oSignalInfo, signalConfigInfo[i].m_fScale));
                        }
                        // A derived signal with exactly this name in the current signal list is
                        // reused, keeping the ring-buffer index it already has.
                        for (OPCSignalInfo oInfo : m_aSignalInfo)
                        {
                            if (oInfo.getSignalName().equals(strSummationSignalName))
                            {
                                retVal.m_oSummedSignal = oInfo;
                                break;
                            }
                        }
                        // Otherwise a new derived signal is made with index -3; any negative index
                        // makes configureSummedSignals allocate a slot and a processor for it.
                        if(retVal.m_oSummedSignal == null)
                        {
                            // The turbine ID looks like "(T01 T02 )"
                            String strSummationTurbineID = "(";
                            for (int i = 0; i < signalConfigInfo.length; i++)
                            {
                                strSummationTurbineID += signalConfigInfo[i].m_oSignalInfo.getTurbineID() + " ";
                            }
                            // The trailing space before the bracket comes from appending a space
                            // after every ID.
                            strSummationTurbineID += ")";
                            retVal.m_oSummedSignal = new OPCSignalInfo(strSummationSignalName, "", -3, strSummationTurbineID, "FMT_DERIVED_SIGNAL");
                        }
                    }
                 }

                 return retVal;
             }
             
             /**
              * Writes eight values in a fixed order, Max before Min, and then the table block;
              * restoreUserSelection must read them in exactly this order.
              */
             public void saveUserSelection(ObjectOutputStream in_oOutputStream)
             {
                 try
                 {
                    in_oOutputStream.writeObject(m_oTopAutoscaleCheckBox.isSelected());
                    in_oOutputStream.writeObject(m_oTopMaxTextField.getText());
                    in_oOutputStream.writeObject(m_oTopMinTextField.getText());
                    in_oOutputStream.writeObject(m_oTopNameTextField.getText());
                    in_oOutputStream.writeObject(m_oTopXSignalComboBox.getSelectedIndex());
                    in_oOutputStream.writeObject(m_oSummationCheckBox.isSelected());
                    in_oOutputStream.writeObject(m_oTopXYPlotStyleComboBox.getSelectedIndex());
                    in_oOutputStream.writeObject(m_oTopTimeFadeCheckBox.isSelected());
                 }
                 catch (Exception e)
                 {
                     e.printStackTrace(System.out);
                 }
                 
                 // The table block is written even if the writes above failed.
                 m_oTableModel.saveUserSelection(in_oOutputStream);
             };
             
             /**
              * An exception stops this block and is printed; the table model still reads next,
              * from wherever the stream then stands.
              */
             public void restoreUserSelection(ObjectInputStream in_oInputStream)
             {
                 try
                 {
                    m_oTopAutoscaleCheckBox.setSelected((Boolean)in_oInputStream.readObject());
                    // min and max can only be edited when not autoscaling
                    m_oTopMinTextField.setEnabled(!m_oTopAutoscaleCheckBox.isSelected());
                    m_oTopMaxTextField.setEnabled(!m_oTopAutoscaleCheckBox.isSelected());
                    m_oTopMaxTextField.setText((String)in_oInputStream.readObject());
                    m_oTopMinTextField.setText((String)in_oInputStream.readObject());
                    m_oTopNameTextField.setText((String)in_oInputStream.readObject());
                    // The saved index is applied to the current X signal list; an index beyond the
                    // list throws IllegalArgumentException.
                    m_oTopXSignalComboBox.setSelectedIndex((Integer)in_oInputStream.readObject());
                    m_oSummationCheckBox.setSelected((Boolean)in_oInputStream.readObject());
                    m_oTopXYPlotStyleComboBox.setSelectedIndex((Integer)in_oInputStream.readObject());
                    m_oTopTimeFadeCheckBox.setSelected((Boolean)in_oInputStream.readObject());
                 }
                 catch (Exception e)
                 {
                     e.printStackTrace(System.out);
                 } 
                 
                 // Must follow the panel fields because it reads the next part of the same stream.
                 m_oTableModel.restoreUserSelection(in_oInputStream);
             };
             
             /**
              * Replaces only the list searched for existing summation signals; the table rows and
              * the X signal choices keep the signals they were built with.
              */
             public synchronized void setOPCSignalInfo(OPCSignalInfo[] in_aInfo)
             {
                 m_aSignalInfo = in_aInfo;
             };

             public OPCSignalInfo[] getOPCSignalInfo()
             {
                 return m_aSignalInfo;
             };
        }
        
         /**
          * The config panel for the status plots
          */
         private class StatusPlotConfigPanel extends JPanel
         {
             private JPanel m_oSignalPanel;
             private JScrollPane m_oSignalScrollPane;
             private JCheckBox m_oTopAutoSelectCheckBox;
             private JPanel m_oTopPanel = new JPanel();
             private JTable m_oTable;
             private SignalTableModel m_oTableModel;

             /**
              * The table model for the signal table. Essentially just defines which cells are
              * editable.
              */
             protected class SignalTableModel extends AbstractTableModel 
             {
                 /**
                  * Every status signal passed in gets a row; unlike the plot tabs nothing is
                  * filtered out.
                  */
                 OPCStatusSignal[] m_aSignalInfo;
                 SignalConfigInfo[] m_aRows;

                 /* Class used to store the downselected signals on a graph */
                 public class SignalConfigInfo
                 {
                     public Boolean m_bSelected;
                     public OPCStatusSignal m_oSignalInfo;
                 };

                 /**
                  * Column positions for the two-column status table.
                  */
                 public final int SELECTED_COLUMN_INDEX = 0;
                 public final int SIGNAL_COLUMN_INDEX = 1;

                 public final String m_aColumnNames[] = { 
                     " ", 
                     STR_SIGNAL,
                 };
                 
                 /**
                  * Ticked rows in model order, as the same row objects.
                  */
                 protected SignalConfigInfo[] getSignalConfigInfo()
                 {
                     LinkedList<SignalConfigInfo> infoList = new LinkedList<SignalConfigInfo>();
                     for (SignalConfigInfo o : m_aRows)
                     {
                         if (o.m_bSelected)
                         {
                             infoList.addLast(o);
                         }
                     }
                     
                     return infoList.toArray(new SignalConfigInfo[0]);
                 };
             
                // Constructor for the table model
                public SignalTableModel(OPCStatusSignal[] in_aSignalInfo)
                {
                    // Copies the input into a new array so the rows do not depend on the caller's
                    // array.
                    LinkedList<OPCStatusSignal> infoList = new LinkedList<OPCStatusSignal>();
                    for (int i = 0; i < in_aSignalInfo.length; i++)
                    {
                        infoList.add(in_aSignalInfo[i]);
                    }
                    m_aSignalInfo = infoList.toArray(new OPCStatusSignal[0]);

                    m_aRows = new SignalConfigInfo[m_aSignalInfo.length];
                    for (int i = 0; i < m_aRows.length; i++)
                    {
                        m_aRows[i] = new SignalConfigInfo();
                        // Every status row starts unticked.
                        m_aRows[i].m_bSelected = new Boolean(false);
                        m_aRows[i].m_oSignalInfo = m_aSignalInfo[i];
                    }
                }
                
                @Override
                public String getColumnName(int col)
                {
                    return m_aColumnNames[col].toString();
                }
                
                @Override
                public int getRowCount() 
                { 
                    return m_aRows.length; 
                }
                
                @Override
                public int getColumnCount() 
                { 
                    return m_aColumnNames.length; 
                }
                
                @Override
                public Object getValueAt(int row, int col) 
                {
                    Object oRetVal = null;
                    if (row < m_aRows.length)
                    {
                        switch(col)
                        {
                            case SELECTED_COLUMN_INDEX:
                                oRetVal = m_aRows[row].m_bSelected;
                                break;

                            case SIGNAL_COLUMN_INDEX:
                                // Shows the turbine ID followed by the localized word for status,
                                // e.g. "T01 Status" for ID "T01" in an English bundle.
                                oRetVal = m_aRows[row].m_oSignalInfo.getTurbineID() + " " + STR_STATUS;
                                break;
                        }
                    }

                    return oRetVal;
                }
                
                @Override
                public boolean isCellEditable(int row, int col)
                { 
                     // Only the checkbox can be changed; the label column is display-only.
                     return (col == SELECTED_COLUMN_INDEX) ? true : false; 
                }

                @Override
                public Class getColumnClass(int c) 
                {
                    // Row 0 decides the column class, so column 0 renders as checkboxes; an empty
                    // table reports Integer.
                    if (getValueAt(0, c) == null)
                    {
                        return Integer.class;
                    }
                    else
                    {
                        return getValueAt(0, c).getClass();
                    }
                }

                @Override
                public void setValueAt(Object value, int row, int col)
                {
                    switch(col)
                    {
                        case SELECTED_COLUMN_INDEX:
                            // Unlike the plot table no colour or scale follows the tick.
                            m_aRows[row].m_bSelected = (Boolean)value;
                            break;
                    }
                    
                    fireTableCellUpdated(row, col);
                };
                
                /**
                 * Writes the ticked count followed by each ticked row index; the reader expects
                 * the same layout.
                 */
                public void saveUserSelection(ObjectOutputStream in_oOutputStream)
                {
                    int iSelectedItems = 0;
                    for (int i = 0; i < m_aRows.length; i++)
                        if (m_aRows[i].m_bSelected)
                        {
                            iSelectedItems++;
                        }
                        
                    try
                    {
                        in_oOutputStream.writeObject(iSelectedItems);
                        for (int i = 0; i < m_aRows.length; i++)
                            if (m_aRows[i].m_bSelected)
                            {
                                in_oOutputStream.writeObject(i);
                            }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace(System.out);
                    }
                }
                
                /**
                 * Ticks the saved row indices of the current table; an index past the end throws
                 * and ends the restore.
                 */
                public void restoreUserSelection(ObjectInputStream in_oInputStream)
                {
                    int iSelectedItems = 0;
                    try
                    {
                        iSelectedItems = (Integer)in_oInputStream.readObject();
                        for (int i = 0; i < iSelectedItems; i++)
                            {
                                    int iIndex = (Integer)in_oInputStream.readObject();
                                    setValueAt(true, iIndex, SELECTED_COLUMN_INDEX);
                            }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace(System.out);
                    }
                }
            };
             
             /* 
              * Class for the status plot config (meant to place fewer limitations on display
              * characteristics).
              */
             protected class StatusPlotConfigInfo
             {
                 /**
                  * m_aSignalInfo stays null when auto-select is on or nothing is ticked.
                  */
                 public boolean m_bAutoSelect = false;
                 public OPCStatusSignal[] m_aSignalInfo = null;
             };
             
            
            // Constructor for the config panel
            public StatusPlotConfigPanel(OPCStatusSignal[] in_aSignalInfo)
            {
                m_oTopAutoSelectCheckBox = new JCheckBox(STR_AUTOSELECT);
                m_oSignalPanel = new JPanel();
                m_oSignalScrollPane = new JScrollPane();
                m_oTable = new JustifiedHeaderSortingTable();
                // The model exists before the table is given it further down, so the column-width
                // line can use its index.
                m_oTableModel = new SignalTableModel(in_aSignalInfo);
                m_oTopAutoSelectCheckBox.setFont(m_oFonts.m_oFont_body);
                m_oTable.setFont(m_oFonts.m_oFont_body);
                m_oTable.getTableHeader().setFont(m_oFonts.m_oFont_body);

                setLayout(new BorderLayout());

                m_oTopPanel.setLayout(new BoxLayout(m_oTopPanel, BoxLayout.X_AXIS));
                m_oTopPanel.setBorder(new EmptyBorder(new Insets(2, 0, 0, 0)));
                
                // Clicking auto-select disables the table while it is ticked.
                m_oTopAutoSelectCheckBox.addActionListener(new java.awt.event.ActionListener() 
                {
                    public void actionPerformed(java.awt.event.ActionEvent evt) 
                    {
                        autoSelectCheckBoxActionPerformed(evt);
                    }
                });

                m_oTopPanel.add(m_oTopAutoSelectCheckBox);

                m_oSignalPanel.setLayout(new BorderLayout());

                m_oSignalPanel.add(m_oSignalScrollPane, BorderLayout.CENTER);

                add(m_oTopPanel, BorderLayout.NORTH);
                add(m_oSignalPanel, BorderLayout.CENTER);

                m_oSignalScrollPane.setViewportView(m_oTable);
                m_oSignalScrollPane.setBorder(new EmptyBorder(new Insets(10, 0, 0, 0)));

                m_oTable.setPreferredScrollableViewportSize(new java.awt.Dimension(500, 70));

                // Hide the grid lines
                m_oTable.setShowGrid(false);
                
                // Matches the table to the scroll pane so empty space and rows share one
                // background.
                m_oTable.setBackground(m_oSignalScrollPane.getBackground());

                m_oTable.setModel(m_oTableModel);

                // Set the sizes of a few columns
                m_oTable.getColumnModel().getColumn(m_oTableModel.SELECTED_COLUMN_INDEX).setMaxWidth(20);
                
                // As in PlotConfigPanel this packs the enclosing configuration frame.
                pack();
                
                // setSelected fires no action event, so this does not run the handler; the table
                // simply starts enabled.
                m_oTopAutoSelectCheckBox.setSelected(false);
            };
            
            /**
             * Runs on user clicks only; while auto-select is on the ticked rows are ignored by
             * getStatusPlotConfigInfo anyway.
             */
            protected void autoSelectCheckBoxActionPerformed(ActionEvent evt)
            {
                if (m_oTopAutoSelectCheckBox.isSelected())
                {
                    m_oTable.setEnabled(false);
                }
                else
                {
                    m_oTable.setEnabled(true);
                }
            }
            
            /**
             * With auto-select the list is left null and computePlotConfig picks status signals
             * from the plotted turbines; otherwise it holds the ticked signals, or null if none.
             */
            public StatusPlotConfigInfo getStatusPlotConfigInfo()
            {
                StatusPlotConfigInfo oRetVal = new StatusPlotConfigInfo();
                oRetVal.m_bAutoSelect = m_oTopAutoSelectCheckBox.isSelected();

                if (!oRetVal.m_bAutoSelect)
                {
                    LinkedList<OPCStatusSignal> listOut = new LinkedList<OPCStatusSignal>();

                    for (SignalTableModel.SignalConfigInfo o : m_oTableModel.getSignalConfigInfo())
                    {
                        listOut.addLast(o.m_oSignalInfo);
                    }

                    if (listOut.size() > 0)
                    {
                        oRetVal.m_aSignalInfo = listOut.toArray(new OPCStatusSignal[0]);
                    }
                }
                
                return oRetVal;
            };
            
            /**
             * Writes the auto-select flag before the table block; restore reads them in that
             * order.
             */
            public void saveUserSelection(ObjectOutputStream in_oOutputStream)
            {
                 try
                 {
                    in_oOutputStream.writeObject(m_oTopAutoSelectCheckBox.isSelected());
                 }
                 catch (Exception e)
                 {
                     e.printStackTrace(System.out);
                 }
                 m_oTableModel.saveUserSelection(in_oOutputStream);
            };

            public void restoreUserSelection(ObjectInputStream in_oInputStream)
            {
                 try
                 {
                    m_oTopAutoSelectCheckBox.setSelected((Boolean)in_oInputStream.readObject());
                 }
                 catch (Exception e)
                 {
                     e.printStackTrace(System.out);
                 } 
                m_oTableModel.restoreUserSelection(in_oInputStream);
            };
         }

        private class OptionsPanel extends JPanel
        {
            protected JScrollPane m_oScrollPanel;
            protected JTable m_oTable;
            /**
             * Built at field initialisation, before the constructor body uses it to make the
             * table.
             */
            protected OptionsTableModel m_oTableModel = new OptionsTableModel();

            protected class OptionsInfo
            {
                /**
                 * Defaults: a light grey grid background and black X and Y grid lines, used for
                 * every plot while the options tab is not shown.
                 */
                public Color m_oBGColour = new Color(247, 247, 247);
                public Color m_oXAxisColour = Color.BLACK;
                public Color m_oYAxisColour = Color.BLACK;
            };

            /*
            * The table model for the options table. Essentially just defines which cells are
            * editable.
            */
            protected class OptionsTableModel extends AbstractTableModel
            {
                /**
                 * Column 0 holds the option name, column 1 its colour.
                 */
                public final int PARAMETER_COLUMN_INDEX = 0;
                public final int VALUE_COLUMN_INDEX = 1;

                public final int BG_COLOUR_ROW = 0;
                public final int X_AXIS_COLOUR_ROW = 1;
                public final int Y_AXIS_COLOUR_ROW = 2;

                /**
                 * Must equal the length of m_aRowNames, since rows are counted from this constant
                 * while names come from the array.
                 */
                public final int NUM_OPTIONS = 3;

                public final String m_aColumnNames[] =
                {
                    STR_OPTION,
                    STR_VALUE,
                };

                public final String m_aRowNames[] =
                {
                    STR_BACKGROUND_COLOUR,
                    STR_X_AXIS_COLOUR,
                    STR_Y_AXIS_COLOUR,
                };

                /**
                 * The one OptionsInfo this model edits in place; getOptionsInfo hands out this
                 * same object.
                 */
                OptionsInfo m_oInfo;

                protected OptionsInfo getOptionsInfo()
                {
                    return m_oInfo;
                };

                // Constructor for the table model
                public OptionsTableModel()
                {
                    m_oInfo = new OptionsInfo();
                }

                @Override
                public String getColumnName(int col)
                {
                    return m_aColumnNames[col].toString();
                }

                @Override
                public int getRowCount()
                {
                    return NUM_OPTIONS;
                }

                @Override
                public int getColumnCount()
                {
                    return m_aColumnNames.length;
                }

                @Override
                public Object getValueAt(int row, int col)
                {
                    Object oRetVal = null;

                    // Column 0 returns the localized row label, column 1 the current colour of
                    // that row.
                    if (col == PARAMETER_COLUMN_INDEX)
                    {
                        oRetVal = m_aRowNames[row];
                    }
                    else
                    {
                        switch(row)
                        {
                            case BG_COLOUR_ROW:
                                oRetVal = m_oInfo.m_oBGColour;
                                break;

                            case X_AXIS_COLOUR_ROW:
                                oRetVal = m_oInfo.m_oXAxisColour;
                                break;

                            case Y_AXIS_COLOUR_ROW:
                                oRetVal = m_oInfo.m_oYAxisColour;
                                break;
                         }
                    }

                    return oRetVal;
                }

                @Override
                public boolean isCellEditable(int row, int col)
                {
                    // Only the colour column can be edited.
                    return col == VALUE_COLUMN_INDEX ? true : false;
                }

                @Override
                public Class getColumnClass(int c)
                {
                    // Row 0 decides each column's class: String for names, Color for values, which
                    // selects the colour renderer and editor.
                    if (getValueAt(0, c) == null)
                    {
                        return Integer.class;
                    }
                    else
                    {
                        return getValueAt(0, c).getClass();
                    }
                }

                @Override
                public void setValueAt(Object value, int row, int col)
                {
                    // 1 is the value column; edits to the name column are ignored and fire no
                    // update.
                    if (col == 1)
                    {
                        switch(row)
                        {
                            case BG_COLOUR_ROW:
                                m_oInfo.m_oBGColour = (Color)value;
                                break;

                            case X_AXIS_COLOUR_ROW:
                                m_oInfo.m_oXAxisColour = (Color)value;
                                break;

                            case Y_AXIS_COLOUR_ROW:
                                m_oInfo.m_oYAxisColour = (Color)value;
                                break;
                        }

                        fireTableCellUpdated(row, col);
                    }
                };

                /**
                 * Writes the row count, then the colour of each row in row order.
                 */
                public void saveUserSelection(ObjectOutputStream in_oOutputStream)
                {
                    try
                    {
                        in_oOutputStream.writeObject(m_aRowNames.length);

                        for (int i = 0; i < m_aRowNames.length; i++)
                        {
                            in_oOutputStream.writeObject(getValueAt(i, 1));
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace(System.out);
                    }
                }

                /**
                 * Reads as many colours as the stored count says and applies them to rows 0
                 * onwards.
                 */
                public void restoreUserSelection(ObjectInputStream in_oInputStream)
                {
                    try
                    {
                        int iRows = (Integer)in_oInputStream.readObject();
                        for (int i = 0; i < iRows; i++)
                        {
                           setValueAt(in_oInputStream.readObject(), i, 1);
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace(System.out);
                    }
                }
            };

            /**
             * The table uses the field-initialised model and shares the colour renderer and editor
             * classes of the plot tabs.
             */
            public OptionsPanel()
            {
                m_oTable = new JustifiedHeaderSortingTable(m_oTableModel);
                m_oScrollPanel = new JScrollPane(m_oTable);

                m_oTable.setDefaultRenderer(Color.class, new ColorRenderer(true));
                m_oTable.setDefaultEditor(Color.class, new ColorEditor());
                m_oTable.setFont(m_oFonts.m_oFont_body);
                m_oTable.getTableHeader().setFont(m_oFonts.m_oFont_body);

                add(m_oScrollPanel);
            };

            public OptionsInfo getOptionsInfo()
            {
                return m_oTableModel.getOptionsInfo();
            }

            public void saveUserSelection(ObjectOutputStream in_oOutputStream)
            {
                m_oTableModel.saveUserSelection(in_oOutputStream);
            }

            public void restoreUserSelection(ObjectInputStream in_oInputStream)
            {
                m_oTableModel.restoreUserSelection(in_oInputStream);
            }
        };

        /**
         * True means "no configuration wanted"; it is cleared by the View action or when a saved
         * string is restored, and getPlotConfig computes a configuration only when it is false.
         */
        private boolean m_bDismissed = true;
        /**
         * Always false, so the options tab is never added: saved strings then hold no options
         * block and the tab count is the plot tabs plus the status tab.
         */
        private final boolean m_bShowOptionsTab = false;
        /**
         * Volatile because setOPCSignalInfo may replace it from another thread while
         * computePlotConfig reads it.
         */
        private volatile OPCSignalInfo[] m_aSignalInfo = null;
        /**
         * The frame that receives the save event.
         */
        private MultiOPCSignalDataStripChartFrame m_oOwner = null;

        // Constructor for the settings dialogue
        public PlotConfigFrame(String in_strName, OPCSignalInfo[] in_aSignalInfo, MultiOPCSignalDataStripChartFrame in_oOwner)
        {
            // initComponents reads the owner frame's site name and window number for the default
            // window name, so these fields must be set before the dialog is made.
            super(in_strName);
            initComponents(in_aSignalInfo);
            m_aSignalInfo = in_aSignalInfo;
            m_oOwner = in_oOwner;
        };
        
        // <editor-fold defaultstate="collapsed" desc="Config Frame Initializations">
        private void initComponents(OPCSignalInfo[] in_aSignalInfo) 
        {                                     
            // Milliseconds is not offered, so the saved time-base index means 0 = seconds up to 3
            // = days.
            TimeBaseEnum[] aTimeBase = {TimeBaseEnum.Seconds, TimeBaseEnum.Minutes, TimeBaseEnum.Hours, TimeBaseEnum.Days};
            
            m_oTopPanel = new JPanel();
            m_oButtonMenuPanel = new JPanel();
            m_oSettingsPanel = new JPanel();
            m_oSettingsPanelWindowNameLabel = new JLabel();
            m_oSettingsPanelWindowNameTextField = new JTextField();
            m_oSettingsPanelSeparatorPanel1 = new JPanel();
            m_oSettingsPanelTimeBaseLabel = new JLabel();
            m_oSettingsPanelTimeBaseComboBox = new JComboBox(aTimeBase);
            m_oSettingsPanelTimeBaseTextField = new JTextField();
            m_oTabbedPane = new JTabbedPane();
            m_oOptionsPanel = new OptionsPanel();
            
            this.setupButtonMenu(m_oButtonMenuPanel);
            
            m_oSettingsPanelTimeBaseComboBox.setFont(m_oFonts.m_oFont_select);
            m_oSettingsPanelWindowNameLabel.setFont(m_oFonts.m_oFont_body);
            m_oSettingsPanelWindowNameTextField.setFont(m_oFonts.m_oFont_textarea);
            m_oSettingsPanelTimeBaseLabel.setFont(m_oFonts.m_oFont_body);
            m_oSettingsPanelTimeBaseComboBox.setFont(m_oFonts.m_oFont_select);
            m_oSettingsPanelTimeBaseTextField.setFont(m_oFonts.m_oFont_textarea);
            m_oTabbedPane.setFont(m_oFonts.m_oFont_body);

            m_oSettingsPanel.setLayout(new BoxLayout(m_oSettingsPanel, BoxLayout.X_AXIS));
            m_oSettingsPanel.setBorder(new EmptyBorder(4, 0, 0, 0));

            m_oSettingsPanelWindowNameLabel.setText(STR_WINDOW_NAME + "  ");

            // The default name joins the site name, a localized word and the window number with
            // spaces.
            m_oSettingsPanelWindowNameTextField.setText(m_strSiteName + " " + STR_DEFAULT_WINDOW_NAME + " " + m_iPlotWindowNumber);
            
            m_oSettingsPanelTimeBaseLabel.setText(STR_TIMEBASE + "  ");
            // Default time base is 5 minutes, i.e. 300 000 ms after computePlotConfig converts it.
            m_oSettingsPanelTimeBaseTextField.setText("5");
            m_oSettingsPanelTimeBaseTextField.setHorizontalAlignment(SwingConstants.RIGHT);
            m_oSettingsPanelTimeBaseComboBox.setSelectedItem(TimeBaseEnum.Minutes);

            // Bounds keep the number box between 20 and 80 pixels wide inside the horizontal box.
            m_oSettingsPanelTimeBaseTextField.setMinimumSize(new Dimension(20, 23));
            m_oSettingsPanelTimeBaseTextField.setMaximumSize(new Dimension(80, 23));
            m_oSettingsPanelTimeBaseTextField.setPreferredSize(new Dimension(50, 23));

            m_oSettingsPanel.add(m_oSettingsPanelWindowNameLabel);
            m_oSettingsPanel.add(m_oSettingsPanelWindowNameTextField);
            m_oSettingsPanel.add(m_oSettingsPanelSeparatorPanel1);

            m_oSettingsPanel.add(m_oSettingsPanelTimeBaseLabel);
            m_oSettingsPanel.add(m_oSettingsPanelTimeBaseTextField);
            m_oSettingsPanel.add(m_oSettingsPanelTimeBaseComboBox);

            m_oTopPanel.setBorder(new EmptyBorder(new Insets(0, 0, 10, 0)));
            m_oTopPanel.setLayout(new BoxLayout(m_oTopPanel, BoxLayout.Y_AXIS));
            m_oTopPanel.add(m_oButtonMenuPanel);
            m_oTopPanel.add(m_oSettingsPanel);

            getContentPane().add(m_oTopPanel, BorderLayout.NORTH);
            getContentPane().add(m_oTabbedPane, BorderLayout.CENTER);
            
            // Four plot tabs numbered from 1 are added before the status tab; save and restore
            // walk the tabs in this order.
            for (int i = 0; i < MAX_GRAPHS; i++)
            {
                m_oTabbedPane.addTab(String.format(STR_PLOT + " %d", i + 1), new PlotConfigPanel(in_aSignalInfo, i + 1, getBackground()));
            }
            // The status tab's rows come from the status signals found in the same signal array.
            m_oTabbedPane.addTab(STR_STATUS_PLOTS, new StatusPlotConfigPanel(OPCStatusSignal.createFromArray(in_aSignalInfo)));
            if (m_bShowOptionsTab)
            {
                m_oTabbedPane.addTab(STR_OPTIONS, m_oOptionsPanel);
            }

            // Sizes the frame to its contents; configure then overrides this with fixed bounds.
            pack();
        }// </editor-fold>                        

        /**
         * The time base must parse as a number; if not, focus returns to the field and the frame
         * stays open. Otherwise the frame is hidden with the dismissed flag cleared, which ends
         * getPlotConfig's wait loop with a configuration.
         */
        private void okButtonActionPerformed(ActionEvent evt) 
        {                                               
            try
            {
                Double.valueOf(m_oSettingsPanelTimeBaseTextField.getText());
            }
            catch (NumberFormatException e)
            {
                m_oSettingsPanelTimeBaseTextField.requestFocusInWindow(); // the time base must be a number
                return;
            }
            m_bDismissed = false;
            setVisible(false);
        }                                              

        /**
         * Sends the window name, a comma and the hex settings string to every listener; the frame
         * stays open.
         */
        private void saveButtonActionPerformed(ActionEvent evt) 
        {                                                 
            String strConfigInfo = getConfigAsHexString();
            m_oOwner.sendConfigurationSaveEvent(/* NOTE Need to include the name of the new plot in the config info string */
                    m_oSettingsPanelWindowNameTextField.getText() +
                    "," +
                    strConfigInfo);
        }                                                

        /**
         * With a saved string the settings are restored without showing the frame and computed at
         * once; otherwise the frame is shown and polled every 10 ms until it is hidden. Closing it
         * from the title bar hides it with the flag still true, so null is returned and configure
         * reports a cancel.
         */
        public PlotConfiguration getPlotConfig(String in_strConfigInfo)
        {
            PlotConfiguration config = null;
            
            m_bDismissed = false;
            if (in_strConfigInfo != null && in_strConfigInfo.length() > 0)
            {
                setConfigFromHexString(in_strConfigInfo);
            }
            else
            {
                m_bDismissed = true; // unless View is pressed
                setVisible(true);
                // In the code shown, configure reaches this through ConfigThread, so the loop
                // blocks that thread rather than the event dispatch thread.
                while (isVisible() == true)
                {
                    try
                    {
                        // sleep is static, so this pauses whichever thread is running the loop.
                        Thread.currentThread().sleep(10);
                    }
                    catch (Exception e){}
                }
            }
            
            if (!m_bDismissed)
            {
                config = computePlotConfig();
            }
            
            return config;
        };
        
        /**
         * Gathers every tab: each plot tab with ticked rows contributes a PlotConfigInfo, its
         * turbine IDs and its signal indices, then the collected sets decide the status signals
         * and the final PlotConfiguration.
         */
        private PlotConfiguration computePlotConfig()
        {
            LinkedList<PlotConfigPanel.PlotConfigInfo> listStripChart = new LinkedList<PlotConfigPanel.PlotConfigInfo>();
            LinkedList<PlotConfigPanel.PlotConfigInfo> listXYPlot = new LinkedList<PlotConfigPanel.PlotConfigInfo>();
            HashSet<String> oTurbineIDs = new HashSet<String>();
            // Sets remove duplicates, so a signal used in several plots is listed once.
            HashSet<Long> oUsedSignals = new HashSet<Long>();
            StatusPlotConfigPanel.StatusPlotConfigInfo statusConfigInfo = null;
            OptionsPanel.OptionsInfo optionsInfo = null;

            // Copulate the info from the various tabs into a bunch of lists
            for (int i = 0; i < m_oTabbedPane.getTabCount(); i++)
            {
                Component cpnt = m_oTabbedPane.getComponentAt(i);
                if (cpnt instanceof PlotConfigPanel)
                {
                    PlotConfigPanel.PlotConfigInfo info = ((PlotConfigPanel)cpnt).getPlotConfigInfo();
                    if (info != null)
                    {
                        String[] aTurbineIDs = info.getTurbineIDsAsArray();
                        
                        for (String s : aTurbineIDs)
                        {
                            oTurbineIDs.add(s);
                        }
                        // Includes the X signal; for a summation plot whose sum has no index yet
                        // these are the raw inputs, since the summed index branch needs a
                        // non-negative index.
                        int[] aUsedSignals = info.getSignalsAsArray();
                        for (int s : aUsedSignals)
                        {
                            oUsedSignals.add(new Long(s));
                        }
                        if (info.m_PlotType == PlotTypeEnum.StripChart)
                        {
                            listStripChart.addLast(info);
                        }
                        else
                        {
                            listXYPlot.addLast(info);
                        }
                    }
                }
                
                if (cpnt instanceof StatusPlotConfigPanel)
                {
                    statusConfigInfo = ((StatusPlotConfigPanel)cpnt).getStatusPlotConfigInfo();
                }
            }
            
            optionsInfo = m_oOptionsPanel.getOptionsInfo();
            
            // Generate the output info structure
            PlotConfiguration retVal = null;
            // A configuration is produced if at least one plot or one manually chosen status
            // signal exists; otherwise null is returned and configure reports a cancel.
            if (listXYPlot.size() > 0 || listStripChart.size() > 0 || (statusConfigInfo.m_aSignalInfo != null && statusConfigInfo.m_aSignalInfo.length > 0))
            {
                OPCStatusSignal[] aUsedStatusSignals = null;
                OPCStatusSignal[] aViewedStatusSignals = null;
                boolean bStatusAutoSelect = statusConfigInfo == null ? true : statusConfigInfo.m_bAutoSelect;
                HashSet<OPCStatusSignal> listStatusSignal = new HashSet<OPCStatusSignal>();

                // Each turbine that appears in any plot contributes its status signal, when one
                // exists in the current signal list.
                for (String s : oTurbineIDs)
                {
                    OPCStatusSignal oStatusSignal = OPCStatusSignal.createFromArray(s, this.m_aSignalInfo);
                    if (oStatusSignal != null)
                    {
                        listStatusSignal.add(oStatusSignal);
                    }
                }
                
                // add in any of the manually selected status channels
                if (!bStatusAutoSelect && statusConfigInfo != null && statusConfigInfo.m_aSignalInfo != null)
                {
                    for (OPCStatusSignal s : statusConfigInfo.m_aSignalInfo)
                    {
                        listStatusSignal.add(s);
                    }
                }
                
                if (listStatusSignal.size() > 0)
                {
                    aUsedStatusSignals = listStatusSignal.toArray(new OPCStatusSignal[0]);
                }
                
                // With auto-select the status chart shows every used status signal; otherwise
                // exactly the ticked ones, which may be null and then hides the status chart.
                if (bStatusAutoSelect)
                {
                    aViewedStatusSignals = aUsedStatusSignals;
                }
                else
                {
                    if (statusConfigInfo != null)
                    {
                        aViewedStatusSignals = statusConfigInfo.m_aSignalInfo;
                    }
                }
                
                retVal = new PlotConfiguration();
                
                retVal.m_oXYPlotInfo = listXYPlot;
                retVal.m_oStripChartInfo = listStripChart;
                // Number times milliseconds per unit, truncated to a long: "1.5" with Hours gives
                // 1.5 × 3 600 000 = 5 400 000 ms.
                retVal.m_iTimeBase =  (long)(Double.valueOf(this.m_oSettingsPanelTimeBaseTextField.getText()) * ((TimeBaseEnum)m_oSettingsPanelTimeBaseComboBox.getSelectedItem()).getMilliseconds());
                // These come from the options model, so while its tab is hidden they are the
                // OptionsInfo defaults.
                retVal.m_oBackgroundColour = optionsInfo.m_oBGColour;
                retVal.m_oXGridColour = optionsInfo.m_oXAxisColour;
                retVal.m_oYGridColour = optionsInfo.m_oYAxisColour;
                retVal.m_aUsedStatusSignals = aUsedStatusSignals;
                retVal.m_aViewedStatusSignals = aViewedStatusSignals;

                // The set's iteration order is unspecified, so the resulting index order is
                // arbitrary.
                Long[] aLong = oUsedSignals.toArray(new Long[0]);
                int[] aInt = new int[aLong.length];
                for (int i = 0; i < aInt.length; i++)
                {
                    aInt[i] = aLong[i].intValue();
                }
                
                retVal.m_aUsedMeasurementSignalIndices = aInt;
                retVal.m_strWindowName = m_oSettingsPanelWindowNameTextField.getText();
            }
             
            return retVal;
        };
        
         /**
          * Layout: window name, time-base index, time-base text and tab count, followed by each
          * tab's own block in tab order; restoreUserSelection relies on this order.
          */
         protected void saveUserSelection(ObjectOutputStream in_oOutputStream)
         {
             try
             {
                 in_oOutputStream.writeObject(m_oSettingsPanelWindowNameTextField.getText());
                 in_oOutputStream.writeObject(m_oSettingsPanelTimeBaseComboBox.getSelectedIndex());
                 in_oOutputStream.writeObject(m_oSettingsPanelTimeBaseTextField.getText());
                 in_oOutputStream.writeObject(m_oTabbedPane.getTabCount());
             }
             catch (Exception e)
             {
                 e.printStackTrace(System.out);
             }
             
             for (int i = 0; i < m_oTabbedPane.getTabCount(); i++)
             {
                 Component cpnt = m_oTabbedPane.getComponentAt(i);
                 if (cpnt instanceof PlotConfigPanel)
                 {
                     PlotConfigPanel panel = (PlotConfigPanel)cpnt;
                     panel.saveUserSelection(in_oOutputStream);
                 }                
                 if (cpnt instanceof StatusPlotConfigPanel)
                 {
                     StatusPlotConfigPanel panel = (StatusPlotConfigPanel)cpnt;
                     panel.saveUserSelection(in_oOutputStream);
                 }                
                 if (cpnt instanceof OptionsPanel)
                 {
                     OptionsPanel panel = (OptionsPanel)cpnt;
                     panel.saveUserSelection(in_oOutputStream);
                 }                
            }    
         };
         
         /**
          * Reads the same layout; if the stream reports more tabs than exist, extra plot tabs are
          * added first, and then each of the first iPanes tabs reads its block according to its
          * type.
          */
         protected void restoreUserSelection(ObjectInputStream in_oInputStream)        
         {
            int iPanes = 0;
            try
            {
                m_oSettingsPanelWindowNameTextField.setText((String)in_oInputStream.readObject());
                m_oSettingsPanelTimeBaseComboBox.setSelectedIndex((Integer)in_oInputStream.readObject());
                m_oSettingsPanelTimeBaseTextField.setText((String)in_oInputStream.readObject());
                iPanes = (Integer)in_oInputStream.readObject();
            }
            catch (Exception e)
            {
                e.printStackTrace(System.out);
            }

            // Added tabs are built with the current signal list and numbered after the existing
            // ones.
            if (m_oTabbedPane.getTabCount() < iPanes)
            {
                int iTemp = m_oTabbedPane.getTabCount();
                for (int i = iTemp; i < iPanes; i++)
                {
                    m_oTabbedPane.addTab(String.format(STR_PLOT + " %d", i + 1), new PlotConfigPanel(m_aSignalInfo, i + 1, getBackground()));
                }
            }
            
            // Tab types must line up with what was saved, because each panel reads the next block
            // without checking its kind.
            for (int i = 0; i < iPanes; i++)
            {
                Component cpnt = m_oTabbedPane.getComponentAt(i);
                if (cpnt instanceof PlotConfigPanel)
                {
                    PlotConfigPanel panel = (PlotConfigPanel)cpnt;
                    panel.restoreUserSelection(in_oInputStream);
                }         
                if (cpnt instanceof StatusPlotConfigPanel)
                {
                    StatusPlotConfigPanel panel = (StatusPlotConfigPanel)cpnt;
                    panel.restoreUserSelection(in_oInputStream);
                }                
                if (cpnt instanceof OptionsPanel)
                {
                    OptionsPanel panel = (OptionsPanel)cpnt;
                    panel.restoreUserSelection(in_oInputStream);
                }
            }
         };
         
         /**
          * Serializes the dialog into memory, writes each byte as two upper-case hex digits, and
          * prefixes the version as 16 hex digits; with version 1 the string starts
          * "0000000000000001" and a byte of -1 becomes "FF".
          */
         public String getConfigAsHexString()
         {
             ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
             ObjectOutputStream os = null;
             try 
             {
                    os = new ObjectOutputStream(byteArrayOutputStream);
             } catch (Exception e) 
             {
                    e.printStackTrace(System.out);
             }
             
             // If the stream cannot be created only the version prefix is returned.
             if (os != null)
             {
                 saveUserSelection(os);
             }
             byte[] aByte = byteArrayOutputStream.toByteArray();
             String strData = "";
             
             for (int i = 0; i < aByte.length; i++)
             {
                 strData = String.format("%s%02X", strData, aByte[i]);
             }
             
             // The 16-digit prefix is what setConfigFromHexString skips before decoding.
             return String.format("%016X", CONFIG_INFO_VERSION) + strData;
         }
          
         /**
          * Turns the hex string back into bytes and restores the dialog from them; strings shorter
          * than 16 characters are only reported on standard output.
          */
         public void setConfigFromHexString(String in_strConfigInfo)
         {
             // the first 16 characters hold the version number
             if (in_strConfigInfo.length() >= 16)
             {
                 // The version is parsed but its value is not used; a prefix that is not hex
                 // throws NumberFormatException out of this method.
                 Integer.parseInt(in_strConfigInfo.substring(0, 16), 16);
                 
                 String strConfigInfo = in_strConfigInfo.substring(16);
                 // Digits are taken in pairs, so an odd trailing character is ignored.
                 int iHexBytes = strConfigInfo.length() / 2;

                 // convert from hex chars back to bytes
                byte[] aBytes = new byte[iHexBytes];
                for (int i = 0; i < aBytes.length; i++)
                {
                    // Each pair is parsed as 0 to 255 and narrowed to a byte, so "FF" becomes -1.
                    aBytes[i] = (byte)Integer.parseInt(strConfigInfo.substring(2 * i, 2 * (i + 1)), 16);
                }

                ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(aBytes);
                ObjectInputStream os = null;
                try 
                {
                    // Class resolution is limited to the names in CONFIG_INFO_CLASS_NAMES ("[F" is
                    // the JVM name of float[]); any other class or any proxy raises
                    // InvalidClassException, which surfaces in the restore methods' catch blocks
                    // and ends that block.
                    os = new ObjectInputStream(byteArrayInputStream)
                    {
                        @Override
                        protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException
                        {
                            if (!CONFIG_INFO_CLASS_NAMES.contains(desc.getName()))
                            {
                                throw new InvalidClassException(desc.getName(), "Unexpected class in config info");
                            }
                            return super.resolveClass(desc);
                        }

                        @Override
                        protected Class<?> resolveProxyClass(String[] interfaces) throws IOException, ClassNotFoundException
                        {
                            throw new InvalidClassException("Unexpected proxy class in config info");
                        }
                    };
                } catch (Exception e) 
                {
                    e.printStackTrace(System.out);
                }

                // Restoring reads the same layout saveUserSelection wrote.
                if (os != null)
                {
                    restoreUserSelection(os);
                }
            }
            else
            {
                System.out.println("Bad config info string: " + in_strConfigInfo);
            }
         }
         
         /**
          * Passes the new list to each plot tab for summation lookups; the status tab and all
          * table rows keep what they were built with.
          */
         public synchronized void setOPCSignalInfo(OPCSignalInfo[] in_aInfo)
         {
             m_aSignalInfo = in_aInfo;
             for (int i = 0; i < m_oTabbedPane.getTabCount(); i++)
            {
                Component cpnt = m_oTabbedPane.getComponentAt(i);
                if (cpnt instanceof PlotConfigPanel)
                {
                   ((PlotConfigPanel)cpnt).setOPCSignalInfo(in_aInfo); 
                }
            }
          };

         public OPCSignalInfo[] getOPCSignalInfo()
         {
             return m_aSignalInfo;
         };
         
         protected void setupMenu()
         {
            JMenuBar oMenuBar = new JMenuBar();
            JMenu oViewMenu = new JMenu(STR_VIEW);
            oViewMenu.setActionCommand(STR_VIEW_ACTION_CMD);
            oViewMenu.addMenuListener(this);
            
            oMenuBar.add(oViewMenu);
            JMenu oSaveMenu = new JMenu(STR_SAVE);
            oSaveMenu.setActionCommand(STR_SAVE_ACTION_CMD);
            oSaveMenu.addMenuListener(this);
            
            oMenuBar.add(oSaveMenu);

            setJMenuBar(oMenuBar);
         }
         
         /**
          * View and Save buttons report to this frame; the panel may grow to 8000 pixels wide but
          * no taller than a button, so the vertical box does not stretch it.
          */
         protected void setupButtonMenu(JPanel in_oPanel)
         {
            JButton oViewButton = new JButton(STR_VIEW);
            JButton oSaveButton = new JButton(STR_SAVE);
            oViewButton.setActionCommand(STR_VIEW_ACTION_CMD);
            oSaveButton.setActionCommand(STR_SAVE_ACTION_CMD);
            oViewButton.addActionListener(this);
            oSaveButton.addActionListener(this);
            JPanel oPanel = new JPanel();
            oPanel.setLayout(new BoxLayout(oPanel, BoxLayout.X_AXIS));
            oPanel.add(oViewButton);
            oPanel.add(oSaveButton);
            
            in_oPanel.setLayout(new BorderLayout());
            in_oPanel.add(oPanel);
            oPanel.setOpaque(false);
            in_oPanel.setMaximumSize(new Dimension(8000, oViewButton.getMaximumSize().height));
         }
        
        @Override
        public void actionPerformed(ActionEvent e) 
        {
            // Reference comparison works because the buttons were given these same constants in
            // setupButtonMenu.
            if (e.getActionCommand() == STR_VIEW_ACTION_CMD)
            {
                okButtonActionPerformed(e);
            }
            else if (e.getActionCommand() == STR_SAVE_ACTION_CMD)
            {
                saveButtonActionPerformed(e);

            }
        }

        @Override
        public void menuCanceled(MenuEvent e) 
        {
        }

        @Override
        public void menuDeselected(MenuEvent e) 
        {
        }

        @Override
        public void menuSelected(MenuEvent e) 
        {
            // Menu-bar form of View and Save; the menu is deselected afterwards so it does not
            // stay highlighted.
            if (e.getSource() instanceof JMenu)
            {
                JMenu oMenu = (JMenu)e.getSource();
                if (oMenu.getActionCommand().equals(STR_VIEW_ACTION_CMD))
                {
                    // okButtonActionPerformed does not use the event, so null is passed.
                    okButtonActionPerformed(null);
                }
                else if (oMenu.getActionCommand().equals(STR_SAVE_ACTION_CMD))
                {
                    saveButtonActionPerformed(null);

                }
                oMenu.setSelected(false);
            }
        }
    };
    
    /*
     * Data structure to store the info needed to instantiate the plots etc
     */
    public class PlotConfiguration
    {
        /**
         * Time span shown across each time-based plot, in milliseconds.
         */
        public long m_iTimeBase = 0;
        public LinkedList<PlotConfigFrame.PlotConfigPanel.PlotConfigInfo> m_oXYPlotInfo = null;
        public LinkedList<PlotConfigFrame.PlotConfigPanel.PlotConfigInfo> m_oStripChartInfo = null;
        public Color m_oBackgroundColour = null;
        public Color m_oXGridColour = null;
        public Color m_oYGridColour = null;
        /**
         * Status signals whose data the window needs; m_aViewedStatusSignals is the subset drawn
         * in the status chart.
         */
        public OPCStatusSignal[] m_aUsedStatusSignals = null;
        public OPCStatusSignal[] m_aViewedStatusSignals = null;
        /**
         * Deduplicated measurement indices from all plots, X signals included.
         */
        public int[] m_aUsedMeasurementSignalIndices = null;
        public String m_strWindowName = null;

        /**
         * Collects the status, measurement and derived signal indices used by the plots
         */
        public int[] getUsedSignalIndices()
        {
            int aUsedStatusSignalsLength = 0;
            int aUsedMeasurementSignalIndices = 0;
            LinkedList<OPCSignalInfo> oDerivedSignalList = new LinkedList<OPCSignalInfo>();
            
            // Sum indices are read now, so they are the slots configureSummedSignals assigned.
            for (PlotConfigFrame.PlotConfigPanel.PlotConfigInfo o : this.getAllPlotConfigInfo())
            {
                if (o.m_oSummedSignal != null)
                {
                    oDerivedSignalList.addLast(o.m_oSummedSignal);
                }
            }            
            
            if (m_aUsedStatusSignals != null)
            {
                aUsedStatusSignalsLength = m_aUsedStatusSignals.length;
            }

            if (m_aUsedMeasurementSignalIndices != null)
            {
                aUsedMeasurementSignalIndices = m_aUsedMeasurementSignalIndices.length;
            }
            
           int[] aRetVal = new int [aUsedStatusSignalsLength 
                                    + aUsedMeasurementSignalIndices
                                    + oDerivedSignalList.size()];
           
            for (int i = 0; i < aUsedStatusSignalsLength; i++)
            {
                aRetVal[i] = m_aUsedStatusSignals[i].getSignalIndex();
            }
            // Measurements go directly after the status block.
            System.arraycopy(m_aUsedMeasurementSignalIndices, 0, aRetVal, aUsedStatusSignalsLength, aUsedMeasurementSignalIndices);
            
            if (oDerivedSignalList.size() > 0)
            {
                int[] aIndices = new int[oDerivedSignalList.size()];
                
                OPCSignalInfo[] aTemp = oDerivedSignalList.toArray(new OPCSignalInfo[0]);
                
                for (int i = 0; i < aTemp.length; i++)
                {
                    aIndices[i] = aTemp[i].getSignalIndex();
                }
                
                // Sums fill the tail after both earlier blocks.
                System.arraycopy(aIndices, 0, aRetVal, aUsedStatusSignalsLength + aUsedMeasurementSignalIndices, aIndices.length);
            }
            
            return aRetVal;
        }
        
        /**
         * XY plots come first, then strip charts.
         */
        public LinkedList<PlotConfigFrame.PlotConfigPanel.PlotConfigInfo> getAllPlotConfigInfo()
        {
            LinkedList<PlotConfigFrame.PlotConfigPanel.PlotConfigInfo> oTemp = new LinkedList<PlotConfigFrame.PlotConfigPanel.PlotConfigInfo>();

            
            if (m_oXYPlotInfo != null)
            {
                for (PlotConfigFrame.PlotConfigPanel.PlotConfigInfo o : m_oXYPlotInfo)
                {
                    oTemp.addLast(o);
                }
            }
            if (m_oStripChartInfo != null)
            {
                for (PlotConfigFrame.PlotConfigPanel.PlotConfigInfo o : m_oStripChartInfo)
                {
                    oTemp.addLast(o);
                }
            }
            
            return oTemp;
        }
    };
    
    /*
     * Stores all the info for a strip chart
     */
    public class StripChart
    {
        /**
         * Holds a strip chart's drawing panel, the grid it sits in and the settings updatePlots
         * reads on every refresh.
         */
        StripChartPanel m_oStripChartPanel = null;
        XYGridPanel m_oXYGrid = null;
        PlotConfigFrame.PlotConfigPanel.PlotConfigInfo m_oInfo = null;
        StripChart(StripChartPanel  in_oStripChartPanel, XYGridPanel in_oXYGrid, PlotConfigFrame.PlotConfigPanel.PlotConfigInfo in_oInfo)
        {
            m_oStripChartPanel = in_oStripChartPanel;
            m_oXYGrid = in_oXYGrid;
            m_oInfo = in_oInfo;
        }
    };
    
    /*
     * Stores all the info for a XY plot
     */
    public class XYPlot
    {
        /**
         * Same pairing for an XY plot.
         */
        XYPlotPanel m_oXYPlotPanel = null;
        XYGridPanel m_oXYGrid = null;
        PlotConfigFrame.PlotConfigPanel.PlotConfigInfo m_oInfo = null;
        XYPlot(XYPlotPanel  in_oXYPlotPanel, XYGridPanel in_oXYGrid, PlotConfigFrame.PlotConfigPanel.PlotConfigInfo in_oInfo)
        {
            m_oXYPlotPanel = in_oXYPlotPanel;
            m_oXYGrid = in_oXYGrid;
            m_oInfo = in_oInfo;
        }
    };
    
    /*
     * Stores all the info for the status stripchart (there is only one)
     */
    public class StatusStripChart
    {
        StatusStripChartPanel m_oStripChartPanel = null;
        XYGridPanel m_oXYGrid = null;
        String[] m_aTurbineIDs;
        OPCStatusSignal[] m_aSignals;
        StatusStripChart(StatusStripChartPanel  in_oStripChartPanel, XYGridPanel in_oXYGrid, OPCStatusSignal[] in_aStatusSignals)
        {
            m_oStripChartPanel = in_oStripChartPanel;
            m_oXYGrid = in_oXYGrid;
            m_aSignals = in_aStatusSignals;

            // One turbine ID per status signal, in the same order as the signals.
            m_aTurbineIDs = new String[in_aStatusSignals.length];
            for (int i = 0; i < in_aStatusSignals.length; i++)
            {
                m_aTurbineIDs[i] = in_aStatusSignals[i].getTurbineID();
            }
        }
        
        /**
         * Indices in signal order, matching the grid's turbine labels from top to bottom as
         * configure set them.
         */
        public int[] getSignalIndices()
        {
            int[] aOut = new int[m_aSignals.length];
            
            for (int i = 0; i < aOut.length; i++)
            {
                aOut[i] = m_aSignals[i].getSignalIndex();
            }
            return aOut;
       }
        /**
         * Each signal's lookup as configure set it from the frame's shared lookup just before
         * building this holder.
         */
        public StatusStripChartPanel.ColourLookup[] getColourLookups()
        {
            StatusStripChartPanel.ColourLookup[] aOut = new StatusStripChartPanel.ColourLookup[m_aSignals.length];
            
            for (int i = 0; i < aOut.length; i++)
            {
                aOut[i] = m_aSignals[i].m_oColourLookup;
            }
            return aOut;
       }
   };
    
    /**
     * Runs configure away from the caller's thread, so getPlotConfig can wait for the dialog
     * without blocking the thread that called setVisible.
     */
    protected class ConfigThread extends Thread
    {
        MultiOPCSignalDataStripChartFrame m_oFrame = null;
        boolean m_bShow = false;
        
        ConfigThread(MultiOPCSignalDataStripChartFrame in_oFrame, boolean in_bShow)
        {
            m_oFrame = in_oFrame;
            m_bShow = in_bShow;
        };
        public void run()
        {
            try
            {
                if (m_oFrame != null)
                {
                    // Configures and, if m_bShow was true, shows the frame.
                    m_oFrame.configure(m_bShow);
                }
            }
            catch (OutOfMemoryError e)
            {
                e.printStackTrace(System.out);
                // -1000 is the code getError reports after running out of memory.
                m_oFrame.setError(-1000);
            }
        };
    };
// </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Class Variables">
    private PlotConfigFrame m_oConfigDialog = null;
    /**
     * Null until a configuration is accepted; replaced on every reconfigure.
     */
    private PlotConfiguration m_oConfiguration = null;
    /**
     * A private copy taken when pausing, used by the scroll bar while paused.
     */
    private OPCSignalDataRingBuffer m_oOPCSignalDataScrollRingBuffer = null;
    /**
     * The last live buffer drawn; it is the source copied when pausing and also receives summation
     * processors.
     */
    private OPCSignalDataRingBuffer m_oLastOPCSignalDataRingBuffer = null;
    private LinkedList<StripChart> m_oStripCharts = null;
    private LinkedList<XYPlot> m_oXYPlots = null;
    private StatusStripChart m_oStatusStripChart = null;
    private JScrollBar m_oScrollBar = null;
    private JButton m_oPauseButton = null;
    private JPanel m_oButtonPanel = null;
    /**
     * True while paused; live updates are ignored then.
     */
    private boolean m_bScrollMode = false;
    /**
     * Volatile so signal lists replaced from other threads are seen by the configuration thread.
     */
    private volatile OPCSignalInfo[] m_aSignalInfo = new OPCSignalInfo[0];
    /**
     * Checked by setVisible and updatePlots, which can run on different threads.
     */
    private volatile boolean m_bIsConfigured = false;
    /**
     * Lazily recreated if ever null; notified in insertion order.
     */
    private LinkedList<Listener> m_oEventListenerList = new LinkedList<Listener>();
    private StatusStripChartPanel.ColourLookup m_oColourLookup = null;
    private JMenu m_oSetupMenu = null;

    /* Holds the name of the current site */
    protected String m_strSiteName = "Test Site";
    /** 
     * Plot window number used in the default name of a plot window.
     */
    protected int m_iPlotWindowNumber = 1;
    /** GMT offset */
    protected int m_iGMTOffset = 0;
    /** Site time zone ("UTC+10" etc) */
    protected String m_strTimeZone;
    /** Disconnect flag set when the connection does not exist */
    protected volatile boolean m_bDisconnected = false;
    /** The serialized config info string requested by the user */
    protected String m_strConfigInfo = "";
    /** The dialog that shows the grid colour legend */
    protected LegendDialog m_oLegendDialog = null;
    /** Record the ID of the plot */
    protected int m_iPlotID = -1;
    /** Last error code */
    protected int m_iErrorCode = 0;
    
    // </editor-fold>
    
   private Color[] m_aColours = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW};

    /**
     * A window with one legend panel per plot and one per custom colour map, laid out side by
     * side.
     */
    public static class LegendDialog extends JDialog
    {
        /** Passed in list of signals and their display colours */
        LinkedList<LegendInfo> m_oInfo;
        LinkedList<NonSpecificLegendInfo> m_oCustomInfo;
        
        protected static class LegendInfo
        {
            /**
             * The colour map fixes the order of lines; the scale map must hold the same keys,
             * because painting unboxes its lookup.
             */
            LinkedHashMap<OPCSignalInfo, Color> m_oSignalColourMap;
            String m_strTitle;
            LinkedHashMap<OPCSignalInfo, Double> m_oSignalScaleMap;
            
            LegendInfo(LinkedHashMap<OPCSignalInfo, Color> in_oSignalColourMap, LinkedHashMap<OPCSignalInfo, Double> in_oSignalScaleMap, String in_strTitle)
            {
                m_strTitle = in_strTitle;
                m_oSignalColourMap = in_oSignalColourMap;
                m_oSignalScaleMap = in_oSignalScaleMap;
            };
        };

        /**
         * Class used for non-specific string-to-colour mapping
         */
        protected static class NonSpecificLegendInfo
        {
            /**
             * A HashMap, so the order of lines in a custom legend is not defined.
             */
            HashMap<String, Color> m_oColourMap;
            String m_strTitle;
            
            NonSpecificLegendInfo(HashMap<String, Color> in_oHashMap, String in_strTitle)
            {
                m_strTitle = in_strTitle;
                m_oColourMap = in_oHashMap;
            }
        };
        
        /**
         * These are the pretty prints of the grid legend
         */
        protected class LegendPanel extends JPanel
        {
            protected LegendInfo m_oInfo;
            protected NonSpecificLegendInfo m_oCustomInfo;
            /**
             * Exactly one of m_oInfo and m_oCustomInfo is set, which decides the branch
             * paintComponent takes.
             */
            public LegendPanel(LegendInfo in_oInfo)
            {
                super();
                m_oInfo = in_oInfo;
                m_oCustomInfo = null;
            }
            public LegendPanel(NonSpecificLegendInfo in_oCustomInfo)
            {
                super();
                m_oCustomInfo = in_oCustomInfo;
                m_oInfo = null;
            }
            /**
             * Clears the panel, draws a bold title at (10, 15), then for each entry a 20 by 10
             * swatch with a black frame and its text; each line moves down by 15 plus the text
             * height, so with 12-pixel text swatches sit at y 30, 57 and 84.
             */
            public void paintComponent(Graphics g)
            {
                Graphics2D g2d = (Graphics2D)g;
                g2d.setBackground(this.getBackground());
                g2d.clearRect(0, 0, this.getWidth(), this.getHeight());

                if (m_oInfo != null)
                {
                    // Set the title of the grid legend
                    StringPlacer stringPlacer = new StringPlacer(m_oInfo.m_strTitle, g2d);

                    Font oFont = MultiOPCSignalDataStripChartFrame.m_oFonts.m_oFont_body;
                    Font oTitleFont = oFont.deriveFont(Font.BOLD, oFont.getSize2D());

                    g2d.setFont(oTitleFont);
                    stringPlacer.setBottomLeft(10, 15);
                    stringPlacer.draw();
                    g2d.setFont(oFont);

                    // Now add in a line for each colour with the right colour
                    Set<OPCSignalInfo> keySet = m_oInfo.m_oSignalColourMap.keySet();

                    int i = 0;
                    for (OPCSignalInfo s : keySet)
                    {
                        g2d.setColor(m_oInfo.m_oSignalColourMap.get(s));
                        g2d.fillRect(10, 30 + i, 20, 10);
                        g2d.setColor(Color.BLACK);
                        g2d.drawRect(10, 30 + i, 20, 10);

                        // The scale is looked up for the same key, so a missing scale entry would
                        // fail here when unboxed.
                        double fScale = m_oInfo.m_oSignalScaleMap.get(s);
                        stringPlacer.setString(getOPCSignalLegend(s, fScale));
                        // Text 15 pixels high ends level with the swatch bottom at 40 + i; taller
                        // text such as a multi-line sum name has its bottom moved down by the
                        // extra height.
                        stringPlacer.setBottomLeft(40, 40 + i + stringPlacer.getBounds().height - 15);
                        stringPlacer.draw();

                        i += 15 + (int)(stringPlacer.getBounds().height);
                    }
                }
                else
                {
                    // Set the title of the grid legend
                    StringPlacer stringPlacer = new StringPlacer(m_oCustomInfo.m_strTitle, g2d);

                    // Custom legends use the graphics' current font rather than the body font.
                    Font oFont = g2d.getFont();
                    Font oTitleFont = oFont.deriveFont(Font.BOLD, oFont.getSize2D());

                    g2d.setFont(oTitleFont);
                    stringPlacer.setBottomLeft(10, 15);
                    stringPlacer.draw();
                    g2d.setFont(oFont);

                    // Now add in a line for each colour with the right colour
                    Set<String> keySet = m_oCustomInfo.m_oColourMap.keySet();

                    int i = 0;
                    for (String s : keySet)
                    {
                        g2d.setColor(m_oCustomInfo.m_oColourMap.get(s));
                        g2d.fillRect(10, 30 + i, 20, 10);
                        g2d.setColor(Color.BLACK);
                        g2d.drawRect(10, 30 + i, 20, 10);

                        stringPlacer.setString(s);
                        // Fixed baseline at the swatch bottom, since these labels are single short
                        // names.
                        stringPlacer.setBottomLeft(40, 40 + i);
                        stringPlacer.draw();

                        i += 15 + (int)(stringPlacer.getBounds().height);
                    }
                }
            };
            

        };

        JScrollPane m_oScrollPanel;
        /** Where we show the dialog */
        JPanel m_oContentPanel;
        
        /**
         * The title is the plot window name followed by the localized word for legend.
         */
        public LegendDialog(Frame in_oOwner, String in_strPlotWindowName, LinkedList<LegendInfo> in_oInfo, LinkedList<NonSpecificLegendInfo> in_oCustomInfo)
        {
            super(in_oOwner, in_strPlotWindowName + " " + STR_LEGEND);
            m_oInfo = in_oInfo;
            m_oCustomInfo = in_oCustomInfo;

            setBackground(GUI_COLOUR_0);
            
            // Set the main view panel to be a box layout
            m_oContentPanel = new JPanel();
            m_oContentPanel.setLayout(new javax.swing.BoxLayout(m_oContentPanel, BoxLayout.X_AXIS));

            // Plot legends are added before custom ones, left to right.
            for (LegendInfo o : m_oInfo)
            {
                JPanel oPanel = new JPanel();
                oPanel.setLayout(new BorderLayout());
                
                LegendPanel oLegendPanel = new LegendPanel(o);
                oLegendPanel.setMinimumSize(new Dimension(200, 200));
                oPanel.add(oLegendPanel, BorderLayout.CENTER);

                oLegendPanel.setBackground(this.getBackground());

                m_oContentPanel.add(oPanel);
            }
            
            for (NonSpecificLegendInfo o : in_oCustomInfo)
            {
                JPanel oPanel = new JPanel();
                oPanel.setLayout(new BorderLayout());
                
                LegendPanel oLegendPanel = new LegendPanel(o);
                oLegendPanel.setMinimumSize(new Dimension(200, 200));
                oPanel.add(oLegendPanel, BorderLayout.CENTER);

                oLegendPanel.setBackground(this.getBackground());

                m_oContentPanel.add(oPanel);
            }

            m_oScrollPanel = new JScrollPane(m_oContentPanel);

            setLayout(new BorderLayout());
            add(m_oScrollPanel, BorderLayout.CENTER);

            pack();
            // Replaces the packed size with 200 pixels per legend by 400 high: three legends give
            // 600 by 400.
            setSize(200 * (m_oCustomInfo.size() + m_oInfo.size()), 400);
        }
    }
    
    /**
     * Creates new form MultiOPCSignalDataStripChartFrame
     */
    public MultiOPCSignalDataStripChartFrame() 
    {
        // Builds the empty main panel; no plots exist until configure runs.
        initComponents();
        try
        {
        javax.swing.UIManager.setLookAndFeel( 
            javax.swing.UIManager.getSystemLookAndFeelClassName() ); 
        }
        catch (Exception e)
        {           
            e.printStackTrace(System.out);
        }
        this.setBackground(Color.WHITE);
    }
    
    public MultiOPCSignalDataStripChartFrame(
            String in_strConfigInfo, 
            OPCSignalInfo[] in_aSignalInfo, 
            StatusStripChartPanel.ColourLookup in_oColourLookup,
            int in_iWindowNumber, 
            int in_iGMTOffset, 
            String in_strTimeZone, 
            String in_strSiteName, 
            OPCSignalDataRingBuffer in_oOPCSignalDataRingBuffer,
            boolean in_bDisconnected) 
    {
        // Only stores its arguments; the configuration itself happens on the first setVisible
        // call.
        this();
        
        // Save a few things
        m_iPlotWindowNumber = in_iWindowNumber;
        m_iGMTOffset = in_iGMTOffset;
        m_strTimeZone = in_strTimeZone;
        m_strSiteName = in_strSiteName;
        m_strConfigInfo = in_strConfigInfo;
        m_aSignalInfo = in_aSignalInfo;
        m_oColourLookup = in_oColourLookup;
        // The caller's live buffer; configure draws from it once plots exist.
        m_oLastOPCSignalDataRingBuffer = in_oOPCSignalDataRingBuffer;
        m_bDisconnected = in_bDisconnected;
    }
    
    // <editor-fold defaultstate="collapsed" desc="Respond to GUI initiated Events">
    
    protected void setupButtonMenu(JPanel in_oPanel)
    {
        // The button row shown above the plots: Setup reconfigures, Legend shows the legend
        // dialog.
        JButton oSetupButton = new JButton(STR_SETUP_MENU);
        oSetupButton.setActionCommand(STR_SETUP_ACTION_CMD);
        oSetupButton.addActionListener(this);        
        
        JButton oLegendButton = new JButton(STR_LEGEND_MENU);
        oLegendButton.setActionCommand(STR_LEGEND_ACTION_CMD);
        oLegendButton.addActionListener(this);        
        
        JPanel oPanel = new JPanel();
        oPanel.setLayout(new BoxLayout(oPanel, BoxLayout.X_AXIS));
        oPanel.add(oSetupButton);
        oPanel.add(oLegendButton);

        in_oPanel.setLayout(new BorderLayout());
        in_oPanel.add(oPanel);
        oPanel.setOpaque(false);
        // Same sizing as in the dialog: full width, one button high.
        in_oPanel.setMaximumSize(new Dimension(8000, oLegendButton.getMaximumSize().height));
    }
    
    protected void setupMenu()
    {
        JMenuBar oMenuBar = new JMenuBar();
        m_oSetupMenu = new JMenu(STR_SETUP_MENU);
        m_oSetupMenu.setActionCommand(STR_SETUP_ACTION_CMD);
        m_oSetupMenu.addMenuListener(this);
        
        oMenuBar.add(m_oSetupMenu);
        
        JMenu oLegendMenu = new JMenu(STR_LEGEND_MENU);
        oLegendMenu.setActionCommand(STR_LEGEND_ACTION_CMD);
        oLegendMenu.addMenuListener(this);
        
        oMenuBar.add(oLegendMenu);
        
        setJMenuBar(oMenuBar);
    }
    
    @Override
    public void actionPerformed(ActionEvent e) 
    {
        // Reference comparison: the commands are the same constants the buttons and pause button
        // were given.
        if (e.getActionCommand() == STR_SETUP_ACTION_CMD)
        {
            reconfigure();
        }
        else if (e.getActionCommand() == STR_LEGEND_ACTION_CMD)
        {
            // The legend dialog is created by configure, so this action needs a completed
            // configuration.
            m_oLegendDialog.setVisible(true);
        }
        else if (e.getActionCommand() == STR_PRINT_ACTION_CMD)
        {
            printPlots();
        }
        else if (e.getActionCommand() == STR_PAUSE_ACTION_CMD)
        {
            pauseButtonActionPerformed(e);
        }
    }

    @Override
    public void menuCanceled(MenuEvent e) 
    {
    }

    @Override
    public void menuDeselected(MenuEvent e) 
    {
    }

    /**
     * Pauses with a copy of every available signal, disables Pause so the live view cannot be
     * resumed, and appends the localized disconnected marker to the title.
     */
    protected void handleDisconnect()
    {
        this.prepareScrollMode(true, true);
        m_oPauseButton.setEnabled(false);
        this.setTitle(this.getTitle() + " (" + STR_DISCONNECTED + ")");
    }
        
    @Override
    public void menuSelected(MenuEvent e) 
    {
        // Menu-bar form of the Setup, Legend and Print actions; the menu is deselected afterwards.
        if (e.getSource() instanceof JMenu)
        {
            JMenu oMenu = (JMenu)e.getSource();
            if (oMenu.getActionCommand().equals(STR_SETUP_ACTION_CMD))
            {
                this.reconfigure();
            }
            else if (oMenu.getActionCommand().equals(STR_LEGEND_ACTION_CMD))
            {
                m_oLegendDialog.setVisible(true);
            }
            else if (oMenu.getActionCommand().equals(STR_PRINT_ACTION_CMD))
            {
                printPlots();
            }
            oMenu.setSelected(false);
        }
    }
    
    /**
     * Paints the whole frame into the graphics of a print job obtained from the AWT toolkit, then
     * ends the job.
     */
    protected void printPlots()
    {
        PrintJob printJob = Toolkit.getDefaultToolkit().getPrintJob(this, "test print job", null);
        paintAll(printJob.getGraphics());
        printJob.end();
    }
// </editor-fold>
    
    public OPCSignalInfo[] configureSummedSignals(OPCSignalDataRingBuffer in_oRingBuffer)
    {
        OPCSignalInfo[] aOut = null;
        LinkedList<OPCSignalInfo> signalList = new LinkedList<OPCSignalInfo>();
        if ((m_oConfiguration != null) && (in_oRingBuffer != null))
        {
            // enumerate all of the plots
            for (PlotConfigFrame.PlotConfigPanel.PlotConfigInfo o :  m_oConfiguration.getAllPlotConfigInfo())
            {
                // Find the sum signals (that do not have indices yet)
                if (o.m_oSummedSignal != null && o.m_oSummedSignal.getSignalIndex() < 0)
                {
                    // Stays -2 if the buffer cannot add a slot.
                    int iIndex = -2;
                    try
                    {
                        iIndex = in_oRingBuffer.addRingBuffer();
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace(System.out);
                    }
                    // Inputs and scales must be read before the index is set below, because once
                    // the sum has a non-negative index both getters return the sum alone.
                    int[] aInputSignals = o.getYSignalsAsArray();
                    double[] aInputScales = o.getScalesAsArray();
                    o.m_oSummedSignal.setSignalIndex(iIndex);
                    
                    // The processor reads the inputs at each sample and writes their scaled total
                    // into the new slot.
                    SignalSummationDataProcessor oDataProcessor = new SignalSummationDataProcessor(
                            aInputSignals, 
                            iIndex, 
                            aInputScales);
                    
                    // process all of the data we have
                    for (int i = in_oRingBuffer.getEarliestSampleIndex(); i <= in_oRingBuffer.getLatestSampleIndex(); i++)
                    {
                        if (i >= 0)
                        {
                            oDataProcessor.processData(in_oRingBuffer, i);
                        }
                    }
                    // Registered on the last live buffer so future samples are summed as they
                    // arrive.
                    m_oLastOPCSignalDataRingBuffer.addDataProcessor(oDataProcessor);
                    signalList.addLast(o.m_oSummedSignal);
                }
            }
        }
        aOut = signalList.toArray(new OPCSignalInfo[0]);
        
        return aOut;
    };
        
    /**
     * Builds the window from a configuration: the dialog is created once and reused, so
     * reconfiguring shows the previous choices. With a configuration it builds strip charts, the
     * status chart, the pause bar, XY plots and the legend, then marks the frame configured,
     * notifies listeners and draws; without one it only sends a cancel event.
     */
    protected void configure(boolean in_bShow)
    {
        if (this.m_oConfigDialog == null)
        {
            this.m_oConfigDialog = new PlotConfigFrame(STR_PLOT_CONFIG, this.m_aSignalInfo, this);
        }
        // Fixed 1000 by 500 bounds at the top-left of the screen for the dialog.
        m_oConfigDialog.setBounds(0, 0, 1000, 500);
        m_oConfiguration = m_oConfigDialog.getPlotConfig(m_strConfigInfo);
        // Cleared so a later reconfigure shows the dialog instead of restoring the same string
        // again.
        m_strConfigInfo = "";
        
        // Set up for the button menu
        m_oButtonPanel = new JPanel();
        // The button row is added first, even when configuration is cancelled.
        setupButtonMenu(m_oButtonPanel);
        m_oMainPanel.add(m_oButtonPanel);
        m_oButtonPanel.setBackground(this.getBackground());
        
        if (m_oConfiguration != null)
        {
            // Set the title of the window to match the specified plot name
            this.setTitle(m_oConfiguration.m_strWindowName);
            // Old plot lists are dropped; reconfigure has already removed their panels.
            m_oStripCharts = null;
            m_oXYPlots = null;

            // The last time-based grid panel gets the time axis
            XYGridPanel lastXYGridPanel = null;
            
            // For all time based plots the x (and thus y) spacing is set the same
            double[] aXSpc = {1000*60*60, 1000*60*10, 1000*60};
            // X grid lines every hour, ten minutes and minute (3 600 000, 600 000 and 60 000 ms)
            // and Y lines every 200 units, shared by every time-based plot.
            double[] aYSpc = {200};

            // Set up the strip charts
            double fGridMin = 0;
            double fGridMax = 1000;
            LinkedList<LegendDialog.LegendInfo> legendInfoList = new LinkedList<LegendDialog.LegendInfo>();
            LinkedList<LegendDialog.NonSpecificLegendInfo> customLegendInfoList = new LinkedList<LegendDialog.NonSpecificLegendInfo>();
            // Each strip chart's grid spans the time base across and min to max upward: min 0, max
            // 1000 and a 300 000 ms time base give (0, 0, 300 000, 1000); with autoscale min and
            // max are 0 until updatePlots takes the range from the panel.
            if (m_oConfiguration.m_oStripChartInfo.size() > 0)
            {
                m_oStripCharts = new LinkedList<StripChart>();
                for (PlotConfigFrame.PlotConfigPanel.PlotConfigInfo o : m_oConfiguration.m_oStripChartInfo)
                {
                    legendInfoList.addLast(new LegendDialog.LegendInfo(o.getSignalColourMap(), o.getSignalScaleMap(), o.m_strPlotName));
                    fGridMin = o.m_fGridMin;
                    fGridMax = o.m_fGridMax;
                    
                    Rectangle2D.Double rGrid = new Rectangle2D.Double(0, fGridMin, m_oConfiguration.m_iTimeBase, fGridMax - fGridMin);
                    StripChartPanel stripChartPanel = new StripChartPanel();
                    // The chart is transparent and the grid behind it clears the background, so
                    // grid lines show through.
                    stripChartPanel.setOpaque(false);
                    stripChartPanel.setBackgroundClearedByParent(true);
                    XYGridPanel xYGridPanel = new XYGridPanel();
                    xYGridPanel.setIsTimeOnXAxis(true);
                    xYGridPanel.setGridXSpacing(aXSpc);
                    xYGridPanel.setGridYSpacing(aYSpc);
                    xYGridPanel.setXGridColour(m_oConfiguration.m_oXGridColour);
                    xYGridPanel.setYGridColour(m_oConfiguration.m_oYGridColour);
                    xYGridPanel.setGridBackground(m_oConfiguration.m_oBackgroundColour);
                    xYGridPanel.setRenderRect(rGrid);
                    xYGridPanel.setShowYRuler(true);
                    xYGridPanel.setShowYLabel(false);
                    xYGridPanel.setRightOuterMargin(20);
                    xYGridPanel.setTopOuterMargin(15);
                    xYGridPanel.setBottomOuterMargin(5);
                    xYGridPanel.setBackground(MultiOPCSignalDataStripChartFrame.PLOT_BG_COLOUR);
                    xYGridPanel.setTextFont(MultiOPCSignalDataStripChartFrame.m_oFonts.m_oFont_body);
                    xYGridPanel.setNumericFont(MultiOPCSignalDataStripChartFrame.m_oFonts.m_oFont_body);
                    if (o.m_strPlotName.length() > 0)
                    {
                        xYGridPanel.setShowTitle(true);
                        xYGridPanel.setTitle(o.m_strPlotName);
                    }
                    // Each chart sits in its grid, wrapped in a BorderLayout panel so it fills its
                    // row in the vertical main box.
                    xYGridPanel.add(stripChartPanel);
                    m_oStripCharts.addLast(new StripChart(stripChartPanel, xYGridPanel, o));
                    JPanel oPanel = new JPanel();
                    oPanel.setLayout(new BorderLayout());
                    oPanel.add(xYGridPanel, BorderLayout.CENTER);
                    m_oMainPanel.add(oPanel);
                        
                    // Remembered so the last time-based grid can receive the time ruler.
                    lastXYGridPanel = xYGridPanel;
                }
            }

            // Set up the status stripchart
            if ((this.m_oConfiguration != null) && 
                (this.m_oConfiguration.m_aViewedStatusSignals != null) && 
                (this.m_oConfiguration.m_aViewedStatusSignals.length > 0))
            {
                // Built only when status signals are to be viewed; the grid spans the time base
                // across and 10 units upward.
                StatusStripChartPanel statusStripChartPanel = new StatusStripChartPanel();
                statusStripChartPanel.setOpaque(false);
                statusStripChartPanel.setBackgroundClearedByParent(true);
                Rectangle2D.Double rGrid = new Rectangle2D.Double(0, 0, m_oConfiguration.m_iTimeBase, 10);
                String[] aLabels = new String[m_oConfiguration.m_aViewedStatusSignals.length];
                for (int i = 0; i < m_oConfiguration.m_aViewedStatusSignals.length; i++)
                {
                    aLabels[i] = m_oConfiguration.m_aViewedStatusSignals[i].getTurbineID();
                }
                XYGridPanel xYGridPanel = new XYGridPanel();
                
                // allow 12 pixels per status bar, plus one extra bar
                int iRequiredHeight = (m_oConfiguration.m_aViewedStatusSignals.length + 1) * 3 * 4;
                xYGridPanel.setPreferredSize(new Dimension(xYGridPanel.getPreferredSize().width, iRequiredHeight > xYGridPanel.getPreferredSize().height ? iRequiredHeight : xYGridPanel.getPreferredSize().height));

                xYGridPanel.setIsTimeOnXAxis(true);
                xYGridPanel.setGridXSpacing(aXSpc);
                xYGridPanel.setGridYSpacing(null);
                // Turbine IDs label the Y ruler in place of numeric divisions.
                xYGridPanel.customYRulerLabels(aLabels);
                xYGridPanel.setXGridColour(m_oConfiguration.m_oXGridColour);
                xYGridPanel.setYGridColour(m_oConfiguration.m_oYGridColour);
                xYGridPanel.setGridBackground(m_oConfiguration.m_oBackgroundColour);
                xYGridPanel.setRenderRect(rGrid);
                xYGridPanel.setShowYRuler(true);
                xYGridPanel.setShowYLabel(false);
                xYGridPanel.setRightOuterMargin(20);
                xYGridPanel.setTopOuterMargin(15);
                xYGridPanel.setBottomOuterMargin(5);
                xYGridPanel.setShowTitle(true);
                xYGridPanel.setTitle(STR_STATUS_SIGNALS);
                xYGridPanel.setBackground(MultiOPCSignalDataStripChartFrame.PLOT_BG_COLOUR);
                xYGridPanel.setShowYPopupCoordinate(false);
                xYGridPanel.setTextFont(MultiOPCSignalDataStripChartFrame.m_oFonts.m_oFont_body);
                xYGridPanel.setNumericFont(MultiOPCSignalDataStripChartFrame.m_oFonts.m_oFont_body);
               
                xYGridPanel.add(statusStripChartPanel);

                for (OPCStatusSignal o : m_oConfiguration.m_aViewedStatusSignals)
                {
                    // Each viewed signal gets the frame's shared lookup before the holder copies
                    // the lookups out.
                    o.setColourLookup(m_oColourLookup);
                }
                m_oStatusStripChart = new StatusStripChart(statusStripChartPanel, xYGridPanel, m_oConfiguration.m_aViewedStatusSignals);

                JPanel oPanel = new JPanel();
                oPanel.setLayout(new BorderLayout());
                oPanel.add(xYGridPanel, BorderLayout.CENTER);
                m_oMainPanel.add(oPanel);
                
                lastXYGridPanel = xYGridPanel;
            }
            else
            {
                m_oStatusStripChart = null;
            }

            // Only the bottom time-based grid shows the time ruler and the label with the time
            // zone: the status chart if present, otherwise the last strip chart.
            if (lastXYGridPanel != null)
            {
                lastXYGridPanel.setIsTimeOnXAxis(true);
                lastXYGridPanel.setShowXRuler(true);
                lastXYGridPanel.setShowXLabel(true);
                lastXYGridPanel.setXLabel(STR_TIME + " (" + m_strTimeZone + ")");
                
                // Preferred and minimum heights grow by the ruler and label margins, so the added
                // axis does not shrink the plot area.
                lastXYGridPanel.setPreferredSize(new Dimension(lastXYGridPanel.getPreferredSize().width, lastXYGridPanel.getPreferredSize().height + lastXYGridPanel.getBottomRulerMargin() + lastXYGridPanel.getBottomLabelMargin()));
                lastXYGridPanel.setMinimumSize(new Dimension(lastXYGridPanel.getMinimumSize().width, lastXYGridPanel.getMinimumSize().height + lastXYGridPanel.getBottomRulerMargin() + lastXYGridPanel.getBottomLabelMargin()));
            }

            {
                // add a pause button and scrollbar under the grid & status grid panels
                JPanel pausePanel = new JPanel();
                pausePanel.setLayout(new BorderLayout());
                // The row is limited to 30 pixels high; the scroll bar stays disabled until the
                // window is paused.
                pausePanel.setMaximumSize(new Dimension(this.getMaximumSize().width, 30));
                m_oScrollBar = new JScrollBar(JScrollBar.HORIZONTAL);
                m_oScrollBar.setEnabled(false);
                m_oScrollBar.addAdjustmentListener(new java.awt.event.AdjustmentListener() 
                {
                    public void adjustmentValueChanged(AdjustmentEvent evt) 
                    {
                        scrollBarActionPerformed(evt);
                    }
                });

                m_oPauseButton = new JButton(STR_PAUSE);
                // Pause goes through actionPerformed, which calls pauseButtonActionPerformed.
                m_oPauseButton.setActionCommand(STR_PAUSE_ACTION_CMD);
                m_oPauseButton.addActionListener(this);
                pausePanel.add(m_oPauseButton, BorderLayout.WEST);

                pausePanel.add(m_oScrollBar, BorderLayout.CENTER);
                m_oMainPanel.add(pausePanel);
            }

            // Set up the XY plots
            if (m_oConfiguration.m_oXYPlotInfo.size() > 0)
            {
                // XY plots go MAX_XYPLOT_COLS to a row: plots 1 and 2 share the first row and a
                // third starts a second row alone.
                m_oXYPlots = new LinkedList<XYPlot>();
                
                // We want to display these two at a time in a box layout
                JPanel oBoxLayoutPanel = null;
                int iCurrentPlotsInBoxLayoutPanel = 0;
                
                for (PlotConfigFrame.PlotConfigPanel.PlotConfigInfo o : m_oConfiguration.m_oXYPlotInfo)
                {
                    legendInfoList.addLast(new LegendDialog.LegendInfo(o.getSignalColourMap(), o.getSignalScaleMap(), o.m_strPlotName));
                    fGridMin = o.m_fGridMin;
                    fGridMax = o.m_fGridMax;
                    
                    // The X axis label is the signal name with its units in brackets when units
                    // exist.
                    String strSignalNameUnits = o.m_oXAxisSignal.getSignalName();
                    if (o.m_oXAxisSignal.getSignalUnits().length() > 0)
                    {
                        strSignalNameUnits += " (" + o.m_oXAxisSignal.getSignalUnits() + ")";
                    }

                    // The same min and max bound both axes: min 0 and max 1000 give (0, 0, 1000,
                    // 1000).
                    Rectangle2D.Double rGrid = new Rectangle2D.Double(fGridMin, fGridMin, fGridMax - fGridMin, fGridMax - fGridMin);
                    XYPlotPanel xYPlotPanel = new XYPlotPanel();
                    xYPlotPanel.setOpaque(false);
                    xYPlotPanel.setBackgroundClearedByParent(true);
                    xYPlotPanel.setFadeWithTime(o.m_bTimeFade);
                    xYPlotPanel.setPlotStyle(o.m_PlotStyle);
                    XYGridPanel xYGridPanel = new XYGridPanel();
                    xYGridPanel.setXGridColour(m_oConfiguration.m_oXGridColour);
                    xYGridPanel.setYGridColour(m_oConfiguration.m_oYGridColour);
                    xYGridPanel.setGridBackground(m_oConfiguration.m_oBackgroundColour);
                    xYGridPanel.setRenderRect(rGrid);
                    // Null subdivisions leave the grid to work out its own divisions.
                    xYGridPanel.setXGridSubDivisions(null);
                    xYGridPanel.setYGridSubDivisions(null);
                    xYGridPanel.setXLabel(strSignalNameUnits);
                    xYGridPanel.setShowXRuler(true);
                    xYGridPanel.setShowXLabel(true);
                    xYGridPanel.setShowYRuler(true);
                    xYGridPanel.setShowYLabel(false);
                    xYGridPanel.setRightOuterMargin(20);
                    xYGridPanel.setTopOuterMargin(15);
                    xYGridPanel.setBottomOuterMargin(5);
                    xYGridPanel.setBackground(MultiOPCSignalDataStripChartFrame.PLOT_BG_COLOUR);
                    xYGridPanel.setTextFont(MultiOPCSignalDataStripChartFrame.m_oFonts.m_oFont_body);
                    xYGridPanel.setNumericFont(MultiOPCSignalDataStripChartFrame.m_oFonts.m_oFont_body);
                    if (o.m_strPlotName.length() > 0)
                    {
                        xYGridPanel.setShowTitle(true);
                        xYGridPanel.setTitle(o.m_strPlotName);
                    }
                    xYGridPanel.add (xYPlotPanel);
                    m_oXYPlots.addLast(new XYPlot(xYPlotPanel, xYGridPanel, o));
                    
                    
                    // Start a row if the current row is filled
                    if (iCurrentPlotsInBoxLayoutPanel == 0)
                    {
                        oBoxLayoutPanel = new JPanel();
                        oBoxLayoutPanel.setLayout(new BoxLayout(oBoxLayoutPanel, BoxLayout.X_AXIS));
                        m_oMainPanel.add(oBoxLayoutPanel);
                    }
                    
                    JPanel oPanel = new JPanel();
                    oPanel.setLayout(new BorderLayout());
                    oPanel.add(xYGridPanel, BorderLayout.CENTER);
                    // Each plot asks for 500 by 500 pixels within its row.
                    oPanel.setPreferredSize(new Dimension(500, 500));
                    oBoxLayoutPanel.add(oPanel);
                    
                    // Counts 0, 1, 0, 1 …, so a new row panel is started for every odd-numbered
                    // plot.
                    iCurrentPlotsInBoxLayoutPanel = (iCurrentPlotsInBoxLayoutPanel + 1) % MAX_XYPLOT_COLS;
                }
            }
            
            // Set up the status legend dialogue info
            if ((this.m_oConfiguration != null) && 
                (this.m_oConfiguration.m_aViewedStatusSignals != null) && 
                (this.m_oConfiguration.m_aViewedStatusSignals.length > 0))
            {
                // The status legend pairs state names with fixed colours and is added only when a
                // status chart exists.
                HashMap<String, Color> statusLegendHashMap = new HashMap<String, Color>();
                statusLegendHashMap.put(STR_TONLINE, new Color(0, 255, 0));
                statusLegendHashMap.put(STR_TOFFLINE, new Color(0, 153, 51));
                statusLegendHashMap.put(STR_TCSTOP, new Color(0, 255, 255));
                statusLegendHashMap.put(STR_TSTOP, new Color(0, 0, 255));
                statusLegendHashMap.put(STR_TFAULT, new Color(255, 0, 0));
                statusLegendHashMap.put(STR_TCURTAIL, new Color(255, 255, 0));
                statusLegendHashMap.put(STR_TUNKWN, new Color(255, 255, 255));
                statusLegendHashMap.put(STR_RIUUNKWN, new Color(204, 204, 204));
                LegendDialog.NonSpecificLegendInfo customLegendInfo = new LegendDialog.NonSpecificLegendInfo(statusLegendHashMap, STR_STATUS_LEGEND);
                customLegendInfoList.addLast(customLegendInfo);
            }
            
            // A new legend dialog is made on every configure, titled after the window name set
            // above.
            m_oLegendDialog = new LegendDialog(this, this.getTitle(), legendInfoList, customLegendInfoList);
            this.pack();
            // After a reconfigure the window returns to the bounds it had before.
            if (m_oRestoreDimensions != null)
            {
                setBounds(m_oRestoreDimensions);
            }
            
            // Must be set before setVisible below; while it is false the override starts another
            // configuration thread instead of showing the frame.
            m_bIsConfigured = true;
            this.sendConfiguredEvent();

            if (in_bShow)
            {
                this.setVisible(true);
            }
            
            // When disconnected the window is paused with a copy of all signals and the newest
            // sample of that copy is drawn.
            if (m_bDisconnected)
            {
                this.handleDisconnect();
                this.updatePlots(m_oOPCSignalDataScrollRingBuffer, m_oOPCSignalDataScrollRingBuffer.getLatestSampleIndex());
            }
            else
            {
                if (m_oLastOPCSignalDataRingBuffer != null)
                {
                    updatePlots(m_oLastOPCSignalDataRingBuffer, m_oLastOPCSignalDataRingBuffer.getLatestSampleIndex());
                }
                // If the window was paused before reconfiguring, the flag is cleared first so
                // prepareScrollMode takes a fresh copy that holds the new configuration's signals.
                if (m_bScrollMode)
                {
                    m_bScrollMode = false;
                    this.prepareScrollMode(true, false);
                }
            }
        }
        else
        {
            // In the code shown, main's listener exits the program on this event.
            this.sendConfigurationCancelledEvent();
        }
    };
    
    public PlotConfigFrame getConfigDialog()
    {
        return m_oConfigDialog;
    }

    /**
     * Null until a configuration exists.
     */
    public OPCStatusSignal[] getUsedStatusSignals()
    {
        if (m_oConfiguration != null)
        {
            return m_oConfiguration.m_aUsedStatusSignals;
        }
        return null;
    };

    public void addMultiOPCSignalDataStripChartFrameListener(Listener in_oObject)
    {
        if (m_oEventListenerList == null)
        {
            m_oEventListenerList = new LinkedList<Listener>();
        }
        m_oEventListenerList.addLast(in_oObject);
    }

    /**
     * In the code shown these events are sent on the thread that ran configure, i.e. a
     * ConfigThread, not necessarily the event dispatch thread.
     */
    protected void sendConfiguredEvent()
    {
        final Event oEvent = new Event(this);
        for (Listener o : m_oEventListenerList)
        {
            o.multiOPCSignalDataStripChartFrameConfigured(oEvent);
        }
    };
    
    protected void sendConfigurationCancelledEvent()
    {
        final Event oEvent = new Event(this);
        for (Listener o : m_oEventListenerList)
        {
            o.multiOPCSignalDataStripChartFrameConfigureCancelled(oEvent);
        }
    };
    protected void sendConfigurationSaveEvent(String in_strConfigInfo)
    {
        final Event oEvent = new Event(this);
        for (Listener o : m_oEventListenerList)
        {
            o.multiOPCSignalDataStripChartFrameConfigureSave(oEvent, in_strConfigInfo);
        }
    };
       
    /**
     * Before configuration any call, true or false, starts a ConfigThread that configures and then
     * shows the frame only if in_bVal was true.
     */
    @Override
    public void setVisible(boolean in_bVal)
    {
        if (m_bIsConfigured)
        {
            super.setVisible(in_bVal);
        }
        else
        {
            ConfigThread configThread = new ConfigThread(this, in_bVal);
            configThread.start();
        }
    };

    /**
     * Bounds saved by reconfigure and reapplied by configure.
     */
    protected Rectangle m_oRestoreDimensions = null;
    /**
     * Hides the legend, clears the configured flag, remembers the bounds, hides the frame and
     * removes every plot panel; the setVisible call then starts a ConfigThread that runs configure
     * again with the reused dialog.
     */
    public void reconfigure()
    {
        m_oLegendDialog.setVisible(false);
        m_bIsConfigured = false;
        m_oRestoreDimensions = this.getBounds();
        // hide bypasses the setVisible override, which, with the flag now false, would start a
        // configuration thread.
        this.hide();
        m_oMainPanel.removeAll();
        this.setVisible(true);
    }
    
    // <editor-fold defaultstate="collapsed" desc="The auto generated Main JFrame code">
    
    private javax.swing.JScrollPane jScrollPane1;
    /**
     * A vertical box inside a scroll pane, holding the button row, the charts, the pause bar and
     * the XY rows in the order configure adds them.
     */
    private javax.swing.JPanel m_oMainPanel;

    private void initComponents() 
    {                                     
        jScrollPane1 = new javax.swing.JScrollPane();
        m_oMainPanel = new javax.swing.JPanel();

        setBackground(new java.awt.Color(0, 0, 0));

        m_oMainPanel.setLayout(new javax.swing.BoxLayout(m_oMainPanel, javax.swing.BoxLayout.Y_AXIS));

        jScrollPane1.setViewportView(m_oMainPanel);

        getContentPane().add(jScrollPane1, java.awt.BorderLayout.CENTER);

    }// </editor-fold>                        
    
    // <editor-fold defaultstate="collapsed" desc="The auto generated Main method code">
    
    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        // Creates a frame with no signals and no buffer, so showing it opens the configuration
        // dialog.
        java.awt.EventQueue.invokeLater(new Runnable() {
            public void run() {
                MultiOPCSignalDataStripChartFrame oFrame = new MultiOPCSignalDataStripChartFrame();
                // without a configuration there is no plot window: end the program
                oFrame.addMultiOPCSignalDataStripChartFrameListener(new Listener() {
                    public void multiOPCSignalDataStripChartFrameConfigured(Event in_oEvent) {}
                    public void multiOPCSignalDataStripChartFrameConfigureCancelled(Event in_oEvent) { System.exit(0); }
                    public void multiOPCSignalDataStripChartFrameConfigureSave(Event in_oEvent, String configInfo) {}
                });
                oFrame.setVisible(true);
            }
        });
    }// </editor-fold>
    
    /**
     * Draws every plot with its head at the given continuous sample index; the index is rounded up
     * to a sample and its fraction drives strip-chart head interpolation. Example: 41.25 draws up
     * to sample 42 with fraction 0.25. Negative indices draw nothing.
     */
    protected void updatePlots(OPCSignalDataRingBuffer in_oOPCSignalDataRingBuffer, double in_fVisibleHeadIndex)
    {
        if (!m_bIsConfigured)
        {
            return;
        }
        try
        {
            if (in_fVisibleHeadIndex >= 0)
            {
                if (m_oXYPlots != null)
                {
                    // Update the XY plots
                    for (XYPlot o : m_oXYPlots)
                    {
                        int[] aSignals = null;
                        Color[] aColours = null;
                        double[] aScales = null;

                        // Includes the X signal last, or only the sum and X once the sum is
                        // indexed.
                        aSignals = o.m_oInfo.getSignalsAsArray();
                        aColours = o.m_oInfo.getColoursAsArray();

                        if (aColours == null)
                        {
                            aColours = m_aColours;
                        }

                        aScales = o.m_oInfo.getScalesAsArray();
                        // A copy is passed, so the grid's own rectangle changes only through the
                        // setRenderRect call below.
                        Rectangle2D.Double rGrid = (Rectangle2D.Double)o.m_oXYGrid.getRenderRect().clone();

                        // The first argument is the position of the X signal in aSignals.
                        o.m_oXYPlotPanel.renderRingBuffer(
                                        aSignals.length - 1, 
                                        aScales,
                                        in_oOPCSignalDataRingBuffer.getSignalRingBuffer(aSignals), 
                                        in_oOPCSignalDataRingBuffer.getTimeBaseRingBuffer(), 
                                        (int)Math.ceil(in_fVisibleHeadIndex), 
                                        m_oConfiguration.m_iTimeBase,  
                                        true, 
                                        o.m_oInfo.m_bAutoscale, 
                                        rGrid, 
                                        aColours, 
                                        Color.BLACK);

                        // resize the grid rectangle if autoscaling
                        Rectangle2D.Double oRenderRect = o.m_oXYPlotPanel.getRenderRect();

                        // keep the x values in synch with the horizontal scroller
                        Rectangle2D.Double oNewGridRect = new Rectangle2D.Double(oRenderRect.x, o.m_oInfo.m_bAutoscale ? oRenderRect.y : rGrid.y, oRenderRect.width,  o.m_oInfo.m_bAutoscale ? oRenderRect.height : rGrid.height);
                        o.m_oXYGrid.setRenderRect(oNewGridRect);

                        // force the grid to revalidate the grid division markers
                        o.m_oXYGrid.setXGridSubDivisions(null);
                        // Y subdivisions need recomputing only when the Y range can change.
                        if (o.m_oInfo.m_bAutoscale)
                        {
                            o.m_oXYGrid.setYGridSubDivisions(null);
                        }
                    }
                }
                
                if (m_oStripCharts != null)
                {
                    for (StripChart o : m_oStripCharts)
                    {
                        int[] aSignals = null;
                        Color[] aColours = null;
                        double[] aScales = null;

                        // Strip charts draw only Y signals against time.
                        aSignals = o.m_oInfo.getYSignalsAsArray();
                        aColours = o.m_oInfo.getColoursAsArray();

                        if (aColours == null)
                        {
                            aColours = m_aColours;
                        }

                        aScales = o.m_oInfo.getScalesAsArray();
                        // use a cloned grid rect
                        Rectangle2D.Double rGrid = (Rectangle2D.Double)o.m_oXYGrid.getRenderRect().clone();

                        // The last argument is the fraction of the head index, used to interpolate
                        // the newest point.
                        o.m_oStripChartPanel.renderRingBufferInterpolateHead(
                            aScales, 
                            in_oOPCSignalDataRingBuffer.getSignalRingBuffer(aSignals), 
                            in_oOPCSignalDataRingBuffer.getTimeBaseRingBuffer(), 
                            (int)Math.ceil(in_fVisibleHeadIndex), 
                            m_oConfiguration.m_iTimeBase,  
                            o.m_oInfo.m_bAutoscale, 
                            rGrid, 
                            aColours, 
                            Color.BLACK, 
                            in_fVisibleHeadIndex - Math.floor(in_fVisibleHeadIndex));

                        // move the grid rect along with the horizontal scroller
                        rGrid.setFrame(in_oOPCSignalDataRingBuffer.getTimeStampFromIndex(in_fVisibleHeadIndex) - rGrid.getWidth(), o.m_oInfo.m_bAutoscale ? o.m_oStripChartPanel.getRenderRect().y : rGrid.getY(), rGrid.getWidth(), o.m_oInfo.m_bAutoscale ? o.m_oStripChartPanel.getRenderRect().height : rGrid.getHeight());
                        // The grid's right edge lands on the head's timestamp: head time 1 000 000
                        // ms and width 300 000 give x = 700 000.
                        o.m_oXYGrid.setRenderRect(rGrid);
                    }
                }
                
                // Now update the Status Stripchart
                if (this.m_oStatusStripChart != null)
                {
                    // use a cloned grid rect
                    Rectangle2D.Double rGrid = (Rectangle2D.Double)m_oStatusStripChart.m_oXYGrid.getRenderRect().clone();

                    // Status signals are drawn through their colour lookups rather than as lines.
                    m_oStatusStripChart.m_oStripChartPanel.renderRingBuffer(
                            in_oOPCSignalDataRingBuffer.getSignalRingBuffer(m_oStatusStripChart.getSignalIndices()), 
                            in_oOPCSignalDataRingBuffer.getTimeBaseRingBuffer(), (int)Math.ceil(in_fVisibleHeadIndex), 
                            m_oConfiguration.m_iTimeBase, 
                            m_oStatusStripChart.getColourLookups(), 
                            Color.BLACK);

                    // The status grid follows the same time window as the strip charts.
                    rGrid.setFrame(in_oOPCSignalDataRingBuffer.getTimeStampFromIndex(in_fVisibleHeadIndex) - rGrid.getWidth(), rGrid.getY(), rGrid.getWidth(), rGrid.getHeight());
                    m_oStatusStripChart.m_oXYGrid.setRenderRect(rGrid);
                }

                // One repaint after all plots are updated.
                repaint();
            }

        }
        catch (OutOfMemoryError e)
        {
            e.printStackTrace(System.out);
            this.setError(-1000);
        }
    };
    
    /**
     * A null buffer redraws from the last live buffer; while paused nothing is drawn and the
     * stored buffer is not replaced, so resuming continues from the buffer seen before the pause
     * until the next update arrives.
     */
    public void updateDisplayedData(OPCSignalDataRingBuffer in_oOPCSignalDataRingBuffer)
    {
        OPCSignalDataRingBuffer oOPCSignalDataRingBuffer = in_oOPCSignalDataRingBuffer;
        if (oOPCSignalDataRingBuffer == null)
        {
            oOPCSignalDataRingBuffer = m_oLastOPCSignalDataRingBuffer;
        }
        
        if (!m_bScrollMode && oOPCSignalDataRingBuffer != null)
        {
            updatePlots(oOPCSignalDataRingBuffer, oOPCSignalDataRingBuffer.getLatestSampleIndex());
            m_oLastOPCSignalDataRingBuffer = oOPCSignalDataRingBuffer;
        }
    }
    
    /**
     * Toggles between paused and live.
     */
    private void pauseButtonActionPerformed(ActionEvent evt) 
    {                                                
        this.prepareScrollMode(!m_bScrollMode, false);
    } 
    
    /**
     * Leaving scroll mode only resets the button and scroll bar; entering it copies the live
     * buffer once per pause, with either every signal or only the configured ones, and then sets
     * the scroll range from that copy.
     */
    private void prepareScrollMode(boolean in_bScrollMode, boolean in_bUseAllAvailableSignals)
    {
         if (!in_bScrollMode)
        {
            m_oPauseButton.setText(STR_PAUSE);
            m_oScrollBar.setEnabled(false);
            m_bScrollMode = false;
        }
        else
        {
            // create a temporary copy of the ring buffer holding the signals that we need
            m_oPauseButton.setText(STR_RESUME);
            m_oScrollBar.setEnabled(true);
            
            // A repeated call while already paused keeps the existing copy and only recomputes the
            // range.
            if (!m_bScrollMode)
            {
                if (in_bUseAllAvailableSignals)
                {
                    m_oOPCSignalDataScrollRingBuffer = new OPCSignalDataRingBuffer(m_oLastOPCSignalDataRingBuffer);
                }
                else
                {
                    m_oOPCSignalDataScrollRingBuffer = new OPCSignalDataRingBuffer(m_oLastOPCSignalDataRingBuffer, m_oConfiguration.getUsedSignalIndices());
                }
            }
           // The time span held by the copy, in milliseconds.
           int iValidRange = (int)(m_oOPCSignalDataScrollRingBuffer.getLatestTimeStamp() - m_oOPCSignalDataScrollRingBuffer.getEarliestTimeStamp());
            
            // set the scroll bar parameters. Value is 0 and extent is iValidRange if the
            // duration of the testime base of the plot is longer than the valid time range
            int iExtent = iValidRange < m_oConfiguration.m_iTimeBase ? iValidRange : (int)(m_oConfiguration.m_iTimeBase);
            // The thumb is one time base wide, or the whole span if that is shorter, and starts at
            // the right end. Example: span 900 000 and time base 300 000 give extent 300 000 and
            // value 600 000; span 120 000 gives extent 120 000 and value 0.
            int iValue = iValidRange - iExtent;
            m_oScrollBar.getModel().setRangeProperties(iValue, iExtent, 0, iValidRange, false);
            // Paging moves by one full window.
            m_oScrollBar.setBlockIncrement(iExtent);
            m_bScrollMode = true;
        }
    }
    
    private void cfgButtonActionPerformed(java.awt.event.ActionEvent evt) 
    {
        this.reconfigure();
    }                                           

    private void scrollBarActionPerformed(AdjustmentEvent evt) 
    {                                          
        // The visible head is the right edge of the thumb: earliest 1 000 000, value 600 000 and
        // extent 300 000 give 1 900 000 ms, turned into a continuous sample index for updatePlots.
        updatePlots(m_oOPCSignalDataScrollRingBuffer, m_oOPCSignalDataScrollRingBuffer.continuousIndexFromTimeStampMs((long)evt.getValue() + m_oScrollBar.getModel().getExtent() + m_oOPCSignalDataScrollRingBuffer.getEarliestTimeStamp()));
    }
    
    public boolean isConfigured()
    {
        return m_bIsConfigured;
    }

    public boolean isDisconnected() 
    {
        return m_bDisconnected;
    }

    /**
     * Going disconnected pauses the window at once; clearing the flag does not resume it.
     */
    public void setDisconnected(boolean in_bVal) 
    {
        if (in_bVal)
        {
            this.handleDisconnect();
        }
        this.m_bDisconnected = in_bVal;
    }
    
    public int getPlotID() 
    {
        return m_iPlotID;
    }
    
    public void setPlotID(int in_iVal) 
    {
        m_iPlotID = in_iVal;
    }

    /**
     * Also passes the list to the configuration dialog when one exists, so new summation lookups
     * see the latest signals.
     */
    public synchronized void setOPCSignalInfo(OPCSignalInfo[] in_aInfo) 
    {
        m_aSignalInfo = in_aInfo;
        if (m_oConfigDialog != null)
        {
            m_oConfigDialog.setOPCSignalInfo(in_aInfo);
        }
    }
    
    public OPCSignalInfo[] getOPCSignalInfo()
    {
        return m_aSignalInfo;
    };

    /**
     * Compute the legend for this particular signal taking the scale into account.
     */
    public static String getOPCSignalLegend(OPCSignalInfo in_oInfo, double in_fScale)
    {
        String strScale;
        if (in_fScale == 1)
        {
            strScale = "";
        }
        else
        {
            // %g prints six significant digits, which is why 2 appears as 2.00000.
            strScale = String.format(" x %g", in_fScale);
        }

        String strUnits;
        if (in_oInfo.getSignalUnits().length()> 0)                    
        {
            strUnits = String.format(" (%s%s)", in_oInfo.getSignalUnits(), strScale);
        }
        else
        {
            strUnits = strScale;
        }

    String strName = String.format("%s%s", in_oInfo.getSignalName(), strUnits);

    return strName;
    };

    /**
     * Only -1000, after an out-of-memory error, is set in the code shown, and nothing sets the
     * code back to 0.
     */
    protected void setError(int iCode) 
    {
        this.m_iErrorCode = iCode;
    };

    /** 
     * Call this method to tell the calling program if we had an error.
     * Currently only supports one message: out of memory
     */
    public int getError() 
    {
        return m_iErrorCode;
    };

   /** Class used to support the signal summation feature*/
    public class SignalSummationDataProcessor implements OPCSignalDataRingBuffer.DataProcessor
    {
        /**
         * Row 0 of this array is the output slot and rows 1 onwards the inputs; it is fetched on
         * the first processData call and reused after that.
         */
        protected double[][] m_aRingbuffer = null;
        /** Output signal index first, followed by the input signal indices */
        protected int[] m_aSignalIndices = null;
        protected double[] m_aInputSignalScales = null;
        
        /**
         * Inputs [4, 9] with output 30 give indices [30, 4, 9]; the scales stay aligned with the
         * inputs, so scale i applies to index i + 1.
         */
        SignalSummationDataProcessor(int[] in_aInputSignalIndices, int in_iOutputSignaIndex, double[] in_aInputSignalScales)
        {
            m_aSignalIndices = new int[in_aInputSignalIndices.length + 1];
            for (int i = 1; i < m_aSignalIndices.length; i++)
            {
                m_aSignalIndices[i] = in_aInputSignalIndices[i-1];
            }
            m_aSignalIndices[0] = in_iOutputSignaIndex;
            m_aInputSignalScales = in_aInputSignalScales;
        };
        
        /**
         * Writes the scaled sum of the inputs at one sample: scales [1, 2] with values 10 and 3
         * store 1 × 10 + 2 × 3 = 16 in the output row.
         */
        public void processData(OPCSignalDataRingBuffer in_oRB, int in_iRingBufferSampleIndex)
        {
            if (m_aRingbuffer == null)
            {
                // The rows are fetched once, so every later call indexes into the arrays returned
                // by the first buffer passed in.
                m_aRingbuffer = in_oRB.getSignalRingBuffer(m_aSignalIndices);
            }
            
            double fOut = 0;
            
            for (int i = 1; i < m_aSignalIndices.length; i++)
            {
                fOut += m_aInputSignalScales[i-1] * m_aRingbuffer[i][in_iRingBufferSampleIndex];
            }
            
            m_aRingbuffer[0][in_iRingBufferSampleIndex] = fOut;
        };
    };
}
