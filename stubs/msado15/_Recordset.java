package msado15;

import com.ms.com.Variant;

/** Stand-in for ADO's _Recordset interface (msado15.dll): see Recordset. */
public interface _Recordset {
    void setCursorLocation(int cursorLocation);

    void Open(Variant source, Variant activeConnection, int cursorType, int lockType, int options);

    int getState();

    Fields getFields();

    void Close();
}
