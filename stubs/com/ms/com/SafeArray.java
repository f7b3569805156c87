package com.ms.com;

/** Stand-in for the Microsoft VM's com.ms.com.SafeArray: a one-dimensional COM automation array. */
public class SafeArray {
    private final int lbound;
    private final Object[] elements;

    /**
     * vt is ignored here: unlike a real SafeArray, the elements are untyped objects.
     */
    public SafeArray(int vt, int lbound, int celems) {
        this.lbound = lbound;
        elements = new Object[celems];
    }

    public int getUBound() {
        return lbound + elements.length - 1;
    }

    public int getInt(int index) {
        return (Integer) elements[index - lbound];
    }

    public void setInt(int index, int value) {
        elements[index - lbound] = value;
    }

    public Variant getVariant(int index) {
        return (Variant) elements[index - lbound];
    }

    public void setVariant(int index, Variant value) {
        elements[index - lbound] = value;
    }
}
