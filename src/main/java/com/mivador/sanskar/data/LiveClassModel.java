/*
 * Holds one live class's details as strings; the constructor sets every field once and, with no
 * setters, the getters only read them back.
 */
package com.mivador.sanskar.data;

public class LiveClassModel {
    private String id;
    private String title;
    private String description;
    private String meeting_url;
    private String class_date;
    private String start_time;
    /**
     * Kept as text rather than a number, so callers must parse it themselves before doing
     * arithmetic.
     */
    private String duration_minutes;

    /**
     * Arguments are stored in the order given, with no checks, so null or empty values pass
     * straight through to the getters.
     */
    public LiveClassModel(String id, String title, String description, String meeting_url, String class_date, String start_time, String duration) {
        this.id = id;
        this.title = title;
        this.description = description;
        this.meeting_url = meeting_url;
        this.class_date = class_date;
        this.start_time = start_time;
        this.duration_minutes = duration;
    }

    public String getId() { return id; }
    public String getTitle() { return title; }
    public String getDescription() { return description; }
    public String getMeetingUrl() { return meeting_url; }
    public String getClassDate() { return class_date; }
    public String getStartTime() { return start_time; }
    public String getDurationMinutes() { return duration_minutes; }
}
