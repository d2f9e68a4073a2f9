/*
 * Runs the login screen. It validates the typed credentials and checks runtime permissions, then
 * asks the server whether this app version may run. It logs in online through WebServiceCalls, or
 * against the local InventoryDB when there is no network. A successful online login starts a
 * callback chain that fetches institutes, then cities, then uploads the Firebase messaging token,
 * and each branch of that chain leads to startInitialClass. Credentials saved in PreferenceHelper
 * let the same flow run on its own at launch, and the btnClick string records which flow is
 * waiting on the permission check so the permission callback can resume it.
 */
package com.dalderio.inc.exammerapp_azadp3.activity;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;

import com.dalderio.inc.exammerapp_azadp3.DataHandler;
import com.dalderio.inc.exammerapp_azadp3.PreferenceHelper;
import com.dalderio.inc.exammerapp_azadp3.R;
import com.dalderio.inc.exammerapp_azadp3.db.InventoryDB;
import com.dalderio.inc.exammerapp_azadp3.net.Callback;
import com.dalderio.inc.exammerapp_azadp3.net.WebServiceCalls;
import com.dalderio.inc.exammerapp_azadp3.utils.AppLog;
import com.dalderio.inc.exammerapp_azadp3.utils.AppUtil;
import com.dalderio.inc.exammerapp_azadp3.utils.FancyGifDialog;
import com.dalderio.inc.exammerapp_azadp3.utils.FancyGifDialogListener;
import com.dalderio.inc.exammerapp_azadp3.utils.RippleView;
import com.dalderio.inc.exammerapp_azadp3.wrapper.ApkVersioning;
import com.dalderio.inc.exammerapp_azadp3.wrapper.InitialClass;
import com.dalderio.inc.exammerapp_azadp3.wrapper.Inventory;
import com.dalderio.inc.exammerapp_azadp3.wrapper.Student;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;

/**
 * Login screen that reacts to ripple completion on its login, create-account and forgot-password
 * views. Network work is asynchronous, so each stage continues inside the previous stage's
 * Callback rather than returning a value.
 */
public class NewLoginActivity extends AppCompatActivity implements RippleView.OnRippleCompleteListener {
    private final String TAG = NewLoginActivity.class.getSimpleName();

    /**
     * Request code passed to requestPermissions; onRequestPermissionsResult only routes results
     * with this code to checkAccessGrantForPermissions and hands any other code to the superclass.
     */
    private static final int REQUEST_CODE_SOME_FEATURES_PERMISSIONS = 1;
    /**
     * Created in initialize on this activity's context. Manual login passes it to
     * sendLoginRequest, and both login paths go on to downloadInstituteList only when it is
     * non-null.
     */
    private PreferenceHelper inventoryHelper;
    private LinearLayout linLayErrorMsg;
    private EditText etAlias, etUserName, etPassword,etIndiaCode;
    private RippleView rvLoginButton, rvCreateAccount, rvForgetPwd;
    /**
     * Each field keeps the most recent Call of its kind. The fetch methods can then cancel the
     * previous request before starting a new one, and the forgot-password callback can ask whether
     * its call was cancelled.
     */
    private Call<ResponseBody> callForFetchingCounties, callForFetchingStates, callForFetchingCities, callForFetchInstituteList, callForLoginRequest, callForCheckVersioning, callForForgotPassword;
    private AlertDialog.Builder dialogBuilder;
    private AlertDialog alertDialog;
    /**
     * Rebuilt on every showDialogForForGotPwd call; its close, cancel and OK listeners dismiss
     * through this field, so they act on the most recently created dialog.
     */
    private Dialog alertDialogForgetPwd;
    /**
     * Rebuilt on every showDialogForErrorMessage call and read by resizeDialogMessage, which must
     * run after the field is assigned.
     */
    private Dialog alertDialogForErrorMessage;
    private Button btnLogin;
    private TextInputLayout tiLayEmail, tiLayPassword, tiLayAlias;
    private TextView tvErrorMsg;
    /**
     * Holds the progress dialog while one exists; dismissProgressBar always resets it to null,
     * which makes the next showProgressDialog create a fresh one.
     */
    public ProgressDialog progressDialog;
    /**
     * Read by autoLoginCall for the saved user name and password, and passed to sendLoginRequest
     * on that path.
     */
    PreferenceHelper preferenceHelper;
    Typeface tf, tfRobotoMedium;
    /**
     * Pending action for the permission flow: "AUTO_login_click" from onCreate, "login_btn_click"
     * from the login button, compared case-insensitively. While it is still empty, neither
     * callActivity nor the all-granted branch starts anything.
     */
    String btnClick="";
    /**
     * Sets up the screen, then either starts auto login directly (below API 23) or first routes it
     * through the permission check. The screen resolution step runs last, after the login flow has
     * been started.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The device_size string resource is parsed once and stored in DataHandler; a non-numeric
        // value would make Integer.parseInt throw a NumberFormatException and abort onCreate.
        DataHandler.getInstance().setDeviceSize(Integer.parseInt(getString(R.string.device_size)));
        setContentView(R.layout.activity_new_login);
        
        preferenceHelper = new PreferenceHelper(this);
        initialize();

        // A caller can pass noAutoLogin=true in this bundle to stop the saved session from being
        // reused.
        Bundle noAutoLoginBundle = getIntent().getBundleExtra("noAutoLoginBundle");
        if (noAutoLoginBundle != null) {
            boolean noAutoLogin = noAutoLoginBundle.getBoolean("noAutoLogin");
            AppLog.d(TAG, "noAutoLogin : " + noAutoLogin);
            if (noAutoLogin) {
                // Writing null to both credential keys makes autoLoginCall's null check fail, so
                // the permission flow started below finds nothing to log in with.
                PreferenceHelper inventoryHelper = new PreferenceHelper(NewLoginActivity.this);
                inventoryHelper.saveStringPreference(PreferenceHelper.INVENTORY_NAME_KEY, null);
                inventoryHelper.saveStringPreference(PreferenceHelper.INVENTORY_DETAIL_KEY, null);
            }
        }
        // On API 23 and above, permissions must be granted at runtime, so the auto-login intent is
        // recorded in btnClick and resumed after the check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            btnClick="AUTO_login_click";
            checkApplicationAccessPermissions();
        } else {
            autoLoginCall();
        }
        // Runs on every create, so the snackbar width follows the current orientation's screen
        // width.
        getScreenResolution();
    }

    /**
     * Collects the three permissions that are not yet granted. If any are missing, it requests
     * them and stops; the answer arrives later in onRequestPermissionsResult. If none are missing,
     * it records the IMEI and resumes the action named in btnClick.
     */
    private void checkApplicationAccessPermissions() {
        if (Build.VERSION.SDK_INT >= 23) {
            // Only the permissions still missing are requested, so a user who granted two of three
            // sees a prompt for one.
            List<String> permittedList = new ArrayList<>();

            int chkPermissionWriteStorage = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int chkPermissionAccessContact = checkSelfPermission(Manifest.permission.READ_CONTACTS);
            int chkPermissionReadPhoneState = checkSelfPermission(Manifest.permission.READ_PHONE_STATE);

            if (chkPermissionWriteStorage != PackageManager.PERMISSION_GRANTED) {
                permittedList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (chkPermissionAccessContact != PackageManager.PERMISSION_GRANTED) {
                permittedList.add(Manifest.permission.READ_CONTACTS);
            }
            if (chkPermissionReadPhoneState != PackageManager.PERMISSION_GRANTED) {
                permittedList.add(Manifest.permission.READ_PHONE_STATE);
            }
            // requestPermissions returns at once; nothing after it runs for this attempt, and the
            // login continues from checkAccessGrantForPermissions.
            if (!permittedList.isEmpty()) {
                // Some permissions are not granted, ask the user
                String[] permissions = permittedList.toArray(new String[permittedList.size()]);
                requestPermissions(permissions, REQUEST_CODE_SOME_FEATURES_PERMISSIONS);
            } else {
                // The IMEI is stored before either login path, because both send requests that may
                // read it from DataHandler.
                setDefaultIMEI();
                if ("login_btn_click".equalsIgnoreCase(btnClick)){
                    TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                    if (telephonyManager != null) {
                        telephonyManager.getDeviceId();
                    }
                    
                    performLoginAction();
                }else if ("AUTO_login_click".equalsIgnoreCase(btnClick)){
                    autoLoginCall();
                }
            }
        } else {
            // Below API 23 permissions are granted at install time, so this branch records the
            // IMEI and goes straight to auto login without consulting btnClick.
            setDefaultIMEI();
            autoLoginCall();
        }
    }

    /**
     * Resumes the action that was waiting on the permission dialog; called only after every
     * requested permission was granted.
     */
    private void callActivity(){
        if ("login_btn_click".equalsIgnoreCase(btnClick)){
            performLoginAction();
        }else if ("AUTO_login_click".equalsIgnoreCase(btnClick)){
            autoLoginCall();
        }
    }


    /**
     * Reads the default display's pixel size and stores a derived snackbar width in DataHandler.
     */
    private void getScreenResolution() {
        Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;

        // Snackbar width is the screen width divided by 1.75 and truncated, e.g. 1080 px gives
        // 1080 / 1.75 = 617.14, stored as 617.
        DataHandler.getInstance().setSnackbarWidth((int) (width / 1.75));
        AppLog.i(TAG, "Width--->" + width + ", Height--->" + height + ", Density--->" + metrics.density);
    }

    /**
     * Binds the views, applies the Roboto fonts from assets, registers this activity as the ripple
     * listener for the three buttons, and installs the listeners that clear error styling. It must
     * run before any login path, because those paths read these view fields.
     */
    private void initialize() {
        tf = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");
        tfRobotoMedium = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Medium.ttf");
        inventoryHelper = new PreferenceHelper(NewLoginActivity.this);
        etUserName = (EditText) findViewById(R.id.etUserName);
        etPassword = (EditText) findViewById(R.id.etPassword);
        etIndiaCode = (EditText)findViewById(R.id.etIndiaCode);
        rvLoginButton = (RippleView) findViewById(R.id.rvLoginButton);
        rvCreateAccount = (RippleView) findViewById(R.id.rvCreateAccount);
        rvForgetPwd = (RippleView) findViewById(R.id.rvForgetPwd);
        rvForgetPwd.setOnRippleCompleteListener(this);
        rvLoginButton.setOnRippleCompleteListener(this);
        rvCreateAccount.setOnRippleCompleteListener(this);
        btnLogin = (Button) findViewById(R.id.btnLogin);
        tiLayEmail = (TextInputLayout) findViewById(R.id.tiLayEmail);
        tiLayPassword = (TextInputLayout) findViewById(R.id.tiLayPassword);
        // Both credential fields start empty on every create, so manual login always needs fresh
        // input; auto login reads preferences instead of these fields.
        etUserName.setText("");
        etPassword.setText("");
        etUserName.setTypeface(tf);
        etPassword.setTypeface(tf);
        // This field is disabled, so the user cannot edit the value shown in it.
        etIndiaCode.setEnabled(false);
        btnLogin.setTypeface(tfRobotoMedium);
        tiLayEmail.setTypeface(tf);
        tiLayPassword.setTypeface(tf);
        linLayErrorMsg = (LinearLayout) findViewById(R.id.linLayErrorMsg);
        tvErrorMsg = (TextView) findViewById(R.id.tvErrorMsg);
        // The error banner stays hidden until a validation or login failure makes it visible.
        linLayErrorMsg.setVisibility(View.GONE);

        etUserName.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        // Tapping the field clears the red error look set by performLoginAction or a failed login:
        // underline tint, red text, error hint style and the banner.
        etUserName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tiLayEmail.getEditText().getBackground().clearColorFilter();
                tvErrorMsg.setText("");
                etUserName.setTextColor(Color.BLACK);
                linLayErrorMsg.setVisibility(View.GONE);
                tiLayEmail.setHintTextAppearance(R.style.TextAppearence_App_TextInputLayoutNormal);

            }
        });
        etPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tiLayPassword.getEditText().getBackground().clearColorFilter();
                tvErrorMsg.setText("");
                etPassword.setTextColor(Color.BLACK);
                linLayErrorMsg.setVisibility(View.GONE);
                tiLayPassword.setHintTextAppearance(R.style.TextAppearence_App_TextInputLayoutNormal);
            }
        });
        // Gaining focus resets the error look just as a tap does; losing focus tints the underline
        // gray.
        etUserName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    tiLayEmail.getEditText().getBackground().clearColorFilter();
                    tvErrorMsg.setText("");
                    etUserName.setTextColor(Color.BLACK);
                    linLayErrorMsg.setVisibility(View.GONE);
                    tiLayEmail.setHintTextAppearance(R.style.TextAppearence_App_TextInputLayoutNormal);
                } else {
                    // A gray filter replaces any red error tint as soon as the field loses focus,
                    // while the red text color stays until the field is tapped or focused again.
                    tiLayEmail.getEditText().getBackground().setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_IN);
                }
            }
        });
        etPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    tiLayPassword.getEditText().getBackground().clearColorFilter();
                    tvErrorMsg.setText("");
                    etPassword.setTextColor(Color.BLACK);
                    linLayErrorMsg.setVisibility(View.GONE);
                    tiLayPassword.setHintTextAppearance(R.style.TextAppearence_App_TextInputLayoutNormal);
                } else {
                    tiLayPassword.getEditText().getBackground().setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_IN);
                }
            }
        });
        // Returning true for every action consumes it, so only the Next action has an effect here
        // and the keyboard's default handling never runs.
        etUserName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                if (i == EditorInfo.IME_ACTION_NEXT) {
                etPassword.requestFocus();
                }
                return true;
            }
        });
        // Done hides the keyboard without submitting; login starts only from the login ripple
        // view.
        etPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                if (i == EditorInfo.IME_ACTION_DONE) {
                    AppUtil.hideSoftKeyboard(NewLoginActivity.this);
                }
                return true;
            }
        });
    }

    /**
     * Copies the IMEI from AppUtil into DataHandler, where the later login and upload steps can
     * read it.
     */
    private void setDefaultIMEI() {
        DataHandler.getInstance().setDeviceImei(AppUtil.getDeviceIMEI(getApplicationContext()));
    }

    /**
     * Manual login entry point after validation. With a network it shows a progress dialog, checks
     * the app version, and only then sends the trimmed credentials. Without one it falls back to
     * the local database.
     */
    private void performLogin() {
        AppUtil.hideSoftKeyboard(NewLoginActivity.this);
        if (AppUtil.isNetworkAvailable(getApplicationContext())) {
            showProgressDialog(getResources().getString(R.string.please_wait_login));
            setDefaultIMEI();

            // Default version string, used only when the package lookup below throws
            // NameNotFoundException.
            String versionName = "2.0.1";
            try {
                versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                AppLog.d(TAG, "setupToolbar ---> PackageManager.NameNotFoundException");
            }
            // The version check gates login: the login request is sent only from inside this
            // callback, and only when the result is an ApkVersioning whose status is true.
            callForCheckVersioning = WebServiceCalls.getInstance().checkApkVersioning(versionName, new Callback() {
                @Override
                public void onResult(Object object, int statusCode, String callFailureMsg) {
                    if (object instanceof ApkVersioning) {

                        if (((ApkVersioning) object).isVersoinStatus()) {
                            callForLoginRequest = WebServiceCalls.getInstance().sendLoginRequest(inventoryHelper, etUserName.getText().toString().trim(), etPassword.getText().toString().trim(), new Callback() {
                                @Override
                                public void onResult(Object object, int statusCode, String callFailureMsg) {

                                        // A null login result shows a generic message in the
                                        // banner without the red field styling.
                                        if (object == null) {
                                        tvErrorMsg.setText("Something went wrong");
                                        linLayErrorMsg.setVisibility(View.VISIBLE);
                                        dismissProgressBar();
                                        } else if (object instanceof Student) {
                                            etUserName.setTextColor(Color.BLACK);
                                            etPassword.setTextColor(Color.BLACK);
                                            tiLayEmail.setHintTextAppearance(R.style.TextAppearence_App_TextInputLayoutNormal);
                                            tiLayPassword.setHintTextAppearance(R.style.TextAppearence_App_TextInputLayoutNormal);
                                            tiLayPassword.getEditText().getBackground().clearColorFilter();
                                            tiLayEmail.getEditText().getBackground().clearColorFilter();
                                            linLayErrorMsg.setVisibility(View.GONE);
                                            dismissProgressBar();
                                            // When inventoryHelper is null the flow stops here,
                                            // with the dialog already dismissed and the user left
                                            // on this screen.
                                            if (inventoryHelper != null) {
                                                 downloadInstituteList();
                                            } else {
                                                AppLog.d(TAG, "performLogin --> InventoryHelper is null");
                                            }
                                        } else {
                                            // Any other result is treated as a server message. Its
                                            // text goes in the banner and in an error dialog, and
                                            // both fields turn red; the banner itself is not made
                                            // visible on this path.
                                            tvErrorMsg.setText("" + object.toString());
                                            tiLayEmail.getEditText().getBackground().setColorFilter(Color.RED, PorterDuff.Mode.SRC_IN);
                                            tiLayPassword.getEditText().getBackground().setColorFilter(Color.RED, PorterDuff.Mode.SRC_IN);
                                            etUserName.setTextColor(Color.RED);
                                            etPassword.setTextColor(Color.RED);
                                            tiLayEmail.setHintTextAppearance(R.style.TextAppearence_App_TextInputLayoutError);
                                            tiLayPassword.setHintTextAppearance(R.style.TextAppearence_App_TextInputLayoutError);
                                            AppLog.d(TAG, "Error Message ..................." + object.toString());
                                            String str = "null";
                                            if (object != null)
                                                str = object.toString();
                                            AppLog.d(TAG, "response : " + str);
                                            showDialogForErrorMessage(str);
                                            dismissProgressBar();
                                        }

                                }
                            });


                        } else {
                            // The server refused this version, so the user gets the blocking
                            // dialog, whose only button leads to the store page.
                            dismissProgressBar();
                            showAlertDialogForApplicationBlocked();
                        }

                    } else {
                        // A result that is not ApkVersioning, such as a failed call, ends with a
                        // toast; no login request is sent.
                        dismissProgressBar();
                        Toast.makeText(NewLoginActivity.this, "There is some Problem in log in", Toast.LENGTH_LONG).show();
                    }
                }
            });


        } else {
            // Without a network, the same trimmed credentials are checked against the local
            // database instead.
            sendOfflineLoginRequest(etUserName.getText().toString().trim(), etPassword.getText().toString().trim());
        }
    }

    /**
     * Shows an animated dialog about joining an institute; both buttons call startInitialClass, so
     * the dialog informs the user but does not change where the user ends up.
     */
    private void showPopupForJoinRequestDialog() {
        //set gif image with gif library
        new FancyGifDialog.Builder(this)
                .setTitle(getResources().getString(R.string.join_institute))
                .setMessage(getResources().getString(R.string.first_join_request))
                .setNegativeBtnText(getResources().getString(R.string.cancel))
                .setPositiveBtnBackground("#FF4081")
                .setPositiveBtnText(getResources().getString(R.string.ok))
                .setNegativeBtnBackground("#FFA9A7A8")
                .setGifResource(R.drawable.open_message_gif)
                .isCancellable(true)
                .setIsVisibltNegativeButton(true)
                .OnPositiveClicked(new FancyGifDialogListener() {
                    @Override
                    public void OnClick() {
                        startInitialClass();
                    }
                })
                .OnNegativeClicked(new FancyGifDialogListener() {
                    @Override
                    public void OnClick() {
                        startInitialClass();
                    }
                })
                .build();
    }

    /**
     * Opens the app's store listing with ACTION_VIEW; if no installed app handles the URI, a toast
     * is shown instead of crashing.
     */
    private void downloadApkFromPlayStore() {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse("https://play.google.com/store/apps/details?id=com.dalderio.inc.exammerapp_azadp3")));
        } catch (ActivityNotFoundException anfe) {
            AppLog.e(TAG, "ActivityNotFoundException in openTribeCamera");
            Toast.makeText(NewLoginActivity.this, getResources().getString(R.string.no_app_found), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Routes results for this activity's own request code to checkAccessGrantForPermissions; any
     * other code goes to the superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_SOME_FEATURES_PERMISSIONS: {
                checkAccessGrantForPermissions(permissions, grantResults);
                break;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * Builds and shows a non-cancellable dialog saying the app is blocked. Any exception while
     * building it only nulls the builder.
     */
    private void showAlertDialogForApplicationBlocked() {
        try {
            dialogBuilder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
            dialogBuilder.setTitle(getResources().getString(R.string.blocked));
            dialogBuilder.setMessage(getString(R.string.application_blocked));
            dialogBuilder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // alertDialog is assigned below, before show, so it is set by the time the
                    // button can be pressed.
                    alertDialog.dismiss();
                    downloadApkFromPlayStore();
                }
            });
            alertDialog = dialogBuilder.create();
            // Neither back nor an outside touch closes it, so the OK button, which opens the
            // store, is the only way out.
            alertDialog.setCancelable(false);
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.show();
            // Registered after show; when the dialog closes, the builder reference is released.
            alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    dialogBuilder = null;
                }
            });
        } catch (Exception ex) {
            dialogBuilder = null;
        }
    }

    /**
     * First step of the post-login chain. Any previous institute request is cancelled so only one
     * runs, and without a network it skips straight to the FCM upload.
     */
    private void downloadInstituteList() {

        if (AppUtil.isNetworkAvailable(NewLoginActivity.this)) {

            if (callForFetchInstituteList != null) {
                callForFetchInstituteList.cancel();
            }
            callForFetchInstituteList = WebServiceCalls.getInstance().fetchInstituteList(new Callback() {
                @Override
                public void onResult(Object object, int statusCode, String callFailureMsg) {
                    // The institute result is not inspected; success or failure both move on to
                    // the city fetch.
                    fetchCityList();
                }
            });
        } else {
            initFCMRegistration();
        }
    }

    /**
     * Second step of the chain; like the first, it ignores the result and proceeds to
     * initFCMRegistration whether or not the fetch succeeded.
     */
    private void fetchCityList() {
        if (AppUtil.isNetworkAvailable(NewLoginActivity.this)) {
            if (callForFetchingCities != null) {
                callForFetchingCities.cancel();
            }
            callForFetchingCities = WebServiceCalls.getInstance().fetchCityList(new Callback() {
                @Override
                public void onResult(Object object, int statusCode, String callFailureMsg) {
                    initFCMRegistration();
                }
            });
        } else {
            initFCMRegistration();
        }
    }

    /**
     * Fetches states and then countries. Unlike the city step it does nothing when offline, and
     * nothing continues to startInitialClass from here.
     */
    private void fetchStateList() {
        if (AppUtil.isNetworkAvailable(NewLoginActivity.this)) {
            if (callForFetchingStates != null) {
                callForFetchingStates.cancel();
            }
            callForFetchingStates = WebServiceCalls.getInstance().fetchStateList(new Callback() {
                @Override
                public void onResult(Object object, int statusCode, String callFailureMsg) {
                    fetchCountryList();
                }
            });
        }
    }

    /**
     * Fetches countries with an empty callback, so this step ends the state-and-country sequence
     * without further action.
     */
    private void fetchCountryList() {
        if (AppUtil.isNetworkAvailable(NewLoginActivity.this)) {
            if (callForFetchingCounties != null) {
                callForFetchingCounties.cancel();
            }
            callForFetchingCounties = WebServiceCalls.getInstance().fetchCountryList(new Callback() {
                @Override
                public void onResult(Object object, int statusCode, String callFailureMsg) {
                }
            });
        }
    }

    /**
     * Creates and shows a progress dialog only if none is showing, so a second call while one is
     * visible keeps the first message, e.g. "Please wait" stays when the login text is requested.
     */
    public void showProgressDialog(String message) {
        AppLog.i(TAG, "showProgressDialog--->" + progressDialog);
        if (progressDialog == null || !progressDialog.isShowing()) {
            progressDialog = new ProgressDialog(this);
            if (progressDialog != null && !progressDialog.isShowing()) {
                progressDialog.setMessage(message);
                progressDialog.show();
                // The dialog is non-cancellable, so it leaves the screen only through
                // dismissProgressBar.
                progressDialog.setCancelable(false);
            }
        }
    }

    /**
     * Walks the results in order and stops at the first denial, e.g. [storage granted, contacts
     * denied] shows the toast at the second entry and closes the app. Only when every entry is
     * granted does it store the IMEI and resume the pending action.
     */
    private void checkAccessGrantForPermissions(String[] permissions, int[] grantResults) {
        // An empty array, as when the permission request is interrupted, skips both branches, so
        // neither closing nor login happens.
        if (permissions.length > 0) {
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    AppLog.e("Permissions", "Permission Granted : " + permissions[i]);
                } else if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    AppLog.e("Permissions", "Permission Denied: " + permissions[i]);
                    Toast.makeText(NewLoginActivity.this, getResources().getString(R.string.can_not_run), Toast.LENGTH_LONG).show();
                    closeApp();
                    return;
                }
            }
            setDefaultIMEI();
            callActivity();
        }
    }

    /**
     * Waits two seconds on a background thread so the "can not run" toast stays visible, then
     * finishes the activity.
     */
    private void closeApp() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    // Sleeping the thread for 2 sec
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                } finally {
                    AppLog.v(TAG, "Closing Connection");
                }
                // Runs even if the sleep is interrupted, since the InterruptedException is caught
                // and ignored.
                finish();
            }
        }).start();
    }

    /**
     * Dismisses the dialog only when it is showing and the activity is not finishing. Exceptions
     * are logged and ignored.
     */
    public void dismissProgressBar() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                if (!isFinishing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
            }
        } catch (Exception e) {
            AppLog.e(TAG, "Exception in dismissing progress dialog");
        } finally {
            // Runs on every path, so even when dismiss was skipped or threw, the field is cleared
            // and the next showProgressDialog builds a new dialog.
            progressDialog = null;
        }
    }

    /**
     * Offline login: it looks up a stored inventory by lower-cased user name and password. On a
     * match it stores the session and opens the home flow; otherwise it asks the user to connect.
     */
    private void sendOfflineLoginRequest(String userName, String password) {
        // Only the user name is lower-cased, so "Alice" matches a stored "alice", while the
        // password must match as typed.
        Inventory inventory = InventoryDB.getInstance().getInventory(userName.toLowerCase(), password);
        if (inventory != null) {
            DataHandler.getInstance().setInventory(inventory);
            PreferenceHelper preferenceHandler = new PreferenceHelper(NewLoginActivity.this);
            // The user name is saved as typed, not lower-cased; autoLoginCall later reads these
            // two keys to log in without input.
            preferenceHandler.saveStringPreference(PreferenceHelper.INVENTORY_NAME_KEY, userName);
            preferenceHandler.saveStringPreference(PreferenceHelper.INVENTORY_DETAIL_KEY, password);
            // The inventory's user id is handed to WebServiceCalls before leaving the screen.
            WebServiceCalls.getInstance().setInventoryId(inventory.getUserid());
            startInitialClass();
        } else {
            Toast.makeText(NewLoginActivity.this, getResources().getString(R.string.please_connect_to_internet), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Dispatches ripple completion by view id; the login button takes the permission path on API
     * 23 and above, so the login starts only after permissions are settled.
     */
    @Override
    public void onComplete(RippleView rippleView) {
        switch (rippleView.getId()) {
            case R.id.rvLoginButton:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    btnClick="login_btn_click";
                    checkApplicationAccessPermissions();
                } else {
                    performLoginAction();
                }
                break;
            case R.id.rvCreateAccount:
                startRegistrationActivity();
                break;
            case R.id.rvForgetPwd:
                showDialogForForGotPwd();

                break;
        }
    }

    /**
     * Checks the inputs and calls performLogin only when both are non-blank. Only the first
     * failing case is flagged, and whitespace counts as blank because of trim, e.g. user "  " with
     * password "x" shows the user-name message only.
     */
    private void performLoginAction() {
        // Directories are created before validation, so they exist even when the input is
        // rejected.
        AppUtil.createDirectories();
        boolean allValid = true;
        // Both fields blank gets one combined message and red styling on both fields.
        if ("".equalsIgnoreCase(etUserName.getText().toString().trim()) && "".equalsIgnoreCase(etPassword.getText().toString().trim())) {
            linLayErrorMsg.setVisibility(View.VISIBLE);
            tvErrorMsg.setText(getResources().getString(R.string.username_and_password_are_mandatory));
            tiLayEmail.getEditText().getBackground().setColorFilter(Color.RED, PorterDuff.Mode.SRC_IN);
            tiLayPassword.getEditText().getBackground().setColorFilter(Color.RED, PorterDuff.Mode.SRC_IN);
            etUserName.setTextColor(Color.RED);
            etPassword.setTextColor(Color.RED);
            tiLayEmail.setHintTextAppearance(R.style.TextAppearence_App_TextInputLayoutError);
            tiLayPassword.setHintTextAppearance(R.style.TextAppearence_App_TextInputLayoutError);
            allValid = false;
        } else {
            if (etUserName.getText() == null || etUserName.getText().toString() == null || etUserName.getText().toString().trim().isEmpty()) {
                tiLayEmail.getEditText().getBackground().setColorFilter(Color.RED, PorterDuff.Mode.SRC_IN);
                linLayErrorMsg.setVisibility(View.VISIBLE);
                etUserName.setTextColor(Color.RED);
                tiLayEmail.setHintTextAppearance(R.style.TextAppearence_App_TextInputLayoutError);
                tvErrorMsg.setText(getResources().getString(R.string.username_is_mandatory));
                allValid = false;
            } else if (etPassword.getText() == null || etPassword.getText().toString() == null || etPassword.getText().toString().trim().isEmpty()) {
                // Reached only when the user name is filled but the password is blank; only the
                // password field is styled red.
                tvErrorMsg.setText(getResources().getString(R.string.password_is_mandatory));
                tiLayPassword.setHintTextAppearance(R.style.TextAppearence_App_TextInputLayoutError);
                etPassword.setTextColor(Color.RED);
                tiLayPassword.getEditText().getBackground().setColorFilter(Color.RED, PorterDuff.Mode.SRC_IN);
                linLayErrorMsg.setVisibility(View.VISIBLE);
                allValid = false;
            }
        }
        // performLogin starts network work, so it runs only after every check passed.
        if (allValid) {
            performLogin();
        }
    }

    /**
     * Opens sign-up and finishes this activity, so back from sign-up does not return to this login
     * screen.
     */
    private void startRegistrationActivity() {
        startActivity(new Intent(NewLoginActivity.this, SignUpActivity.class));
        finish();
    }

    /**
     * Final step of every successful login path: records the drawer position from the InitialClass
     * built with HomeActivity and position 1, then starts that class and finishes this activity.
     */
    private void startInitialClass() {
        InitialClass initialclass = new InitialClass(HomeActivity.class, 1);
        DataHandler.getInstance().setCurrentDrawerItemPosition(initialclass.getClassPosition());
        Intent intent = new Intent(NewLoginActivity.this, initialclass.getInitialClass());
        // CLEAR_TOP removes activities above an existing instance of the target, so the target is
        // not stacked on top of itself.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * Last step of the online chain. It uploads the Firebase token with the student id and user
     * name, and every branch, including a null token, no network or any upload result, dismisses
     * the progress dialog and calls startInitialClass.
     */
    private void initFCMRegistration() {
        String token = FirebaseInstanceId.getInstance().getToken();
        AppLog.d(TAG, "FCM Token to Upload--->" + token);
        if (token != null) {
            JsonObject jsonObject = null;
            try {
                jsonObject = new JsonObject();
                // Without a stored inventory the id is sent as 0 and the name as an empty string;
                // the user id is cast to int here.
                jsonObject.addProperty("studentId", DataHandler.getInstance().getInventory()!=null?(int) DataHandler.getInstance().getInventory().getUserid():0);
                jsonObject.addProperty("userName", DataHandler.getInstance().getInventory()!=null && DataHandler.getInstance().getInventory().getUsername()!=null?DataHandler.getInstance().getInventory().getUsername():"");
            } catch (JsonParseException e) {
                e.printStackTrace();
            }

            // The upload needs both the JSON body and a network; otherwise the user proceeds
            // without uploading.
            if (jsonObject != null && AppUtil.isNetworkAvailable(NewLoginActivity.this)) {
                WebServiceCalls.getInstance().uploadFCMDeviceInfo(token, jsonObject, new Callback() {
                    @Override
                    public void onResult(Object object, int statusCode, String callFailureMsg) {
                        // The callback does not inspect the upload result, so a failed upload
                        // still leads to the home flow.
                        dismissProgressBar();

                        startInitialClass();
                    }
                });

            } else {
                dismissProgressBar();
                startInitialClass();
            }
        } else {
            dismissProgressBar();
            startInitialClass();
        }
    }

    /**
     * Repeats the online login with credentials saved in preferences. It does nothing when either
     * value is null or empty, for example after the noAutoLogin bundle cleared them, and it uses
     * the offline lookup when there is no network.
     */
    private void autoLoginCall(){
        if (preferenceHelper != null) {
            String userName = preferenceHelper.getLoginDetailPreferences(PreferenceHelper.INVENTORY_NAME_KEY);
            String userPass = preferenceHelper.getLoginDetailPreferences(PreferenceHelper.INVENTORY_DETAIL_KEY);
            if (userName != null && userPass != null && !userName.isEmpty() && !userPass.isEmpty()) {
                setDefaultIMEI();
                if (AppUtil.isNetworkAvailable(getApplicationContext())) {
                    showProgressDialog(getResources().getString(R.string.please_wait_login));


                    String versionName ="2.0.1";
                    try {
                        versionName = getPackageManager().getPackageInfo(getPackageName(),0).versionName;
                    } catch (PackageManager.NameNotFoundException e) {
                        AppLog.d(TAG,"setupToolbar ---> PackageManager.NameNotFoundException");
                    }
                    callForCheckVersioning = WebServiceCalls.getInstance().checkApkVersioning(versionName, new Callback() {
                        @Override
                        public void onResult(Object object, int statusCode, String callFailureMsg) {
                            if (object instanceof ApkVersioning) {

                                if (((ApkVersioning) object).isVersoinStatus()) {
                                    // Unlike manual login, this path sends preferenceHelper and
                                    // the stored credentials rather than the text fields.
                                    callForLoginRequest = WebServiceCalls.getInstance().sendLoginRequest(preferenceHelper, userName, userPass, new Callback() {
                                        @Override
                                        public void onResult(Object object, int statusCode, String callFailureMsg) {
                                            // A Student result clears the red text and starts the
                                            // same institute, city and FCM chain as manual login.
                                            if (object instanceof Student) {
                                                etUserName.setTextColor(Color.BLACK);
                                                etPassword.setTextColor(Color.BLACK);
                                                dismissProgressBar();
                                                if (inventoryHelper != null) {
                                                    downloadInstituteList();
                                                } else {
                                                    AppLog.d(TAG, "performLogin --> InventoryHelper is null");
                                                }
                                            } else {
                                                // A null or unknown result is shown in the error
                                                // dialog, with "null" as the text for a null result;
                                                // the fields are not styled.
                                                showDialogForErrorMessage(object != null ? object.toString() : "null");
                                                dismissProgressBar();
                                            }

                                        }
                                    });

                                } else {
                                    dismissProgressBar();
                                    showAlertDialogForApplicationBlocked();
                                }

                            } else {
                                dismissProgressBar();
                                Toast.makeText(NewLoginActivity.this, "There is some Problem in log in", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });                } else {
                    // Offline, the saved credentials are checked against the local database
                    // exactly as typed ones would be.
                    sendOfflineLoginRequest(userName, userPass);
                }
            }
        }
    }
    /**
     * Builds the forgot-password dialog. When device_size equals 600 it uses the
     * MaterialDialogSheet style, sits at the bottom and hides the close icon; otherwise it is a
     * plain non-cancellable dialog whose close icon and cancel button dismiss it.
     */
    public void showDialogForForGotPwd() {

        if (Integer.parseInt(getString(R.string.device_size)) == 600) {
            alertDialogForgetPwd = new Dialog(this, R.style.MaterialDialogSheet);
        } else {
            alertDialogForgetPwd = new Dialog(this);
            alertDialogForgetPwd.setCancelable(false);
        }
        final View dialoglogview = getLayoutInflater().inflate(R.layout.layout_forgot_password, null);

        RippleView rvCancel = (RippleView) dialoglogview.findViewById(R.id.rvCancel);
        RippleView rvOk = (RippleView) dialoglogview.findViewById(R.id.rvOk);
        AppCompatImageView ivClose = (AppCompatImageView) dialoglogview.findViewById(R.id.ivClose);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialogForgetPwd.dismiss();
            }
        });
        rvCancel.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                alertDialogForgetPwd.dismiss();
            }
        });
        final TextInputEditText tvForGotPwd = (TextInputEditText) dialoglogview.findViewById(R.id.tvForGotPwd);
        rvOk.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {

                boolean isValid = true;
                // Blank or whitespace-only input sets isValid to false, so OK does nothing and the
                // dialog stays open.
                if (tvForGotPwd.getText() != null && !tvForGotPwd.getText().toString().trim().isEmpty()) {

                } else {

                    isValid = false;
                }

                if (isValid) {
                    showProgressDialog("Please wait");
                    // The trimmed input is sent, and the dialog is dismissed right after the
                    // request starts, without waiting for the reply.
                    callForForgotPassword = WebServiceCalls.getInstance().forgotPassword(tvForGotPwd.getText().toString().trim(), new Callback() {
                        @Override
                        public void onResult(Object object, int statusCode, String callFailureMsg) {
                            dismissProgressBar();
                            // If the call was cancelled, no message is shown; otherwise the
                            // server's reply text, or "null", appears in the error dialog.
                            if (!callForForgotPassword.isCanceled()) {
                                String str = "null";
                                if (object != null)
                                    str = object.toString();
                                AppLog.d(TAG, "response : " + str);
                                showDialogForErrorMessage(str);
                            }
                        }
                    });
                    alertDialogForgetPwd.dismiss();
                }
            }
        });
        // Window features must be requested before content is added, so this comes before
        // setContentView.
        alertDialogForgetPwd.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        alertDialogForgetPwd.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialogForgetPwd.setContentView(dialoglogview);

        if (Integer.parseInt(getString(R.string.device_size)) == 600) {
            alertDialogForgetPwd.getWindow().setGravity(Gravity.BOTTOM);
            ivClose.setVisibility(View.GONE);
        }
        alertDialogForgetPwd.show();
        // resizeDialog reads and rewrites this dialog's window attributes, so it must follow the
        // assignment and show above.
        resizeDialog();
    }

    /**
     * Shows the given text in a dialog with a single OK button. The style follows the same
     * device_size rule as the forgot-password dialog, and its width is set afterwards by
     * resizeDialogMessage.
     */
    public void showDialogForErrorMessage(String str) {

        if (Integer.parseInt(getString(R.string.device_size)) == 600) {
            alertDialogForErrorMessage = new Dialog(this, R.style.MaterialDialogSheet);
        } else {
            alertDialogForErrorMessage = new Dialog(this);
            alertDialogForErrorMessage.setCancelable(false);
        }
        final View dialoglogview = getLayoutInflater().inflate(R.layout.layout_error_message, null);

        TextView tvErrorMessage = (TextView) dialoglogview.findViewById(R.id.tvErrorMessage);
        tvErrorMessage.setText(str.toString());
        RippleView rvOk = (RippleView) dialoglogview.findViewById(R.id.rvOk);

        rvOk.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {

                alertDialogForErrorMessage.dismiss();
            }
        });
        // The title feature is dropped before setContentView, and the transparent background lets
        // the inflated layout supply the visible shape.
        alertDialogForErrorMessage.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        alertDialogForErrorMessage.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialogForErrorMessage.setContentView(dialoglogview);

        alertDialogForErrorMessage.show();
        resizeDialogMessage();
    }

    /**
     * Sets the error dialog width as a fraction of the screen width: landscape uses 0.55 when
     * device_size is 600 and 0.65 otherwise, and portrait uses 0.75 or 0.90. Height wraps the
     * content.
     */
    private void resizeDialogMessage() {

        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(alertDialogForErrorMessage.getWindow().getAttributes());
        Configuration configuration = getResources().getConfiguration();
        // Example: a 1920 px wide landscape screen with device_size 600 gives (int)(1920 * 0.55) =
        // 1056 px.
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (Integer.parseInt(getString(R.string.device_size)) == 600) {
                params.width = (int) (metrics.widthPixels * 0.55f);
            } else {
                params.width = (int) (metrics.widthPixels * 0.65f);
            }
        } else {
            if (Integer.parseInt(getString(R.string.device_size)) == 600) {
                params.width = (int) (metrics.widthPixels * 0.75f);
            } else {
                params.width = (int) (metrics.widthPixels * 0.90f);
            }

        }
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        alertDialogForErrorMessage.getWindow().setAttributes(params);
    }

    /**
     * Same width rules as resizeDialogMessage, applied to the forgot-password dialog; for example,
     * a 1080 px portrait screen with any other device_size gives (int)(1080 * 0.90) = 972 px.
     */
    private void resizeDialog() {

        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(alertDialogForgetPwd.getWindow().getAttributes());
        Configuration configuration = getResources().getConfiguration();
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (Integer.parseInt(getString(R.string.device_size)) == 600) {
                params.width = (int) (metrics.widthPixels * 0.55f);
            } else {
                params.width = (int) (metrics.widthPixels * 0.65f);
            }
        } else {
            if (Integer.parseInt(getString(R.string.device_size)) == 600) {
                params.width = (int) (metrics.widthPixels * 0.75f);
            } else {
                params.width = (int) (metrics.widthPixels * 0.90f);
            }

        }
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        alertDialogForgetPwd.getWindow().setAttributes(params);
    }


    /**
     * Trims the app cache when the activity is destroyed; any exception is printed and ignored, so
     * cleanup never blocks destruction.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            AppUtil.trimCache(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Back sends the whole task to the background instead of finishing, so the login screen stays
     * alive and back never returns to an earlier activity.
     */
    @Override
    public void onBackPressed() {
        moveTaskToBack(true);
    }

}
