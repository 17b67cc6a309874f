/*
 * Gson fills these by JSON name. Marks stay strings, which ExamDetailAdapter shows without
 * parsing, so non-numeric marks display as sent.
 */
package com.mivador.sanskar.data;

/**
 * One subject's result in an exam.
 */
public class ExamData {
    private String subject;
    private String obtained_marks;
    private String max_marks;

    public String getSubject() { return subject; }
    public String getObtainedMarks() { return obtained_marks; }
    public String getMaxMarks() { return max_marks; }
}
