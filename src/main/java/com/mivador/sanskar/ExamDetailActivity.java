/*
 * Shows the details of one exam for one student. The exam name, exam id and student id come from
 * the extras of the starting intent, and the name fills the header. The two ids go into a request
 * whose exam data fills the list through ExamDetailAdapter.
 */
package com.mivador.sanskar;

import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.mivador.sanskar.adapters.ExamDetailAdapter;
import com.mivador.sanskar.api.ApiClient;
import com.mivador.sanskar.api.ApiSet;
import com.mivador.sanskar.data.ExamData;
import com.mivador.sanskar.data.ExamModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class ExamDetailActivity extends AppCompatActivity {

    private RecyclerView recyclerViewExam;
    private ExamDetailAdapter adapter;
    String examID,studentId;
    List<ExamData> examDataList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_detail);
        ImageView backExam = findViewById(R.id.back_exam);
        TextView examTv = findViewById(R.id.exam_tv);
        // requireNonNull makes a start without extras fail here with a NullPointerException, and
        // the next two lines read the same extras without another check.
        examTv.setText(Objects.requireNonNull(getIntent().getExtras()).getString("exam_name"));
        examID = getIntent().getExtras().getString("exam_id");
        studentId = getIntent().getExtras().getString("student_id");
        Log.d("ContentValues", "student exam id for testing "+examID+" student id for testing "+studentId);

        recyclerViewExam = findViewById(R.id.recyclerViewExam);
        recyclerViewExam.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // setHasFixedSize tells the RecyclerView that its size does not depend on the adapter's
        // contents.
        recyclerViewExam.setHasFixedSize(true);

        examDataList = new ArrayList<>();
        getExamInfo(examID,studentId);

        backExam.setOnClickListener(v -> finish());
    }

    private void getExamInfo(String id, String studentId) {
        Retrofit retrofit = ApiClient.getClient();
        ApiSet apiSet = retrofit.create(ApiSet.class);
        Call<ExamModel> call = apiSet.getExamInfo(id,studentId);
        call.enqueue(new Callback<ExamModel>() {
            @Override
            public void onResponse(Call<ExamModel> call, Response<ExamModel> response) {
                Log.d("ContentValues", "get exam info api response: "+new Gson().toJson(response.body()));
                // The list is filled only for an HTTP success with a body and non-null exam data;
                // otherwise no adapter is set and the list stays blank.
                if (response.isSuccessful() && response.body() != null && response.body().getExamData() != null) {
                    examDataList.addAll(response.body().getExamData());
                    Log.d("TAG2", "Sizes"+response.body().getExamData().size());
                    // The adapter is created only here, once data has arrived, over the same list
                    // the rows were appended to.
                    adapter = new ExamDetailAdapter(examDataList, ExamDetailActivity.this);
                    recyclerViewExam.setAdapter(adapter);
                }
            }

            // A failed request does nothing, so the list stays blank and no message is shown.
            @Override
            public void onFailure(Call<ExamModel> call, Throwable t) {

            }
        });
    }
}
