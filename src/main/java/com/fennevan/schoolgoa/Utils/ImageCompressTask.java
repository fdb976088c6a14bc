/*
 * Compresses each image path in list order through ImageCompressionUtils.getCompressed and
 * collects the output files in a field list. It then posts either that list or the caught
 * exception to the listener through a handler on the main looper. Both the IOException and
 * RuntimeException paths end with exactly one post, and the listener may be null.
 */
package com.fennevan.schoolgoa.Utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Meant to run off the main thread; results are delivered on the main looper. One failing image,
 * unreadable or not an image, aborts the whole batch, and files already compressed are not
 * reported.
 */
public class ImageCompressTask implements Runnable {

    private IImageCompressTaskListener mIImageCompressTaskListener;
    private List<String> originalPaths = new ArrayList<>();
    private Context mContext;
    /**
     * Bound to the main looper when the task is constructed, so posted callbacks run on the UI
     * thread whichever thread calls run.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private int mFinalHeight;
    private int mFinalWidth;
    private List<File> result = new ArrayList<>();

    public ImageCompressTask(Context context, List<String> path, IImageCompressTaskListener listener, int finalHeight, int finalWidth) {
        this.originalPaths = path;
        this.mContext = context;
        this.mIImageCompressTaskListener = listener;
        this.mFinalHeight = finalHeight;
        this.mFinalWidth = finalWidth;
    }

    @Override
    public void run() {
        try {
            // An empty path list posts onComplete with an empty list.
            for(String path : originalPaths) {

                File file = ImageCompressionUtils.getCompressed(mContext, path, mFinalHeight, mFinalWidth);
                result.add(file);
            }

            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mIImageCompressTaskListener != null) {
                        mIImageCompressTaskListener.onComplete(result);
                    }
                }
            });
        } catch (IOException | RuntimeException e) {

            // The caught exception is effectively final, so the posted runnable can capture it.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mIImageCompressTaskListener != null) {
                        mIImageCompressTaskListener.onError(e);
                    }
                }
            });
        }

    }
}
