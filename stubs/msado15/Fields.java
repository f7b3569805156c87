package msado15;

import com.ms.com.Variant;

/** Stand-in for ADO's Fields (msado15.dll): the fields of a recordset's current row, by name in any case. */
public class Fields {
    private final String[] names;
    private final Object[] row;

    Fields(String[] names, Object[] row) {
        this.names = names;
        this.row = row;
    }

    public Field getItem(Variant index) {
        for (int i = 0; i < names.length; i++) {
            if (names[i].equalsIgnoreCase(index.getString())) {
                if (row == null) {
                    throw new RuntimeException("Either BOF or EOF is True, or the current record has been deleted.");
                }
                return new Field(row[i]);
            }
        }
        throw new RuntimeException("Item cannot be found in the collection corresponding to the requested name: " + index);
    }
}
