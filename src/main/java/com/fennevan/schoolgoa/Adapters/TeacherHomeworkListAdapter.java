/*
 * Lists homework records for a teacher, one row each, showing class and section, subject, created
 * date, sync status and a due-date note. The adapter holds the list, an optional action listener
 * and an Activity whose resources supply the note's strings and colors. Each holder fills its row
 * on bind and reports taps on the view or delete icon as the action string "view" or "delete" with
 * that row's homework.
 */
package com.fennevan.schoolgoa.Adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fennevan.schoolgoa.Datatypes.Homework;
import com.fennevan.schoolgoa.R;
import com.fennevan.schoolgoa.Utils.CommonUtilities;

import java.util.List;

public class TeacherHomeworkListAdapter extends RecyclerView.Adapter<TeacherHomeworkListAdapter.MyViewHolder> {

    /**
     * The adapter keeps this list as given and reads it on every count and bind, so the caller
     * must notify the adapter after changing it.
     */
    private List<Homework> homeworkList;
    /**
     * May be null; taps on the row icons are then ignored.
     */
    private OnHomeworkActionListener onActionListener;
    /**
     * Used only for string and color lookups in the deadline note.
     */
    private Activity activity;

    public TeacherHomeworkListAdapter(List<Homework> homeworkList, OnHomeworkActionListener actionListener, Activity activity) {
        this.homeworkList = homeworkList;
        this.onActionListener = actionListener;
        this.activity = activity;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.homework_teacher_list_row, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        Homework homework = homeworkList.get(position);
        holder.onBindTeacherViewHolder(homework);
    }

    @Override
    public int getItemCount() {
        return homeworkList.size();
    }

    /**
     * Receives "view" or "delete" together with the homework of the tapped row.
     */
    public interface OnHomeworkActionListener {
        void OnAction(String action, Homework homework);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView className, subjectName, statusSynced, statusOther, tvDate;
        ImageView actionView, actionDelete;
        TextView tvDeadlineNote;

        public MyViewHolder(View view) {
            super(view);

            className = view.findViewById(R.id.tv_hw_item_class);
            subjectName = view.findViewById(R.id.tv_hw_item_subject);
            statusSynced = view.findViewById(R.id.tv_hw_item_status_synced);
            statusOther = view.findViewById(R.id.tv_hw_item_status_pending);
            actionView = view.findViewById(R.id.iv_hw_item_action_view);
            actionDelete = view.findViewById(R.id.iv_hw_item_action_delete);
            tvDeadlineNote = view.findViewById(R.id.tv_deadline_note_htlr);
            tvDate = view.findViewById(R.id.tv_hw_date_htlr);

        }

        void onBindTeacherViewHolder(Homework homework) {
            className.setText(homework.getClassAndSection());
            subjectName.setText(homework.getSubjectName());
            // Only a status equal to "synced" (ignoring case) shows the synced label; any other
            // status shows in the second label, capitalized. Both labels are set on every bind
            // because holders are reused for other rows.
            if (homework.getSyncStatus().equalsIgnoreCase("synced")) {
                statusSynced.setVisibility(View.VISIBLE);
                statusOther.setVisibility(View.GONE);
            } else {
                statusOther.setVisibility(View.VISIBLE);
                statusSynced.setVisibility(View.GONE);
                statusOther.setText(CommonUtilities.CapitalizeWord(homework.getSyncStatus()));
            }
            // Listeners are replaced on each bind, so a reused row reports its current homework,
            // and the null check runs at tap time.
            actionView.setOnClickListener(view -> {
                if (onActionListener != null)
                    onActionListener.OnAction("view", homework);
            });
            actionDelete.setOnClickListener(view -> {
                if (onActionListener != null)
                    onActionListener.OnAction("delete", homework);
            });
            tvDate.setText(homework.getCreatedDate());
            setDeadlineNote(homework);
        }

        /**
         * The note is hidden for an invalid due date or when getDueInDays returns
         * Integer.MAX_VALUE. Otherwise, for example, -2 shows the past-due text, 0 "due today", 1
         * the singular string and 5 the plural string with 5.
         */
        private void setDeadlineNote(Homework homework) {
            String dueDate = homework.getDueDate();
            if (CommonUtilities.isInvalidDate(dueDate)) {
                //due date invalid
                tvDeadlineNote.setVisibility(View.GONE);
                return;
            }
            int dueInDays = homework.getDueInDays();
            if (dueInDays == Integer.MAX_VALUE) {
                //due date not set
                tvDeadlineNote.setVisibility(View.GONE);
                return;
            }
            tvDeadlineNote.setVisibility(View.VISIBLE);
            // The default color is reset first, so a reused row that showed a past-due color is
            // drawn correctly.
            tvDeadlineNote.setTextColor(activity.getResources().getColor(R.color.colorDeadlineDefault));
            if (dueInDays < 0) {
                //due date passed
                tvDeadlineNote.setText(activity.getString(R.string.past_due_date));
                tvDeadlineNote.setTextColor(activity.getResources().getColor(R.color.colorDeadlinePast));
            } else if (dueInDays == 0) {
                tvDeadlineNote.setText(activity.getString(R.string.due_today));
            } else if (dueInDays == 1) {
                tvDeadlineNote.setText(activity.getString(R.string.due_in_d_day, dueInDays));
            } else {
                tvDeadlineNote.setText(activity.getString(R.string.due_in_d_days, dueInDays));
            }
        }

    }


}
