/*
 * Checks the downloads screen, which asks the server twice: once for the stored class and section
 * and once for items meant for all classes, marked class 0 and section 0. The tests choose a type,
 * read the titles in the list and go back. The second test withholds the all-classes answer to
 * show that a late answer fills the list already chosen.
 */
package com.mivador.sanskar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.mivador.sanskar.utils.Constants;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class DownloadActivityTest extends ServerTest {
    private DownloadActivity activity;

    private List<String> shownTitles() {
        List<String> titles = new ArrayList<>();
        for (View row : rows(activity.findViewById(R.id.recyclerView)))
            titles.add(text(row.findViewById(R.id.txtTitle)));
        return titles;
    }

    private int visibility(int id) {
        return activity.findViewById(id).getVisibility();
    }

    /** Opens the screen for class 7, section 2 in session 5. */
    private void openScreen() {
        setPreference("classId", "7");
        setPreference(Constants.classSectionDataId, "2");
        setPreference(Constants.sessionId, "5");
        activity = Robolectric.buildActivity(DownloadActivity.class).setup().get();
    }

    @Test
    public void showsTheItemsOfEachTypeForTheClassAndForAll() throws Exception {
        school.addContent("5", "7", "2", "assignments", "Algebra worksheet");
        school.addContent("5", "7", "2", "study_material", "Chapter 3 notes");
        school.addContent("5", "7", "2", "Syllabus", "Syllabus typed otherwise");
        school.addContent("5", "0", "0", "assignments", "Holiday homework");
        // Class 8 shares section 2 but must stay hidden.
        school.addContent("5", "8", "2", "assignments", "Another class's worksheet");
        openScreen();
        // Two requests: this class's items and the all-classes items.
        await(2);

        activity.findViewById(R.id.assignmentTv).performClick();
        assertEquals("Assignments", text(activity.findViewById(R.id.type_tv)));
        // Choosing a type swaps the button grid for the list.
        assertEquals(View.GONE, visibility(R.id.buttons_layout));
        assertEquals(View.VISIBLE, visibility(R.id.list_layout));
        List<String> titles = shownTitles();
        assertEquals(2, titles.size());
        // Both this class's item and the all-classes item appear.
        assertTrue(titles.contains("Algebra worksheet") && titles.contains("Holiday homework"));

        activity.findViewById(R.id.back).performClick();
        assertEquals(View.VISIBLE, visibility(R.id.buttons_layout));
        assertEquals(View.GONE, visibility(R.id.list_layout));

        activity.findViewById(R.id.studyMaterailCv).performClick();
        assertEquals(List.of("Chapter 3 notes"), shownTitles());

        // The type must match exactly: "Syllabus" is not "syllabus".
        activity.findViewById(R.id.back).performClick();
        activity.findViewById(R.id.syllabusCv).performClick();
        assertEquals("Syllabus", text(activity.findViewById(R.id.type_tv)));
        // A type with no items shows the no-data view in place of the list.
        assertEquals(View.VISIBLE, visibility(R.id.noDataDC));
        assertEquals(View.GONE, visibility(R.id.recyclerView));

        activity.findViewById(R.id.back_download).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anAnswerAfterTheChoiceKeepsToTheChosenType() throws Exception {
        school.addContent("5", "7", "2", "assignments", "Algebra worksheet");
        school.addContent("5", "0", "0", "assignments", "Holiday homework");
        school.addContent("5", "0", "0", "syllabus", "Term syllabus");
        // The answer for every class is held back until the user has chosen a type.
        CountDownLatch release = hold("class_id=0");
        openScreen();
        // Waits until both requests have reached the server and only the held one is still
        // running.
        await(2, 1);
        // assignmentCv opens the same list as assignmentTv did in the other test.
        activity.findViewById(R.id.assignmentCv).performClick();
        assertEquals(List.of("Algebra worksheet"), shownTitles());

        release.countDown();
        await(2);
        // The late items are appended after the class's own, and the all-classes syllabus item
        // stays out of the assignment list.
        assertEquals(List.of("Algebra worksheet", "Holiday homework"), shownTitles());
        // Still hidden after the refill.
        assertEquals(View.GONE, visibility(R.id.noDataDC));
    }
}
