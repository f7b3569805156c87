package com.dorvelor.scada.tagserver;

/**
 * All fields are compile-time constants, so Java copies their values into the classes that use
 * them; a changed value only takes effect once those classes are recompiled.
 */
public class TagInfo
{
    // Tag attribute indices:-
    public static final int TAG_LABEL = 0;   // Tag label
    public static final int TAG_UNITS = 1;   // Tag engineering units
    public static final int TAG_SYSNAME = 2;   // Tag field name (system name = IODD/IOGS name)
    /**
     * The value held under this index is one of the FMT_ codes below.
     */
    public static final int TAG_FORMAT = 3;   // Tag display format == indexed to constant below
    public static final int TAG_ELEMENTS = 4;   // Tag elements

    // Tag format values:-
    public static final int FMT_NONE = 0;    // 0 = No special format
    public static final int FMT_TICK = 1;    // 1 = Show as tick
    public static final int FMT_GMT_AS_SYSTIME = 2;    // 2 = Convert as UTC system time, display system time
    public static final int FMT_LOCAL_AS_SYSTIME = 3;            // 3 = Convert as local system time
    public static final int FMT_TIME = 4;            // 4 = Show as system time, without date
    public static final int FMT_ALERT = 5;            // 5 = Show as alert
    public static final int FMT_BOOLEAN = 6;            // 6 = Show numeric boolean value
    public static final int FMT_TSTAMP = 7;            // 7 = Show numeric double date + time
    public static final int FMT_GMT_AS_SYSTIME_EXT = 8;            // 8 = Use standard method of converting fractional seconds to time
    public static final int FMT_ON_OFF = 9;            // 9 = Show binary "OFF" / "ON" value
    public static final int FMT_CLOSED_OPEN = 10;           // 10 = Show binary "CLOSED" / "OPEN" value
    public static final int FMT_BRAKE_STATUS = 11;           // 11 = Show brake status
    public static final int FMT_COMMS_STATUS = 12;           // 12 = Show comms status
    public static final int FMT_GEN_STATUS = 13;           // 13 = Show generator status
    public static final int FMT_OPSMODE = 14;           // 14 = Show OPSMODE raw value
    public static final int FMT_YAW_STATUS = 15;           // 15 = Show yaw status
    public static final int FMT_TURBINE_STATUS = 16;           // 16 = Show turbine status
    public static final int FMT_AVAIL_CAT = 17;           // 17 = Show availability category
    public static final int FMT_GRID_STATUS = 18;           // 18 = Show grid group-status
    public static final int FMT_CB_STATUS = 19;     // 19 = Show circuit-breaker status
    /**
     * Codes of 100 and above form the fixed-decimal range, so any new named format must take a
     * value below 100 or it would be read as fixed decimals.
     */
    public static final int FMT_FIXED = 100;            // 100+ = Show as fixed decimal places

}
