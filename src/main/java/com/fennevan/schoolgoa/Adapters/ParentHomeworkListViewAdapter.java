/*
 * Binds a list of Homework items into rows that show the description, creation date, subject,
 * class and a due-date note. onBindViewHolder fills each recycled MyViewHolder from homeworkList
 * at the given position, then calls the holder's setDeadlineNote, which uses the shared Activity
 * for strings and colours. A tap on the view icon goes to the caller's OnHomeworkActionListener
 * with the action "view". A tap on the download icon opens the homework's file path directly
 * through CommonUtilities.OpenPdf.
 */
package com.fennevan.schoolgoa.Adapters;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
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
import com.fennevan.schoolgoa.Utils.Constants;

import java.util.List;

public class ParentHomeworkListViewAdapter extends RecyclerView.Adapter<ParentHomeworkListViewAdapter.MyViewHolder> {
    Activity activity;
    private List<Homework> homeworkList;
    /**
     * Optional; when it is null, taps on the view icon do nothing.
     */
    private OnHomeworkActionListener onActionListener;

    public ParentHomeworkListViewAdapter(List<Homework> homeworkList, Activity activity, OnHomeworkActionListener onActionListener) {
        this.homeworkList = homeworkList;
        this.onActionListener = onActionListener;
        this.activity = activity;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.new_homework_list_item, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {
        final Homework homework = homeworkList.get(position);
        holder.tvDescription.setText(homework.getDescription());
        // The created date is parsed with the year-month-day format and reformatted with the
        // day-month format. Each space in the result then becomes a line break, so a two-word date
        // shows on two lines.
        holder.tvDate.setText(CommonUtilities.dateToString(CommonUtilities.stringToDate(homework.getCreatedDate(), Constants.DATE_FORMAT_YYYYMMDD), Constants.DATE_FORMAT_DDMMM).replace(" ", "\n"));
        holder.tvSubjectName.setText(homework.getSubjectName());
        // The class and section are placed into the enclosing_brackets string resource.
        holder.tvClassName.setText(activity.getString(R.string.enclosing_brackets, homework.getClassAndSection()));
        // Visibility is set in both branches because holders are recycled. Without the else
        // branch, a holder last bound to an item with a cloud file would keep its download icon.
        if (homework.hasValidCloudFile()) {
            holder.ivDownloadHomeWork.setVisibility(View.VISIBLE);
        } else {
            holder.ivDownloadHomeWork.setVisibility(View.GONE);
        }
        holder.ivViewHomeWork.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onActionListener != null) {
                    onActionListener.OnAction("view", homework);
                }
            }
        });
        // Opens the local path from getFilePath rather than downloading anything. The chooser
        // title is open_s filled with the lowercased homework string.
        holder.ivDownloadHomeWork.setOnClickListener(view -> {
            String desPath = homework.getFilePath();
            CommonUtilities.OpenPdf(desPath, activity, activity.getString(R.string.open_s, activity.getString(R.string.homework).toLowerCase()));
        });
        holder.setDeadlineNote(homework);
    }

    private void goToUrl(String url) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        activity.startActivity(i);
    }

    @Override
    public int getItemCount() {
        return homeworkList.size();
    }

    /**
     * Callback for row actions; this adapter only ever sends the title "view".
     */
    public interface OnHomeworkActionListener {
        public void OnAction(String title, Homework homework);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tvDate, tvDescription;
        public TextView tvSubjectName, tvClassName;
        public ImageView ivViewHomeWork;
        public ImageView ivDownloadHomeWork;
        public TextView tvDeadlineNote;

        public MyViewHolder(View view) {
            super(view);
            tvDate = view.findViewById(R.id.tv_date_homework);
            tvDescription = view.findViewById(R.id.tv_description_homework);
            ivViewHomeWork = view.findViewById(R.id.iv_view_homework);
            ivDownloadHomeWork = view.findViewById(R.id.iv_link_homework);
            tvSubjectName = view.findViewById(R.id.tv_subject_name);
            tvClassName = view.findViewById(R.id.tv_class_name);
            tvDeadlineNote = view.findViewById(R.id.tv_due_date_homework);
        }

        /**
         * Shows, hides and colours the due-date note. An invalid due date, or a day count of
         * Integer.MAX_VALUE, hides it. Otherwise the default colour is set first, so a recycled
         * row that was past due loses the past colour. A negative count shows the past-due text in
         * the past colour, 0 shows due today and 1 uses the singular string. Larger counts use the
         * plural string, so 3 gives due_in_d_days filled with 3.
         */
        private void setDeadlineNote(Homework homework) {

            if (CommonUtilities.isInvalidDate(homework.getDueDate())) {
                tvDeadlineNote.setVisibility(View.GONE);
                return;
            }
            int noOfDays = homework.getDueInDays();

            if (noOfDays == Integer.MAX_VALUE) {
                tvDeadlineNote.setVisibility(View.GONE);
            } else {
                tvDeadlineNote.setVisibility(View.VISIBLE);
                tvDeadlineNote.setTextColor(activity.getResources().getColor(R.color.colorDeadlineDefault));
                if (noOfDays < 0) {
                    tvDeadlineNote.setText(activity.getString(R.string.past_due_date));
                    tvDeadlineNote.setTextColor(activity.getResources().getColor(R.color.colorDeadlinePast));
                } else if (noOfDays == 0) {
                    tvDeadlineNote.setText(activity.getString(R.string.due_today));
                } else if (noOfDays == 1) {
                    tvDeadlineNote.setText(activity.getString(R.string.due_in_d_day, noOfDays));
                } else {
                    tvDeadlineNote.setText(activity.getString(R.string.due_in_d_days, noOfDays));
                }
            }

        }
    }

}
