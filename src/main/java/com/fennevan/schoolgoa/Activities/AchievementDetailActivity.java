/*
 * Shows a swipeable gallery of achievement images passed in through the launching intent. It opens
 * at a chosen page and keeps a title line in step with the visible page. onCreate reads the start
 * index and the serialized list of BaseDocumentData, then setSlider builds one page per item and
 * attaches a page listener that updates the title. Storage permission is requested only after the
 * slider is built, and leaving the screen ends it.
 */
package com.fennevan.schoolgoa.Activities;

import android.Manifest;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.TextSliderView;
import com.daimajia.slider.library.Tricks.ViewPagerEx;
import com.fennevan.schoolgoa.Datatypes.BaseDocumentData;
import com.fennevan.schoolgoa.R;

import java.util.List;

public class AchievementDetailActivity extends BasePermissionActivity {

    TextView tvTitle;
    /**
     * Filled from the "slider_data" extra; setSlider and the page listener both index into it, so
     * it must be non-null and hold at least one item.
     */
    List<BaseDocumentData> baseDocumentData;
    /**
     * Index of the page shown first; it is used directly as a list index, so it must be below the
     * list size, and even the default 0 needs one item.
     */
    int firstPosition = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_achievement_detail);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.achievement);
        firstPosition = getIntent().getIntExtra("Key_slider_first_position", 0);
        baseDocumentData = (List<BaseDocumentData>) getIntent().getSerializableExtra("slider_data");
        setSlider();
        RequestReadWriteExternalStorage(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, R.string.permission_for_photo);
    }

    private void setSlider() {
        SliderLayout slider = findViewById(R.id.iv_achievement);
        slider.setCustomIndicator(findViewById(R.id.custom_indicator));
        tvTitle = (findViewById(R.id.tv_album_title_media));

        for (int i = 0; i < baseDocumentData.size(); i++) {
            TextSliderView imageSlider = new TextSliderView(this);
            // Each page uses the item's name as its caption and its file path as the image source,
            // scaled to fit inside the view.
            imageSlider.description(baseDocumentData.get(i).getName()).image(baseDocumentData.get(i).getFilePath()).setScaleType(BaseSliderView.ScaleType.CenterInside);
            slider.addSlider(imageSlider);
        }
        // Set after all pages are added, so the index refers to an existing page; the title is set
        // by hand here because the page listener is only attached afterwards.
        slider.setCurrentPosition(firstPosition);
        tvTitle.setText(baseDocumentData.get(firstPosition).getName());
        slider.addOnPageChangeListener(new ViewPagerEx.OnPageChangeListener() {//adding page change listener because title of the image need to update
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Page index i matches the list index because the pages were added in list order.
                tvTitle.setText(baseDocumentData.get(i).getName());
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }


    @Override
    protected void onStop() {
        super.onStop();
        // Finishing on stop closes the gallery whenever another screen or app covers it, so it is
        // never resumed; the permission dialog only pauses it.
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
