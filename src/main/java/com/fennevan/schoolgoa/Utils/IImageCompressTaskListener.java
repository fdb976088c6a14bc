/*
 * Callback for a batch image compression: receives all compressed files or the failure.
 */
package com.fennevan.schoolgoa.Utils;

import java.io.File;
import java.util.List;

public interface IImageCompressTaskListener {
    void onComplete(List<File> compressed);
    void onError(Throwable error);
}
