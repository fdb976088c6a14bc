/*
 * Builds an A4 PDF on external storage for a DocumentData: a one-line date, subject and class
 * header drawn in the top margin, then each listed image rotated and scaled to fit the page.
 * generatePDFAsync runs generatePDF on a background task, and generatePDF calls
 * addBasicDetailsAndImages, which calls basicDetailsPage and then addImages. On failure it cleans
 * up and returns null. The remaining static helpers add titles, subtitles, text, blank lines,
 * table cells and a footer to a document that the caller has already opened.
 */
package com.fennevan.schoolgoa.Utils;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.FontFactory;
import com.itextpdf.text.Image;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.pdf.ColumnText;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;
import com.fennevan.schoolgoa.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Static helpers that write an A4 PDF. mContext and mPdfWriter are static and set by generatePDF,
 * and basicDetailsPage and addFooter read them. Those methods must therefore only run after
 * generatePDF has assigned both.
 */
public class PDFHelper {
    static final BaseColor TABLE_TITLE_ROW_BG_COLOR = BaseColor.LIGHT_GRAY;
    /**
     * Fonts are built once when the class loads. FONT_TITLE is white so that it reads on the
     * TITLE_BOX_COLOR background that addTitle paints.
     */
    static final Font FONT_NORMAL = FontFactory.getFont(FontFactory.HELVETICA, 10, Font.NORMAL, BaseColor.BLACK);
    static final Font FONT_SUBTITLE = FontFactory.getFont(FontFactory.TIMES, 12, Font.BOLD, BaseColor.BLACK);
    static final Font FONT_TITLE = FontFactory.getFont(FontFactory.TIMES, 14, Font.BOLD, BaseColor.WHITE);
    static final Font FONT_LARGE_HIGHLIGHTED_RED = FontFactory.getFont(FontFactory.TIMES, 16, Font.BOLD, BaseColor.RED);
    static final Font FONT_LARGE_HIGHLIGHTED_GREEN = FontFactory.getFont(FontFactory.TIMES, 16, Font.BOLD, new BaseColor(0, 135, 68));
    static final BaseColor TITLE_BOX_COLOR = new BaseColor(0, 28, 200);
    static final String NEWLINE = "\n";
    private static final String TAG = "pdfhelper";
    static PdfWriter mPdfWriter;
    static Context mContext;

    /**
     * Runs generatePDF off the main thread. The callback may be null and, when given, receives
     * the file on the main thread.
     */
    public static void generatePDFAsync(final DocumentData data, final PdfHelperListener callback, final Context context) {
        // doInBackground returns null and keeps the file in mPdf, which onPostExecute reads after
        // the background work has finished.
        new AsyncTask() {
            File mPdf;

            @Override
            protected Object doInBackground(Object[] params) {
                // A failed generation leaves mPdf null, so the callback receives null.
                mPdf = PDFHelper.generatePDF(data, context);
                return null;
            }

            @Override
            protected void onPostExecute(Object o) {
                super.onPostExecute(o);
                if (callback != null) {
                    callback.onPdfGenerated(mPdf);
                }
            }
        }.execute();

    }

    /**
     * Writes into external storage under the app name and then data.getTags(). On an exception the
     * stream and document are closed, the partial file is deleted and null is returned.
     */
    public static File generatePDF(final DocumentData data, Context mContext) {
        // Assigned before anything below reads the static context.
        PDFHelper.mContext = mContext;
        File mediaStorageDir = new File(
                Environment.getExternalStorageDirectory().getPath() + "/"
                        + mContext.getResources().getString(R.string.app_name) + "/"

                        + data.getTags());
        // The result of mkdirs is not checked; if the directory is still missing, createNewFile
        // throws an IOException and control falls to the cleanup below.
        if (!mediaStorageDir.exists()) {
            mediaStorageDir.mkdirs();
        }

        // The millisecond prefix keeps files with the same document name distinct, giving names
        // like <millis>_Notes.pdf.
        String filepath = System.currentTimeMillis() + "_" + data.getDocumentName();
        File pdfFile = new File(mediaStorageDir, filepath + ".pdf");
        Document document = null;
        FileOutputStream outputStream = null;
        try {
            pdfFile.createNewFile();

            outputStream = new FileOutputStream(pdfFile);

            // Margins are left 5, right 5, top 20 and bottom 5 points. The 20-point top margin
            // leaves room for the details line that basicDetailsPage draws at top() + 10.
            document = new Document(PageSize.A4, 5, 5, 20, 5);
            mPdfWriter = PdfWriter.getInstance(document, outputStream);
            // The document must be open before content is added and before the writer's direct
            // content is used.
            document.open();
            addBasicDetailsAndImages(document, data);


            // The document is closed first so the writer finishes the PDF before the stream is
            // closed.
            document.close();
            outputStream.close();
            return pdfFile;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (DocumentException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached only after an exception, because the successful path returns inside the try.
        try {
            if (document != null && document.isOpen())
                document.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (outputStream != null)
                outputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        pdfFile.delete();
        return null;
    }


    /**
     * The details are drawn first, so they land on the first page, the one that is current before
     * any image is added.
     */
    private static void addBasicDetailsAndImages(Document document, DocumentData data) throws DocumentException {
        basicDetailsPage(document, data);

        addImages(document, data);

    }


    /**
     * Title cells use the bold subtitle font on a light gray background; other cells use the
     * normal font with no background.
     */
    private static void addTableCell(PdfPTable table, String text, boolean isTableTitle, int alignment) {
        PdfPCell pdfPCel;
        Paragraph paragraph = new Paragraph(text, isTableTitle ? FONT_SUBTITLE : FONT_NORMAL);
        pdfPCel = new PdfPCell(paragraph);
        pdfPCel.setBorderColor(BaseColor.BLACK);
        pdfPCel.setPaddingLeft(10);
        pdfPCel.setHorizontalAlignment(alignment);
        pdfPCel.setVerticalAlignment(Element.ALIGN_MIDDLE);
        if (isTableTitle) {
            pdfPCel.setBackgroundColor(TABLE_TITLE_ROW_BG_COLOR);
        }
        table.addCell(pdfPCel);
    }

    /**
     * A null path list adds nothing. A path whose image load throws IOException is skipped and the
     * loop goes on, but a DocumentException is not caught here and aborts the whole PDF in
     * generatePDF.
     */
    static void addImages(Document document, DocumentData data) throws DocumentException {
        if (data.getFilesPath() != null) {

            for (String imageLoc : data.getFilesPath()) {
                try {
                    Image image = Image.getInstance(imageLoc);

                    // The required rotation in degrees is negated and then converted to radians
                    // for setInitialRotation; for example, 90 becomes -90 and then -π/2, about
                    // -1.571.
                    float angle = -CommonUtilities.getRotationRequiredInDegrees(Uri.fromFile(new File(imageLoc)));
                    angle = (float) Math.PI * angle / 180.0f;
                    image.setAlignment(Image.MIDDLE);

                    //resizing image if required
                    float actualHeight = image.getPlainHeight();
                    float actualWidth = image.getPlainWidth();
                    Log.d(TAG, "addImages() called with: document = [" + document + "], imageSize = [" + image.getWidth() + "," + image.getHeight() + "]");

                    // The area inside the page margins, less a little.
                    float maxWidth = document.right() - document.left() - 4;
                    float maxHeight = document.top() - document.bottom() - 4;
                    // The size that fits the long side inside the page margins, for the log.
                    float finalWidth;
                    float finalHeight;
                    // A 1000 × 2000 image is taller than wide, so finalHeight = 813 and finalWidth
                    // = 813 / 2000 × 1000 = 406.5.
                    if (actualHeight > actualWidth) {
                        finalHeight = maxHeight;
                        finalWidth = finalHeight / actualHeight * actualWidth;
                    } else {
                        finalWidth = maxWidth;
                        finalHeight = finalWidth / actualWidth * actualHeight;
                    }
                    Log.d(TAG, "addImages() called with: document = [" + document + "], finalSize = [" + finalWidth + "," + finalHeight + "]");

                    image.setInitialRotation(angle);
                    // scaleToFit keeps the aspect ratio while fitting within the width and height
                    // inside the margins.
                    image.scaleToFit(maxWidth, maxHeight);


                    document.add(image);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }


        }


    }

    static void basicDetailsPage(Document document, DocumentData data) throws DocumentException {
        // The result reads "<date label> : <date> | <subject label> : <subject> | <class label> :
        // <class>", with the labels taken from string resources.
        String details = mContext.getString(R.string.date) + " : " + data.getFormattedDate() + " | " + mContext.getString(R.string.subject) + " : " + data.getSubjectName() + " | " + mContext.getString(R.string.Class) + " : " + data.getClassName();
        Paragraph paragraph = new Paragraph(details, FONT_NORMAL);
        paragraph.setAlignment(Element.ALIGN_LEFT);
        // Drawn at an absolute position on the direct content, x = leftMargin (5) and y = 822 + 10
        // = 832. This sits inside the top margin, takes no space in the flowing content, and uses
        // rotation 0.
        ColumnText.showTextAligned(mPdfWriter.getDirectContent(), Element.ALIGN_LEFT, paragraph, document.leftMargin(), document.top() + 10, 0);
    }


    static void addTitle(Document document, String title) throws DocumentException {
        Paragraph mParagraph = new Paragraph(title, FONT_TITLE);
        // A one-column table at 100% width turns the single cell into a full-width band. The
        // border and the background share TITLE_BOX_COLOR, so no edge shows.
        PdfPTable table = new PdfPTable(1);

        // set table width a percentage of the page width
        table.setWidthPercentage(100f);
        PdfPCell cell = new PdfPCell(mParagraph);
        cell.setBorderColor(TITLE_BOX_COLOR);
        cell.setVerticalAlignment(Element.ALIGN_TOP);
        cell.setHorizontalAlignment(Element.ALIGN_CENTER);
        // 22 points leaves room for the 14-point title font.
        cell.setMinimumHeight(22f);
        cell.setBackgroundColor(TITLE_BOX_COLOR);
        table.addCell(cell);
        document.add(table);
    }

    static void addNormalText(Document document, String txt, int align) throws DocumentException {
        Paragraph mParagraph = new Paragraph(txt, FONT_NORMAL);
        mParagraph.setAlignment(align);
        document.add(mParagraph);
    }

    static void addNormalText(Document document, String txt) throws DocumentException {
        addNormalText(document, txt, Element.ALIGN_LEFT);
    }

    static void addSubtitle(Document document, String title, int align) throws DocumentException {
        Paragraph mParagraph = new Paragraph(title, FONT_SUBTITLE);
        mParagraph.setAlignment(align);
        document.add(mParagraph);
    }

    static void addSubtitle(Document document, String title) throws DocumentException {
        addSubtitle(document, title, Element.ALIGN_LEFT);
    }


    /**
     * Each iteration adds one blank-space paragraph, which is one line at the default leading;
     * zero or a negative count adds nothing.
     */
    static void addLines(Document document, int numOfLines) throws DocumentException {
        for (int i = 0; i < numOfLines; i++) {
            document.add(new Paragraph(" "));
        }
    }

    static void addFooter(Document document, String textHeader, boolean shiftUp) throws DocumentException {
        Paragraph paragraph = new Paragraph(textHeader, FONT_NORMAL);
        // Like the details line, this is drawn at an absolute position at the left margin, 10
        // points below bottom(), outside the flowing content.
        ColumnText.showTextAligned(mPdfWriter.getDirectContent(), Element.ALIGN_LEFT, paragraph, document.leftMargin(), document.bottom() - 10, 0);
    }

    /**
     * generatePDFAsync calls this from onPostExecute on the main thread, and pdf is null when
     * generation failed.
     */
    public interface PdfHelperListener {
        void onPdfGenerated(File pdf);

    }

}
