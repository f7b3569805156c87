package com.ms.wfc.app;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;

/** Stand-in for the Microsoft VM's com.ms.wfc.app.Time: a date and time of day, without a time zone. */
public class Time {
    private final LocalDateTime dateTime;

    /** The current local time. */
    public Time() {
        this(LocalDateTime.now());
    }

    public Time(LocalDateTime dateTime) {
        this.dateTime = dateTime;
    }

    public int getYear() {
        return dateTime.getYear();
    }

    public int getMonth() {
        return dateTime.getMonthValue();
    }

    public int getDay() {
        return dateTime.getDayOfMonth();
    }

    public int getHour() {
        return dateTime.getHour();
    }

    public int getMinute() {
        return dateTime.getMinute();
    }

    public int getSecond() {
        return dateTime.getSecond();
    }

    public Time addMinutes(long minutes) {
        return new Time(dateTime.plusMinutes(minutes));
    }

    /** This time, taken as local time of this machine, in UTC. */
    public Time toUniversalTime() {
        return new Time(dateTime.atZone(ZoneId.systemDefault()).withZoneSameInstant(ZoneOffset.UTC).toLocalDateTime());
    }
}
