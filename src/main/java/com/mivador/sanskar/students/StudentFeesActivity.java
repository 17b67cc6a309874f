/*
 * Loads the student's fee rows for the current session and hands them to StudentFeesAdapter, which
 * lays out the rows and reports totals back. onCreate sets up the views, then one student-fees
 * request runs. Its callback stores the route fare in a static field, checks for miscellaneous
 * fees, builds the adapter and wires its totals into the two summary texts. A failed call only
 * logs, leaving the list empty.
 */
package com.mivador.sanskar.students;

import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivador.sanskar.R;
import com.mivador.sanskar.adapters.StudentFeesAdapter;
import com.mivador.sanskar.api.ApiClient;
import com.mivador.sanskar.api.ApiSet;
import com.mivador.sanskar.data.FeesModel;
import com.mivador.sanskar.data.RouteFees;
import com.mivador.sanskar.utils.Constants;
import com.mivador.sanskar.utils.Utility;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lists the student's fee rows with the totals paid and pending.
 */
public class StudentFeesActivity extends AppCompatActivity {
    /** The route fare of the last answer, which StudentFeesAdapter reads when it binds a row. */
    public static int fareRoute;

    private RecyclerView feesRecyclerView;
    private TextView tvTotalPaid, tvTotalPending;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_fees);
        tvTotalPaid = findViewById(R.id.tvTotalPaid);
        tvTotalPending = findViewById(R.id.tvTotalPending);
        feesRecyclerView = findViewById(R.id.feesRecyclerView);
        feesRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        getStudentFees();
    }

    private void getStudentFees() {
        // ApiClient rebuilds its Retrofit if Constants.schoolUrl has changed, so the request
        // follows the current address.
        ApiSet apiSet = ApiClient.getClient().create(ApiSet.class);
        // Argument order matters: student session id first, then session id; a missing preference
        // is sent as an empty string.
        Call<FeesModel> call = apiSet.getStudentFeeTest(
                Utility.getSharedPreferences(this, Constants.studentSessionId),
                Utility.getSharedPreferences(this, Constants.sessionId));
        call.enqueue(new Callback<FeesModel>() {
            @Override
            public void onResponse(Call<FeesModel> call, Response<FeesModel> response) {
                FeesModel fees = response.body();
                // A null body, as Retrofit gives for a non-success status, leaves the screen
                // unchanged.
                if (fees == null)
                    return;
                // Reset first so a fare from an earlier answer is not carried over; with several
                // route entries the last one's fare stays.
                fareRoute = 0;
                if (fees.getRouteFees() != null) {
                    for (RouteFees routeFees : fees.getRouteFees()) {
                        fareRoute = routeFees.getFareAmount();
                    }
                }
                boolean hasMiscellaneous = fees.getMiscellaneousFees() != null && !fees.getMiscellaneousFees().isEmpty();
                StudentFeesAdapter adapter = new StudentFeesAdapter(StudentFeesActivity.this, fees.getStudentFees(), hasMiscellaneous);
                // The totals texts change only when the adapter calls this listener.
                adapter.setOnFeeSummaryListener((totalPaid, totalPending) -> {
                    tvTotalPaid.setText("Paid: ₹" + totalPaid);
                    tvTotalPending.setText("Pending: ₹" + totalPending);
                });
                feesRecyclerView.setAdapter(adapter);
            }

            @Override
            public void onFailure(Call<FeesModel> call, Throwable t) {
                Log.d("StudentFees", "Api Error: " + t.getMessage());
            }
        });
    }
}
