/*
 * Lists one exam result per row: the subject, the maximum marks, and either the grade or the marks
 * scored, chosen for each result by its show-grade flag.
 */
package com.fennevan.schoolgoa.Adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fennevan.schoolgoa.Datatypes.ExamResult;
import com.fennevan.schoolgoa.R;

import java.util.List;

public class NutshellListAdapter extends RecyclerView.Adapter<NutshellListAdapter.MyViewHolder> {
	private List<ExamResult> examResultList;

	public NutshellListAdapter(List<ExamResult> examResultList) {

		this.examResultList = examResultList;
	}

	@Override
	public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View itemView = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.nutshell_list_row, parent, false);
		return new MyViewHolder(itemView);
	}

	@Override
	public void onBindViewHolder(MyViewHolder holder, int position) {
		ExamResult nutshellData = examResultList.get(position);
		holder.tvSubject.setText(nutshellData.getSubject());
		// The first exam column shows the maximum marks, not a score.
		holder.tvExam1.setText(nutshellData.getMaxMarks());
		// Only a show-grade value of 1 displays the grade; any other value displays the exam
		// marks.
		if (nutshellData.getShowGrade() == 1) {
			holder.tvExam2.setText(nutshellData.getGrade());
		} else {
			holder.tvExam2.setText(nutshellData.getExamMarks());
		}
	}

	@Override
	public int getItemCount() {
		return examResultList.size();
	}

	public class MyViewHolder extends RecyclerView.ViewHolder {
		public TextView tvTotal, tvSubject, tvExam1, tvExam2, tvExam3;

		public MyViewHolder(View view) {
			super(view);
			tvSubject = view.findViewById(R.id.tv_subject_nutshell_row);
			tvExam1 = view.findViewById(R.id.tv_exam1_nutshell_row);
			tvExam2 = view.findViewById(R.id.tv_exam2_nutshell_row);
			tvExam3 = view.findViewById(R.id.tv_exam3_nutshell_row);
		}
	}
}
