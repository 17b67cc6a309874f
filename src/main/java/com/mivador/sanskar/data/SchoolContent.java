package com.mivador.sanskar.data;

/**
 * One downloadable item. The type is "assignments", "study_material", "syllabus" or
 * "other_download".
 */
public class SchoolContent {
    private String title;
    private String type;

    public String getTitle() { return title; }
    public String getType() { return type; }
}
