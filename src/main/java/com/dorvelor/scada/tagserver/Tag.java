/*
 * Shared constants for tag strings: the separators between tags and between fields, the two field
 * names with their indexes, and codes for how an initialisation string is read.
 */
package com.dorvelor.scada.tagserver;

public class Tag {
	public static final String TAG_SEPARATOR = ",";
	public static final String TAG_FIELD_SEPARATOR = "#";
	public static final String FIELD_VALUE = "Value";
	public static final String FIELD_TIMESTAMP = "TimeStamp";
	public static final int INDEX_INVALID = -1;
	public static final int INDEX_VALUE = 0;
	public static final int INDEX_TIMESTAMP = 1;
	public static final int INIT_INVALID = -1;
	public static final int INIT_STR_AS_TAG = 1;
	public static final int INIT_STR_AS_FILE = 2;
}
