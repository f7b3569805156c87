package msado15;

import com.ms.com.SafeArray;
import com.ms.com.Variant;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * Stand-in for ADO's Command (msado15.dll), over JDBC: runs its command text on its active connection, with the values
 * of the Parameters array in place of the text's ? marks.
 */
public class Command {
    private _Connection activeConnection;
    private String commandText;

    public void putActiveConnection(_Connection connection) {
        activeConnection = connection;
    }

    public void putCommandText(String text) {
        commandText = text;
    }

    /**
     * Ignores options and returns no Recordset, unlike ADO's Execute.
     */
    public void Execute(Variant recordsAffected, Variant parameters, int options) {
        SafeArray values = parameters.toSafeArray();
        try (PreparedStatement statement = ((Connection) activeConnection).jdbc.prepareStatement(commandText)) {
            for (int i = 0; i <= values.getUBound(); i++) {
                statement.setObject(i + 1, values.getVariant(i).toObject());
            }
            recordsAffected.putObject(statement.executeUpdate());
        } catch (SQLException e) {
            throw new RuntimeException(e.getMessage(), e);
        }
    }
}
