// Stand-in for the multipicker library's gallery picker (not served here): copies the picked image into the app's pictures folder.
package com.kbeanie.multipicker.api;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.os.Environment;

import com.kbeanie.multipicker.api.callbacks.ImagePickerCallback;
import com.kbeanie.multipicker.api.entity.ChosenImage;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;

/**
 * Starts a gallery pick with request code 3111; submit copies the result into a timestamped file,
 * writes a downscaled thumbnail beside it and hands both paths to the callback.
 */
public class ImagePicker {
    final Activity activity;
    String path;
    private ImagePickerCallback callback;

    public ImagePicker(Activity activity) {
        this.activity = activity;
    }

    public void setImagePickerCallback(ImagePickerCallback callback) {
        this.callback = callback;
    }

    public void reinitialize(String path) {
        this.path = path;
    }

    public String pickImage() {
        activity.startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), 3111);
        return null;
    }

    /**
     * Runs on the calling thread and calls back from it, whereas the library processes the image
     * on a worker thread and posts results to the main thread.
     */
    public void submit(Intent data) {
        try {
            File original = chosenFile(data);
            callback.onImagesChosen(Collections.singletonList(new ChosenImage(original.getPath(), thumbnail(original))));
        } catch (IOException e) {
            callback.onError(e.toString());
        }
    }

    File chosenFile(Intent data) throws IOException {
        if (data == null || data.getData() == null)
            throw new FileNotFoundException("no image chosen");
        File file = newFile("IMG_");
        try (InputStream in = activity.getContentResolver().openInputStream(data.getData());
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; )
                out.write(buffer, 0, n);
        }
        return file;
    }

    final File newFile(String prefix) {
        File dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        return new File(dir, prefix + System.currentTimeMillis() + ".jpg");
    }

    /** A copy at most about 300 px on its longer side that keeps the original's orientation tag; null when it cannot be made. */
    private String thumbnail(File original) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(original.getPath(), options);
        options.inJustDecodeBounds = false;
        options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / 300);
        Bitmap bitmap = BitmapFactory.decodeFile(original.getPath(), options);
        if (bitmap == null)
            return null;
        File file = new File(original.getParent(), "thumb_small_" + original.getName());
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        } catch (IOException e) {
            return null;
        }
        try {
            String orientation = new ExifInterface(original.getPath()).getAttribute(ExifInterface.TAG_ORIENTATION);
            if (orientation != null) {
                ExifInterface exif = new ExifInterface(file.getPath());
                exif.setAttribute(ExifInterface.TAG_ORIENTATION, orientation);
                exif.saveAttributes();
            }
        } catch (IOException ignored) {
        }
        return file.getPath();
    }
}
