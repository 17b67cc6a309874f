package com.mivador.sanskar.data;

/**
 * Miscellaneous fees and their titles, several joined with "=" in the same order, such as
 * "1500=300" for "Tuition=Exam".
 */
public class Miscellaneous {
    private String concatenated_miscellaneous_fees;
    private String concatenated_miscellaneous_title;

    public String getConcatenatedMiscellaneousFees() { return concatenated_miscellaneous_fees; }
    public String getConcatenatedMiscellaneousTitle() { return concatenated_miscellaneous_title; }
}
