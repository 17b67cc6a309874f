package com.mivador.sanskar.data;

/**
 * One day's attendance record.
 */
public class Attendances {
    private String date;
    private String type;

    /** The day as "yyyy-MM-dd". */
    public String getDate() { return date; }
    /** "Present", "Absent", "Late", "Half Day" or "Holiday". */
    public String getType() { return type; }
}
