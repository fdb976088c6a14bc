package com.fennevan.schoolgoa.Utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageCompressionUtils {

    /**
     * Returns a compressed version of the file at the path
     */
    public static File getCompressed(Context context, String path, int finalHeight,
                                     int finalWidth) throws IOException {
        if (context == null) {
            throw new NullPointerException("Context must not be null.");
        }

        //this is the directory where the compressed file will be stored
        File rootDirectory = context.getExternalCacheDir();
        if (rootDirectory == null || !rootDirectory.exists()) {
            //if external cache directory doesn't exists, it will fallback
            //to the internal cache directory
            rootDirectory = context.getCacheDir();
        }

        final String directoryPath = rootDirectory.getAbsolutePath() +
                "/ImageCompressor";

        File directoryFile = new File(directoryPath);
        if (!directoryFile.exists()) {
            directoryFile.mkdirs();
        }

        // This swap happens when there is no quarter turn, and decodeImageFromFiles swaps back
        // when there is one. Its parameters are (width, height) while the call passes (height,
        // width), so both swaps together decide which side gets which limit.
        int rotatedDegree = CommonUtilities.getRotationRequiredInDegrees(Uri.parse(path));
        //swap the required width and height when the image needs no quarter-turn rotation
        if (rotatedDegree == 0 || rotatedDegree == 180) {
            // The swap is done with arithmetic instead of a temporary variable, and can overflow
            // for sizes near Integer.MAX_VALUE.
            finalHeight = finalWidth + finalHeight;
            finalWidth = finalHeight - finalWidth;
            finalHeight = finalHeight - finalWidth;
        }

        Bitmap bitmapToCompress = decodeImageFromFiles(path, finalHeight, finalWidth);

        //rotate the image so that the orientation is same the original orientation
        bitmapToCompress = CommonUtilities.rotateImageIfRequired(bitmapToCompress, Uri.parse(path));

        // The millisecond name gets a unique suffix, so two images finished in the same
        // millisecond keep separate files.
        File outputFile = File.createTempFile(System.currentTimeMillis() + "_", ".jpg", directoryFile);

        //compress the image with 80% quality
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bitmapToCompress.compress(Bitmap.CompressFormat.JPEG, 80, bytes);

        try (FileOutputStream fo = new FileOutputStream(outputFile)) {
            fo.write(bytes.toByteArray());
            fo.flush();
        }

        return outputFile;
    }

    /**
     * The sample size doubles while both halved sides still meet the request. For example,
     * 4000x3000 with a request of 1000x1000 gives 2, because the next halving would make the
     * height 750.
     */
    public static Bitmap decodeImageFromFiles(String path, int reqWidth, int reqHeight) throws IOException {
        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        int rotatedDegree = CommonUtilities.getRotationRequiredInDegrees(Uri.fromFile(new File(path)));
        if (rotatedDegree != 0 && rotatedDegree != 180) {
            reqWidth = reqWidth + reqHeight;
            reqHeight = reqWidth - reqHeight;
            reqWidth = reqWidth - reqHeight;
        }

        BitmapFactory.decodeFile(path, options);

        // Calculate inSampleSize
        options.inSampleSize = 1;
        while (options.outWidth / options.inSampleSize / 2 >= reqWidth
                && options.outHeight / options.inSampleSize / 2 >= reqHeight) {
            options.inSampleSize *= 2;
        }

        // Decode bitmap with inSampleSize set
        BitmapFactory.Options scaleOptions = new BitmapFactory.Options();
        scaleOptions.inSampleSize = options.inSampleSize;
        // decodeFile returns null for an undecodable file, and the caller then fails when it tries
        // to compress.
        Bitmap scaledBitmap = BitmapFactory.decodeFile(path, scaleOptions);
        return scaledBitmap;
    }
}
