/*
 * A JTable whose data model is always wrapped in a TableSorter and whose column headers are drawn
 * by a label renderer aligned by column type. Every constructor installs that renderer after the
 * JTable constructor has run. The setModel override does the wrapping, so models passed to the
 * constructors are wrapped too. The sorter is given the table header both in setModel and whenever
 * the header is replaced.
 */
package com.dorvelor.scada.graphics;

import com.dorvelor.scada.utils.TableSorter;

import java.awt.Color;
import java.awt.Component;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.border.BevelBorder;
import javax.swing.event.TableModelEvent;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;


public class JustifiedHeaderSortingTable extends JTable {
 
    /**
     * Right-aligns headers of Double columns and left-aligns the rest, each drawn inside a raised
     * bevel border.
     */
    public class JustifiedTableHeaderRenderer extends JLabel implements TableCellRenderer {    
    
        public JustifiedTableHeaderRenderer() {        
                    
           BevelBorder oBevelBorder = new BevelBorder(BevelBorder.RAISED);
            Color oHighlightColour = oBevelBorder.getHighlightOuterColor();
            Color oShadowColour = oBevelBorder.getShadowOuterColor();
            Color oShadowInnerColour = oBevelBorder.getShadowInnerColor();
            // Rebuilds the raised bevel with the label's background as the inner highlight colour,
            // keeping the other three colours as read from the default bevel.
            oBevelBorder = new BevelBorder(BevelBorder.RAISED, oHighlightColour, getBackground(), oShadowColour, oShadowInnerColour);
            setBorder(oBevelBorder);
        
        }
        
        public JustifiedTableHeaderRenderer(int in_iPos) {

            this();
            // This alignment lasts only until the first render, which resets it from the column
            // class.
            setHorizontalAlignment(in_iPos);
        
        }
        
        public Component getTableCellRendererComponent(JTable table,
                                                Object value,
                                                boolean isSelected,
                                                boolean hasFocus,
                                                int row,
                                                int column) {
        
            // Uses the model's column class, so a Double column's header lines up with its
            // right-aligned numbers.
            if (table.getModel().getColumnClass(column) == Double.class) {
                setHorizontalAlignment(JLabel.TRAILING);
            }
            else {
                setHorizontalAlignment(JLabel.LEADING);
            }

            // The cast requires header values to be Strings or null.
            setText((String)value);
            return this;
        
        }
    }

    public JustifiedHeaderSortingTable() { 
        super();
       
        // Each constructor repeats this after super returns, because the header exists only then.
        getTableHeader().setDefaultRenderer(new JustifiedTableHeaderRenderer());

    }
           
    public JustifiedHeaderSortingTable(int numRows, int numColumns) {

        super(numRows, numColumns);

        getTableHeader().setDefaultRenderer(new JustifiedTableHeaderRenderer());

    }
    
    public JustifiedHeaderSortingTable(Object rowData[][], Object columnNames[]) {
        
        super(rowData, columnNames);
        getTableHeader().setDefaultRenderer(new JustifiedTableHeaderRenderer());

    }
    
    public JustifiedHeaderSortingTable(TableModel dm) {
        
        super(dm);
        getTableHeader().setDefaultRenderer(new JustifiedTableHeaderRenderer());

    }
    
    public JustifiedHeaderSortingTable(TableModel dm, TableColumnModel cm) {
        
        super(dm, cm);
        getTableHeader().setDefaultRenderer(new JustifiedTableHeaderRenderer());
        
    }
    
    public JustifiedHeaderSortingTable(TableModel dm, TableColumnModel cm, ListSelectionModel sm) {
        
        super(dm, cm, sm);
        getTableHeader().setDefaultRenderer(new JustifiedTableHeaderRenderer());
        
    }
    
    public JustifiedHeaderSortingTable(Vector rowData, Vector columnNames) {
        
        super(rowData, columnNames);
        getTableHeader().setDefaultRenderer(new JustifiedTableHeaderRenderer());

    }    

   public void setModel(TableModel dataModel) {
        
        
        // Every model is wrapped, including one passed to a constructor; passing back the table's
        // own getModel() result would wrap a sorter in another sorter.
        TableSorter oTableSorter = new TableSorter(dataModel);

        if (oTableSorter == null) {
            throw new IllegalArgumentException("Cannot set a null TableModel");
        }
        if (this.dataModel != oTableSorter) {
            // These steps follow JTable's own setModel: detach from the old model, listen to the
            // new one, announce a header-row change so columns can be rebuilt, then fire the
            // "model" property change.
            TableModel old = this.dataModel;
            if (old != null) {
                old.removeTableModelListener(this);
            }
            this.dataModel = oTableSorter;
            oTableSorter.addTableModelListener(this);
            tableChanged(new TableModelEvent(oTableSorter, TableModelEvent.HEADER_ROW));
            firePropertyChange("model", old, oTableSorter);
        }
        
        // Keeps the new sorter attached to the current header, which may be null while JTable's
        // constructor is still running.
        oTableSorter.setTableHeader(getTableHeader());
    }

    // JTable's constructors make the header after the model: the sorter gets it here
    public void setTableHeader(JTableHeader tableHeader) {
        super.setTableHeader(tableHeader);
        if (dataModel instanceof TableSorter) {
            ((TableSorter) dataModel).setTableHeader(tableHeader);
        }
    }
}
