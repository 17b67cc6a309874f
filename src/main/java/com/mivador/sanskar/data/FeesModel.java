/*
 * Body of the student-fees answer: Gson fills the four lists by JSON name and leaves any absent
 * one null, which is why StudentFeesActivity checks the route and miscellaneous lists before use.
 */
package com.mivador.sanskar.data;

import java.util.List;

public class FeesModel {
    private List<StudentFee> student_fees;
    private List<RouteFees> route_fees;
    private List<HostelFees> hostel_fees;
    private List<Miscellaneous> miscellaneous_fees;

    public List<StudentFee> getStudentFees() { return student_fees; }
    public List<RouteFees> getRouteFees() { return route_fees; }
    public List<HostelFees> getHostelFees() { return hostel_fees; }
    public List<Miscellaneous> getMiscellaneousFees() { return miscellaneous_fees; }
}
