package msado15;

import com.ms.com.Variant;

import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Stand-in for ADO's Connection (msado15.dll) and the ODBC data sources it opened, over JDBC.
 * "DSN=name" opens the JDBC URL of the system property msado15.name (by default an H2 database in ./data/name),
 * then runs the data source's schema script name.sql from the class path, which creates what is missing.
 */
public class Connection implements _Connection {
    java.sql.Connection jdbc;

    public void Open(String connectionString, String userID, String password, int options) {
        String dsn = connectionString.substring(connectionString.indexOf('=') + 1);
        try {
            jdbc = DriverManager.getConnection(System.getProperty("msado15." + dsn, "jdbc:h2:./data/" + dsn), userID, password);
            try (Statement statement = jdbc.createStatement()) {
                statement.execute("RUNSCRIPT FROM 'classpath:/" + dsn + ".sql'");
            }
        } catch (SQLException e) {
            throw new RuntimeException("Unable to open '" + connectionString + "': " + e.getMessage(), e);
        }
    }

    public void Execute(String commandText, Variant recordsAffected, int options) {
        try (Statement statement = jdbc.createStatement()) {
            recordsAffected.putObject(statement.executeUpdate(commandText));
        } catch (SQLException e) {
            throw new RuntimeException(e.getMessage(), e);
        }
    }

    public void Close() {
        try {
            jdbc.close();
        } catch (SQLException e) {
            throw new RuntimeException(e.getMessage(), e);
        }
    }
}
