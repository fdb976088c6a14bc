/*
 * Shows one homework read-only: subject, class, description, an optional PDF link and a due-date
 * note. The homework is looked up in SessionData by the special id in the intent. With no positive
 * id it falls back to the static transferData, and if that is also null the screen closes at once.
 * setData fills the views and delegates the due-date part to setDeadlineNote.
 */
package com.fennevan.schoolgoa.Activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.fennevan.schoolgoa.Datatypes.Homework;
import com.fennevan.schoolgoa.R;
import com.fennevan.schoolgoa.Utils.CommonUtilities;
import com.fennevan.schoolgoa.Utils.SessionData;

public class HomeworkViewActivity extends AppCompatActivity {
    TextView  tvSubject,tvClass,tvDescription, tvPdf,tvDeadlineNote,tvDueDateLabel, tvDueDate;
          ImageView ivPdf;
    Homework saveData;
    /**
     * Lets a caller hand over a Homework object directly. It is read only when the intent carries
     * no positive special id, and it is not cleared here after use.
     */
    public static Homework transferData ;
    ViewGroup lytDueDateValue;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homework_view);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        tvSubject = findViewById(R.id.tv_subject_ahv);
        tvClass = findViewById(R.id.tv_class_ahv);
        tvDescription = findViewById(R.id.tv_description_ahv);
        tvPdf = findViewById(R.id.tv_pdf_ahv);
        ivPdf = findViewById(R.id.iv_pdf_ahv);
        tvDeadlineNote = findViewById(R.id.tv_deadline_note_ahv);
        tvDueDateLabel = findViewById(R.id.tv_due_date_label_ahv);
        tvDueDate = findViewById(R.id.tv_due_date_ahv);
        lytDueDateValue = findViewById(R.id.lyt_due_date_value_ahv);

        setTitle(getString(R.string.view_s,getString(R.string.homework)));

        long saveDataSid = getIntent().getLongExtra(AddHomeWorkActivity.KEY_HOMEWORK_SID, -1);
        // The extra defaults to -1, so a missing id counts as no id.
        if(saveDataSid <=0 && transferData ==null){
            finish();
            return;
        }
        else if(saveDataSid <=0){
            saveData = transferData;
        }
        else {
            saveData = SessionData.I().GetHomeworkBySpecialId(saveDataSid);
        }
       setData();
    }

    private void setData() {
        // The PDF icon and label are hidden only when there is neither a local path nor a valid
        // cloud file.
        if(TextUtils.isEmpty(saveData.getPdfFilePath()) && !saveData.hasValidCloudFile()){
            ivPdf.setVisibility(View.GONE);
            tvPdf.setVisibility(View.GONE);
        } else {
            ivPdf.setVisibility(View.VISIBLE);
            tvPdf.setVisibility(View.VISIBLE);
            ivPdf.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // When both exist, the cloud file path is opened in preference to the local
                    // PDF path.
                    if(saveData.hasValidCloudFile())
                        CommonUtilities.OpenPdf(saveData.getFilePath(), HomeworkViewActivity.this,getString(R.string.open_s, getString(R.string.homework).toLowerCase()));
                    else
                        CommonUtilities.OpenPdf(saveData.getPdfFilePath(), HomeworkViewActivity.this,getString(R.string.open_s, getString(R.string.homework).toLowerCase()));
                }
            });
        }

        tvDescription.setText(saveData.getDescription());
        tvSubject.setText(saveData.getSubjectName());
        tvClass.setText(saveData.getClassAndSection());
        setDeadlineNote(saveData);

    }

    private void setDeadlineNote(Homework hw){
        // The due-date label and value are hidden when the due date is invalid or when
        // getDueInDays returns Integer.MAX_VALUE.
        if(CommonUtilities.isInvalidDate(hw.getDueDate())){
            tvDueDateLabel.setVisibility(View.GONE);
            lytDueDateValue.setVisibility(View.GONE);
            return;
        }
        int diff = hw.getDueInDays();
        if(diff==Integer.MAX_VALUE){
            tvDueDateLabel.setVisibility(View.GONE);
            lytDueDateValue.setVisibility(View.GONE);
            return;
        }
        lytDueDateValue.setVisibility(View.VISIBLE);
        tvDueDateLabel.setVisibility(View.VISIBLE);
        // The colour is reset to the default on every call before it may be switched to the
        // past-due colour.
        tvDeadlineNote.setTextColor(getResources().getColor(R.color.colorDeadlineDefault));
        tvDueDate.setText(CommonUtilities.convertServerSendDateToDisplayDate(hw.getDueDate()));

        // A negative diff is past due, 0 is due today, 1 uses the singular string, and larger
        // values use the plural; for example, diff 3 gives due_in_d_days formatted with 3.
        if(diff<0){
            tvDeadlineNote.setText(getString(R.string.past_due_date));
            tvDeadlineNote.setTextColor(getResources().getColor(R.color.colorDeadlinePast));
        }
        else if(diff==0){
            tvDeadlineNote.setText(getString(R.string.due_today));
        }
        else if(diff==1){
            tvDeadlineNote.setText(getString(R.string.due_in_d_day,diff));
        }
        else {
            tvDeadlineNote.setText(getString(R.string.due_in_d_days,diff));
        }

    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The up arrow acts like the back button.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
