/*
 * Exercises teacher homework. The add screen rejects an empty description, builds a PDF from two
 * picked gallery images, uploads it and keeps a local copy marked synced. The teacher list then
 * views the homework and deletes it, which sets status 0 on the server. Under native graphics, a
 * second test checks that an unreadable image, or a PDF folder blocked by a file, ends in an error
 * popup with nothing saved. A third test checks that a tall photo fits inside the A4 page margins.
 * openAddScreen loads classes, sections and subjects before opening the screen, and the spinners
 * and save depend on them.
 */
package com.fennevan.schoolgoa;

import android.app.Activity;
import android.view.View;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fennevan.schoolgoa.Activities.AddHomeWorkActivity;
import com.fennevan.schoolgoa.Activities.HomeworkTeacherActivity;
import com.fennevan.schoolgoa.Activities.HomeworkViewActivity;
import com.fennevan.schoolgoa.Utils.DocumentData;
import com.fennevan.schoolgoa.Utils.PDFHelper;
import com.fennevan.schoolgoa.Utils.SessionData;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lowagie.text.pdf.PdfReader;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.Locale;
import java.util.Base64;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeworkTeacherTest extends AppTestCase {
    /**
     * Presses the positive button of the latest alert and lets queued main-thread work run.
     */
    private static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
    }

    /**
     * Scans the server's homework array for the test's description while holding the server's
     * lock. It returns a deep copy, so later server changes cannot alter what the test asserts on,
     * or null if nothing is uploaded yet.
     */
    private JsonObject uploaded() {
        synchronized (server) {
            for (JsonElement h : server.state().getAsJsonArray("homework")) {
                if ("Read chapter 4".equals(h.getAsJsonObject().get("description").getAsString())) return h.getAsJsonObject().deepCopy();
            }
            return null;
        }
    }

    private AddHomeWorkActivity openAddScreen() throws Exception {
        login("teacher1", "teacher123");
        // Classes and sections are fetched synchronously with the user's token and stored, while
        // subjects load separately. The wait keeps the add screen from opening before any subject
        // exists.
        SessionData.I().setClassesSectionsData(SessionData.I().apiInterface.getClassesSections(SessionData.I().GetUser().getToken()).execute().body());
        SessionData.I().getSubjects();
        waitFor(() -> !SessionData.I().localData.getSubjects().isEmpty());
        HomeworkTeacherActivity list = start(HomeworkTeacherActivity.class);
        // The add button sits in the action bar's custom view, not in the layout.
        list.getSupportActionBar().getCustomView().findViewById(R.id.btn_tb_add).performClick();
        AddHomeWorkActivity add = start(AddHomeWorkActivity.class, next(list));
        idle(50);
        return add;
    }

    /** Picks this file from the gallery through the picker row at this position. */
    private static void pickImage(AddHomeWorkActivity add, int position, File image) {
        View picker = row(add, R.id.rv_selected_images, position);
        picker.findViewById(R.id.lyt_image_picker).performClick();
        // Item 1 of the chooser alert is the gallery choice. The chosen file then comes back as an
        // OK result for the intent the screen started.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        idle(0);
        shadowOf(add).receiveResult(next(add), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
    }

    private static File image() throws Exception {
        // A blank 300 by 400 JPEG written with ImageIO gives a real image file that decodes.
        File image = File.createTempFile("page", ".jpg");
        ImageIO.write(new BufferedImage(300, 400, BufferedImage.TYPE_INT_RGB), "jpg", image);
        return image;
    }

    @Test
    public void homeworkWithTwoImagesIsUploadedListedViewedAndDeleted() throws Exception {
        AddHomeWorkActivity add = openAddScreen();
        ((Spinner) add.findViewById(R.id.sp_section_teacher_hw)).setSelection(1);
        idle(50);

        // Saving with no description must set invalid_input on the field and save nothing locally.
        add.findViewById(R.id.btn_save_hw).performClick();
        EditText description = add.findViewById(R.id.et_description_hw);
        assertEquals(add.getString(R.string.invalid_input), description.getError().toString());
        assertTrue(SessionData.I().GetAllSavedHomeworks().isEmpty());

        for (int i = 0; i < 2; i++) {
            pickImage(add, i, image());
        }
        // Two images plus the picker row make 3. The picker moves one position along after each
        // pick, which is why pickImage is called with index i.
        assertEquals(3, ((RecyclerView) add.findViewById(R.id.rv_selected_images)).getAdapter().getItemCount());
        description.setText("Read chapter 4");
        add.findViewById(R.id.btn_save_hw).performClick();
        confirm();
        // Waits for both the server row and the local copy's synced status before reading either.
        waitFor(() -> uploaded() != null && "synced".equals(SessionData.I().GetAllSavedHomeworks().get(0).getSyncStatus()));
        JsonObject homework = uploaded();
        assertEquals("3", homework.get("class_id").getAsString());
        assertEquals("1", homework.get("section_id").getAsString());
        assertEquals("1", homework.get("subject_id").getAsString());
        Date today = new Date();
        // The server gets the creation date as yyyy-MM-dd, while the local copy keeps it as
        // dd-MM-yyyy.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(today), homework.get("created_date").getAsString());
        assertEquals(new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH).format(today), SessionData.I().GetAllSavedHomeworks().get(0).getCreatedDate());
        // The "files" key is file_path without {base}. The stored value has seven characters
        // before its Base64 PDF, and the PDF has one page per image, hence 2.
        String file = homework.get("file_path").getAsString().replace("{base}", "");
        byte[] pdf = Base64.getDecoder().decode(server.state().getAsJsonObject("files").get(file).getAsString().substring(7));
        assertEquals(2, new PdfReader(pdf).getNumberOfPages());

        HomeworkTeacherActivity reopened = start(HomeworkTeacherActivity.class);
        // Row 0 is kept so that the same row's delete icon is used after viewing.
        View item = row(reopened, R.id.rv_homework_list_teacher, 0);
        assertEquals(1, ((RecyclerView) reopened.findViewById(R.id.rv_homework_list_teacher)).getAdapter().getItemCount());
        item.findViewById(R.id.iv_hw_item_action_view).performClick();
        HomeworkViewActivity view = start(HomeworkViewActivity.class, next(reopened));
        assertEquals("Read chapter 4", ((TextView) view.findViewById(R.id.tv_description_ahv)).getText().toString());

        item.findViewById(R.id.iv_hw_item_action_delete).performClick();
        confirm();
        // The local list empties at once, while the server's status change to "0" is awaited.
        assertEquals(0, ((RecyclerView) reopened.findViewById(R.id.rv_homework_list_teacher)).getAdapter().getItemCount());
        waitFor(() -> "0".equals(uploaded().get("status").getAsString()));
    }

    /** Native graphics, as on a phone, where a file that is no image decodes to nothing. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void anImageThatIsNoLongerAnImageOrAPdfThatCannotBeWrittenIsReportedAndNothingSaved() throws Exception {
        AddHomeWorkActivity add = openAddScreen();
        ((EditText) add.findViewById(R.id.et_description_hw)).setText("Read chapter 4");
        pickImage(add, 0, image());
        // The chosen copy is overwritten before the save.
        for (File chosen : add.getExternalFilesDir(Environment.DIRECTORY_PICTURES).listFiles((dir, name) -> name.startsWith("IMG_"))) {
            Files.write(chosen.toPath(), "not an image".getBytes());
        }
        add.findViewById(R.id.btn_save_hw).performClick();
        confirm();
        // The expected popup starts with the error text formatted with an empty detail, so any
        // reason appended after it still matches.
        String error = add.getString(R.string.some_error_occured_performing_this_operation_s, "");
        waitFor(() -> popup() != null && popup().startsWith(error));
        assertTrue(SessionData.I().GetAllSavedHomeworks().isEmpty());

        // The folder for the PDF is taken by a file.
        Files.write(new File(Environment.getExternalStorageDirectory(), add.getString(R.string.app_name)).toPath(), new byte[0]);
        // Clearing old alerts makes confirm act on the dialog from the new save, not the one left
        // from the failed attempt.
        ShadowAlertDialog.reset();
        // The broken image is removed and a fresh valid one picked, so only the blocked folder can
        // cause the second failure.
        row(add, R.id.rv_selected_images, 0).findViewById(R.id.iv_cancel).performClick();
        pickImage(add, 0, image());
        add.findViewById(R.id.btn_save_hw).performClick();
        confirm();
        waitFor(() -> popup() != null && popup().startsWith(error));
        assertTrue(SessionData.I().GetAllSavedHomeworks().isEmpty());
    }

    @Test
    public void aTallPhotoIsDrawnInsideThePageMargins() throws Exception {
        // A 300 by 900 photo is three times as tall as it is wide, which tests the height limit
        // rather than the width.
        File image = File.createTempFile("page", ".jpg");
        ImageIO.write(new BufferedImage(300, 900, BufferedImage.TYPE_INT_RGB), "jpg", image);
        DocumentData data = new DocumentData("III A", "English", "18-12-2026");
        data.setFilesPath(new ArrayList<>(Collections.singletonList(image.getPath())));
        data.setTags("Homework");
        // generatePDF is called directly with a DocumentData holding class, subject, date, tag and
        // image path, with no screen involved.
        File pdf = PDFHelper.generatePDF(data, RuntimeEnvironment.getApplication());
        // The image is placed by "width 0 0 height x y cm"; the A4 page is 842 high, with margins of 20 at the top and 5 at the bottom.
        Matcher placed = Pattern.compile("([\\d.]+) 0 0 ([\\d.]+) ([-\\d.]+) ([-\\d.]+) cm").matcher(new String(new PdfReader(pdf.getPath()).getPageContent(1), StandardCharsets.ISO_8859_1));
        // Group 2 is the drawn height and group 4 the bottom y. Requiring the bottom to be at
        // least 5 and bottom plus height at most 822 keeps the image inside both margins.
        assertTrue(placed.find());
        assertTrue(Float.parseFloat(placed.group(4)) >= 5);
        assertTrue(Float.parseFloat(placed.group(4)) + Float.parseFloat(placed.group(2)) <= 842 - 20);
    }
}
