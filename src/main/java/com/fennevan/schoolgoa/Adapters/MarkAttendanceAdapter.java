/*
 * Shows one row per student with a roll number, a name and a three-way present/absent/third-option
 * radio group. Each change is written straight back to that Student through setAttendStatus. The
 * row background follows the chosen state through refreshLayoutColor, both on bind and after every
 * change. setEditingAllowed switches all radio buttons between editable and read-only, but the
 * change only reaches a row when that row is bound again.
 */
package com.fennevan.schoolgoa.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fennevan.schoolgoa.Datatypes.Student;
import com.fennevan.schoolgoa.R;
import com.fennevan.schoolgoa.Utils.Constants;

import java.util.List;

public class MarkAttendanceAdapter extends RecyclerView.Adapter<MarkAttendanceAdapter.MyViewHolder> {

    static final boolean IS_THREE_ATTENDANCE_OPTIONS = true;
    private static final String TAG = "MarkAttendanceAdapter";
    boolean isEditing = true;
    Context context;
    private List<Student> studentAttendanceList;

    public MarkAttendanceAdapter(List<Student> studentAttendanceList, Context context) {

        this.context = context;
        this.studentAttendanceList = studentAttendanceList;
    }

    /**
     * The value is read during each bind, so visible rows show the new setting only after the
     * adapter is notified to rebind.
     */
    public void setEditingAllowed(boolean isEditing) {
        this.isEditing = isEditing;
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.mark_attendance_list_row_three_options, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final Student studentAttendance = studentAttendanceList.get(position);
        holder.tvRoll.setText(studentAttendance.getRollNo());
        holder.tvName.setText(studentAttendance.getFullNameForAttendance());
        // The old listener is cleared first because check() below fires it. On a recycled holder,
        // that old listener would still write into the previous row's Student.
        holder.mAttendanceRadioGroup.setOnCheckedChangeListener(null);
        boolean isPresent = studentAttendance.isPresent();
        int resourceAttendance;

        // Present takes precedence over the third option. A student who is neither gets the absent
        // button.
        if (isPresent) {
            resourceAttendance = R.id.rb_present;
        } else if (studentAttendance.isThirdOpt()) {
            resourceAttendance = R.id.rb_na;
        } else {
            resourceAttendance = R.id.rb_absent;
        }

        holder.mAttendanceRadioGroup.check(resourceAttendance);
        holder.refreshLayoutColor(studentAttendance.isPresent(), studentAttendance.isThirdOpt());
        holder.mAttendanceRadioGroup.setEnabled(isEditing);

        // Disabling the RadioGroup does not disable its buttons, so each child button is set as
        // well.
        for (int i = 0; i < holder.mAttendanceRadioGroup.getChildCount(); i++) {
            holder.mAttendanceRadioGroup.getChildAt(i).setEnabled(isEditing);

        }

        holder.mAttendanceRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // The status is reset to -1 first, so a checked id that is not one of the three
                // known buttons leaves it at -1.
                studentAttendance.setAttendStatus(-1);

                switch (checkedId) {
                    case R.id.rb_present:
                        studentAttendance.setAttendStatus(1);
                        break;

                    case R.id.rb_absent:
                        studentAttendance.setAttendStatus(0);
                        break;

                    case R.id.rb_na:
                        // The third option stores 2 when Constants.isLectureBasedAttendance() is
                        // true, and 3 otherwise.
                        studentAttendance.setAttendStatus((Constants.isLectureBasedAttendance()) ? 2 : 3);
                        break;

                    default:
                        break;
                }
                holder.refreshLayoutColor(studentAttendance.isPresent(), studentAttendance.isThirdOpt());
            }
        });
    }

    @Override
    public int getItemCount() {
        return studentAttendanceList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tvRoll, tvName;
        public RadioGroup mAttendanceRadioGroup;
        LinearLayout llRoot;

        public MyViewHolder(View view) {
            super(view);
            tvRoll = view.findViewById(R.id.tv_roll_mark_attendance);
            tvName = view.findViewById(R.id.tv_name_mark_attendance);
            mAttendanceRadioGroup = view.findViewById(R.id.rg_attendance_teacher_attendance);
            // A fresh holder selects present by default; onBindViewHolder replaces that selection.
            mAttendanceRadioGroup.check(R.id.rb_present);
            llRoot = view.findViewById(R.id.ll_root_mark_attendance);
        }


        /**
         * Uses the same precedence as the bind: the present color, else the third-option color,
         * else the absent color.
         */
        public void refreshLayoutColor(boolean isPresent, boolean isThirdOption) {

            if (isPresent) {
                llRoot.setBackgroundColor(context.getResources().getColor(R.color.present_color));

            } else {

                if (isThirdOption) {
                    llRoot.setBackgroundColor(context.getResources().getColor(R.color.attendance_na_color));

                } else {
                    llRoot.setBackgroundColor(context.getResources().getColor(R.color.absent_color));
                }
            }

        }
    }
}
