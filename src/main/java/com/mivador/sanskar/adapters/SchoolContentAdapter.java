/*
 * Shows a list of SchoolContent items as rows inflated from school_content_item, each holding only
 * the item's title. The list is shown as given, in order; the type field is not read here, so any
 * choosing by type happens before the list reaches this adapter.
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
import com.mivador.sanskar.data.SchoolContent;

import java.util.List;

/**
 * One row per downloadable item, showing its title.
 */
public class SchoolContentAdapter extends RecyclerView.Adapter<SchoolContentAdapter.ViewHolder> {
    private List<SchoolContent> schoolContents;
    private Context context;

    public SchoolContentAdapter(List<SchoolContent> schoolContents, Context context) {
        this.schoolContents = schoolContents;
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Rows are inflated with the constructor's context and attached later by the RecyclerView.
        View view = LayoutInflater.from(context).inflate(R.layout.school_content_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.txtTitle.setText(schoolContents.get(position).getTitle());
    }

    @Override
    public int getItemCount() {
        // A null list throws here.
        return schoolContents.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView txtTitle;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            txtTitle = itemView.findViewById(R.id.txtTitle);
        }
    }
}
