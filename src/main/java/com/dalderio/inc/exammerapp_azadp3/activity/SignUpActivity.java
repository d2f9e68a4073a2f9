/*
 * Collects a new account's details and, once they pass validation, hands them to
 * OTPVerificationActivity in a bundle rather than sending them anywhere itself. onCreate finds the
 * views, prefills the institute id field and wires the listeners. The Next ripple runs
 * validateFields and then startOTPVerificationActivity, a toggle button switches the password
 * between shown and masked, and two links open the terms screen and a web page. Back and the
 * hidden welcome button lead to NewLoginActivity. The progress dialog helpers manage a single
 * ProgressDialog held in a field.
 */
package com.dalderio.inc.exammerapp_azadp3.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatRadioButton;

import com.dalderio.inc.exammerapp_azadp3.R;
import com.dalderio.inc.exammerapp_azadp3.utils.AppLog;
import com.dalderio.inc.exammerapp_azadp3.utils.AppUtil;
import com.dalderio.inc.exammerapp_azadp3.utils.RippleView;
import com.google.android.material.textfield.TextInputLayout;

import okhttp3.ResponseBody;

import retrofit2.Call;

public class SignUpActivity extends AppCompatActivity implements View.OnClickListener {

    private AppCompatRadioButton rd_female;
    private AppCompatRadioButton rd_male;

    private Dialog alertDialog;
    String TAG = SignUpActivity.class.getSimpleName();


    Button btnNext , btnContinue;
    TextView  tvTermsCondition  , tvWebSite ;
    EditText   editTextFirstName
            , editTextLastName, editTextEmail
            , editTextMobileNumberOne, editTextMobileNumberTwo , etVerificationCode;
    private LinearLayout linLayErrorMsg;
    private TextInputLayout tiLayMobile;
    Button btnWelcome , btneyeButton;
    EditText editTextInstituteId, editTextPassword;
    private TextView tvErrorMsg;
    public ProgressDialog progressDialog;
    RippleView rvNextButton , rvSignupButton  ;

    private Call<ResponseBody> callForCreatingAccount;
    /**
     * Tracks whether the password is currently shown; it starts false to match the masked field.
     */
    private Boolean isClicked = false ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);

         tvTermsCondition = findViewById(R.id.tvTermsCondition);
         tvWebSite = findViewById(R.id.tvWebSite);

        btnNext = findViewById(R.id.btnNext);
        btnWelcome = findViewById(R.id.btnWelcome);
        btneyeButton = findViewById(R.id.btneyeButton);

        editTextEmail = (EditText) findViewById(R.id.editTextEmail);
        editTextFirstName = (EditText) findViewById(R.id.editTextFirstName);
        editTextLastName = (EditText) findViewById(R.id.editTextLastName);
        editTextMobileNumberOne = (EditText) findViewById(R.id.editTextMobileNumberOne);
        editTextPassword = (EditText) findViewById(R.id.editTextPassword);
        editTextInstituteId = (EditText) findViewById(R.id.editTextInstituteId);

        // The institute id field is prefilled with a fixed value, which is later forwarded
        // unchanged in the bundle.
        editTextInstituteId.setText("3");
        rd_female = (AppCompatRadioButton) findViewById(R.id.rd_female);
        rd_male = (AppCompatRadioButton) findViewById(R.id.rd_male);

        // SignUp Ripple Button
        rvNextButton = findViewById(R.id.rvNextButton);
        // The action runs in onComplete, after the ripple animation ends, and moves on only when
        // every field check passes.
        rvNextButton.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                AppLog.d(TAG, "Click on next button.");
                if (validateFields()) {
                    startOTPVerificationActivity();
                }
            }
        });


        // Hidden at start, but its click is still routed through this activity's onClick.
        btnWelcome.setVisibility(View.GONE);
        btnWelcome.setOnClickListener(this);



        btneyeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each tap flips the flag: true shows plain text through
                // HideReturnsTransformationMethod, and false masks the field again with
                // PasswordTransformationMethod.
                isClicked = !isClicked ;
                if(isClicked){
                    btneyeButton.setText("Hide Password");
                    editTextPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    Toast.makeText(SignUpActivity.this, editTextPassword.getText().toString(), Toast.LENGTH_SHORT).show();
                }
               else{
                    btneyeButton.setText("Show password");
                    editTextPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());

                }


            }
        });
        // Opens the terms screen on top of this one, so the sign-up screen and its entered values
        // stay underneath.
        tvTermsCondition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent =  new Intent(SignUpActivity.this , TermConditionActivity.class);
                startActivity(intent);
            }
        });

        // Opens the web page through an ACTION_VIEW intent in the browsable category, leaving the
        // choice of app to the system.
        tvWebSite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent =  new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setData(Uri.parse("http://www.company.example"));
                startActivity(intent);
            }
        });

        tvErrorMsg = (TextView) findViewById(R.id.tvErrorMsg);
        String mobileNo = editTextMobileNumberOne.getText().toString().trim();

    }

    /**
     * Only btnWelcome registers this activity as its listener, and the id check keeps any other
     * view from triggering the login launch.
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.btnWelcome) {
            Intent iSignupActivity = new Intent(this, NewLoginActivity.class);
            startActivity(iSignupActivity);
        }
    }

    /**
     * Runs every check instead of stopping at the first failure, so each invalid field gets its
     * own error at once; the result is true only when none of the checks failed.
     */
    private boolean validateFields() {
        AppLog.d(TAG, "Validating input fields.");
        boolean isValidateData = true;

        if (TextUtils.isEmpty(editTextFirstName.getText().toString().trim())) {
            editTextFirstName.setError("Please Fill the Field");
            isValidateData = false;
        }

        if (TextUtils.isEmpty(editTextPassword.getText().toString().trim())) {
            editTextPassword.setError("Please Fill the Field");
            isValidateData = false;
        }

        if (TextUtils.isEmpty(editTextLastName.getText().toString().trim())) {
            editTextLastName.setError("Please Fill the Field");
            isValidateData = false;
        }

        // The email format is checked only when the field is non-empty, so a blank field shows
        // just the fill message.
        if (TextUtils.isEmpty(editTextEmail.getText().toString().trim())) {
            editTextEmail.setError("Please Fill the Field");
            isValidateData = false;
        } else if (!AppUtil.isValidEmail(editTextEmail.getText().toString().trim())) {
            editTextEmail.setError("InValid Email Address");
            isValidateData = false;
        }

        // Emptiness uses the trimmed text but the length test uses the raw field, so "12345" (5
        // characters) fails while any ten characters pass, spaces included.
        if (TextUtils.isEmpty(editTextMobileNumberOne.getText().toString().trim())
                || editTextMobileNumberOne.length() < 10) {
            editTextMobileNumberOne.setError("Valid number is required");
            isValidateData = false;
        }


        // Length is counted untrimmed. An empty password hits both checks, and the later setError
        // (the minimum-length message) is the one left showing; "ab" fails only here.
        if (editTextPassword.getText().toString().length() < 3) {
            editTextPassword.setError("Minimum password length is 3 characters");
            isValidateData = false;
        }

        return isValidateData;
    }

    // SignUp progress dialouge
    public void showProgressDialog(String message) {
        // A new dialog is built whenever none exists or the current one is not showing, and the
        // inner check always holds for that fresh instance.
        if (progressDialog == null || !progressDialog.isShowing()) {
            progressDialog = new ProgressDialog(SignUpActivity.this);
            if (progressDialog != null && !progressDialog.isShowing()) {
                progressDialog.setMessage(message);
                progressDialog.show();
                progressDialog.setCancelable(false);
            }
        }
    }

    /**
     * Dismisses only while the activity is not finishing, yet the finally block drops the
     * reference every time, even after a swallowed exception.
     */
    public void dismissProgressBar() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                if (!isFinishing()) {
                    progressDialog .dismiss();
                    progressDialog = null;
                }
            }
        } catch (final Exception e) {
        } finally {
            progressDialog = null;
        }
    }

    /**
     * Calling finish after the start removes the sign-up screen from the stack.
     */
    private void startLoginActivity() {
        Intent intentStartLoginActivity = new Intent(this, NewLoginActivity.class);
        startActivity(intentStartLoginActivity);
        finish();
    }

    /**
     * Builds the personBdl bundle from the raw, untrimmed field texts; the keys are plain
     * literals, so any reader must spell them the same way.
     */
    private void startOTPVerificationActivity(){

        Intent intent = new Intent(this , OTPVerificationActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("first_name",editTextFirstName.getText().toString());
        bundle.putString("last_name",editTextLastName.getText().toString());
        bundle.putString("contact_one",editTextMobileNumberOne.getText().toString());

        // Gender is "f" only when the female button is checked; any other state, including neither
        // button selected, sends "m".
        if (rd_female.isChecked()) {
            bundle.putString("gender", "f");
        }else {
            bundle.putString("gender", "m");
        }
        bundle.putString("email",editTextEmail.getText().toString());
        bundle.putString("password",editTextPassword.getText().toString());
        bundle.putString("instituteId",editTextInstituteId.getText().toString());

        intent.putExtra("personBdl",bundle);
        startActivity(intent);


    }
    /**
     * The default handling finishes this screen, and startLoginActivity then opens the login
     * screen and calls finish again.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        startLoginActivity();
    }
    private void resizeDialog() {

        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);

        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(alertDialog.getWindow().getAttributes());

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (Integer.parseInt(getString(R.string.device_size)) == 600) {
                params.width = (int) (metrics.widthPixels * 0.55f);
            } else {
                params.width = (int) (metrics.widthPixels * 0.65f);
            }
        } else {
            if (Integer.parseInt(getString(R.string.device_size)) == 600) {
                params.width = (int) (metrics.widthPixels * 0.75f);
            } else {
                params.width = (int) (metrics.widthPixels * 0.9f);
            }
        }

        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        alertDialog.getWindow().setAttributes(params);
    }

    private void openVerifyCodeDialogBox() {

        if (Integer.parseInt(getString(R.string.device_size)) == 600) {
            alertDialog = new Dialog(SignUpActivity.this, R.style.MaterialDialogSheet);
        } else {
            alertDialog = new Dialog(SignUpActivity.this);
            alertDialog.setCancelable(false);
        }

        View view = getLayoutInflater().inflate(R.layout.layout_verify_code, null);

        alertDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        alertDialog.setContentView(view);

        if (Integer.parseInt(getString(R.string.device_size)) == 600) {
            Window window = alertDialog.getWindow();
            window.setGravity(Gravity.BOTTOM);
        }

        alertDialog.show();

        resizeDialog();
    }
}
