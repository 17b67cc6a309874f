/*
 * Turns a list of Attendances into RecyclerView rows, each inflated from attendance_item and
 * showing the record's date and type text as sent. The adapter reads the list it holds on every
 * count and bind, so the rows follow that list's order and size; it does no sorting or filtering
 * of its own.
 */
package com.mivador.sanskar.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mivador.sanskar.R;
import com.mivador.sanskar.data.Attendances;

import java.util.List;

/**
 * One row per attendance record: its date and its type.
 */
public class AttendanceAdapter extends RecyclerView.Adapter<AttendanceAdapter.ViewHolder> {
    private List<Attendances> attendanceList;

    public AttendanceAdapter(List<Attendances> attendanceList) {
        this.attendanceList = attendanceList;
    }

    /**
     * Only swaps the list reference; the rows change when the RecyclerView next asks for the count
     * and binds.
     */
    public void setAttendanceList(List<Attendances> attendanceList) {
        this.attendanceList = attendanceList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating against parent without attaching gives the row the RecyclerView's layout
        // params; the RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.attendance_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Attendances attendance = attendanceList.get(position);
        holder.txtDate.setText(attendance.getDate());
        holder.txtType.setText(attendance.getType());
    }

    @Override
    public int getItemCount() {
        // The held list must not be null, or this throws.
        return attendanceList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView txtDate, txtType;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            txtDate = itemView.findViewById(R.id.txtDate);
            txtType = itemView.findViewById(R.id.txtType);
        }
    }
}
