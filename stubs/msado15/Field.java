package msado15;

import com.ms.com.Variant;

/** Stand-in for ADO's Field (msado15.dll): a value of the current row. */
public class Field {
    private final Object value;

    Field(Object value) {
        this.value = value;
    }

    /** The value as a Variant of its column's type; NULL gives a Variant of type VT_NULL. */
    public Variant getValue() {
        return new Variant(value);
    }
}
