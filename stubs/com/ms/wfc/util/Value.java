package com.ms.wfc.util;

import com.ms.com.Variant;
import com.ms.wfc.app.Time;

import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;

/** Stand-in for the Microsoft VM's com.ms.wfc.util.Value: converts a Variant to a Java object. */
public class Value {
    /** The value of the Variant; a date (VT_DATE, days since 1899-12-30) becomes a Time. */
    public static Object toObject(Variant value) {
        if (value.getvt() != Variant.VariantDate) {
            return value.toObject();
        }
        double days = (Double) value.toObject();
        return new Time(LocalDateTime.of(1899, 12, 30, 0, 0).plus(Math.round(days * 86400000), ChronoUnit.MILLIS));
    }
}
