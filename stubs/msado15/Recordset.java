package msado15;

import com.ms.com.Variant;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/** Stand-in for ADO's Recordset (msado15.dll): a snapshot of the current (first) row of a query's result. */
public class Recordset implements _Recordset {
    private int state = 0;
    private String[] names;
    private Object[] row;

    public void setCursorLocation(int cursorLocation) {
        // a snapshot is always held on the client
    }

    /**
     * cursorType, lockType and options are ignored here, unlike in ADO; only the first row is
     * fetched, and an empty result leaves row null.
     */
    public void Open(Variant source, Variant activeConnection, int cursorType, int lockType, int options) {
        java.sql.Connection jdbc = ((Connection) activeConnection.toObject()).jdbc;
        try (Statement statement = jdbc.createStatement(); ResultSet result = statement.executeQuery(source.getString())) {
            names = new String[result.getMetaData().getColumnCount()];
            row = result.next() ? new Object[names.length] : null;
            for (int i = 0; i < names.length; i++) {
                names[i] = result.getMetaData().getColumnLabel(i + 1);
                if (row != null) {
                    row[i] = result.getObject(i + 1);
                }
            }
        } catch (SQLException e) {
            throw new RuntimeException(e.getMessage(), e);
        }
        state = 1;
    }

    public int getState() {
        return state;
    }

    public Fields getFields() {
        return new Fields(names, row);
    }

    public void Close() {
        state = 0;
    }
}
