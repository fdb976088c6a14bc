/*
 * Receives the compressed images produced for AddHomeWorkActivity, builds a PDF from them
 * asynchronously and, once it exists, hands it back so the activity saves the homework. The PDF is
 * titled with the class and section, named after the subject and dated today. Failures close the
 * progress dialog and show an error instead of saving.
 */
package com.fennevan.schoolgoa.Activities;

import android.util.Log;

import com.fennevan.schoolgoa.R;
import com.fennevan.schoolgoa.Utils.CommonUtilities;
import com.fennevan.schoolgoa.Utils.Constants;
import com.fennevan.schoolgoa.Utils.DocumentData;
import com.fennevan.schoolgoa.Utils.IImageCompressTaskListener;
import com.fennevan.schoolgoa.Utils.PDFHelper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

class PdfConversionListener implements IImageCompressTaskListener {
	final AddHomeWorkActivity activity;
	PdfConversionListener(AddHomeWorkActivity activity) {
		this.activity = activity;
	}

	/**
	 * An error closes the progress dialog opened in convertImageToPdf and tells the user; nothing
	 * is saved.
	 */
	@Override
	public void onError(Throwable e) {
		CommonUtilities.cancelProgressDialog();
		CommonUtilities.ShowPopUp(activity, activity.getString(R.string.some_error_occured_performing_this_operation_s, e.getMessage()), R.string.error, R.string.ok, null, -1, null);
	}

	@Override
	public void onComplete(List<File> compressedImage) {
		// File paths are collected in the order the compression task returned them, which sets the
		// page order handed to the PDF.
		ArrayList<String> imagesPath = new ArrayList<>();
		for (int i = 0; i < compressedImage.size(); i++) {
			imagesPath.add(compressedImage.get(i).getAbsolutePath());
		}
		Log.d("AddHomeWorkActivity", "convertImageToPdf: " + imagesPath.size());
		String formattedDate = CommonUtilities.dateToString(new Date(), Constants.DISPLAY_DATE_FORMAT_DDMMYYYY);
		DocumentData data = new DocumentData(activity.selectedClass.getName() + " " + activity.getSelectedSection().getSectionName(), activity.getSubjectName(), formattedDate);
		data.setFilesPath(imagesPath);
		data.setTags(activity.getString(R.string.homework));
		PDFHelper.generatePDFAsync(data, pdf -> {
			Log.d("AddHomeWorkActivity", "file pdf = " + pdf);
			// No file means writing the PDF failed.
			if (pdf == null) {
				onError(new IOException(activity.getString(R.string.error)));
				return;
			}
			// The picked images are deleted before saving; pdf must be set before saveHomework,
			// which reads it to store the path.
			activity.deleteChosenImages();
			activity.pdf = pdf;
			activity.saveHomework(activity.isView);

			CommonUtilities.cancelProgressDialog();
		},activity);
	}
}
