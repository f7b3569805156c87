package com.dorvelor.scada.tagserver;

/**
 * Per-tag conversion settings; intTagType stays invalid until a field is matched.
 */
public class TagCfg
{
    public int intTagType = Tag.INDEX_INVALID;          // Table type indicator
    public double dblScale = 1;          // Scale factor, meaning - multiply value by this
    public double dblOffset = 0;         // Offset, meaning - add this value
    public boolean isNumeric = false;    // Define if data is numeric

}
