package com.ms.com;

/**
 * Stand-in for the Microsoft VM's com.ms.com.Variant: a COM automation value with its type code (vt).
 * A getter of another type than the value's throws ClassCastException.
 */
public class Variant {
    public static final short VariantEmpty = 0;
    public static final short VariantNull = 1;
    public static final short VariantShort = 2;
    public static final short VariantInt = 3;
    public static final short VariantDouble = 5;
    public static final short VariantDate = 7;
    public static final short VariantString = 8;
    public static final short VariantBoolean = 11;
    public static final short VariantVariant = 12;
    public static final short VariantObject = 13;
    public static final short VariantArray = 0x2000;

    private short vt = VariantEmpty;
    private Object value;

    public Variant() {
    }

    public Variant(String value) {
        putObject(value);
    }

    /** A Variant of the automation type of a Java value: String, Short, Integer, Double, Boolean, or an object. */
    public Variant(Object value) {
        putObject(value);
    }

    public void putObject(Object value) {
        this.value = value;
        if (value == null) vt = VariantNull;
        else if (value instanceof String) vt = VariantString;
        else if (value instanceof Short) vt = VariantShort;
        else if (value instanceof Integer) vt = VariantInt;
        else if (value instanceof Double) vt = VariantDouble;
        else if (value instanceof Boolean) vt = VariantBoolean;
        else vt = VariantObject;
    }

    /** A date: days since 1899-12-30, the fraction being the time of day. */
    public void putDate(double date) {
        vt = VariantDate;
        value = date;
    }

    public void putSafeArray(SafeArray array) {
        vt = VariantArray | VariantVariant;
        value = array;
    }

    public short getvt() {
        return vt;
    }

    private Object get(int type) {
        if (vt != type) {
            throw new ClassCastException("Variant of type " + vt + " is not of type " + type);
        }
        return value;
    }

    public String getString() {
        return (String) get(VariantString);
    }

    public int getInt() {
        return (Integer) get(VariantInt);
    }

    public boolean getBoolean() {
        return (Boolean) get(VariantBoolean);
    }

    public SafeArray toSafeArray() {
        return (SafeArray) get(VariantArray | VariantVariant);
    }

    public Object toObject() {
        return value;
    }

    public String toString() {
        return String.valueOf(value);
    }
}
