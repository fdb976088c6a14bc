// Stand-in for the multipicker library's camera picker (not served here): the camera writes into a file in the app's pictures folder.
package com.kbeanie.multipicker.api;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;

public class CameraImagePicker extends ImagePicker {

    public CameraImagePicker(Activity activity) {
        super(activity);
    }

    @Override
    public String pickImage() {
        path = newFile("CAM_").getPath();
        activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(path))), 4222);
        return path;
    }

    @Override
    File chosenFile(Intent data) throws FileNotFoundException {
        File file = path == null ? null : new File(path);
        if (file == null || file.length() == 0)
            throw new FileNotFoundException("no photo taken");
        return file;
    }
}
