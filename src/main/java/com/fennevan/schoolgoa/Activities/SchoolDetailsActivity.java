/*
 * Shows the school's organisation, city, email, first contact number, address and a list of
 * head-detail label and value rows. setDataToUI always renders whatever school SessionData
 * currently holds. It runs once at creation with the cached data and again after the network
 * request, which replaces the cached school on success. On failure a toast is shown and the cached
 * data is drawn again.
 */
package com.fennevan.schoolgoa.Activities;

import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.fennevan.schoolgoa.Datatypes.School;
import com.fennevan.schoolgoa.R;
import com.fennevan.schoolgoa.Utils.CommonUtilities;
import com.fennevan.schoolgoa.Utils.SessionData;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SchoolDetailsActivity extends AppCompatActivity {
    TextView tvOrganisation, tvCity, tvMail, tvPhone, tvAddress;
    LinearLayout llHeadDetailsRoot;
    String TAG = "SchoolDetailsActivity";
    School school;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_school);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.school));
        initialiseVariables();
        getSchoolData();
        // The cached school is drawn immediately, without waiting for the request to return.
        setDataToUI();
    }

    private void initialiseVariables() {
        tvOrganisation = findViewById(R.id.tv_organisation_school);
        tvCity = findViewById(R.id.tv_city_school);
        tvMail = findViewById(R.id.tv_mail_school);
        tvPhone = findViewById(R.id.tv_phone_school);
        tvAddress = findViewById(R.id.tv_address_school);
        llHeadDetailsRoot = findViewById(R.id.lyt_head_details_parent);
    }

    private void getSchoolData() {
        CommonUtilities.showProgressDialog(this);
        // The request is authenticated with the current user's token.
        Call<School> call = SessionData.I().apiInterface.getSchoolDetails(SessionData.I().GetUser().getToken());
        call.enqueue(new Callback<School>() {
            @Override
            public void onResponse(Call<School> call, Response<School> response) {
                CommonUtilities.cancelProgressDialog();
                if (response.body() != null) {
                    school = response.body();
                    // The response is stored in SessionData before redrawing, because setDataToUI
                    // reads only from SessionData and never from the school field.
                    SessionData.I().setSchoolData(school);
                    setDataToUI();
                }
            }

            @Override
            public void onFailure(Call<School> call, Throwable t) {
                CommonUtilities.cancelProgressDialog();
                Toast.makeText(SchoolDetailsActivity.this, R.string.unable_to_fetch_data, Toast.LENGTH_SHORT).show();
                setDataToUI();
            }
        });
    }

    private void setDataToUI() {
        tvOrganisation.setText(SessionData.I().GetSchool().getOrganisation());
        tvCity.setText(SessionData.I().GetSchool().getCity());
        tvMail.setText(SessionData.I().GetSchool().getEmail());
        tvPhone.setText(SessionData.I().GetSchool().getContact1());

        // The address is trimmed only when present; a null address leaves the label's previous
        // text.
        if (SessionData.I().GetSchool().getAddress() != null)
            tvAddress.setText(SessionData.I().GetSchool().getAddress().trim());

        // Rows are cleared first because this method runs more than once. Without this, each
        // redraw would append another copy of every head detail.
        llHeadDetailsRoot.removeAllViews();

        HashMap<String, String> headDetails = SessionData.I().GetSchool().getHeadDetails();
        // One row is inflated per map entry, with the key as label and the value as text. Row
        // order follows the HashMap's iteration order, which is not tied to insertion order.
        for (String key : headDetails.keySet()) {
            String value = headDetails.get(key);
            View inflatedLayout = getLayoutInflater().inflate(R.layout.head_detail_item, null, false);

            ((TextView) inflatedLayout.findViewById(R.id.tv_head_element_label)).setText(key);
            ((TextView) inflatedLayout.findViewById(R.id.tv_head_element_value)).setText(value);

            llHeadDetailsRoot.addView(inflatedLayout);
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            Log.d("", "home pressed");
            finish();
        }

        return super.onOptionsItemSelected(item);
    }
}
