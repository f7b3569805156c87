package msado15;

import com.ms.com.Variant;

/** Stand-in for ADO's _Connection interface (msado15.dll): see Connection. */
public interface _Connection {
    void Open(String connectionString, String userID, String password, int options);

    void Execute(String commandText, Variant recordsAffected, int options);

    void Close();
}
