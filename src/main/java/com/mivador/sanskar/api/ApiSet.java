/*
 * Declares the school API's GET calls for Retrofit; each method returns an unstarted Call whose
 * arguments become query parameters. Relative paths resolve under the base URL, which ApiClient
 * ends in "api/", so attendance becomes api/attendance.
 */
package com.mivador.sanskar.api;

import com.mivador.sanskar.data.AttendanceModel;
import com.mivador.sanskar.data.ExamModel;
import com.mivador.sanskar.data.FeesModel;
import com.mivador.sanskar.data.SchoolContentModel;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ApiSet {
    @GET("attendance")
    Call<AttendanceModel> getAttendence(@Query("student_session_id") String studentSessionId);

    @GET("downloads")
    Call<SchoolContentModel> getDownloads(@Query("session_id") String sessionId, @Query("class_id") String classId,
                                          @Query("section_id") String sectionId);

    @GET("exam-info")
    Call<ExamModel> getExamInfo(@Query("exam_id") String examId, @Query("student_id") String studentId);

    @GET("student-fees")
    Call<FeesModel> getStudentFeeTest(@Query("student_session_id") String studentSessionId,
                                      @Query("session_id") String sessionId);

    /**
     * depositId is an int and goes into the query as its decimal text, so 20 gives deposit_id=20.
     */
    @GET("receipt-no")
    Call<ReceiptNoModel> getReceiptNo(@Query("deposit_id") int depositId);
}
