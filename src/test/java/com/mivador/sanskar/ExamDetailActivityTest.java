/*
 * Opens the exam detail screen with an exam name, exam id and student id in the intent. It checks
 * that only that student's results in that exam are listed, in the order served, with marks joined
 * as obtained / maximum.
 */
package com.mivador.sanskar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

public class ExamDetailActivityTest extends ServerTest {
    @Test
    public void listsTheStudentsResultsInTheExam() throws Exception {
        school.addExamResult("3", "s1", "Maths", "78", "100");
        school.addExamResult("3", "s1", "Science", "65", "100");
        // Same exam, other student; must not appear.
        school.addExamResult("3", "s2", "History", "12", "100");
        // Same student, other exam; must not appear.
        school.addExamResult("4", "s1", "English", "90", "100");
        Intent intent = new Intent().putExtra("exam_name", "Mid Term").putExtra("exam_id", "3")
                .putExtra("student_id", "s1");
        ExamDetailActivity activity = Robolectric.buildActivity(ExamDetailActivity.class, intent).setup().get();
        // One request: exam-info for exam 3 and student s1.
        await(1);

        assertEquals("Mid Term", text(activity.findViewById(R.id.exam_tv)));
        List<View> rows = rows(activity.findViewById(R.id.recyclerViewExam));
        assertEquals(2, rows.size());
        assertEquals("Maths", text(rows.get(0).findViewById(R.id.txtSubject)));
        assertEquals("78 / 100", text(rows.get(0).findViewById(R.id.txtMarks)));
        assertEquals("Science", text(rows.get(1).findViewById(R.id.txtSubject)));
        assertEquals("65 / 100", text(rows.get(1).findViewById(R.id.txtMarks)));

        activity.findViewById(R.id.back_exam).performClick();
        assertTrue(activity.isFinishing());
    }
}
