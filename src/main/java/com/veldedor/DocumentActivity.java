/*
 * Shows the documents the server asks the signed-in user to provide and lets them fill in and
 * upload each one in a bottom-sheet dialog with an image, a unique code and an expiry date.
 * onCreate queues loadDocuments, whose callback fills the shared documents list and builds the
 * list view. Tapping a row opens showUploadDialog, which rebinds the dialog views to fields.
 * Tapping the image runs the permission check and then the camera or gallery, whose results come
 * back through onActivityResult into processSelectedImage and showImage. Submitting the dialog
 * goes through validateAndUpload to uploadDocument. The screen's own submit button only proceeds
 * once the session says documents are uploaded. Request codes 1 (gallery), 2 (camera) and 3
 * (permissions) must match between the calls that start them and the handlers.
 */
package com.veldedor;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.DocumentAdapter;
import app.api.response.ApiClient;
import app.common.AppConfig;
import app.common.AppUtils;
import app.common.ErrorLogger;
import app.common.ImageCompressTask;
import app.common.ImageFileHelper;
import app.common.ThemeUtils;
import app.dialogs.CustomAlertDialog;
import app.dialogs.PicturePickerDialog;

import com.bumptech.glide.Glide;
import com.veldedor.component.CustomFontButton;
import com.veldedor.component.CustomFontEditTextView;
import com.veldedor.models.datamodels.Documents;
import com.veldedor.models.responsemodels.AllDocumentsResponse;
import com.veldedor.models.responsemodels.DocumentResponse;
import com.veldedor.parser.ApiInterface;
import com.elluminatiinc.veldedor.R;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.textfield.TextInputLayout;

import app.listeners.ItemClickCallback;
import app.listeners.RecyclerItemTouchListener;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.File;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

public class DocumentActivity extends BaseActivity {

    private RecyclerView documentRecyclerView;
    /**
     * Filled once by the loadDocuments callback and shared with the adapter; every position passed
     * around in this class indexes into it.
     */
    private List<Documents> documents;
    private CustomFontButton submitButton;
    private DocumentAdapter documentAdapter;
    /**
     * Recreated on each showUploadDialog; processSelectedImage and the date picker check it is
     * non-null before writing into its views.
     */
    private Dialog uploadDialog;
    private TextInputLayout idNumberLayout, expireDateLayout;

    private CustomFontEditTextView idNumberEditText;
    private CustomFontEditTextView expireDateEditText;
    /**
     * Read from the DOCUMENT_ACTIVITY extra; when true, back asks to log out and the submit button
     * can be shown.
     */
    private boolean fromDocumentActivity;
    private boolean isFromCheckout;
    private CustomAlertDialog permissionDialog;
    private ImageView documentImageView;
    /**
     * ISO-formatted date sent as expired_date; reset to empty on each dialog open, then taken from
     * the stored document or the date picker.
     */
    private String expiredDate;
    private View emptyView;
    private ImageFileHelper cameraFileHelper;
    /**
     * Local path of the picked image; empty means no new image, and uploadDocument then sends no
     * file part.
     */
    private String imagePath;
    private TextView dialogTitleView;
    private Uri imageUri;
    /**
     * List position that imagePath and imageUri were picked for; -1 until the first dialog opens.
     */
    private int imagePosition = -1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_document);
        setupToolbar();
        setToolbarTitle(getResources().getString(R.string.text_documents));
        bindViews();
        setListeners();
        loadDocuments();
        // The list and camera helper are created after the request is queued; Retrofit posts its
        // callback to the main thread, so it runs only after onCreate returns and sees them.
        cameraFileHelper = new ImageFileHelper(this);
        documents = new ArrayList<>();
        // Sets fromDocumentActivity, which the loadDocuments callback reads when deciding whether
        // to show the submit button.
        readIntentExtras();
    }

    protected void bindViews() {
        documentRecyclerView = findViewById(R.id.rcvDocument);
        submitButton = findViewById(R.id.btnDocumentSubmit);
        emptyView = findViewById(R.id.rlEmpty);
    }

    protected void setListeners() {
        submitButton.setOnClickListener(this);

    }

    @Override
    protected void onBackNavigation() {
        onBackPressed();

    }

    @Override
    public void onClick(View view) {

        if (view.getId() == R.id.btnDocumentSubmit) {
            submitDocuments();

        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                // Gallery result; handleGalleryResult returns without change when data is null.
                handleGalleryResult(data);
                break;
            case 2:
                // The camera writes its photo to the imageUri set in openCamera rather than
                // returning it in data, so only RESULT_OK is processed.
                if (resultCode == Activity.RESULT_OK) {
                    processSelectedImage();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Opened with the DOCUMENT_ACTIVITY flag, going back means logging out instead of
        // returning to the previous screen.
        if (fromDocumentActivity) {
            showLogoutDialog();
        } else {
            super.onBackPressed();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        }
    }

    /**
     * Sends the dialog's values for the document at position as multipart form fields, with type 7
     * as in loadDocuments. expired_date is added only when that document type needs an expiry.
     * unique_code is always read from the dialog field, which stays empty when its layout is
     * hidden.
     */
    private void uploadDocument(int position) {
        AppUtils.showProgress(this, false);
        Map<String, RequestBody> dataMap = new HashMap<>();
        dataMap.put("id", ApiClient.toRequestBody(userSession.getUserId()));
        if (documents.get(position).getDocumentDetails().isIsExpiredDate())
            dataMap.put("expired_date", ApiClient.toRequestBody(expiredDate));
        dataMap.put("document_id", ApiClient.toRequestBody(documents.get(position).getId()));
        dataMap.put("type", ApiClient.toRequestBody(7));
        dataMap.put("unique_code", ApiClient.toRequestBody(idNumberEditText.getText().toString()));
        dataMap.put("server_token", ApiClient.toRequestBody(userSession.getServerToken()));

        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        // The image part is null when imagePath is empty, so an upload that keeps the existing
        // server image sends fields only.
        Call<DocumentResponse> call = apiInterface.uploadDocument(TextUtils.isEmpty(imagePath) ? null : ApiClient.toMultipart(this, imagePath, "image_url"), dataMap);
        call.enqueue(new Callback<DocumentResponse>() {
            @SuppressLint("NotifyDataSetChanged")
            @Override
            public void onResponse(Call<DocumentResponse> call, Response<DocumentResponse> response) {
                AppUtils.dismissProgress();
                if (responseHandler.isSuccessful(response)) {
                    if (response.body().isSuccess()) {
                        /*successfully uploaded, clear selected image path and imageUri*/
                        imageUri = null;
                        imagePath = "";

                        // Copies the server's returned values into the local item, so reopening
                        // its dialog shows them without reloading the list.
                        Documents document = documents.get(position);
                        document.setImageUrl(response.body().getImageUrl());
                        document.setUniqueCode(response.body().getUniqueCode());
                        document.setExpiredDate(response.body().getExpiredDate());
                        documents.set(position, document);
                        // This flag is what submitDocuments checks before letting the user
                        // continue.
                        userSession.setDocumentUploaded(response.body().isIsDocumentUploaded());
                        documentAdapter.notifyDataSetChanged();

                        AppUtils.showMessage(response.body().getStatusPhrase(), DocumentActivity.this);
                    } else {
                        // The selection is cleared on a rejected upload as well, so the user must
                        // pick the image again.
                        imageUri = null;
                        imagePath = "";

                        // handle error code
                        AppUtils.handleErrorCode(response.body().getErrorCode(), response.body().getStatusPhrase(), DocumentActivity.this);
                    }
                }

            }

            @Override
            public void onFailure(Call<DocumentResponse> call, Throwable t) {
                ErrorLogger.logThrowable("REGISTER_FRAGMENT", t);
                // Only imageUri is cleared here; imagePath stays, and since imagePosition still
                // matches, reopening the same document keeps the picked file for a retry.
                imageUri = null;
                AppUtils.dismissProgress();
            }
        });
    }

    /**
     * Fetches the user's required documents with the same id, type and token used by
     * uploadDocument.
     */
    private void loadDocuments() {
        AppUtils.showProgress(this, false);

        Map<String, Object> requestMap = new HashMap<>();
        requestMap.put("id", userSession.getUserId());
        requestMap.put("type", 7);
        requestMap.put("server_token", userSession.getServerToken());

        ApiClient.getClient().create(ApiInterface.class)
                .getAllDocument(requestMap)
                .enqueue(new Callback<AllDocumentsResponse>() {
                    @Override
                    public void onResponse(Call<AllDocumentsResponse> call, Response<AllDocumentsResponse> response) {
                        AppUtils.dismissProgress();
                        if (responseHandler.isSuccessful(response)) {
                            if (response.body().isSuccess()) {
                                // Appends to the list; this runs once from onCreate, so the list
                                // starts empty.
                                documents.addAll(response.body().getDocuments());
                                userSession.setDocumentUploaded(response.body().isDocumentUploaded());
                                // The adapter and row-tap listener exist only after a successful
                                // response.
                                setupRecyclerView();
                                // An empty list means nothing is required, so the session is
                                // marked as uploaded and submit can proceed.
                                if (documents.isEmpty()) {
                                    userSession.setDocumentUploaded(true);
                                }
                            }
                            // Also reached when the response is not a success, leaving the list
                            // empty and the empty view shown.
                            emptyView.setVisibility(documents.isEmpty() ? View.VISIBLE : View.GONE);
                            if (fromDocumentActivity) {
                                // The submit button is shown only when opened with the
                                // DOCUMENT_ACTIVITY flag and at least one document is listed.
                                submitButton.setVisibility(documents.isEmpty() ? View.GONE : View.VISIBLE);
                            } else {
                                submitButton.setVisibility(View.GONE);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<AllDocumentsResponse> call, Throwable t) {
                        AppUtils.dismissProgress();
                    }
                });
    }

    private void openGallery() {
        Intent galIntent = new Intent();
        galIntent.setType("image/*");
        galIntent.setAction(Intent.ACTION_GET_CONTENT);
        // Request code 1 routes the result to handleGalleryResult.
        startActivityForResult(galIntent, 1);
    }

    private void readIntentExtras() {
        // Without extras both flags keep their default false.
        if (getIntent().getExtras() != null) {
            fromDocumentActivity = getIntent().getExtras().getBoolean("DOCUMENT_ACTIVITY");
            isFromCheckout = getIntent().getBooleanExtra("is_from_checkout", false);
        }
    }

    public void checkPermissionsAndPick() {
        int cameraPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        // Android 13 (TIRAMISU) and later use READ_MEDIA_IMAGES; older versions use
        // READ_EXTERNAL_STORAGE.
        int storagePermission = ContextCompat.checkSelfPermission(this, Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE);

        if (cameraPermission != PackageManager.PERMISSION_GRANTED || storagePermission != PackageManager.PERMISSION_GRANTED) {
            // Both permissions are requested whichever source the user later picks. Camera comes
            // first and the image permission second, and handlePermissionResult relies on that
            // index order.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU ? Manifest.permission.READ_EXTERNAL_STORAGE : Manifest.permission.READ_MEDIA_IMAGES}, 3);
        } else {
            showPhotoSourceDialog();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An interrupted request can deliver an empty result array, which this length check skips.
        if (grantResults.length > 0 && requestCode == 3) {
            handlePermissionResult(grantResults);
        }
    }

    private void handlePermissionResult(int[] grantResults) {
        // Index 0 is the camera and index 1 the image permission. When a rationale can still be
        // shown, the retry dialog appears; otherwise the user chose not to be asked again, and
        // only an open permission dialog is closed. For example, camera denied with "don't ask
        // again" gives false here, so nothing further opens.
        if (grantResults[0] == PackageManager.PERMISSION_DENIED) {//camera permission denied
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA))
                showCameraPermissionDialog();
            else dismissPermissionDialog();
        } else if (grantResults[1] == PackageManager.PERMISSION_DENIED) {//image pick permission denied
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE))
                showCameraPermissionDialog();
            else dismissPermissionDialog();
        } else {
            showPhotoSourceDialog();
        }
    }

    private void dismissPermissionDialog() {
        // The field is cleared only when the dialog was showing; a built but hidden dialog stays
        // referenced.
        if (permissionDialog != null && permissionDialog.isShowing()) {
            permissionDialog.dismiss();
            permissionDialog = null;
        }
    }

    private void setupRecyclerView() {

        documentRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        documentAdapter = new DocumentAdapter(documents);
        documentRecyclerView.setAdapter(documentAdapter);
        //add item divider
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this,
                LinearLayoutManager.VERTICAL);
        // The divider is tinted to the dark or light tag colour according to the current theme.
        dividerItemDecoration.getDrawable().setTint(ResourcesCompat.getColor(getResources(), ThemeUtils.isDarkTheme(this) ? R.color.color_app_tag_dark
                : R.color.color_app_tag_light, null));
        documentRecyclerView.addItemDecoration(dividerItemDecoration);
        documentRecyclerView.addOnItemTouchListener(new RecyclerItemTouchListener(this, documentRecyclerView, new ItemClickCallback() {
            @Override
            public void onItemClick(View view, int position) {
                // A row tap opens the upload dialog for that row's position.
                showUploadDialog(position);
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));

    }

    private void showCameraPermissionDialog() {
        // Prevents stacking a second retry dialog on top of one already visible.
        if (permissionDialog != null && permissionDialog.isShowing()) {
            return;
        }
        permissionDialog = new CustomAlertDialog(this, getResources().getString(R.string.text_attention), getResources().getString(R.string.msg_reason_for_camera_permission), getString(R.string.text_re_try)) {
            @Override
            public void onLeftClick() {
                dismissPermissionDialog();
            }

            @Override
            public void onRightClick() {
                // Re-requests the same two permissions with code 3, so the answer goes back
                // through handlePermissionResult.
                ActivityCompat.requestPermissions(DocumentActivity.this, new String[]{Manifest.permission.CAMERA, Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE}, 3);
                dismissPermissionDialog();
            }
        };
        permissionDialog.show();

    }

    /**
     * The date is taken from the picker in the positive button handler, so the date-set listener
     * is a no-op. The text field shows dateFormat, while expiredDate keeps isoDateFormat, which is
     * what is uploaded and what showUploadDialog parses back.
     */
    private void showDatePicker() {
        final Calendar myCalendar = Calendar.getInstance();

        int year = myCalendar.get(Calendar.YEAR);
        int month = myCalendar.get(Calendar.MONTH);
        int day = myCalendar.get(Calendar.DAY_OF_MONTH);
        final DatePickerDialog datePickerDialog = new DatePickerDialog(this, DocumentActivity::noOpDateChanged, year, month, day);
        datePickerDialog.setButton(DatePickerDialog.BUTTON_POSITIVE, getResources().getString(R.string.text_select), (dialogInterface, i) -> {
            // Writes only while the upload dialog whose fields these views belong to exists.
            if (uploadDialog != null && datePickerDialog.isShowing()) {
                myCalendar.set(Calendar.YEAR, datePickerDialog.getDatePicker().getYear());
                myCalendar.set(Calendar.MONTH, datePickerDialog.getDatePicker().getMonth());
                myCalendar.set(Calendar.DAY_OF_MONTH, datePickerDialog.getDatePicker().getDayOfMonth());
                expireDateEditText.setText(responseHandler.dateFormat.format(myCalendar.getTime()));
                expiredDate = responseHandler.isoDateFormat.format(myCalendar.getTime());
            }
        });
        // myCalendar still holds the current time here, so dates before today cannot be picked.
        datePickerDialog.getDatePicker().setMinDate(myCalendar.getTimeInMillis());
        datePickerDialog.show();
    }

    private static void noOpDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
    }

    /**
     * The dialog's views are rebound to fields on every open. uploadDocument and the image
     * callbacks read them from those fields.
     */
    private void showUploadDialog(int uploadingPosition) {
        // Ignores a second tap while a dialog is open, which would otherwise rebind the fields to
        // a new dialog.
        if (uploadDialog != null && uploadDialog.isShowing()) {
            return;
        }

        // A picked image belongs to the document it was picked for.
        if (uploadingPosition != imagePosition) {
            imagePath = "";
            imageUri = null;
        }
        // Example: an image picked for position 0, then Cancel, then reopening 0 keeps it; opening
        // position 1 clears it.
        imagePosition = uploadingPosition;
        final Documents document = documents.get(uploadingPosition);
        uploadDialog = new BottomSheetDialog(this);
        uploadDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        uploadDialog.setContentView(R.layout.dialog_document_upload);
        documentImageView = uploadDialog.findViewById(R.id.ivDialogDocumentImage);
        idNumberEditText = uploadDialog.findViewById(R.id.etIdNumber);
        expireDateEditText = uploadDialog.findViewById(R.id.etExpireDate);
        expireDateLayout = uploadDialog.findViewById(R.id.tilExpireDate);
        idNumberLayout = uploadDialog.findViewById(R.id.tilNumberId);
        dialogTitleView = uploadDialog.findViewById(R.id.tvDialogDocumentTitle);
        dialogTitleView.setText(document.getDocumentDetails().getDocumentName());
        // Loads the stored image from the configured base URL; the same placeholder is shown on
        // error, such as when nothing is uploaded yet.
        Glide.with(this)
                .load(AppConfig.baseUrl + document.getImageUrl())
                .centerCrop()
                .placeholder(ResourcesCompat.getDrawable(getResources(), R.drawable.uploading, null))
                .error(ResourcesCompat.getDrawable(getResources(), R.drawable.uploading, null))
                .into(documentImageView);
        // Reset on each open, then refilled from the document, so an unchanged stored date is
        // re-sent as it was.
        expiredDate = "";
        if (document.getDocumentDetails().isIsExpiredDate()) {
            expireDateLayout.setVisibility(View.VISIBLE);
            try {
                if (!TextUtils.isEmpty(document.getExpiredDate())) {
                    expiredDate = document.getExpiredDate();
                    // The stored date is ISO; it is parsed and reformatted for display. A
                    // ParseException is logged and the field keeps whatever the layout gives it.
                    expireDateEditText.setText(responseHandler.dateFormat.format(responseHandler.isoDateFormat.parse(document.getExpiredDate())));
                } else
                    expireDateEditText.setText("");
            } catch (ParseException e) {
                ErrorLogger.logException(DocumentAdapter.class.getName(), e);
            }
        } else
            expireDateLayout.setVisibility(View.GONE);
        if (document.getDocumentDetails().isIsUniqueCode()) {
            idNumberLayout.setVisibility(View.VISIBLE);
            idNumberEditText.setText(document.getUniqueCode());
        } else
            idNumberLayout.setVisibility(View.GONE);
        // Passes this dialog's document and position, so validation and upload act on the row that
        // was tapped.
        uploadDialog.findViewById(R.id.btnDialogDocumentSubmit).setOnClickListener(view -> validateAndUpload(document, uploadingPosition, view));
        uploadDialog.findViewById(R.id.btnDialogDocumentCancel).setOnClickListener(view -> closeUploadDialog(view));
        documentImageView.setOnClickListener(view -> onImageClick(view));
        expireDateEditText.setOnClickListener(view -> onExpireDateClick(view));
        WindowManager.LayoutParams layoutParams = uploadDialog.getWindow().getAttributes();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        uploadDialog.getWindow().setAttributes(layoutParams);
        // Not cancelable, so only the Cancel or Submit buttons close it.
        uploadDialog.setCancelable(false);
        uploadDialog.show();
    }

    private void onExpireDateClick(View view) {
        showDatePicker();
    }

    private void closeUploadDialog(View view) {
        // Keeps the keyboard hidden after the sheet closes.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        uploadDialog.dismiss();
    }

    /**
     * Checks in order and stops at the first failure: a trimmed unique code when required, an
     * expiry date when required, then an image that is either already on the server or newly
     * picked. For example, a document with a server image whose code alone is edited passes the
     * third check with an empty imagePath and uploads without a file.
     */
    private void validateAndUpload(Documents document, int position, View view) {
        if (TextUtils.isEmpty(idNumberEditText.getText().toString().trim()) && document.getDocumentDetails().isIsUniqueCode()) {
            idNumberEditText.setError(getResources().getString(R.string.msg_plz_enter_document_unique_code));
        } else if (TextUtils.isEmpty(expireDateEditText.getText().toString()) && document.getDocumentDetails().isIsExpiredDate()) {
            AppUtils.showToast(getResources().getString(R.string.msg_plz_enter_document_expire_date), this);
        } else if (TextUtils.isEmpty(document.getImageUrl()) && TextUtils.isEmpty(imagePath)) {
            AppUtils.showToast(getResources().getString(R.string.msg_plz_select_document_image), this);
        } else {
            // The dialog is dismissed first; uploadDocument still reads the unique code from
            // idNumberEditText after dismissal.
            uploadDialog.dismiss();
            uploadDocument(position);
        }
    }

    private void showPhotoSourceDialog() {
        final PicturePickerDialog pictureDialog = new PicturePickerDialog(this, getResources().getString(R.string.text_set_profile_photos)) {
            @Override
            public void onCameraClick() {
                openCamera();
                dismiss();
            }

            @Override
            public void onGalleryClick() {
                openGallery();
                dismiss();
            }
        };
        pictureDialog.show();
    }

    private void openCamera() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // FileProvider with the package name as authority on Android N and later, a plain file URI
        // before it. Write and read grants let the camera app use the file. imageUri is kept so
        // the code 2 result can find the photo.
        File photoFile = cameraFileHelper.createImageFile();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            imageUri = FileProvider.getUriForFile(this,
                    getPackageName(),
                    photoFile);
            takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            takePictureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else {
            imageUri = Uri.fromFile(photoFile);
        }
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(takePictureIntent, 2);
    }


    private void onImageClick(View view) {
        checkPermissionsAndPick();
    }

    private void showImage(String imagePath) {
        // Called by the compress task with the compressed file's path, which replaces the raw path
        // set in processSelectedImage; the preview still shows imageUri.
        this.imagePath = imagePath;
        Glide.with(this)
                .load(imageUri)
                .into(documentImageView);
    }

    private void handleGalleryResult(Intent data) {
        if (data != null) {
            // The gallery's content URI becomes imageUri, just as the camera path's file URI does.
            imageUri = data.getData();
            processSelectedImage();
        }
    }

    private void processSelectedImage() {
        // A result arriving after the dialog closed is dropped. Otherwise the URI is resolved to a
        // file path, then compressed asynchronously, and showImage receives the result.
        if (uploadDialog != null && uploadDialog.isShowing()) {
            imagePath = ImageFileHelper.getFileFromUri(this, getContentResolver(), imageUri).getPath();
            new ImageCompressTask(this)
                    .setCallback(this::showImage)
                    .execute(imagePath);
        }
    }

    private void submitDocuments() {
        // Set by loadDocuments and uploadDocument. When started for a result or from checkout,
        // this returns RESULT_OK to the caller; otherwise it goes to the home screen.
        if (userSession.isDocumentUploaded()) {
            if (isFromCheckout || getCallingActivity() != null) {
                setResult(RESULT_OK);
                finish();
            } else {
                goToHomeActivity();
            }
        } else {
            AppUtils.showToast(getResources().getString(R.string.msg_plz_upload_document), this);
        }
    }

    private void showLogoutDialog() {

        new CustomAlertDialog(this, getResources().getString(R.string.text_log_out), getResources().getString(R.string.msg_are_you_sure_to_logout), getResources().getString(R.string.text_ok)) {
            @Override
            public void onLeftClick() {
                dismiss();
            }

            @Override
            public void onRightClick() {
                // Calls logout with false and then closes the dialog; Cancel only closes it.
                DocumentActivity.this.logout(false);
                dismiss();
            }
        }.show();

    }
}
