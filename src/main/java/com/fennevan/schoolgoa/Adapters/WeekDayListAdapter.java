/*
 * Shows timetable entries as colored cards with a period and a subject, taking card colors in turn
 * from the supplied array.
 */
package com.fennevan.schoolgoa.Adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.fennevan.schoolgoa.Datatypes.TimeTable;
import com.fennevan.schoolgoa.R;

import java.util.List;

public class WeekDayListAdapter extends RecyclerView.Adapter<WeekDayListAdapter.MyViewHolder> {
    private List<TimeTable> timeTableList;
    /**
     * Must hold at least one color, since binding takes the position modulo its length.
     */
    private final int[] colors;

    public WeekDayListAdapter(List<TimeTable> timeTableList, int[] colors) {
        this.timeTableList = timeTableList;
        this.colors = colors;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.week_day_list, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        TimeTable timeTable = timeTableList.get(position);
        holder.tvPeroid.setText(timeTable.getWeekDayPeroid());
        holder.tvSubject.setText(timeTable.getWeekDaySubject());
        // Colors repeat every colors.length rows; with three colors, position 4 gets colors[1].
        holder.cvWeekDay.setCardBackgroundColor(colors[position%colors.length]);
    }

    @Override
    public int getItemCount() {
        return timeTableList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvPeroid, tvSubject;
        CardView cvWeekDay;
        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            tvPeroid = itemView.findViewById(R.id.tv_week_day_period);
            tvSubject =  itemView.findViewById(R.id.tv_Subject_Title);
            cvWeekDay = itemView.findViewById(R.id.cv_weekDay);

        }
    }
}
