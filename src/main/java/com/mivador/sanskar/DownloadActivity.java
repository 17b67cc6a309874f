/*
 * Shows four buttons for kinds of school content and, on a tap, a list of the loaded items of that
 * kind. onCreate reads class, section and session ids from shared preferences and sends two
 * requests, one for the student's class and section and one with "0" for both; all their results
 * go into downloadsList. Each button calls setList with a type key and a title, which filters
 * downloadsList by exact type and swaps the button panel for the list panel, and the back control
 * swaps them back. A response that arrives while the list panel is open refilters the selected
 * type, so items that load late appear.
 */
package com.mivador.sanskar;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.mivador.sanskar.adapters.SchoolContentAdapter;
import com.mivador.sanskar.api.ApiClient;
import com.mivador.sanskar.api.ApiSet;
import com.mivador.sanskar.data.SchoolContent;
import com.mivador.sanskar.data.SchoolContentModel;
import com.mivador.sanskar.utils.Constants;
import com.mivador.sanskar.utils.Utility;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class DownloadActivity extends AppCompatActivity {


    private RecyclerView recyclerView;
    private SchoolContentAdapter adapter;
    /**
     * Combined results of both requests; it is only appended to, so it grows with each successful
     * response.
     */
    List<SchoolContent> downloadsList;
    /**
     * Type key of the panel opened last, reused when a later response refilters it.
     */
    private String selectedType;
    private CardView assignmentCv,studyMaterailCv,syllabusCv,otherCv;
    private TextView assignmentTv,studyMaterailTv,syllabusTv,otherTv,noData,typeTv;
    private ImageView back;
    private LinearLayout buttonsLayout,listLayout,backLayout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download);
        ImageView backDownload = findViewById(R.id.back_download);
        backDownload.setOnClickListener(v -> finish());

        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));


        // Both requests below append into this one list, in whichever order their responses
        // arrive, and a type on display is refiltered from it.
        downloadsList = new ArrayList<>();
        // The class id is read under the literal key "classId", while the section and session ids
        // use keys from Constants.
        String classId =Utility.getSharedPreferences(this, "classId");
        String secId = Utility.getSharedPreferences(this, Constants.classSectionDataId);
        String sessionId = Utility.getSharedPreferences(getApplicationContext(), Constants.sessionId);
        Log.d("getDownloads"," class : "+classId+" .. "+secId +"....."+sessionId);
        // The requests start before the remaining views are looked up. Retrofit delivers callbacks
        // on the main thread after onCreate returns, so the views are already assigned when they run.
        getDownloads(sessionId, classId, secId);
        getDownloads(sessionId, "0","0");

        back = findViewById(R.id.back);
        typeTv = findViewById(R.id.type_tv);
        buttonsLayout = findViewById(R.id.buttons_layout);
        listLayout = findViewById(R.id.list_layout);
        backLayout = findViewById(R.id.linearLayoutBack);
        assignmentCv = findViewById(R.id.assignmentCv);
        studyMaterailCv = findViewById(R.id.studyMaterailCv);
        syllabusCv = findViewById(R.id.syllabusCv);
        otherCv = findViewById(R.id.otherCv);
        noData = findViewById(R.id.noDataDC);

        assignmentTv = findViewById(R.id.assignmentTv);
        studyMaterailTv = findViewById(R.id.studyMaterailTv);
        syllabusTv = findViewById(R.id.syllabusTv);
        otherTv = findViewById(R.id.otherTv);

        assignmentCv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doAssignment();
            }
        });
        assignmentTv.setOnClickListener(v -> doAssignment());
        studyMaterailCv.setOnClickListener(v -> doStudyMaterial());
        studyMaterailTv.setOnClickListener(v -> doStudyMaterial());
        syllabusCv.setOnClickListener(v -> doSyllabus());
        syllabusTv.setOnClickListener(v -> doSyllabus());

        otherCv.setOnClickListener(v -> doOther());
        otherTv.setOnClickListener(v -> doOther());

        // Only visibility changes here; the adapter and selectedType stay as they were. Hiding the
        // list panel also stops responses from refiltering, because that check needs listLayout to
        // be visible.
        back.setOnClickListener(v -> {
            buttonsLayout.setVisibility(View.VISIBLE);
            backLayout.setVisibility(View.VISIBLE);
            listLayout.setVisibility(View.GONE);
        });
    }

    /**
     * Each of the four handlers pairs a type key with the title shown above the list; the key must
     * match the items' type text exactly.
     */
    private void doAssignment() {
       setList("assignments","Assignments");
    }

    private void doStudyMaterial() {
     setList("study_material","Study Material");
    }

    private void doSyllabus() {
        setList("syllabus","Syllabus");
    }

    private void doOther() {
        setList("other_download", "Other Downloads");
    }

    /**
     * The type key must equal SchoolContent.getType() exactly. The list panel is shown in both
     * branches; an empty match shows noData instead of the list. Tapping a type before the
     * responses arrive gives the empty case until one brings items.
     */
    private void setList(String type,String title){
        selectedType = type;
        typeTv.setText(title);
        List<SchoolContent> filteredList = filterDownloadsByType(downloadsList, type);
        if(!filteredList.isEmpty()){
            // Each call builds a fresh adapter over a new filtered list, so nothing from an
            // earlier type carries over.
            adapter = new SchoolContentAdapter(filteredList, this);
            recyclerView.setAdapter(adapter);
            buttonsLayout.setVisibility(View.GONE);
            backLayout.setVisibility(View.GONE);
            listLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.VISIBLE);
            noData.setVisibility(View.GONE);
        }else{
            buttonsLayout.setVisibility(View.GONE);
            backLayout.setVisibility(View.GONE);
            listLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            noData.setVisibility(View.VISIBLE);
        }
    }


    private void getDownloads(String sessionId, String classID,String secID){
        Retrofit retrofit = ApiClient.getClient();
        ApiSet apiSet = retrofit.create(ApiSet.class);
        Call<SchoolContentModel> call = apiSet.getDownloads(sessionId, classID,secID);
        call.enqueue(new Callback<SchoolContentModel>() {
            @Override
            public void onResponse(Call<SchoolContentModel> call, Response<SchoolContentModel> response) {
                // The whole body is logged as JSON, which is "null" when there is no body.
                Log.d("getDownloads",new Gson().toJson(response.body()));
                if (response.body() != null) {
                    Log.d("FadeMove", "get download response " + new Gson().toJson(response.body()));
                    List<SchoolContent> schoolContents = response.body().getSchoolContents();
                    // An empty or missing list from one request does not clear what the other
                    // request has already added.
                    if (schoolContents != null && !schoolContents.isEmpty()) {
                        // Results accumulate across both requests, and each success refilters the
                        // type on display from the whole combined list.
                        downloadsList.addAll(schoolContents);
                        Log.d("getDownloads", "onResponse: "+downloadsList.size());
                        // The title is read back from typeTv, so the refiltered panel keeps the
                        // heading it already shows.
                        if (listLayout.getVisibility() == View.VISIBLE) {
                            setList(selectedType, typeTv.getText().toString());
                        }
                    } else if (downloadsList.isEmpty()) {
                        Log.d("getDownloads", "schoolContents is null or empty");
                        recyclerView.setVisibility(View.GONE);
                        noData.setVisibility(View.VISIBLE);
                    }
                } else if (downloadsList.isEmpty()) {
                    Log.d("getDownloads", "Response body is null");
                    recyclerView.setVisibility(View.GONE);
                    noData.setVisibility(View.VISIBLE);
                }
            }
            @Override
            public void onFailure(Call<SchoolContentModel> call, Throwable t) {
                Log.e("getDownloads", "API call failed", t);
                // A failed request shows the no-data view only when nothing was loaded.
                if (downloadsList.isEmpty()) {
                    noData.setVisibility(View.VISIBLE);
                }

            }
        });

    }

    private List<SchoolContent> filterDownloadsByType(List<SchoolContent> downloadsList, String type) {
        List<SchoolContent> filteredList = new ArrayList<>();
        for (SchoolContent content : downloadsList) {
            // Matching is exact and case-sensitive, and items keep their order from downloadsList,
            // which is the order in which responses arrived.
            if (content.getType().equals(type)) {
                filteredList.add(content);
                Log.d("getDownloads","filterDownloadsByType:"+ content.getType());
            }
        }
        return filteredList;
    }
}
