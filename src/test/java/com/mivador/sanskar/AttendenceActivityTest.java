/*
 * Checks the attendance screen against records served for two students over three consecutive
 * months. Setup stores the session key for s1, opens the activity and waits for its one request.
 * The tests then read the percentage, present and absent texts and the rows, for the current month
 * first and for other spinner choices after.
 */
package com.mivador.sanskar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.Spinner;

import com.mivador.sanskar.utils.Constants;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class AttendenceActivityTest extends ServerTest {
    private final int year = Calendar.getInstance().get(Calendar.YEAR);
    private final int month = Calendar.getInstance().get(Calendar.MONTH) + 1;
    /**
     * Next month with wrap-around: month 12 gives 1, month 3 gives 4; holidayMonth is the month
     * after that.
     */
    private final int otherMonth = month % 12 + 1;
    private final int holidayMonth = otherMonth % 12 + 1;
    private AttendenceActivity activity;

    private String day(int month, int day) {
        // Locale.US keeps the digits ASCII and %02d pads, so month 3, day 5 give the year followed
        // by -03-05.
        return String.format(Locale.US, "%d-%02d-%02d", year, month, day);
    }

    @Before
    public void openScreen() throws Exception {
        // Added out of date order; the rows are still expected newest first.
        school.addAttendance("s1", day(month, 5), "Absent");
        school.addAttendance("s1", day(month, 3), "Present");
        school.addAttendance("s1", day(month, 7), "Half Day");
        school.addAttendance("s1", day(month, 4), "Late");
        school.addAttendance("s1", day(month, 6), "Holiday");
        school.addAttendance("s1", day(otherMonth, 10), "Present");
        school.addAttendance("s1", day(otherMonth, 11), "Absent");
        school.addAttendance("s1", day(holidayMonth, 12), "Holiday");
        // A record of s2 that must not be counted.
        school.addAttendance("s2", day(month, 8), "Absent");
        setPreference(Constants.lastStudentSessionId, "s1");
        activity = Robolectric.buildActivity(AttendenceActivity.class).setup().get();
        await(1);
    }

    private String report() {
        return text(activity.findViewById(R.id.overall_percentage)) + " "
                + text(activity.findViewById(R.id.present_count)) + " "
                + text(activity.findViewById(R.id.absent_count));
    }

    private void choose(int position) {
        ((Spinner) activity.findViewById(R.id.month_selector_spinner)).setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void showsTheCurrentMonthNewestFirst() {
        // The spinner position equals the month number, so position 0 is the entry for all months.
        assertEquals(month, ((Spinner) activity.findViewById(R.id.month_selector_spinner)).getSelectedItemPosition());
        // Late and half days count as attended; the holiday is left out of the days: 3 of 4.
        assertEquals("75% 1 1", report());
        List<View> rows = rows(activity.findViewById(R.id.attendance_records_list));
        // The holiday still gets a row though it is not counted in the percentage.
        assertEquals(5, rows.size());
        assertEquals(day(month, 7), text(rows.get(0).findViewById(R.id.txtDate)));
        assertEquals("Half Day", text(rows.get(0).findViewById(R.id.txtType)));
        assertEquals(day(month, 3), text(rows.get(4).findViewById(R.id.txtDate)));

        activity.findViewById(R.id.back_arrow).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void choosingAMonthRecountsThePercentage() {
        choose(otherMonth);
        assertEquals("50% 1 1", report());
        choose(holidayMonth);
        // A month with only a holiday has no counted days and shows 0% rather than failing.
        assertEquals("0% 0 0", report());
        choose(0);
        // Select Month: all 8 records, 2 holidays, 4 attended of 6.
        assertEquals("67% 2 2", report());
        assertEquals(8, rows(activity.findViewById(R.id.attendance_records_list)).size());
    }
}
