/*
 * Body of the exam-info answer, a list of per-subject results.
 */
package com.mivador.sanskar.data;

import java.util.List;

public class ExamModel {
    private List<ExamData> exam_data;

    public List<ExamData> getExamData() { return exam_data; }
}
