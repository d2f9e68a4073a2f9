/*
 * Shows the signed-in student's profile and lets them edit their name, contact number, address,
 * city and photo, or change their password. onCreate binds the views, fills them from the
 * inventory held by DataHandler through setData, and then locks the editable fields. The options
 * menu switches between view mode and edit mode through enableView and disableView. Save sends the
 * edited values, plus any new photo file from the camera or gallery flow in newPath, through
 * WebServiceCalls; a "success" reply copies them back into DataHandler's student and inventory. A
 * successful password change clears the stored session preferences and opens the login screen.
 */
package com.dalderio.inc.exammerapp_azadp3.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import com.dalderio.inc.exammerapp_azadp3.DataHandler;
import com.dalderio.inc.exammerapp_azadp3.ExamApplication;
import com.dalderio.inc.exammerapp_azadp3.PreferenceHelper;
import com.dalderio.inc.exammerapp_azadp3.R;
import com.dalderio.inc.exammerapp_azadp3.custom.MaterialBetterSpinner;
import com.dalderio.inc.exammerapp_azadp3.net.Callback;
import com.dalderio.inc.exammerapp_azadp3.net.WebServiceCalls;
import com.dalderio.inc.exammerapp_azadp3.utils.AppLog;
import com.dalderio.inc.exammerapp_azadp3.utils.AppUtil;
import com.dalderio.inc.exammerapp_azadp3.utils.RippleView;
import com.dalderio.inc.exammerapp_azadp3.wrapper.City;
import com.dalderio.inc.exammerapp_azadp3.wrapper.Inventory;
import com.dalderio.inc.exammerapp_azadp3.wrapper.Student;
import com.google.android.material.textfield.TextInputEditText;
import com.google.gson.JsonObject;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;

public class MyProfileActivityForHomePage extends AppCompatActivity {

    /**
     * Log tag for the AppLog calls in the city picker and the attachment launcher.
     */
    String TAG = MyProfileActivityForHomePage.class.getSimpleName();
    private AppCompatImageView ivSetImage;
    /**
     * Builder for the photo viewer dialog. It is set back to null when that dialog is dismissed or
     * fails to open.
     */
    private AlertDialog.Builder dialogBuilder;
    private Toolbar toolbar;
    /**
     * Captured in onCreateOptionsMenu. enableView and the menu handler change save and cancel
     * visibility through these fields, so they are only valid once the menu exists.
     */
    private MenuItem action_change_passwordMenuItem, action_saveMenuItem, action_cancelMenuItem, action_editMenuItem;
    private AppCompatTextView tvFirstNameHead, tvLastNameHead, tvEmailhead,
            tvGender, tvContactNum1, tvHeadingAddress,
            tvUserName, tvHeadingCity, tvUserEmailAddress, tvCountryName, tvStateName, tvPinCode, tvContactNum2Head;

    /**
     * Editable fields. They are enabled only in edit mode, and updateStudentDetail reads their
     * text when building the request.
     */
    private AppCompatEditText tvFirstName, tvLastname, tvContactNum2Id, tvContactNum1Id, tvAddress;
    Typeface tfRobotoBold, tfRobotoMedium, tfRobotoRegular;

    /**
     * Change-password dialog. resizeDialog reads this dialog's window, so resizeDialog may only
     * run after showDialogForChangePwd has assigned it.
     */
    private Dialog alertDialog;
    /**
     * One progress dialog shared by both network calls. showProgressDialog creates it, and
     * dismissProgressBar always sets it back to null.
     */
    private ProgressDialog progressDialog;

    /**
     * Kept as fields so each callback can check isCanceled on its own call before it touches the
     * UI.
     */
    private Call<ResponseBody> callForChangingPassword;
    private Call<ResponseBody> callForUpdatingStudentDetail;

    /**
     * City picker. It holds names only; a picked name is mapped back to a City object by searching
     * cityList.
     */
    private MaterialBetterSpinner tvCityName;
    /**
     * Copy of DataHandler's city list, refreshed on every setData. The picker's click handler
     * searches it by name.
     */
    private List<City> cityList;
    /**
     * Request codes that onActivityResult uses to route a returned intent to the camera or gallery
     * handler.
     */
    private int REQUEST_CAMERA = 0, SELECT_FILE = 1;
    private CircleImageView circleImageView;
    /**
     * City picked in the spinner during this screen's life. It stays null until a pick, and on
     * save it takes precedence over the stored city.
     */
    private City selectedCity;
    /**
     * newPath is null until a photo is captured or chosen. When it is non-empty, save uploads that
     * file and records it as the profile photo path.
     */
    private String selectedCountryName = "", selectedStateName = "", selectedPinCode = "", newPath;

    /**
     * Holds the camera image directory first, then the image file written inside it.
     */
    private File filePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: fonts exist before setTypeFace, views are bound before anything touches
        // them, and disableView runs last so the screen opens read-only with the stored data.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_profile);
        initializeTypeFace();
        AppUtil.hideSoftKeyboard(MyProfileActivityForHomePage.this);
        setupToolbar();
        initializeUI();
        setTypeFace();
        setData();
        disableView();
    }

    private void initializeUI() {

        tvContactNum1 = (AppCompatTextView) findViewById(R.id.tvContactNum1);
        // Html.fromHtml renders the sup tag, so the label shows a superscript 1.
        tvContactNum1.setText(Html.fromHtml("Contact<sup>1</sup>"));
        tvLastNameHead = (AppCompatTextView) findViewById(R.id.tvLastNameHead);
        tvLastname = (AppCompatEditText) findViewById(R.id.tvLastName);
        tvUserName = (AppCompatTextView) findViewById(R.id.tvUserName);
        tvFirstName = (AppCompatEditText) findViewById(R.id.tvFirstName);
        tvUserEmailAddress = (AppCompatTextView) findViewById(R.id.tvUserEmailAddress);
        tvContactNum1Id = (AppCompatEditText) findViewById(R.id.tvContactNum1Id);
        tvAddress = (AppCompatEditText) findViewById(R.id.tvAddress);
        tvGender = (AppCompatTextView) findViewById(R.id.tvGender);
        circleImageView = (CircleImageView) findViewById(R.id.circleImageView);
        ivSetImage = (AppCompatImageView) findViewById(R.id.ivSetImage);
        // Tapping the photo button opens the camera-or-library picker; its result comes back
        // through onActivityResult.
        ivSetImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openImageChooser();
            }
        });
        tvFirstNameHead = (AppCompatTextView) findViewById(R.id.tvFirstNameHead);
        tvEmailhead = (AppCompatTextView) findViewById(R.id.tvEmailhead);
        tvFirstNameHead = (AppCompatTextView) findViewById(R.id.tvFirstNameHead);
        tvHeadingCity = (AppCompatTextView) findViewById(R.id.tvHeadingCity);
        tvHeadingAddress = (AppCompatTextView) findViewById(R.id.tvHeadingAddress);
        tvCityName = (MaterialBetterSpinner) findViewById(R.id.tvCityName);
        tvStateName = (AppCompatTextView) findViewById(R.id.tvStateName);
        tvCountryName = (AppCompatTextView) findViewById(R.id.tvCountryName);
        tvPinCode = (AppCompatTextView) findViewById(R.id.tvPinCode);
    }

    /**
     * Inflates the image viewer layout, decodes the file at mediaPath into its image view and
     * shows it as a cancelable dialog. A null path shows the viewer without an image. Any
     * exception is printed and the builder is cleared.
     */
    private void showImageInDialog(String mediaPath) {
        try {
            View dialogView = getLayoutInflater().inflate(R.layout.alert_dialog_for_image_viewer, null);
            Display display = getWindowManager().getDefaultDisplay();
            Point point = new Point();
            display.getSize(point);
            int width = point.x;
            int height = point.y;

            dialogBuilder = new AlertDialog.Builder(MyProfileActivityForHomePage.this, R.style.AppCompatAlertDialogStyleForProfilePic);
            dialogBuilder.setView(dialogView);
            AppCompatImageView ivProfileImage = (AppCompatImageView) dialogView.findViewById(R.id.ivProfileImage);
            if (mediaPath != null)
                ivProfileImage.setImageBitmap(BitmapFactory.decodeFile(mediaPath));

            final AlertDialog dialog = dialogBuilder.create();
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            Display display_one = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
            DisplayMetrics displayMetrics = new DisplayMetrics();
            display_one.getMetrics(displayMetrics);
            width = displayMetrics.widthPixels;
            height = displayMetrics.heightPixels;
            dialog.show();
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    // Clearing the builder on dismiss means each call to showImageInDialog starts
                    // from a fresh builder.
                    dialogBuilder = null;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            dialogBuilder = null;
        }
    }


    private void initializeTypeFace() {
        tfRobotoBold = Typeface.createFromAsset(MyProfileActivityForHomePage.this.getAssets(), "fonts/Roboto-Bold.ttf");
        tfRobotoRegular = Typeface.createFromAsset(MyProfileActivityForHomePage.this.getAssets(), "fonts/Roboto-Regular.ttf");
        tfRobotoMedium = Typeface.createFromAsset(MyProfileActivityForHomePage.this.getAssets(), "fonts/Roboto-Medium.ttf");
    }

    /**
     * Medium is used for value fields and the name header, Regular for field headings.
     */
    private void setTypeFace() {
        tvFirstName.setTypeface(tfRobotoMedium);
        tvLastname.setTypeface(tfRobotoMedium);
        tvUserEmailAddress.setTypeface(tfRobotoMedium);

        tvFirstNameHead.setTypeface(tfRobotoRegular);
        tvLastNameHead.setTypeface(tfRobotoRegular);
        tvEmailhead.setTypeface(tfRobotoRegular);
        tvFirstNameHead.setTypeface(tfRobotoRegular);
        tvHeadingCity.setTypeface(tfRobotoRegular);
        tvHeadingAddress.setTypeface(tfRobotoRegular);
        tvUserName.setTypeface(tfRobotoMedium);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_edit_profile, menu);
        action_change_passwordMenuItem = menu.findItem(R.id.action_change_password);
        action_change_passwordMenuItem.setOnMenuItemClickListener(handleMenuAtMyProfile);
        action_cancelMenuItem = menu.findItem(R.id.action_cancel);
        action_cancelMenuItem.setOnMenuItemClickListener(handleMenuAtMyProfile);
        action_editMenuItem = menu.findItem(R.id.action_edit);
        action_editMenuItem.setOnMenuItemClickListener(handleMenuAtMyProfile);
        action_saveMenuItem = menu.findItem(R.id.action_save);
        action_saveMenuItem.setOnMenuItemClickListener(handleMenuAtMyProfile);
        action_saveMenuItem.setVisible(false);
        action_saveMenuItem.setVisible(false);
        action_cancelMenuItem.setVisible(false);

        return true;
    }

    /**
     * Save sends the update and returns to read mode at once, without waiting for the reply.
     * Cancel hides save and cancel and locks the fields, but edited text stays until the next
     * setData. Edit unlocks the fields. Returning true marks every click as handled.
     */
    private MenuItem.OnMenuItemClickListener handleMenuAtMyProfile = new MenuItem.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            switch (item.getItemId()) {
                case R.id.action_change_password:
                    showDialogForChangePwd();
                    break;
                case R.id.action_save:
                    updateStudentDetail();
                    action_saveMenuItem.setVisible(false);
                    action_cancelMenuItem.setVisible(false);
                    disableView();
                    break;
                case R.id.action_cancel:
                    action_saveMenuItem.setVisible(false);
                    action_cancelMenuItem.setVisible(false);
                    disableView();
                    break;
                case R.id.action_edit:
                    enableView();
                    break;
            }

            return true;
        }
    };

    /**
     * Builds and shows the change-password dialog. When the device_size string resource parses to
     * 600, the dialog uses the MaterialDialogSheet style, sits at the bottom and hides its close
     * icon. Otherwise it is a plain non-cancelable dialog that only the close icon or Cancel can
     * dismiss. Integer.parseInt throws NumberFormatException if that resource is not a number.
     */
    public void showDialogForChangePwd() {

        if (Integer.parseInt(getString(R.string.device_size)) == (600)) {
            alertDialog = new Dialog(MyProfileActivityForHomePage.this, R.style.MaterialDialogSheet);

        } else {
            alertDialog = new Dialog(MyProfileActivityForHomePage.this);
            alertDialog.setCancelable(false);
        }
        View contentView = this.getLayoutInflater().inflate(R.layout.layout_change_password, null);
        RippleView rvCancel = (RippleView) contentView.findViewById(R.id.rvCancel);
        RippleView rvOk = (RippleView) contentView.findViewById(R.id.rvOk);

        AppCompatImageView ivClose = (AppCompatImageView) contentView.findViewById(R.id.ivClose);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        rvCancel.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                alertDialog.dismiss();
            }
        });

        final TextInputEditText tvOldPwd = (TextInputEditText) contentView.findViewById(R.id.tvOldPwd);
        final TextInputEditText tvNewPwd = (TextInputEditText) contentView.findViewById(R.id.tvNewPwd);
        rvOk.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                // Every check runs, and a later setError on the new-password field replaces an
                // earlier one. With both fields empty, the old field shows the fill error. The new
                // field is set by the fill, then equality, then length checks, so it ends with the
                // minimum-length message. Emptiness is tested on trimmed text but length on raw
                // text, so three spaces pass the length check.
                boolean isValid = true;
                if (TextUtils.isEmpty(tvOldPwd.getText().toString().trim())) {
                    tvOldPwd.setError("Please Fill the Field");
                    isValid = false;
                }
                if (TextUtils.isEmpty(tvNewPwd.getText().toString().trim())) {
                    tvNewPwd.setError("Please Fill the Field");
                    isValid = false;
                }

                // The comparison ignores case, so old "abc" and new "ABC" are rejected as equal.
                // Length 3 alone would pass the next check.
                if ((tvOldPwd.getText().toString().equalsIgnoreCase(tvNewPwd.getText().toString()))) {
                    tvNewPwd.setError("Old password and New Passoword can not be equal");
                    isValid = false;
                }

                if (tvNewPwd.getText().toString().length() < 3) {
                    tvNewPwd.setError("Minimum password length is 3 characters");
                    isValid = false;
                }

                if (isValid) {
                    showProgressDialog("Please wait, while changing password");
                    // Sends the inventory username and both untrimmed passwords. The callback
                    // dismisses the progress dialog first, then drops the result if the call was
                    // cancelled. A reply whose text equals "success" in any case logs the user
                    // out. Any other reply text, or "null" when there is no object, is shown in a
                    // toast.
                    callForChangingPassword = WebServiceCalls.getInstance().changePassword(DataHandler.getInstance().getInventory().getUsername(), tvOldPwd.getText().toString(), tvNewPwd.getText().toString(), new Callback() {
                        @Override
                        public void onResult(Object object, int statusCode, String error) {
                            dismissProgressBar();
                            if (!callForChangingPassword.isCanceled()) {
                                String message = object != null ? object.toString() : "null";
                                if (message.equalsIgnoreCase("success")) {
                                    Toast.makeText(MyProfileActivityForHomePage.this, "Student password change successfully", Toast.LENGTH_SHORT).show();
                                    startLoginActivity();
                                } else {
                                    Toast.makeText(MyProfileActivityForHomePage.this, message, Toast.LENGTH_SHORT).show();
                                }
                            }

                        }
                    });

                }

            }
        });

        // requestFeature must come before setContentView; Android throws if content has already
        // been added. The transparent drawable removes the default window background so only the
        // inflated layout is drawn.
        alertDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        Drawable d = new ColorDrawable(Color.TRANSPARENT);
        alertDialog.getWindow().setBackgroundDrawable(d);
        alertDialog.setContentView(contentView);

        if (Integer.parseInt(getString(R.string.device_size)) == (600)) {
            alertDialog.getWindow().setGravity(Gravity.BOTTOM);
            ivClose.setVisibility(View.GONE);
        }
        // resizeDialog runs after show because it copies the window's current attributes and then
        // overrides only the width and height.
        alertDialog.show();

        resizeDialog();
    }

    /**
     * Stores null for the inventory name, inventory detail and session id preferences, then opens
     * NewLoginActivity. Finishing this activity keeps Back from returning to the profile.
     */
    private void startLoginActivity() {
        PreferenceHelper preferenceHelper = new PreferenceHelper(this);
        preferenceHelper.saveStringPreference(PreferenceHelper.INVENTORY_NAME_KEY, null);
        preferenceHelper.saveStringPreference(PreferenceHelper.INVENTORY_DETAIL_KEY, null);
        preferenceHelper.saveStringPreference(PreferenceHelper.SESSION_ID, null);

        Intent intent = new Intent(this, NewLoginActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Each non-empty edited field is added to a JsonObject and set on the Student returned by
     * DataHandler. An empty field leaves that student value as it was.
     */
    private void updateStudentDetail() {
        JsonObject jsonObject = new JsonObject();
        final Student student = DataHandler.getInstance().getStudent();
        jsonObject.addProperty("id", DataHandler.getInstance().getInventory().getUserid());

        if (!TextUtils.isEmpty(tvAddress.getText().toString())) {
            jsonObject.addProperty("address", tvAddress.getText().toString());
            student.setAddress(tvAddress.getText().toString());
        }

        if (!TextUtils.isEmpty(tvContactNum1Id.getText().toString())) {
            jsonObject.addProperty("contactOne", tvContactNum1Id.getText().toString());
            student.setContactOne(tvContactNum1Id.getText().toString());
        }

        if (!TextUtils.isEmpty(tvLastname.getText().toString())) {
            jsonObject.addProperty("lastName", tvLastname.getText().toString());
            student.setLastName(tvLastname.getText().toString());
        }

        if (!TextUtils.isEmpty(tvFirstName.getText().toString())) {
            jsonObject.addProperty("firstName", tvFirstName.getText().toString());
            student.setFirstName(tvFirstName.getText().toString());
        }

        showProgressDialog("Please wait, while updating student detail");


        City city;
        // Unlike the student copy, params carries every text field even when it is empty. Clearing
        // the last name therefore sends lastName "" while the student keeps its old last name. The
        // user id becomes a string by appending it to "". Gender is sent only when the student has
        // a non-empty value.
        HashMap<String, String> params = new HashMap<>();
        params.put("id", DataHandler.getInstance().getInventory().getUserid() + "");
        params.put("firstName", tvFirstName.getText().toString());
        params.put("lastName", tvLastname.getText().toString());
        params.put("contactOne", tvContactNum1Id.getText().toString());
        params.put("password", DataHandler.getInstance().getInventory().getInventoryDetail());
        params.put("email", student.getEmail());
        if (student.getGender() != null && !student.getGender().isEmpty())
            params.put("gender", student.getGender());

        params.put("address", tvAddress.getText().toString());
        // A city picked in the spinner wins. Otherwise the student's current city, if any, is sent.
        if (selectedCity != null) {
            city = selectedCity;
            params.put("city_id", selectedCity.getId() + "");
        } else {
            city = DataHandler.getInstance().getStudent().getCity();
            if (city != null)
                params.put("city_id", city.getId() + "");
        }

        // The student's city is set before the call. It is null when nothing was picked and the
        // student had no city.
        student.setCity(city);

        // Only a non-empty newPath produces an upload file and changes the student's profile photo
        // value; otherwise file stays null.
        File file = null;
        if (newPath != null && !newPath.isEmpty()) {
            file = new File(newPath);
            student.setProfilePhoto(newPath);
        }

        // The anonymous callback can capture only an effectively final local, and city is assigned
        // in two branches, so it is copied here.
        final City finalCity = city;
        callForUpdatingStudentDetail = WebServiceCalls.getInstance().updateDetailMutlipart(city, file, student, params, new Callback() {
            @Override
            public void onResult(Object object, int statusCode, String error) {
                // The progress dialog is dismissed before the cancel check, so it closes even when
                // the result is ignored.
                dismissProgressBar();
                if (!callForUpdatingStudentDetail.isCanceled()) {
                    String message = object != null ? object.toString() : "null";
                    if (message.equalsIgnoreCase("success")) {
                        // On success, the edited student replaces DataHandler's student and its
                        // fields are copied into the inventory. Country and state values fall back
                        // to "" and 0 when any link from city to state to country is null. For
                        // example, a city with a state but no country gives countryName "" and
                        // countryId 0, while the state name and id are still copied.
                        DataHandler.getInstance().setStudent(student);
                        Inventory inventory = DataHandler.getInstance().getInventory();
                        inventory.setFirstname(student.getFirstName());
                        inventory.setContactOne(student.getContactOne());
                        inventory.setProfilePhoto(student.getProfilePhoto());
                        inventory.setLastName(student.getLastName());
                        inventory.setCity(finalCity);
                        if (finalCity != null) {
                            inventory.setCityName(finalCity.getName());
                            inventory.setCityId(finalCity.getId());
                        }
                        inventory.setGender(student.getGender());
                        inventory.setAddress(student.getAddress());
                        inventory.setCountryName(finalCity != null && finalCity.getState() != null && finalCity.getState().getCountry() != null && finalCity.getState().getCountry().getName() != null ? finalCity.getState().getCountry().getName() : "");
                        inventory.setCountryId(finalCity != null && finalCity.getState() != null && finalCity.getState().getCountry() != null && finalCity.getState().getCountry().getId() != 0 ? finalCity.getState().getCountry().getId() : 0);
                        inventory.setStateName(finalCity != null && finalCity.getState() != null && finalCity.getState().getName() != null ? finalCity.getState().getName() : "");
                        inventory.setStateId(finalCity != null && finalCity.getState() != null && finalCity.getState().getId() != 0 ? finalCity.getState().getId() : 0);


                        inventory.setPincode(finalCity != null && finalCity.getPincode() != null ? finalCity.getPincode() : "");
                        DataHandler.getInstance().setInventory(inventory);

                        // The stored image path changes only when a new photo was chosen, so the
                        // setData below reloads the circle image from the new file.
                        if (newPath != null && !newPath.isEmpty())
                            DataHandler.getInstance().setUserImagePath(newPath);

                        Toast.makeText(MyProfileActivityForHomePage.this, "student detail updated successfully", Toast.LENGTH_SHORT).show();
                        setData();
                    } else {
                        Toast.makeText(MyProfileActivityForHomePage.this, message, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

    }


    /**
     * Builds the picker's names from DataHandler's city list. Null cities and null names are
     * skipped, and a repeated name is kept only the first time it appears, in list order. For
     * example, Pune, Delhi, Pune gives Pune, Delhi. A null or empty source returns an empty list,
     * never null. contains makes the scan quadratic in the list size.
     */
    public ArrayList<String> getArrayUniqueCityNameList() {
        ArrayList<String> cityList = new ArrayList<>();
        if (DataHandler.getInstance().getCityList() != null && DataHandler.getInstance().getCityList().size() > 0)
            for (City cityObj : DataHandler.getInstance().getCityList()) {
                if (cityObj != null && cityObj.getName() != null && !cityList.contains(cityObj.getName())) {
                    cityList.add(cityObj.getName());
                }

            }
        return cityList;
    }

    private void showProgressDialog(String message) {
        // A new dialog is created and shown only when none is showing; while one is visible, the
        // new message is not applied. setCancelable(false) stops Back from closing it before
        // dismissProgressBar runs.
        if (progressDialog == null || !progressDialog.isShowing()) {
            progressDialog = new ProgressDialog(MyProfileActivityForHomePage.this);
            if (progressDialog != null && !progressDialog.isShowing()) {
                progressDialog.setMessage(message);
                progressDialog.show();
                progressDialog.setCancelable(false);

            }
        }
    }

    /**
     * Dismisses only while the activity is not finishing, and swallows any exception from dismiss.
     * The finally block always clears the field, so the next showProgressDialog builds a fresh
     * dialog.
     */
    private void dismissProgressBar() {
        try {
            if (progressDialog != null && progressDialog.isShowing() && !isFinishing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        } catch (Exception e) {
        } finally {
            progressDialog = null;
        }
    }

    /**
     * Sets the password dialog's width as a fraction of screen width: in landscape 55% when
     * device_size is 600, otherwise 65%; in portrait 75% or 90%. Height wraps its content. For
     * example, a 1200 px portrait screen with device_size 600 gives (int)(1200 * 0.75f) = 900.
     */
    private void resizeDialog() {
        WindowManager mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics mDisplayMetrics = new DisplayMetrics();
        mWindowManager.getDefaultDisplay().getMetrics(mDisplayMetrics);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(alertDialog.getWindow().getAttributes());

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (Integer.parseInt(getString(R.string.device_size)) == (600)) {
                int dialogWidth = (int) (mDisplayMetrics.widthPixels * 0.55f);
                lp.width = dialogWidth;
            } else {
                int dialogWidth = (int) (mDisplayMetrics.widthPixels * 0.65f);
                lp.width = dialogWidth;
            }

        } else {
            if (Integer.parseInt(getString(R.string.device_size)) == (600)) {
                int dialogWidth = (int) (mDisplayMetrics.widthPixels * 0.75f);
                lp.width = dialogWidth;
            } else {
                int dialogWidth = (int) (mDisplayMetrics.widthPixels * 0.90f);
                lp.width = dialogWidth;
            }
        }
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        alertDialog.getWindow().setAttributes(lp);
    }

    /**
     * Shows save and cancel and unlocks the editable fields. The city adapter is replaced only
     * when there is at least one name, so an empty list keeps any earlier adapter. Each call
     * installs a new click listener in place of the previous one.
     */
    private void enableView() {
        action_saveMenuItem.setVisible(true);
        action_cancelMenuItem.setVisible(true);
        tvFirstName.setEnabled(true);
        tvLastname.setEnabled(true);
        tvContactNum1Id.setEnabled(true);
        tvAddress.setEnabled(true);
        tvCityName.setEnabled(true);
        ArrayList<String> cityNameList = getArrayUniqueCityNameList();
        if (cityNameList != null && cityNameList.size() > 0) {
            ArrayAdapter<String> cityNameAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, cityNameList);
            tvCityName.setAdapter(cityNameAdapter);
        }
        // The picked name is looked up in cityList to fill the state, country and pincode labels. A
        // null value leaves its label as it was.
        tvCityName.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The match is exact and case-sensitive, and the first City with that name becomes
                // selectedCity. This matches the first-seen order used when building the name
                // list.
                String pickedName = String.valueOf(adapterView.getItemAtPosition(position));
                for (City cityObj : cityList) {
                    if (cityObj != null && pickedName.equals(cityObj.getName())) {
                        selectedCity = cityObj;
                        break;
                    }
                }
                selectedStateName = selectedCity.getState().getName();
                selectedCountryName = selectedCity.getState().getCountry().getName();
                selectedPinCode = selectedCity.getPincode();
                if (selectedCountryName != null) {
                    AppLog.d(TAG, "selected Country-->" + selectedCountryName);
                    tvCountryName.setText(selectedCountryName);
                }
                if (selectedStateName != null) {
                    AppLog.d(TAG, "selected state Name-->" + selectedStateName);
                    tvStateName.setText(selectedStateName);
                }

                if (selectedPinCode != null) {
                    AppLog.d(TAG, "selected pincode-->" + selectedPinCode);
                    tvPinCode.setText(selectedPinCode);
                }
            }
        });
    }

    /**
     * Locks only the editable fields; the menu-item visibility is left to the callers.
     */
    private void disableView() {
        tvFirstName.setEnabled(false);
        tvLastname.setEnabled(false);
        tvContactNum1Id.setEnabled(false);
        tvAddress.setEnabled(false);
        tvCityName.setEnabled(false);
    }

    /**
     * Opens MediaPlayerActivity with the media path and a flag marking this profile screen as the
     * caller.
     */
    private void showAttachmentInDialog(String mediaPath) {
        Intent intent = new Intent(MyProfileActivityForHomePage.this, MediaPlayerActivity.class);
        AppLog.i(TAG, "showAttachmentInDialog-->" + mediaPath);
        intent.putExtra("media_path", mediaPath);
        intent.putExtra("my_profile", true);
        startActivity(intent);

    }

    /**
     * Reloads cityList and fills the views from DataHandler's inventory. The name header uses "-"
     * for a part that is null or the literal text "null", so a null last name shows the first name
     * followed by " -". A field is only overwritten when its stored value passes its checks;
     * otherwise its current text remains.
     */
    private void setData() {
        cityList = DataHandler.getInstance().getCityList();
        if (DataHandler.getInstance().getInventory() != null && !DataHandler.getInstance().getInventory().equals("null")) {
            String firstName = DataHandler.getInstance().getInventory().getFirstname() != null && !DataHandler.getInstance().getInventory().getFirstname().equalsIgnoreCase("null") ? DataHandler.getInstance().getInventory().getFirstname() : "-";
            String lastName = DataHandler.getInstance().getInventory().getLastName() != null && !DataHandler.getInstance().getInventory().getLastName().equalsIgnoreCase("null") ? DataHandler.getInstance().getInventory().getLastName() : "-";
            tvUserName.setText((firstName + " " + lastName).toString().trim());
            if (DataHandler.getInstance().getInventory().getLastName() != null && !DataHandler.getInstance().getInventory().getLastName().isEmpty())
                tvLastname.setText(DataHandler.getInstance().getInventory().getLastName());

            if (DataHandler.getInstance().getInventory().getFirstname() != null && !DataHandler.getInstance().getInventory().getFirstname().equals("null") && !DataHandler.getInstance().getInventory().getFirstname().isEmpty()) {
                tvFirstName.setText(DataHandler.getInstance().getInventory().getFirstname());
            }
            if (DataHandler.getInstance().getInventory().getEmail() != null && !DataHandler.getInstance().getInventory().getEmail().equals("null") && !DataHandler.getInstance().getInventory().getEmail().isEmpty()) {
                tvUserEmailAddress.setText(Html.fromHtml(DataHandler.getInstance().getInventory().getEmail().toString()));
            }
            if (DataHandler.getInstance().getInventory().getContactOne() != null) {
                tvContactNum1Id.setText(DataHandler.getInstance().getInventory().getContactOne());
            }

            // The address is trimmed and shown through Html.fromHtml. A blank value or the literal
            // "null" leaves the field unchanged.
            String address = DataHandler.getInstance().getInventory().getAddress() != null ? DataHandler.getInstance().getInventory().getAddress() : "";
            if (DataHandler.getInstance().getInventory().getAddress() != null) {
                if (DataHandler.getInstance().getInventory().getAddress() != null && !DataHandler.getInstance().getInventory().getAddress().equalsIgnoreCase("null") && !DataHandler.getInstance().getInventory().getAddress().trim().isEmpty()) {
                    tvAddress.setText(Html.fromHtml(address.trim()));
                }
            }
        }
        // Loads the stored image file with Picasso, resized to 96 by 96 and center-cropped,
        // showing the default user icon on error. With no stored path, the view keeps whatever it
        // already shows.
        if (DataHandler.getInstance().getUserImagePath() != null && !DataHandler.getInstance().getUserImagePath().isEmpty()) {
            // Getting the image
            Uri uri = Uri.fromFile(new File(DataHandler.getInstance().getUserImagePath().toString()));
            int height = 96;
            int width = 96;

            Picasso.with(this).load(uri)
                    .error(R.drawable.ic_default_user).resize(height, width).centerCrop()
                    .into(circleImageView);
        }
        // Only M or F, in any case, change the gender label; any other value leaves it as it was.
        if ((DataHandler.getInstance().getInventory().getGender() != null) && (DataHandler.getInstance().getInventory().getGender().equalsIgnoreCase("M"))) {
            tvGender.setText("Male");
        } else if ((DataHandler.getInstance().getInventory().getGender() != null) && (DataHandler.getInstance().getInventory().getGender().equalsIgnoreCase("F"))) {
            tvGender.setText("Female");
        }
        if (DataHandler.getInstance().getInventory().getCountryName() != null) {
            tvCountryName.setText(DataHandler.getInstance().getInventory().getCountryName());
        }
        if (DataHandler.getInstance().getInventory().getStateName() != null) {
            tvStateName.setText(DataHandler.getInstance().getInventory().getStateName());
        }
        if (DataHandler.getInstance().getInventory().getPincode() != null) {
            tvPinCode.setText(DataHandler.getInstance().getInventory().getPincode());
        }

        if (DataHandler.getInstance().getInventory().getCityName() != null) {
            tvCityName.setText(DataHandler.getInstance().getInventory().getCityName());
        }
    }

    /**
     * Choices are matched by their label text, so renaming an item means changing the matching
     * check as well. AppUtil.checkPermission runs for every choice, Cancel included. When it
     * returns false, neither the camera nor the gallery is launched.
     */
    private void openImageChooser() {
        final CharSequence[] items = {"Take Photo", "Choose from Library", "Cancel"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Add Photo!");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                boolean result = AppUtil.checkPermission(MyProfileActivityForHomePage.this);
                if (items[item].equals("Take Photo")) {
                    if (result)
                        cameraIntent();
                } else if (items[item].equals("Choose from Library")) {
                    if (result)
                        galleryIntent();
                } else if (items[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    /**
     * Asks for any image type through the system chooser. onActivityResult routes the result by
     * SELECT_FILE.
     */
    private void galleryIntent() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select File"), SELECT_FILE);
    }

    /**
     * Without EXTRA_OUTPUT, camera apps return a small thumbnail bitmap in the "data" extra, which
     * is what onCaptureImageResult reads.
     */
    private void cameraIntent() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(intent, REQUEST_CAMERA);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, so a cancelled pick leaves newPath and the shown image
        // unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == SELECT_FILE)
                onSelectFromGalleryResult(data);
            else if (requestCode == REQUEST_CAMERA)
                onCaptureImageResult(data);
        }
    }

    /**
     * Compresses the thumbnail to JPEG at quality 90 in memory, then writes it to a timestamped
     * file under Attachment/Images inside ExamApplication.defaultPath. newPath is set only when
     * the write succeeds, but the thumbnail is shown either way.
     */
    private void onCaptureImageResult(Intent data) {
        Bitmap thumbnail = (Bitmap) data.getExtras().get("data");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        thumbnail.compress(Bitmap.CompressFormat.JPEG, 90, bytes);
        filePath = new File(ExamApplication.defaultPath, "Attachment" + File.separator + "Images");
        if (!filePath.exists()) {
            Log.d("Canvas", "filePath" + filePath);
            Log.d("c", filePath.getAbsolutePath());

            // mkdir creates only the last level of the path, so this step needs the Attachment
            // directory to exist already.
            filePath.mkdir();

        }
        Calendar c = Calendar.getInstance();
        // The file name has one-second resolution, so two captures in the same second get the same
        // name and the later write replaces the earlier file.
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMMddHmmss");
        String formattedDate = df.format(c.getTime());
        String imageName = "" + formattedDate + "" + ".png";
        filePath = new File(filePath + File.separator + imageName);
        Log.d("BirthdayActivity", filePath.getAbsolutePath());

        FileOutputStream fo;
        try {
            fo = new FileOutputStream(filePath);
            fo.write(bytes.toByteArray());
            fo.close();
            newPath = filePath.getAbsolutePath();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        circleImageView.setImageBitmap(thumbnail);
    }

    @SuppressWarnings("deprecation")
    private void onSelectFromGalleryResult(Intent data) {
        Bitmap bm = null;
        if (data != null) {
            try {
                bm = MediaStore.Images.Media.getBitmap(getContentResolver(), data.getData());
                newPath = getRealPathFromURI(data.getData(), MyProfileActivityForHomePage.this);

            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        circleImageView.setImageBitmap(bm);
    }

    /**
     * Resolves a Uri to a file path. On API 19 and later, document Uris are handled first. An
     * external-storage id of the form volume:relative becomes the external storage directory plus
     * the relative part. A downloads id is parsed as a long and appended to the public downloads
     * Uri; Long.valueOf throws on a non-numeric id, outside any try. A media id such as "image:42"
     * becomes the Images collection with selection "_id=?" and argument "42".
     */
    public String getRealPathFromURI(Uri contentUri, Activity context) {

        Uri uri = contentUri;

        String[] selectionArgs = null;
        String selection = null;

        if (Build.VERSION.SDK_INT >= 19 && DocumentsContract.isDocumentUri(context.getApplicationContext(), uri)) {
            if (isExternalStorageDocument(uri)) {
                String docId = DocumentsContract.getDocumentId(uri);
                String[] split = docId.split(":");

                return Environment.getExternalStorageDirectory() + "/" + split[1];
            } else if (isDownloadsDocument(uri)) {
                String documentId = DocumentsContract.getDocumentId(uri);

                uri = ContentUris.withAppendedId(
                        Uri.parse("content://downloads/public_downloads"), Long.valueOf(documentId));
            } else if (isMediaDocument(uri)) {
                String docId = DocumentsContract.getDocumentId(uri);
                String[] split = docId.split(":");
                String type = split[0];

                if ("image".equals(type)) {
                    uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(type)) {
                    uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(type)) {
                    uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }
                selection = "_id=?";
                selectionArgs = new String[]{split[1]};
            }
        }
        // Content Uris are queried for the DATA column and the first row's value is returned. File
        // Uris return their path. Any other scheme, an empty result, or any query failure returns
        // null.
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            String[] proj = {MediaStore.Images.Media.DATA};
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver()
                        .query(uri, proj, selection, selectionArgs, null);
                int column_index = cursor
                        .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                if (cursor.moveToFirst()) {

                    return cursor.getString(column_index);
                }
            } catch (Exception e) {
            } finally {
                if (cursor != null)
                    cursor.close();
            }
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        return null;
    }

    /**
     * Each of these three checks compares the Uri authority with the package name of one system
     * document provider.
     */
    public static boolean isExternalStorageDocument(Uri uri) {
        return "com.android.externalstorage.documents".equals(uri
                .getAuthority());
    }

    public static boolean isDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri
                .getAuthority());
    }

    public static boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri
                .getAuthority());
    }

    /**
     * The back arrow sets RESULT_OK before finishing, so the caller sees success whether or not
     * anything was saved.
     */
    private void setupToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK);
                finish();
            }
        });

    }
}
