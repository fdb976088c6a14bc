package com.fennevan.schoolgoa;

import android.app.Activity;
import android.view.View;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fennevan.schoolgoa.Activities.AddHomeWorkActivity;
import com.fennevan.schoolgoa.Activities.HomeworkTeacherActivity;
import com.fennevan.schoolgoa.Activities.HomeworkViewActivity;
import com.fennevan.schoolgoa.Utils.SessionData;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lowagie.text.pdf.PdfReader;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Base64;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeworkTeacherTest extends AppTestCase {
    private static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
    }

    private JsonObject uploaded() {
        synchronized (server) {
            for (JsonElement h : server.state().getAsJsonArray("homework")) {
                if ("Read chapter 4".equals(h.getAsJsonObject().get("description").getAsString())) return h.getAsJsonObject().deepCopy();
            }
            return null;
        }
    }

    @Test
    public void homeworkWithTwoImagesIsUploadedListedViewedAndDeleted() throws Exception {
        login("teacher1", "teacher123");
        SessionData.I().setClassesSectionsData(SessionData.I().apiInterface.getClassesSections(SessionData.I().GetUser().getToken()).execute().body());
        SessionData.I().getSubjects();
        waitFor(() -> !SessionData.I().localData.getSubjects().isEmpty());
        HomeworkTeacherActivity list = start(HomeworkTeacherActivity.class);
        list.getSupportActionBar().getCustomView().findViewById(R.id.btn_tb_add).performClick();
        AddHomeWorkActivity add = start(AddHomeWorkActivity.class, next(list));
        idle(50);
        ((Spinner) add.findViewById(R.id.sp_section_teacher_hw)).setSelection(1);
        idle(50);

        add.findViewById(R.id.btn_save_hw).performClick();
        EditText description = add.findViewById(R.id.et_description_hw);
        assertEquals(add.getString(R.string.invalid_input), description.getError().toString());
        assertTrue(SessionData.I().GetAllSavedHomeworks().isEmpty());

        for (int i = 0; i < 2; i++) {
            File image = File.createTempFile("page", ".jpg");
            ImageIO.write(new BufferedImage(300, 400, BufferedImage.TYPE_INT_RGB), "jpg", image);
            View picker = row(add, R.id.rv_selected_images, i);
            picker.findViewById(R.id.lyt_image_picker).performClick();
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
            idle(0);
            shadowOf(add).receiveResult(next(add), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        }
        assertEquals(3, ((RecyclerView) add.findViewById(R.id.rv_selected_images)).getAdapter().getItemCount());
        description.setText("Read chapter 4");
        add.findViewById(R.id.btn_save_hw).performClick();
        confirm();
        waitFor(() -> uploaded() != null && "synced".equals(SessionData.I().GetAllSavedHomeworks().get(0).getSyncStatus()));
        JsonObject homework = uploaded();
        assertEquals("3", homework.get("class_id").getAsString());
        assertEquals("1", homework.get("section_id").getAsString());
        assertEquals("1", homework.get("subject_id").getAsString());
        Date today = new Date();
        assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(today), homework.get("created_date").getAsString());
        assertEquals(new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH).format(today), SessionData.I().GetAllSavedHomeworks().get(0).getCreatedDate());
        String file = homework.get("file_path").getAsString().replace("{base}", "");
        byte[] pdf = Base64.getDecoder().decode(server.state().getAsJsonObject("files").get(file).getAsString().substring(7));
        assertEquals(2, new PdfReader(pdf).getNumberOfPages());

        HomeworkTeacherActivity reopened = start(HomeworkTeacherActivity.class);
        View item = row(reopened, R.id.rv_homework_list_teacher, 0);
        assertEquals(1, ((RecyclerView) reopened.findViewById(R.id.rv_homework_list_teacher)).getAdapter().getItemCount());
        item.findViewById(R.id.iv_hw_item_action_view).performClick();
        HomeworkViewActivity view = start(HomeworkViewActivity.class, next(reopened));
        assertEquals("Read chapter 4", ((TextView) view.findViewById(R.id.tv_description_ahv)).getText().toString());

        item.findViewById(R.id.iv_hw_item_action_delete).performClick();
        confirm();
        assertEquals(0, ((RecyclerView) reopened.findViewById(R.id.rv_homework_list_teacher)).getAdapter().getItemCount());
        waitFor(() -> "0".equals(uploaded().get("status").getAsString()));
    }
}
