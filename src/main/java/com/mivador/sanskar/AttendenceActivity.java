/*
 * Loads the current student's attendance records from the server, orders them newest first and
 * shows them in a list filtered by a month spinner, with present, absent and percentage figures
 * for whatever is shown. onCreate wires the views, an adapter and the spinner listener, then
 * starts the request in getAttendence. Its response replaces attendanceList, sorts it and selects
 * the current month, which runs filterByMonth. That rebuilds filteredAttendanceList, hands it to
 * the adapter and calls setReport. attendanceList holds every record and filteredAttendanceList
 * holds only those for the chosen month.
 */
package com.mivador.sanskar;

import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivador.sanskar.adapters.AttendanceAdapter;
import com.mivador.sanskar.api.ApiClient;
import com.mivador.sanskar.api.ApiSet;
import com.mivador.sanskar.data.AttendanceModel;
import com.mivador.sanskar.data.Attendances;
import com.mivador.sanskar.utils.Constants;
import com.mivador.sanskar.utils.Utility;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class AttendenceActivity extends AppCompatActivity {
    private RecyclerView recyclerView;
    private AttendanceAdapter attendanceAdapter;
    /**
     * Every record from the last response, sorted newest first; it stays an empty list until a
     * response with records arrives.
     */
    private List<Attendances> attendanceList;
    /**
     * Records for the selected month; each filterByMonth call clears and rebuilds it, and
     * setReport reads it.
     */
    private List<Attendances> filteredAttendanceList;
    private ImageView backArrow;
    private Spinner monthSpinner;
    private TextView overallPercentageTv, presentCountTv, absentCountTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendence);

        attendanceList = new ArrayList<>();
        filteredAttendanceList = new ArrayList<>();

        initViews();

        // A view lookup yields null if the layout lacks that id, so every use of these views is
        // guarded.
        if (recyclerView != null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            // The adapter starts on the empty list; the response later hands it new lists through
            // setAttendanceList rather than relying on this reference.
            attendanceAdapter = new AttendanceAdapter(attendanceList);
            recyclerView.setAdapter(attendanceAdapter);
        }

        if (monthSpinner != null) {
            monthSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // The shown item text of the spinner is recolored white each time a month is
                    // chosen.
                    if (view instanceof TextView) {
                        ((TextView) view).setTextColor(getResources().getColor(android.R.color.white));
                    }
                    // The selected position is looked up by index in the months array, and
                    // positions outside it are ignored.
                    String[] months = getResources().getStringArray(R.array.months);
                    if (position >= 0 && position < months.length) {
                        String selectedMonth = months[position];
                        filterByMonth(selectedMonth);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        }

        if (backArrow != null) {
            backArrow.setOnClickListener(v -> finish());
        }

        getAttendence();
    }

    private void initViews() {
        backArrow = findViewById(R.id.back_arrow);
        recyclerView = findViewById(R.id.attendance_records_list);
        monthSpinner = findViewById(R.id.month_selector_spinner);
        overallPercentageTv = findViewById(R.id.overall_percentage);
        presentCountTv = findViewById(R.id.present_count);
        absentCountTv = findViewById(R.id.absent_count);
    }

    /**
     * Calendar.MONTH is 0-based, so March gives 2 and selects entry 3. Only a changed selection
     * reaches onItemSelected, so the list is refiltered here too.
     */
    private void setSpinnerToCurrentMonth() {
        if (monthSpinner == null)
            return;
        Calendar calendar = Calendar.getInstance();
        int currentMonth = calendar.get(Calendar.MONTH); // 0-indexed (0-January, 11-December)

        // Month names in the "months" array start at index 1
        monthSpinner.setSelection(currentMonth + 1);
        filterByMonth(getResources().getStringArray(R.array.months)[currentMonth + 1]);
    }

    private void filterByMonth(String selectedMonth) {
        filteredAttendanceList.clear();

        // With no records loaded, the filtered list stays empty and neither the adapter nor the
        // summary is updated.
        if (attendanceList == null || attendanceList.isEmpty())
            return;

        // These two labels mean no month filter, so every record is kept.
        if ("All".equals(selectedMonth) || "Select Month".equals(selectedMonth)) {
            filteredAttendanceList.addAll(attendanceList);
        } else {
            String[] months = getResources().getStringArray(R.array.months);
            // e.g. "04" -> index 4 -> April
            for (Attendances attendance : attendanceList) {
                // Dates are read as text in a yyyy-MM-... layout: characters 5 and 6 hold the
                // two-digit month, so strings shorter than 7 are skipped.
                if (attendance.getDate() != null && attendance.getDate().length() >= 7) {
                    // A month part that is not a number throws NumberFormatException; that record
                    // is skipped and the loop goes on.
                    try {
                        String month = attendance.getDate().substring(5, 7);
                        int monthNumber = Integer.parseInt(month);
                        // monthNumber indexes months directly, so a value past the end of the
                        // array is dropped rather than matched.
                        if (monthNumber < months.length) {
                            String monthNameFromArr = months[monthNumber];
                            // The comparison ignores case, so the array entry and the spinner
                            // label need only match in letters.
                            if (monthNameFromArr.equalsIgnoreCase(selectedMonth)) {
                                filteredAttendanceList.add(attendance);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        if (attendanceAdapter != null) {
            // The adapter is pointed at the filtered list, so the rows shown match the summary
            // computed next.
            attendanceAdapter.setAttendanceList(filteredAttendanceList);
            attendanceAdapter.notifyDataSetChanged();
        }

        setReport();
    }

    private void setReport() {
        int present = 0;
        int absent = 0;
        int late = 0;
        int halfDay = 0;
        int holiday = 0;

        // Types are matched case-insensitively; null types and any other label count toward the
        // total but fall into no bucket.
        for (Attendances att : filteredAttendanceList) {
            String type = att.getType();
            if (type == null)
                continue;

            if (type.equalsIgnoreCase("Present")) {
                present++;
            } else if (type.equalsIgnoreCase("Absent")) {
                absent++;
            } else if (type.equalsIgnoreCase("Late")) {
                late++;
            } else if (type.equalsIgnoreCase("Half Day")) {
                halfDay++;
            } else if (type.equalsIgnoreCase("Holiday")) {
                holiday++;
            }
        }

        if (presentCountTv != null)
            presentCountTv.setText(String.valueOf(present));
        if (absentCountTv != null)
            absentCountTv.setText(String.valueOf(absent));

        int totalDays = filteredAttendanceList.size();
        // Holidays are removed from the base, and late or half-day entries count as attended. For
        // example, 20 records with 2 Holiday, 15 Present, 1 Late, 1 Half Day and 1 Absent give 17
        // of 18, about 94.4, shown as "94%".
        int workingDays = totalDays - holiday;
        int attendedDays = present + late + halfDay;

        if (overallPercentageTv != null) {
            // No records, or only holidays, would divide by zero, so "0%" is shown instead.
            if (workingDays > 0) {
                double percentage = ((double) attendedDays / workingDays) * 100.0;
                overallPercentageTv.setText(String.format(Locale.getDefault(), "%.0f%%", percentage));
            } else {
                overallPercentageTv.setText("0%");
            }
        }
    }

    private void getAttendence() {
        Retrofit retrofit = ApiClient.getClient();
        ApiSet apiSet = retrofit.create(ApiSet.class);

        // The request sends the session id saved in shared preferences under
        // Constants.lastStudentSessionId.
        Call<AttendanceModel> call = apiSet.getAttendence(
                Utility.getSharedPreferences(this, Constants.lastStudentSessionId));
        call.enqueue(new Callback<AttendanceModel>() {
            @Override
            public void onResponse(Call<AttendanceModel> call, Response<AttendanceModel> response) {
                // A response without a body leaves the list and the counters as they were.
                if (response.body() != null) {
                    attendanceList = response.body().getStudentAttendance();

                    if (attendanceList != null) {
                        Collections.sort(attendanceList, new Comparator<Attendances>() {
                            @Override
                            public int compare(Attendances o1, Attendances o2) {
                                // Dates are compared as text, which orders them by time only while
                                // all share one zero-padded year-month-day layout; the reverse
                                // below then puts the newest first.
                                return o1.getDate().compareToIgnoreCase(o2.getDate());
                            }
                        });
                        Collections.reverse(attendanceList);

                        filteredAttendanceList.addAll(attendanceList);

                        if (attendanceAdapter != null) {
                            // The adapter shows the full list until setSpinnerToCurrentMonth below
                            // narrows it to the current month.
                            attendanceAdapter.setAttendanceList(attendanceList);
                            attendanceAdapter.notifyDataSetChanged();
                        }

                        setSpinnerToCurrentMonth();

                        // On API levels below 24, the summary is filled only when filterByMonth
                        // runs, as it does when the spinner is set above.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            setReport();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<AttendanceModel> call, Throwable t) {
                // A failed request is only logged, so the list and the summary stay empty.
                Log.d("Attendance", "Api Error: " + t.getMessage());
            }
        });
    }
}
