/*
 * Binds assignments to RecyclerView rows. Each row shows the title, the class name held in a
 * static field of AssignmentActivity, a deadline note and, when the assignment has a file, a
 * download button. Tapping the row or the view icon stores the assignment in the static
 * Constants.assignment and opens AssignmentDetailActivity with an intent that carries no extras.
 * The download button's tag, "view" or "download", is chosen at bind time from the session's
 * assignment file map. On a tap, the tag decides whether to open the stored PDF or start a
 * download through DownloadFile.
 */
package com.fennevan.schoolgoa.Adapters;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fennevan.schoolgoa.Activities.AssignmentActivity;
import com.fennevan.schoolgoa.Activities.AssignmentDetailActivity;
import com.fennevan.schoolgoa.Activities.BasePermissionActivity;
import com.fennevan.schoolgoa.Datatypes.Assignment;
import com.fennevan.schoolgoa.Datatypes.FileDownload;
import com.fennevan.schoolgoa.R;
import com.fennevan.schoolgoa.Utils.CommonUtilities;
import com.fennevan.schoolgoa.Utils.Constants;
import com.fennevan.schoolgoa.Utils.DownloadFile;
import com.fennevan.schoolgoa.Utils.SessionData;

import java.util.Date;
import java.util.List;

public class AssignmentListAdapter extends RecyclerView.Adapter<AssignmentListAdapter.MyViewHolder> {
    private List<Assignment> assignmentsList;
    Activity activity;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView title, subtitle;
        public ImageView ivDownload, ivView;
        public RelativeLayout rlAssignment;
        public TextView tvDeadlineNote;

        public MyViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.tv_assignment_title_list_row);
            subtitle = view.findViewById(R.id.tv_assignment_subtitle_list_row);
            ivDownload = view.findViewById(R.id.iv_download_assignment_list_row);
            ivView = view.findViewById(R.id.iv_view_assignment_list_row);
            rlAssignment = view.findViewById(R.id.rl_assignment_list_row);
            tvDeadlineNote = view.findViewById(R.id.tv_deadline_note_list_row);
        }

        /**
         * Hides the note when the deadline is empty or does not parse with the server date format.
         * Otherwise it shows the note, with text and colour set by how many days remain.
         */
        private void setDeadlineNote(Assignment assignment) {
            if (TextUtils.isEmpty(assignment.getDeadline())) {
                tvDeadlineNote.setVisibility(View.GONE);
                return;
            }
            Date deadlineDate = CommonUtilities.stringToDate(assignment.getDeadline(), Constants.SERVER_DATE_FORMAT_TO_RECEIVE);
            if (deadlineDate == null) {
                tvDeadlineNote.setVisibility(View.GONE);
                return;
            } else {
                tvDeadlineNote.setVisibility(View.VISIBLE);
            }

            // The default colour is set before the day check because a recycled holder may still
            // carry the past-due colour from another assignment.
            tvDeadlineNote.setTextColor(activity.getResources().getColor(R.color.colorDeadlineDefault));

            // Example: -2 gives the past-due text in the past colour, 0 gives due today, 1 gives
            // the singular string and 5 gives the plural string formatted with 5.
            int days = assignment.getDueInDays(deadlineDate);
            if (days < 0) {
                tvDeadlineNote.setText(activity.getString(R.string.past_due_date));
                tvDeadlineNote.setTextColor(activity.getResources().getColor(R.color.colorDeadlinePast));
            } else if (days == 0) {
                tvDeadlineNote.setText(activity.getString(R.string.due_today));
            } else if (days == 1) {
                tvDeadlineNote.setText(activity.getString(R.string.due_in_d_day, days));
            } else {
                tvDeadlineNote.setText(activity.getString(R.string.due_in_d_days, days));
            }

        }
    }


    public AssignmentListAdapter(List<Assignment> assignmentsList, Activity activity) {
        this.assignmentsList = assignmentsList;
        this.activity = activity;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.assignment_list_row, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        final Assignment assignment = assignmentsList.get(position);
        holder.title.setText(assignment.getTitle());
        // Every row gets the same subtitle: whatever static class name AssignmentActivity holds at
        // the moment of binding.
        holder.subtitle.setText(AssignmentActivity.className);

        View.OnClickListener onClickListener = view -> {
            // The assignment reaches the detail screen only through this static field, so it must
            // be written before startActivity.
            Constants.assignment = assignment;
            Intent intent = new Intent(activity, AssignmentDetailActivity.class);
            activity.startActivity(intent);
        };
        holder.rlAssignment.setOnClickListener(onClickListener);
        holder.ivView.setOnClickListener(onClickListener);

        // getFilePath is called on directly, so it must not return null. An empty path means there
        // is no attachment and the button is hidden.
        if (assignment.getFilePath().equals("")) {
            holder.ivDownload.setVisibility(View.GONE);
        } else {
            holder.ivDownload.setVisibility(View.VISIBLE);
            holder.ivDownload.setTag("download");
            // The tag is reset on every bind because holders are recycled. It becomes "view" only
            // when the session map holds an entry for this id that is marked downloaded.
            if (SessionData.I().GetAssignmentFiles().get(assignment.getId()) != null) {
                if (SessionData.I().GetAssignmentFiles().get(assignment.getId()).isDownloaded()) {
                    holder.ivDownload.setTag("view");
                } else {
                    holder.ivDownload.setTag("download");
                }
            } else {
                holder.ivDownload.setTag("download");
            }

            holder.ivDownload.setOnClickListener(v -> {
                // The tag is read at tap time, so a rebind after a download changes what the same
                // button does.
                if (holder.ivDownload.getTag().equals("view")) {
                    String path = SessionData.I().GetAssignmentFiles().get(assignment.getId()).getPath();
                    CommonUtilities.OpenPdf(path, activity, activity.getString(R.string.open_assignment));
                } else {
                    FileDownload fileDownload = new FileDownload();
                    fileDownload.setId(assignment.getId());
                    fileDownload.setUrl(assignment.getFilePath());
                    fileDownload.setClassType("assignment");
                    // A download starts only from a BasePermissionActivity whose
                    // hasGotLastAskedPermission(true) returns true. In any other activity the tap
                    // does nothing.
                    if(activity instanceof BasePermissionActivity) {
                        if(((BasePermissionActivity) activity).hasGotLastAskedPermission(true)) {
                            DownloadFile.DownloadFile(activity, fileDownload, new DownloadFile.OnFileDownloadCompleteListener() {
                                @Override
                                public void onComplete(String msg) {
                                    // On completion the session is expected to hold the file under
                                    // this id; the path is read from it and the PDF opened at
                                    // once. Rebinding marks the row that shows it as "view".
                                    notifyDataSetChanged();
                                    String path = SessionData.I().GetAssignmentFiles().get(assignment.getId()).getPath();
                                    CommonUtilities.OpenPdf(path, activity, activity.getString(R.string.open_assignment));
                                }

                                // Failures are ignored and the tag stays "download", so a later
                                // tap tries the download again.
                                @Override
                                public void onFailure(String msg) {
                                }
                            }, "pdf");

                        }
                    }
                }

            });
        }

        holder.setDeadlineNote(assignment);
    }

    @Override
    public int getItemCount() {
        return assignmentsList.size();
    }


}
