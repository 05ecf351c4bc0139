/*
 * Drives the document screen against the test server reached through ApiServer. setUp logs a user
 * in, opens DocumentActivity with the DOCUMENT_ACTIVITY extra and keeps its list. Each test opens
 * a row's dialog with openRow, feeds a picture back through onActivityResult with pickPicture, and
 * then checks toasts, list rows and the record stored on the server. The tests cover three cases:
 * a submit refused until a field is filled, mandatory documents leading back to this screen before
 * home, and a picture chosen under one row that must not be reused by another.
 */
package com.veldedor;

import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elluminatiinc.veldedor.R;
import com.veldedor.server.ApiServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.common.UserSession;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J8: the documents the server asks for, uploaded with their image, ID number and expiry date. */
@RunWith(RobolectricTestRunner.class)
public class DocumentActivityTest {

    /**
     * Rebuilt by setUp before each test; list is the documents RecyclerView whose rows open the
     * upload dialog.
     */
    private Application app;
    private DocumentActivity activity;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The app is pointed at the server before logging in and before the activity is built, so
        // the login and the document list both go to that server.
        AppHost.pointAppAtServer(app);
        ProfileActivityTest.logIn(app, "dana@example.com", "secret123");
        // The first test later expects this same extra, set to true, on the intent the activity
        // starts for itself.
        Intent intent = new Intent(app, DocumentActivity.class).putExtra("DOCUMENT_ACTIVITY", true);
        activity = Robolectric.buildActivity(DocumentActivity.class, intent).setup().get();
        // Settling before reading the list lets the first assertion see both document rows.
        ProfileActivityTest.settle();
        list = activity.findViewById(R.id.rcvDocument);
    }

    /**
     * Measures and lays out the list at 1080 by 2400 so the RecyclerView binds view holders;
     * unbound rows make findViewHolderForAdapterPosition return null and the tap fail. It returns
     * the latest dialog, which is the sheet the tap opened.
     */
    private Dialog openRow(int position) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 2400);
        RunApp.tap(list, list.findViewHolderForAdapterPosition(position).itemView);
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Answers as the image picker would, with request code 1, RESULT_OK and a drawn picture's file
     * URI, then settles so the dialog takes the image.
     */
    private void pickPicture() throws Exception {
        Uri picture = Uri.fromFile(AppHost.drawPicture(app));
        activity.onActivityResult(1, Activity.RESULT_OK, new Intent().setData(picture));
        ProfileActivityTest.settle();
    }

    @Test
    public void uploadNeedsTheExpiryDateThenListsTheDocument() throws Exception {
        // Two document types are listed before any upload, so the screen's own submit only warns
        // that a document is missing.
        assertEquals(2, list.getAdapter().getItemCount());
        activity.findViewById(R.id.btnDocumentSubmit).performClick();
        assertEquals(app.getString(R.string.msg_plz_upload_document), ShadowToast.getTextOfLatestToast());

        Dialog sheet = openRow(0);
        pickPicture();
        ((EditText) sheet.findViewById(R.id.etIdNumber)).setText("ID-778");
        // With a picture and an ID number but no expiry date, the dialog refuses to submit and
        // shows the expiry-date message.
        sheet.findViewById(R.id.btnDialogDocumentSubmit).performClick();
        assertEquals(app.getString(R.string.msg_plz_enter_document_expire_date), ShadowToast.getTextOfLatestToast());

        // Tapping the expiry field opens a DatePickerDialog, and its positive button accepts the
        // date it is showing.
        sheet.findViewById(R.id.etExpireDate).performClick();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        ProfileActivityTest.settle();
        sheet.findViewById(R.id.btnDialogDocumentSubmit).performClick();
        ProfileActivityTest.settle();

        // After the upload the sheet closes and row 0 is laid out again to read its ID text. The
        // server record with unique_code ID-778 has an image_url under uploads/.
        assertFalse(sheet.isShowing());
        list.measure(0, 0);
        list.layout(0, 0, 1080, 2400);
        TextView idNumber = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvIdNumber);
        assertEquals(app.getString(R.string.text_id_number) + " ID-778", idNumber.getText().toString());
        assertTrue(ApiServer.current().store.find("user_documents", "unique_code", "ID-778").get("image_url").getAsString().startsWith("uploads/"));

        // With a document on file, the same button that warned before now starts HomeActivity.
        activity.findViewById(R.id.btnDocumentSubmit).performClick();
        assertEquals(HomeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void mandatoryDocumentsComeBeforeHomeAndBackLogsOut() throws Exception {
        // With documents mandatory, goToHomeActivity starts DocumentActivity again with the extra,
        // instead of starting home.
        UserSession.getInstance(app).setDocumentsMandatory(true);
        activity.goToHomeActivity();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(DocumentActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("DOCUMENT_ACTIVITY", false));

        // Back shows an alert whose right button logs the user out and starts LoginActivity.
        activity.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDialogAlertRight).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertFalse(UserSession.getInstance(app).isLoggedIn());
    }

    @Test
    public void pictureOfOneDocumentIsNotSentAsAnothers() throws Exception {
        // A picture picked in row 0's sheet, which is then cancelled, must not carry into row 1's
        // sheet. Row 1 still asks for an image and its sheet stays open.
        Dialog sheet = openRow(0);
        pickPicture();
        sheet.findViewById(R.id.btnDialogDocumentCancel).performClick();

        sheet = openRow(1);
        sheet.findViewById(R.id.btnDialogDocumentSubmit).performClick();
        assertEquals(app.getString(R.string.msg_plz_select_document_image), ShadowToast.getTextOfLatestToast());
        assertTrue(sheet.isShowing());
    }
}
