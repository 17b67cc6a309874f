/*
 * Body of the attendance answer; the list is null when the key is absent.
 */
package com.mivador.sanskar.data;

import java.util.List;

public class AttendanceModel {
    private List<Attendances> student_attendance;

    public List<Attendances> getStudentAttendance() { return student_attendance; }
}
