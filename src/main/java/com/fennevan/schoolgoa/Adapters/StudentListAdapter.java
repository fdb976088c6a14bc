/*
 * Lists students with their name, class and roll number, each with a button that opens
 * StudentDetailsActivity. The row text comes from studentList. The click reads the student id from
 * SessionData's parent student list at the same position and passes it along with the position, so
 * both lists are expected to share the same order.
 */
package com.fennevan.schoolgoa.Adapters;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fennevan.schoolgoa.Activities.StudentDetailsActivity;
import com.fennevan.schoolgoa.Datatypes.Student;
import com.fennevan.schoolgoa.R;
import com.fennevan.schoolgoa.Utils.SessionData;

import java.util.List;

public class StudentListAdapter extends RecyclerView.Adapter<StudentListAdapter.MyViewHolder> {
    private static final String TAG = "StudentListAdapter";
    private List<Student> studentList;
    Context context;

    public StudentListAdapter(List<Student> studentList, Context context) {
        this.studentList = studentList;
        this.context = context;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.student_list_row, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {

        final Student student = studentList.get(position);
        holder.tvStudent.setText(student.getFullName());
        holder.tvClass.setText(student.getClassName());
        holder.tvRollNo.setText(student.getRollNo());

        holder.bViewDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, StudentDetailsActivity.class);
                // The extra key is "rollno", but its value is the student id from SessionData, not
                // the roll number shown in the row.
                intent.putExtra("rollno", SessionData.I().GetStudentsParent().get(position).getStudentId());

                intent.putExtra("position", position);
                context.startActivity(intent);
            }

        });
    }

    @Override
    public int getItemCount() {
        // Logs the size on every call, and RecyclerView calls this often.
        Log.d(TAG, "student list size : " + studentList.size());
        return studentList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tvStudent, tvClass, tvRollNo;
        public Button bViewDetails;

        public MyViewHolder(View view) {
            super(view);
            tvStudent = view.findViewById(R.id.tv_student_name_student);
            tvClass = view.findViewById(R.id.tv_class_student);
            tvRollNo = view.findViewById(R.id.tv_roll_no_student);
            bViewDetails = view.findViewById(R.id.b_view_details_student);
        }
    }


}
