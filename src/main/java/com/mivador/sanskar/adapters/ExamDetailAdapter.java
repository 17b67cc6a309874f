/*
 * Turns the ExamData list of one exam answer into rows inflated from exam_detail_item, one per
 * subject, in the list's order. Marks are shown as the strings sent, joined around a slash, with
 * no parsing or totals.
 */
package com.mivador.sanskar.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mivador.sanskar.R;
import com.mivador.sanskar.data.ExamData;

import java.util.List;

/**
 * One row per subject: the subject and its marks as "obtained / maximum".
 */
public class ExamDetailAdapter extends RecyclerView.Adapter<ExamDetailAdapter.ViewHolder> {
    private List<ExamData> examDataList;
    private Context context;

    public ExamDetailAdapter(List<ExamData> examDataList, Context context) {
        this.examDataList = examDataList;
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Rows are inflated with the context passed at construction, not the parent's.
        View view = LayoutInflater.from(context).inflate(R.layout.exam_detail_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ExamData examData = examDataList.get(position);
        holder.txtSubject.setText(examData.getSubject());
        // For example, obtained "78" and maximum "100" give "78 / 100"; a missing field shows as
        // "null" through string concatenation.
        holder.txtMarks.setText(examData.getObtainedMarks() + " / " + examData.getMaxMarks());
    }

    @Override
    public int getItemCount() {
        // Precondition: the list is non-null.
        return examDataList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView txtSubject, txtMarks;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            txtSubject = itemView.findViewById(R.id.txtSubject);
            txtMarks = itemView.findViewById(R.id.txtMarks);
        }
    }
}
