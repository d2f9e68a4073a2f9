/*
 * Shows the logged-in student's profile from the DataHandler singleton, lets the student edit and
 * save it, and lets the student change their password. onCreate loads fonts and binds views, then
 * setData fills the fields from the stored inventory and disableView locks them. The Edit menu
 * unlocks the fields and builds a city picker. Save sends the edited values through
 * WebServiceCalls and, on success, copies them into the stored student and inventory and refills
 * the screen. The password dialog checks its input, calls the service and, on success, clears the
 * saved session preferences and opens the login screen. The progress dialog and the password
 * dialog live in fields that several methods share, and resizeDialog relies on alertDialog having
 * been built first.
 */
package com.dalderio.inc.exammerapp_azadp3.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.dalderio.inc.exammerapp_azadp3.DataHandler;
import com.dalderio.inc.exammerapp_azadp3.PreferenceHelper;
import com.dalderio.inc.exammerapp_azadp3.R;
import com.dalderio.inc.exammerapp_azadp3.custom.MaterialBetterSpinner;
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

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;

/**
 * The layout is placed inside the navigation drawer through the parent's two-argument
 * setContentView rather than the plain Activity one.
 */
public class MyProfileActivity extends NavDrawerActivity {
    /**
     * Log tag passed to AppLog calls in this screen.
     */
    String TAG = MyProfileActivity.class.getSimpleName();
    /**
     * Filled in onCreateOptionsMenu and null before the menu exists; the menu listener and
     * enableView toggle save and cancel through these references.
     */
    private MenuItem action_cancelMenuItem, action_change_passwordMenuItem, action_editMenuItem, action_saveMenuItem;
    /**
     * Builder for the image viewer dialog, set back to null when that dialog is dismissed or fails
     * to open.
     */
    private android.app.AlertDialog.Builder dialogBuilder;
    /**
     * The change-password dialog; resizeDialog reads and writes this dialog's window, so it must
     * be created before resizeDialog runs.
     */
    private Dialog alertDialog;
    Typeface tfRobotoBold, tfRobotoRegular, tfRobotoMedium;
    private CircleImageView circleImageView;
    private AppCompatImageView ivSetImage;
    private AppCompatTextView tvHeadingAddress, tvHeadingCity, tvFirstNameHead, tvLastNameHead,
            tvEmailhead, tvUserName, tvGender, tvUserEmailAddress;
    private AppCompatEditText tvFirstName, tvLastname, tvAddress;
    private MaterialBetterSpinner tvCityName;
    /**
     * At most one tracked progress dialog; dismissProgressBar always leaves this null.
     */
    private ProgressDialog progressDialog;
    private File filePath;
    /**
     * When non-empty at save time, this path is uploaded as the profile photo and, after success,
     * stored as the user image path.
     */
    private String newPath;
    /**
     * Kept so each response callback can check isCanceled before it touches the screen.
     */
    private Call<ResponseBody> callForChangingPassword, callForUpdatingStudentDetail;
    AppCompatTextView tvContactNum1, tvContactNum2Head;
    private AppCompatEditText tvContactNum1Id, tvContactNum2Id;
    private int REQUEST_CAMERA = 0, SELECT_FILE = 1;
    private AppCompatTextView tvCountryName;
    private AppCompatTextView tvStateName;
    private AppCompatTextView tvPinCode;
    /**
     * Reloaded from DataHandler in every setData call; the city picker maps a chosen name back to
     * a City through this list.
     */
    private List<City> cityList;
    /**
     * Null until a city is picked in the list, so updateStudentDetail then sends the student's
     * current city.
     */
    private City selectedCity;
    /**
     * Start empty and are replaced on each city pick, possibly with null values taken from the
     * picked city.
     */
    private String selectedCountryName = "";
    private String selectedStateName = "";
    private String selectedPinCode = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Fonts must load before setTypeFace, and views must be bound before setTypeFace, setData
        // and disableView use them, so the order of these calls matters.
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_my_profile, MyProfileActivity.this);
        initializeTypeFace();
        AppUtil.hideSoftKeyboard(MyProfileActivity.this);
        initializeUI();
        setTypeFace();
        setData();
        disableView();


    }

    private void initializeUI() {

        tvContactNum1 = (AppCompatTextView) findViewById(R.id.tvContactNum1);
        // Html.fromHtml renders the sup tag so the label shows a superscript 1.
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
     * Opens the media from the given path in MediaPlayerActivity, with a my_profile flag that the
     * receiving screen can read.
     */
    private void showAttachmentInDialog(String Attachment) {
        Intent iMediaPlayer = new Intent(MyProfileActivity.this, MediaPlayerActivity.class);
        AppLog.i(TAG, "showAttachmentInDialog-->" + Attachment);
        iMediaPlayer.putExtra("media_path", Attachment);
        iMediaPlayer.putExtra("my_profile", true);
        startActivity(iMediaPlayer);
    }

    /**
     * Decodes the image file at path into a bitmap and shows it in a cancelable dialog that closes
     * on an outside touch.
     */
    private void showImageInDialog(String path) {
        try {

            LayoutInflater inflater = this.getLayoutInflater();
            View dialogView = inflater.inflate(R.layout.alert_dialog_for_image_viewer, null);
            Display display = getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            int iWidth = size.x;
            int iHeight = size.y;

            dialogBuilder = new android.app.AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyleForProfilePic);
            dialogBuilder.setView(dialogView);

            AppCompatImageView ivProfileImage = (AppCompatImageView) dialogView.findViewById(R.id.ivProfileImage);
            // A null path skips decoding, so the layout's own image stays in the dialog.
            if (path != null) {
                Bitmap myBitmap = BitmapFactory.decodeFile(path);
                ivProfileImage.setImageBitmap(myBitmap);
            }

            AlertDialog alertDialog = dialogBuilder.create();
            alertDialog.setCancelable(true);
            alertDialog.setCanceledOnTouchOutside(true);


            final WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);

//for getting the width and height of screen
            Display displayManager = wm.getDefaultDisplay();
            DisplayMetrics dm = new DisplayMetrics();
            displayManager.getMetrics(dm);
            int width = dm.widthPixels;
            int height = dm.heightPixels;

            alertDialog.show();

            // Clearing the shared builder on dismiss leaves no stale builder behind for the next
            // call.
            alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                public void onDismiss(DialogInterface arg0) {
                    dialogBuilder = null;
                }
            });

        } catch (Exception e) {
            // Any failure while building or showing the dialog is only printed, and the builder is
            // reset as it is on dismiss.
            e.printStackTrace();
            dialogBuilder = null;
        }
    }

    /**
     * Loads three Roboto weights from the app's assets folder; createFromAsset throws if a font
     * file is absent.
     */
    private void initializeTypeFace() {

        tfRobotoBold = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Bold.ttf");
        tfRobotoRegular = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");
        tfRobotoMedium = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Medium.ttf");

    }

    /**
     * Medium weight goes on the values and regular weight on the field headings.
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
        // Inflates the menu and routes all four items through one shared listener, keeping the
        // item references for later visibility changes.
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

        // Save and Cancel stay hidden until Edit is pressed, matching the locked fields that
        // onCreate sets up.
        action_saveMenuItem.setVisible(false);
        action_cancelMenuItem.setVisible(false);
        return true;
    }

    // handling menu at my profile of student who can edit profile if needed
    private MenuItem.OnMenuItemClickListener handleMenuAtMyProfile = new MenuItem.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            // Cancel re-locks the fields without restoring their text; Edit unlocks them and shows
            // Save and Cancel through enableView.
            switch (item.getItemId()) {
                case R.id.action_cancel:
                    action_saveMenuItem.setVisible(false);
                    action_cancelMenuItem.setVisible(false);
                    disableView();
                    break;

                case R.id.action_change_password:

                    showDialogForChangePwd();
                    break;

                case R.id.action_edit:
                    enableView();
                    break;

                // The update request is asynchronous, so the fields lock and the buttons hide at
                // once while the request is still in flight.
                case R.id.action_save:
                    updateStudentDetail();
                    action_saveMenuItem.setVisible(false);
                    action_cancelMenuItem.setVisible(false);
                    disableView();
                    break;
            }

            return true;
        }
    };

    /**
     * Builds the change-password dialog, wires its close, cancel and OK controls, then shows it
     * and sizes it to the screen.
     */
    public void showDialogForChangePwd() {
        // The device_size string resource is parsed as an int; the value 600 selects the
        // bottom-sheet style, and any other value gives a plain dialog.
        if (Integer.parseInt(getString(R.string.device_size)) == 600) {

            alertDialog = new Dialog(this, R.style.MaterialDialogSheet);
        } else {
            alertDialog = new Dialog(this);
            // The plain dialog cannot be closed with Back, only with the close icon or the Cancel
            // control.
            alertDialog.setCancelable(false);
        }
        LayoutInflater inflater = this.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.layout_change_password, null);
        RippleView rvCancel = (RippleView) dialogView.findViewById(R.id.rvCancel);
        RippleView rvOk = (RippleView) dialogView.findViewById(R.id.rvOk);
        AppCompatImageView ivClose = (AppCompatImageView) dialogView.findViewById(R.id.ivClose);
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
        final TextInputEditText tvOldPwd = (TextInputEditText) dialogView.findViewById(R.id.tvOldPwd);
        final TextInputEditText tvNewPwd = (TextInputEditText) dialogView.findViewById(R.id.tvNewPwd);

        rvOk.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                // Every check runs without returning early, so each failing field shows its own
                // error at the same time.
                boolean isValid = true;

                if (TextUtils.isEmpty(tvOldPwd.getText().toString().trim())) {
                    tvOldPwd.setError("Please Fill the Field");
                    isValid = false;
                }

                if (TextUtils.isEmpty(tvNewPwd.getText().toString().trim())) {
                    tvNewPwd.setError("Please Fill the Field");
                    isValid = false;
                }

                // This checks the name heading on the profile screen, not a field inside the
                // dialog.
                if (TextUtils.isEmpty(tvUserName.getText().toString().trim())) {
                    tvUserName.setError("Please Fill the Field");
                    isValid = false;
                }
                // The comparison ignores case, so an old password "abc" and a new one "ABC" are
                // rejected as equal.
                if (tvOldPwd.getText().toString().equalsIgnoreCase(tvNewPwd.getText().toString())) {
                    tvNewPwd.setError("Old password and New Passoword can not be equal");
                    isValid = false;

                }
                // Length is measured on the untrimmed text, so " ab" counts as three characters
                // and passes.
                if (tvNewPwd.getText().toString().length() < 3) {
                    tvNewPwd.setError("Minimum password length is 3 characters");
                    isValid = false;

                }


                if (isValid) {
                    String userName = null;
                    showProgressDialog("Please wait, while changing password");

                    // The user name sent to the service comes from the stored inventory, not from
                    // the heading checked above.
                    userName = DataHandler.getInstance().getInventory().getUsername();
                    callForChangingPassword = WebServiceCalls.getInstance().changePassword
                            (userName, tvOldPwd.getText().toString(), tvNewPwd.getText().toString(),
                                    new com.dalderio.inc.exammerapp_azadp3.net.Callback() {
                                        @Override
                                        public void onResult(Object object, int code, String message) {
                                            dismissProgressBar();
                                            // The progress dialog is dismissed first; a canceled
                                            // call then updates nothing else.
                                            if (!callForChangingPassword.isCanceled()) {
                                                String result;
                                                if (object != null) {
                                                    result = object.toString();
                                                } else {
                                                    // A null result becomes the text "null", which is
                                                    // then shown in the failure toast.
                                                    result = "null";
                                                }
                                                // Only a result whose text equals "success",
                                                // ignoring case, counts as a change; any other text
                                                // is shown to the user as is.
                                                if (result.equalsIgnoreCase("success")) {
                                                    Toast.makeText(MyProfileActivity.this, "Student password change successfully", Toast.LENGTH_SHORT).show();
                                                    startLoginActivity();
                                                } else {
                                                    Toast.makeText(MyProfileActivity.this, result, Toast.LENGTH_SHORT).show();
                                                }
                                            }

                                        }
                                    });
                }

            }
        });

        // Android requires requestFeature before content is set, so these window calls must stay
        // ahead of setContentView.
        alertDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.setContentView(dialogView);

        // On the 600 configuration the dialog sits at the bottom of the screen and the close icon
        // is hidden, leaving Cancel to close it.
        if (Integer.parseInt(getString(R.string.device_size)) == 600) {
            alertDialog.getWindow().setGravity(Gravity.BOTTOM);
            ivClose.setVisibility(View.GONE);
        }

        alertDialog.show();
        // Sizing runs after show, copying the dialog window's current attributes and then
        // overriding the width.
        resizeDialog();
    }

    /**
     * Clears the stored inventory name, inventory detail and session id, then opens the login
     * screen; finish removes this screen so Back cannot return to it.
     */
    private void startLoginActivity() {
        PreferenceHelper preferenceHelper = new PreferenceHelper(MyProfileActivity.this);
        preferenceHelper.saveStringPreference(PreferenceHelper.INVENTORY_NAME_KEY, null);
        preferenceHelper.saveStringPreference(PreferenceHelper.INVENTORY_DETAIL_KEY, null);
        preferenceHelper.saveStringPreference(PreferenceHelper.SESSION_ID, null);
        Intent iLogin = new Intent(MyProfileActivity.this, NewLoginActivity.class);
        startActivity(iLogin);
        MyProfileActivity.this.finish();
    }

    /**
     * Builds the update request from the edited fields plus stored values, sends it with an
     * optional photo, and on success syncs the stored student and inventory and redraws the
     * screen.
     */
    private void updateStudentDetail() {
        HashMap<String, String> param = new HashMap<>();
        JsonObject paramObjLoginFamilyDetail = new JsonObject();
        // Fields are written onto this student object as they are read, before the server has
        // answered.
        Student student = DataHandler.getInstance().getStudent();
        paramObjLoginFamilyDetail.addProperty("id", DataHandler.getInstance().getInventory().getUserid());


        // An empty field is neither sent nor applied to the student, so clearing the address
        // leaves the old address in place rather than blanking it.
        if (!TextUtils.isEmpty(tvAddress.getText().toString())) {
            paramObjLoginFamilyDetail.addProperty("address", tvAddress.getText().toString());
            param.put("address", tvAddress.getText().toString());
            student.setAddress(tvAddress.getText().toString());
        }

        if (!TextUtils.isEmpty(tvContactNum1Id.getText().toString())) {
            param.put("contactOne", tvContactNum1Id.getText().toString());
            paramObjLoginFamilyDetail.addProperty("contactOne", tvContactNum1Id.getText().toString());
            student.setContactOne(tvContactNum1Id.getText().toString());
        }


        if (!TextUtils.isEmpty(tvLastname.getText().toString())) {
            param.put("lastName", tvLastname.getText().toString());
            paramObjLoginFamilyDetail.addProperty("lastName", tvLastname.getText().toString());
            student.setLastName(tvLastname.getText().toString());
        }
        if (!TextUtils.isEmpty(tvFirstName.getText().toString())) {
            param.put("firstName", tvFirstName.getText().toString());
            paramObjLoginFamilyDetail.addProperty("firstName", tvFirstName.getText().toString());
            student.setFirstName(tvFirstName.getText().toString());
        }


        // The progress dialog opens before the request is built; the callback dismisses it
        // whatever the result.
        showProgressDialog("Please wait, while updating student detail");
        City cityToSave;
        // When no city is held, the request falls back to the city already on the stored student, if any.
        if (selectedCity != null) {

            param.put("city_id", selectedCity.getId() + "");
            cityToSave = selectedCity;
        } else {
            cityToSave = DataHandler.getInstance().getStudent().getCity();
            if (cityToSave != null)
                param.put("city_id", cityToSave.getId() + "");
        }

        // cityToSave can be null here when no city was picked and the stored student has none, and
        // then no city_id is sent.
        student.setCity(cityToSave);
        param.put("id", DataHandler.getInstance().getInventory().getUserid() + "");
        // The password parameter is taken from the inventory detail value, not entered on this
        // screen.
        param.put("password", DataHandler.getInstance().getInventory().getInventoryDetail());
        param.put("email", student.getEmail());
        // Gender is read from the stored student and is sent only when non-empty.
        if (student.getGender() != null && !student.getGender().isEmpty()) {
            param.put("gender", student.getGender());
        }

        File f = null;

        // Without a non-empty newPath the file passed on is null and the stored photo is left
        // unchanged.
        if (newPath != null && !newPath.isEmpty()) {
            f = new File(newPath);
            student.setProfilePhoto(newPath);
        }

        // The city, the photo file, the student and the form map all go to the multipart update;
        // the returned call is kept for the cancel check in the callback.
        callForUpdatingStudentDetail = WebServiceCalls.getInstance().updateDetailMutlipart(cityToSave, f, student, param,
                new com.dalderio.inc.exammerapp_azadp3.net.Callback() {
                    @Override
                    public void onResult(Object object, int code, String message) {

                        dismissProgressBar();
                        if (!callForUpdatingStudentDetail.isCanceled()) {
                            String result;
                            if (object != null) {
                                result = object.toString();
                            } else {
                                result = "null";
                            }
                            // Success is the text "success" ignoring case; any other result is
                            // toasted and nothing stored is changed by this callback.
                            if (result.equalsIgnoreCase("success")) {

                                // The edited student becomes the stored student, and its values
                                // are then copied into the stored inventory that setData reads.
                                DataHandler.getInstance().setStudent(student);
                                Inventory inventory = DataHandler.getInstance().getInventory();
                                inventory.setFirstname(student.getFirstName());
                                inventory.setContactOne(student.getContactOne());

                                inventory.setLastName(student.getLastName());
                                // City name and id are copied only when a city exists, so a null
                                // city keeps the inventory's earlier name and id.
                                inventory.setCity(cityToSave);
                                if (cityToSave != null) {
                                    inventory.setCityName(cityToSave.getName());
                                    inventory.setCityId(cityToSave.getId());
                                }
                                inventory.setGender(student.getGender());

                                inventory.setAddress(student.getAddress());

                                // Each location value falls back when any link in the chain is
                                // missing; for example, a city whose state is null gives country
                                // name "", country id 0, state name "" and state id 0.
                                inventory.setCountryName(cityToSave != null && cityToSave.getState() != null &&
                                        cityToSave.getState().getCountry() != null && cityToSave.getState().getCountry().getName() != null
                                        ? cityToSave.getState().getCountry().getName() : "");
                                inventory.setCountryId(cityToSave != null && cityToSave.getState() != null && cityToSave.getState().getCountry() != null
                                        && cityToSave.getState().getCountry().getId() != 0 ? cityToSave.getState().getCountry().getId() : 0);

                                inventory.setStateName(cityToSave != null && cityToSave.getState() != null
                                        && cityToSave.getState().getName() != null ? cityToSave.getState().getName() : "");
                                inventory.setStateId(cityToSave != null && cityToSave.getState() != null &&
                                        cityToSave.getState().getId() != 0
                                        ? cityToSave.getState().getId() : 0);

                                // A null city or a null pincode gives an empty pincode.
                                inventory.setPincode(cityToSave != null && cityToSave.getPincode() != null
                                        ? cityToSave.getPincode() : "");
                                // The inventory is set back after its fields change so the stored
                                // copy carries the new values.
                                DataHandler.getInstance().setInventory(inventory);
                                if (newPath != null && !newPath.isEmpty()) {
                                    DataHandler.getInstance().setUserImagePath(newPath);
                                }

                                Toast.makeText(MyProfileActivity.this, "student detail updated successfully", Toast.LENGTH_SHORT).show();
                                // Refilling from the updated store shows the saved values,
                                // including the new name heading.
                                setData();
                            } else {
                                Toast.makeText(MyProfileActivity.this, result, Toast.LENGTH_SHORT).show();
                            }
                        }

                    }
                });
    }

    /**
     * Collects city names from DataHandler in first-seen order without repeats; for example, names
     * Pune, Delhi, Pune give Pune, Delhi.
     */
    public ArrayList<String> getArrayUniqueCityNameList() {
        ArrayList<String> arrayCityList = new ArrayList<>();

        // A null or empty stored list yields an empty result rather than null.
        if (DataHandler.getInstance().getCityList() != null &&
                DataHandler.getInstance().getCityList().size() > 0) {
            for (City city : DataHandler.getInstance().getCityList()) {
                // Null cities and cities without a name are skipped.
                if (city != null && city.getName() != null) {
                    if (!arrayCityList.contains(city.getName())) {
                        arrayCityList.add(city.getName());
                    }

                }
            }
        }

        return arrayCityList;
    }

    /**
     * A new dialog is made only when none is showing, so a second call while one is visible keeps
     * the first message.
     */
    private void showProgressDialog(String msg) {
        if (progressDialog == null || !progressDialog.isShowing()) {
            progressDialog = new ProgressDialog(MyProfileActivity.this);

            if (progressDialog != null && !progressDialog.isShowing()) {
                progressDialog.setMessage(msg);
                progressDialog.show();
                // Touches outside the dialog and Back presses cannot close it, so it stays until
                // dismissProgressBar runs.
                progressDialog.setCancelable(false);
            }

        }
    }

    /**
     * Dismisses the dialog only while it shows and the activity is not finishing; errors from
     * dismiss are swallowed.
     */
    private void dismissProgressBar() {
        try {
            if (progressDialog != null && progressDialog.isShowing() && !MyProfileActivity.this.isFinishing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        } catch (Exception e) {
        } finally {
            // The reference is always cleared, even when dismiss was skipped or threw, so the next
            // showProgressDialog builds a fresh dialog.
            progressDialog = null;
        }
    }

    /**
     * Sets the password dialog's width to a share of the screen width chosen by orientation and
     * device size; for example, a 1080-pixel-wide portrait screen without the 600 setting gets
     * 1080 × 0.9 = 972 pixels.
     */
    private void resizeDialog() {
        final WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(alertDialog.getWindow().getAttributes());

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            //landscape
            if (Integer.parseInt(getString(R.string.device_size)) == 600) {
                // For example, a 1920-pixel-wide landscape screen on the 600 setting gets 1920 ×
                // 0.55 = 1056 pixels.
                lp.width = (int) (metrics.widthPixels * 0.55f);
            } else {
                lp.width = (int) (metrics.widthPixels * 0.65f);
            }

        } else {
            //portrait
            if (Integer.parseInt(getString(R.string.device_size)) == 600) {
                lp.width = (int) (metrics.widthPixels * 0.75f);
            } else {
                lp.width = (int) (metrics.widthPixels * 0.9f);
            }
        }
        // Height follows the content, so only the width is fixed.
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        alertDialog.getWindow().setAttributes(lp);
    }

    /**
     * Shows Save and Cancel, unlocks the editable fields, and installs the city adapter and its
     * pick handler.
     */
    private void enableView() {

        action_saveMenuItem.setVisible(true);
        action_cancelMenuItem.setVisible(true);

        tvFirstName.setEnabled(true);
        tvLastname.setEnabled(true);
        tvContactNum1Id.setEnabled(true);
        tvAddress.setEnabled(true);
        tvCityName.setEnabled(true);

        ArrayList<String> arrayCityList = getArrayUniqueCityNameList();

        // With no city names the adapter is left unchanged, so the picker keeps whatever adapter
        // it had before.
        if (arrayCityList != null && arrayCityList.size() > 0) {
            ArrayAdapter<String> cityAdapter = new ArrayAdapter<String>(MyProfileActivity.this, android.R.layout.simple_list_item_1, arrayCityList);
            tvCityName.setAdapter(cityAdapter);
        }
        // The adapter is built from de-duplicated names, so the picked name is matched back to the
        // first city in cityList that carries it.
        tvCityName.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {

                // The picked row's text is the city name, since the adapter holds plain name
                // strings.
                String pickedName = (String) parent.getItemAtPosition(position);
                // If no city in cityList has that name, selectedCity keeps its previous value.
                for (City city : cityList) {
                    if (city != null && pickedName.equals(city.getName())) {
                        selectedCity = city;
                        break;
                    }
                }

                // State, country and pincode come straight from the chosen city and only fill the
                // read-only fields; they are not sent separately.
                selectedStateName = selectedCity.getState().getName();
                selectedCountryName = selectedCity.getState().getCountry().getName();
                selectedPinCode = selectedCity.getPincode();

                // A null value leaves that field showing its previous text.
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
     * Locks the editable fields and the city picker; the visibility of Save and Cancel is handled
     * by the callers.
     */
    private void disableView() {

        tvFirstName.setEnabled(false);
        tvLastname.setEnabled(false);
        tvContactNum1Id.setEnabled(false);
        tvAddress.setEnabled(false);
        tvCityName.setEnabled(false);

    }

    /**
     * Refreshes cityList and fills every field from the stored inventory and image path; it runs
     * on create and again after a successful save.
     */
    private void setData() {
        cityList = DataHandler.getInstance().getCityList();
        if (DataHandler.getInstance().getInventory() != null &&
                !DataHandler.getInstance().getInventory().equals("null")) {

            String firstName, lastName;


            // A name part that is null or the text "null" becomes "-", so a first name "Sam" with
            // a null last name shows "Sam -".
            firstName = (DataHandler.getInstance().getInventory().getFirstname() != null &&
                    !DataHandler.getInstance().getInventory().getFirstname().equalsIgnoreCase("null")) ? DataHandler.getInstance().getInventory().getFirstname() : "-";
            lastName = (DataHandler.getInstance().getInventory().getLastName() != null &&
                    !DataHandler.getInstance().getInventory().getLastName().equalsIgnoreCase("null")) ? DataHandler.getInstance().getInventory().getLastName() : "-";

            tvUserName.setText((firstName + " " + lastName).toString().trim());

            // The edit fields are set only when a value exists, so otherwise they keep their
            // current text.
            if (DataHandler.getInstance().getInventory().getLastName() != null && !DataHandler.getInstance().getInventory().getLastName().isEmpty()) {
                tvLastname.setText(DataHandler.getInstance().getInventory().getLastName());
            }
            if (DataHandler.getInstance().getInventory().getFirstname() != null && !DataHandler.getInstance().getInventory().getFirstname().equals("null") && !DataHandler.getInstance().getInventory().getFirstname().isEmpty()) {
                tvFirstName.setText(DataHandler.getInstance().getInventory().getFirstname());
            }

            if (DataHandler.getInstance().getInventory().getEmail() != null &&
                    !DataHandler.getInstance().getInventory().getEmail().equals("null") && !DataHandler.getInstance().getInventory().getEmail().isEmpty()) {
                // The email is passed through Html.fromHtml, so any markup in the value is
                // rendered rather than shown as text.
                tvUserEmailAddress.setText(Html.fromHtml(DataHandler.getInstance().getInventory().getEmail().toString()));
            }

            // The contact number is set whenever it is non-null, including when it is an empty
            // string.
            if (DataHandler.getInstance().getInventory().getContactOne() != null) {
                tvContactNum1Id.setText(DataHandler.getInstance().getInventory().getContactOne());
            }
            String address = DataHandler.getInstance().getInventory().getAddress() != null ? DataHandler.getInstance().getInventory().getAddress() : "";


            // The address is shown only when it is not the text "null" and not blank after
            // trimming, and it is rendered through Html.fromHtml.
            if (DataHandler.getInstance().getInventory().getAddress() != null && DataHandler.getInstance().getInventory().getAddress() != null &&
                    !DataHandler.getInstance().getInventory().getAddress().equalsIgnoreCase("null") &&
                    !DataHandler.getInstance().getInventory().getAddress().trim().isEmpty()) {
                tvAddress.setText(Html.fromHtml(address.trim()));
            }
        }


        // The photo is loaded from a local file, resized and center-cropped to 96 by 96 pixels,
        // with the default user icon on error.
        if (DataHandler.getInstance().getUserImagePath() != null && !DataHandler.getInstance().getUserImagePath().isEmpty()) {
            Uri uri = Uri.fromFile(new File(DataHandler.getInstance().getUserImagePath().toString()));
            Picasso.with(MyProfileActivity.this).load(uri).error(R.drawable.ic_default_user).resize(96, 96).centerCrop().into(circleImageView);
        }

        // Codes M and F, in either case, become Male and Female; any other value leaves the gender
        // text as it was.
        if (DataHandler.getInstance().getInventory().getGender() != null &&
                DataHandler.getInstance().getInventory().getGender().equalsIgnoreCase("M")) {
            tvGender.setText("Male");
        } else if (DataHandler.getInstance().getInventory().getGender() != null &&
                DataHandler.getInstance().getInventory().getGender().equalsIgnoreCase("F")) {
            tvGender.setText("Female");
        }

        // Country, state and pincode are shown only when non-null, so a null value keeps the
        // earlier text.
        if (DataHandler.getInstance().getInventory().getCountryName() != null) {
            tvCountryName.setText(DataHandler.getInstance().getInventory().getCountryName());
        }

        if (DataHandler.getInstance().getInventory().getStateName() != null) {
            tvStateName.setText(DataHandler.getInstance().getInventory().getStateName());
        }

        if (DataHandler.getInstance().getInventory().getPincode() != null) {
            tvPinCode.setText(DataHandler.getInstance().getInventory().getPincode());
        }

        // The picker shows the stored city name, while selectedCity stays unset until a city is
        // picked.
        if (DataHandler.getInstance().getInventory().getCityName() != null) {
            tvCityName.setText(DataHandler.getInstance().getInventory().getCityName());
        }

    }


}
