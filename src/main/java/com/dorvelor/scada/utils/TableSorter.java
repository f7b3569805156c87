/*
 * Wraps another TableModel and maps each view row to a model row through a permutation, built
 * lazily on the first access after a sort column is chosen. Header clicks set the column and
 * direction, and any change event from the wrapped model clears the permutation, so it is rebuilt
 * from current data. Reads, writes and editability go through the mapping, while row count and
 * column metadata pass straight through.
 */
package com.dorvelor.scada.utils;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.Comparator;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableModel;

/**
 * A table model showing the rows of another sorted by a column, chosen by a click on the table's header
 * (a second click on the same column reverses the order).
 */
public class TableSorter extends AbstractTableModel implements TableModelListener {

    private TableModel m_oModel;
    private JTableHeader m_oTableHeader = null;
    /**
     * A value of -1 means unsorted, and modelIndex then returns view rows unchanged.
     */
    private int m_iSortColumn = -1;
    private boolean m_bAscending = true;
    /* model row of each view row; null until sorted */
    private Integer[] m_aiViewToModel = null;

    private MouseAdapter m_oHeaderListener = new MouseAdapter() {
        public void mouseClicked(MouseEvent in_oEvent) {
            int iViewColumn = m_oTableHeader.columnAtPoint(in_oEvent.getPoint());
            if (iViewColumn >= 0) {
                int iColumn = m_oTableHeader.getColumnModel().getColumn(iViewColumn).getModelIndex();
                // A new column starts ascending and the same column flips, so three clicks on one
                // column give ascending, descending, ascending.
                m_bAscending = (iColumn != m_iSortColumn) || !m_bAscending;
                m_iSortColumn = iColumn;
                // Null makes the next modelIndex call sort again with the new column and
                // direction.
                m_aiViewToModel = null;
                fireTableDataChanged();
            }
        }
    };

    public TableSorter(TableModel in_oModel) {
        m_oModel = in_oModel;
        m_oModel.addTableModelListener(this);
    }

    /** Sorts by the column whose header is clicked. */
    public void setTableHeader(JTableHeader in_oTableHeader) {
        if (m_oTableHeader != null) {
            m_oTableHeader.removeMouseListener(m_oHeaderListener);
        }
        m_oTableHeader = in_oTableHeader;
        if (m_oTableHeader != null) {
            m_oTableHeader.addMouseListener(m_oHeaderListener);
        }
    }

    /** @return the row of the wrapped model shown at the view row. */
    private int modelIndex(int in_iViewRow) {
        if (m_iSortColumn < 0) {
            return in_iViewRow;
        }
        if (m_aiViewToModel == null) {
            Integer[] aiRows = new Integer[m_oModel.getRowCount()];
            for (int i = 0; i < aiRows.length; i++) {
                aiRows[i] = i;
            }
            // Arrays.sort on objects is stable, and the descending branch negates results rather
            // than reversing, so rows with equal values keep model order in both directions.
            Arrays.sort(aiRows, new Comparator<Integer>() {
                public int compare(Integer in_iRow1, Integer in_iRow2) {
                    int iResult = compareValues(m_oModel.getValueAt(in_iRow1, m_iSortColumn), m_oModel.getValueAt(in_iRow2, m_iSortColumn));
                    return m_bAscending ? iResult : -iResult;
                }
            });
            m_aiViewToModel = aiRows;
        }
        // The permutation has the row count it was built with; tableChanged clears it whenever the
        // model reports a change.
        return m_aiViewToModel[in_iViewRow];
    }

    @SuppressWarnings("unchecked")
    private static int compareValues(Object in_o1, Object in_o2) {
        if (in_o1 == null || in_o2 == null) {
            // Nulls sort first: null against a value gives 0 - 1 = -1, a value against null gives
            // 1, and two nulls give 0.
            return (in_o1 == null ? 0 : 1) - (in_o2 == null ? 0 : 1);
        }
        // Comparables of one class compare natively, so Integers 9 and 10 order as numbers; mixed
        // classes fall back to toString, where "10" precedes "9".
        if (in_o1 instanceof Comparable && in_o1.getClass() == in_o2.getClass()) {
            return ((Comparable<Object>) in_o1).compareTo(in_o2);
        }
        return in_o1.toString().compareTo(in_o2.toString());
    }

    public void tableChanged(TableModelEvent in_oEvent) {
        m_aiViewToModel = null;
        if (in_oEvent.getFirstRow() == TableModelEvent.HEADER_ROW) {
            // A HEADER_ROW event reports a structure change, so the stored column index no longer
            // applies.
            m_iSortColumn = -1;
        }
        if (m_iSortColumn < 0) {
            // Unsorted, view rows equal model rows, so the event keeps its range with this model
            // as source; sorted, positions differ, so only a full data change is reported.
            fireTableChanged(new TableModelEvent(this, in_oEvent.getFirstRow(), in_oEvent.getLastRow(), in_oEvent.getColumn(), in_oEvent.getType()));
        } else {
            fireTableDataChanged();
        }
    }

    public int getRowCount() {
        return m_oModel.getRowCount();
    }

    public int getColumnCount() {
        return m_oModel.getColumnCount();
    }

    public String getColumnName(int in_iColumn) {
        return m_oModel.getColumnName(in_iColumn);
    }

    public Class<?> getColumnClass(int in_iColumn) {
        return m_oModel.getColumnClass(in_iColumn);
    }

    public boolean isCellEditable(int in_iRow, int in_iColumn) {
        return m_oModel.isCellEditable(modelIndex(in_iRow), in_iColumn);
    }

    public Object getValueAt(int in_iRow, int in_iColumn) {
        return m_oModel.getValueAt(modelIndex(in_iRow), in_iColumn);
    }

    public void setValueAt(Object in_oValue, int in_iRow, int in_iColumn) {
        m_oModel.setValueAt(in_oValue, modelIndex(in_iRow), in_iColumn);
    }
}
