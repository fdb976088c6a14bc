/*
 * Shows the photos of the album held in Constants.album as a swipeable slider, starting at the
 * position passed in the intent extra, and lets the user download the visible photo. Storage
 * permissions are requested through BasePermissionActivity on creation. The download action
 * proceeds only if hasGotLastAskedPermission(true) reports that permission as granted. After
 * DownloadFile reports a saved path, a toast shows the path and a media-scanner broadcast is sent
 * for the file. The activity finishes whenever it is stopped.
 */
package com.fennevan.schoolgoa.Activities;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;
import com.fennevan.schoolgoa.Datatypes.FileDownload;
import com.fennevan.schoolgoa.R;
import com.fennevan.schoolgoa.Utils.Constants;
import com.fennevan.schoolgoa.Utils.DownloadFile;

import java.io.File;

public class PhotoDetailActivity extends BasePermissionActivity {
    private static final String TAG = "PhotoDetailActivity";

    SliderLayout mBannerSlider = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_detail);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.media);

        setSlider();

        RequestReadWriteExternalStorage(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}, R.string.permission_for_photo);
    }


    private void setSlider() {
        Intent intent = getIntent();
        // Defaults to the first photo when the extra is absent.
        int position = intent.getIntExtra("Key_slider_first_position", 0);


        mBannerSlider = findViewById(R.id.iv_photo_detail);
        mBannerSlider.setCustomIndicator(findViewById(R.id.custom_indicator));

        // Each gallery file entry is cast to String and used as the slide's image source, so every
        // entry must be a String.
        for (int i = 0; i < Constants.album.getGalleryFiles().size(); i++) {
            DefaultSliderView textSliderView = new DefaultSliderView(this);
            textSliderView
                    .image(Constants.album.getGalleryFiles().get(i))
                    .setScaleType(BaseSliderView.ScaleType.CenterInside);

            mBannerSlider.addSlider(textSliderView);
        }
        // Applied after all slides are added, so the position indexes the full list.
        mBannerSlider.setCurrentPosition(position);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Any stop, such as switching apps, closes this screen instead of keeping it in the back
        // stack; the permission dialog only pauses it.
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            Log.d("", "home pressed");
            finish();
        }else if (item.getItemId() == R.id.action_download){
            Log.d(TAG, "download clicked");
            FileDownload fileDownload = new FileDownload();
            fileDownload.setId("img");
            // The slider's current position indexes the same gallery list the slides were built
            // from, so it selects the photo on screen.
            fileDownload.setUrl(Constants.album.getGalleryFiles().get(mBannerSlider.getCurrentPosition()));
            fileDownload.setClassType("Photo");
            // If the permission check fails, the tap does nothing further.
            if (hasGotLastAskedPermission(true)) {
                DownloadFile.DownloadFile(this, fileDownload, new DownloadFile.OnFileDownloadCompleteListener() {
                    @Override
                    public void onComplete(String filePath) {
                        Log.d(TAG,"file path : " + filePath);
                        Toast.makeText(PhotoDetailActivity.this, getString(R.string.image_saved_to_s, filePath), Toast.LENGTH_LONG).show();

                        // On API 19 and above only the saved file is scanned; older versions
                        // broadcast ACTION_MEDIA_MOUNTED for the whole external storage root.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                            Uri contentUri = Uri.fromFile(new File(filePath));
                            mediaScanIntent.setData(contentUri);
                            sendBroadcast(mediaScanIntent);
                        } else {
                            sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,
                                    Uri.parse("file://" + Environment.getExternalStorageDirectory())));
                        }

                    }

                    @Override
                    public void onFailure(String error) {

                    }
                }, "jpg");
            }
        }
        // Both handled items still fall through to the superclass handler.
        return super.onOptionsItemSelected(item);
    }

}
