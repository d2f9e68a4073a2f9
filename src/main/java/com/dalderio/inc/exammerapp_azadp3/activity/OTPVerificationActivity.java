/*
 * Verifies a phone number through Firebase phone authentication and, once the code matches,
 * registers the user with a web service using the sign-up details passed in the "personBdl" intent
 * bundle. onCreate sends the SMS code, and the shared mCallbacks object stores the verification ID
 * and resend token, or auto-fills the code. A typed or auto-retrieved code becomes a credential
 * that is checked by signing in, and the Firebase session is then signed out right away. A
 * successful check calls createAccount, whose web-service result either opens a success popup
 * leading to login or sign-up, or shows an error dialog whose OK button finishes the activity.
 */
package com.dalderio.inc.exammerapp_azadp3.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.dalderio.inc.exammerapp_azadp3.R;
import com.dalderio.inc.exammerapp_azadp3.net.Callback;
import com.dalderio.inc.exammerapp_azadp3.net.WebServiceCalls;
import com.dalderio.inc.exammerapp_azadp3.utils.AppLog;
import com.dalderio.inc.exammerapp_azadp3.utils.FancyGifDialog;
import com.dalderio.inc.exammerapp_azadp3.utils.FancyGifDialogListener;
import com.dalderio.inc.exammerapp_azadp3.utils.RippleView;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.FirebaseException;
import com.google.firebase.FirebaseTooManyRequestsException;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.ResponseBody;

import retrofit2.Call;

public class OTPVerificationActivity extends AppCompatActivity {

    String TAG = OTPVerificationActivity.class.getSimpleName();
    private Toolbar toolbar;
    private FirebaseAuth mAuth;
    /**
     * Set only in onCodeSent; stays null until Firebase reports the SMS as sent, and
     * verifyVerificationCode refuses to build a credential while it is null.
     */
    private String mVerificationId;
    /**
     * Token from onCodeSent, passed to resendVerificationCode; it is still null if Resend is
     * tapped before any code was sent.
     */
    private PhoneAuthProvider.ForceResendingToken mResendToken;
    private boolean verifyProgressbar = false;
    Button btnSignUp;
    EditText etOTP;
    TextView tvResendCode;
    RippleView rvSignupButton, rvResendCode;
    TextInputLayout tiLayOTP;
    TextView tvUserContact;
    /**
     * Single dialog reused by showDialogForErrorMessage and resized by resizeDialogMessage; each
     * call replaces the previous instance.
     */
    private Dialog alertDialogForErrorMessage;
    Intent intent;
    Bundle personBundle;
    /**
     * Cleared to null by dismissProgressBar, so the next showProgressDialog call creates a fresh
     * dialog.
     */
    public ProgressDialog progressDialog;
    /**
     * Kept as a field so the result callback can ask whether the request was cancelled before
     * touching the UI.
     */
    private Call<ResponseBody> callForCreatingAccount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otpverification);
        // The "personBdl" bundle with a "contact_one" entry must be supplied by the launching
        // activity; this local shadows the field of the same name, which createAccount fills
        // separately.
        Bundle personBundle = getIntent().getBundleExtra("personBdl");
        final String contact = personBundle.getString("contact_one");
        // The number is stored without a country prefix, so the prefix is added here and the full
        // form is used both for display and for Firebase.
        final String contactWithISDCode = "+91".concat(contact);
        btnSignUp = (Button) findViewById(R.id.btnSignUp);
        tvResendCode = (TextView) findViewById(R.id.tvResendCode);
        tvUserContact = (TextView) findViewById(R.id.tvUserContact);
        tvUserContact.setText(contactWithISDCode);
        etOTP = (EditText) findViewById(R.id.etOTP);
        rvSignupButton = findViewById(R.id.rvSignUpButton);
        rvSignupButton.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                AppLog.d(TAG, "Click on sign up button.");
                String requiredTxtEntered = etOTP.getText().toString().trim();
                // The trimmed text goes straight to verification; only an empty value is rejected
                // there, so the length is not checked.
                verifyVerificationCode(requiredTxtEntered);
            }
        });

        rvResendCode = findViewById(R.id.rvResendCode);
        rvResendCode.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                AppLog.d(TAG, "Click on resend button.");
                // Resending reuses the full number and whatever token the last onCodeSent
                // delivered.
                resendVerificationCode(contactWithISDCode, mResendToken);
            }
        });
        // mAuth must exist before the first code request, because mCallbacks can sign in as soon
        // as verification completes.
        mAuth = FirebaseAuth.getInstance();
        sendVerificationCode(contactWithISDCode);
        setupToolbar();
    }

    private void setupToolbar() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Navigation-up only reports RESULT_OK and finishes, unlike the back button, which
                // also opens the sign-up screen.
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    private void sendVerificationCode(String contact) {
        AppLog.d(TAG,"Method execute sendVerificationCode() for number : "+contact);
        // Results arrive through mCallbacks on the main thread; Firebase waits up to 60 seconds
        // for automatic SMS retrieval.
        PhoneAuthProvider.getInstance().verifyPhoneNumber(
                contact,        // Phone number to verify
                60,                 // Timeout duration
                TimeUnit.SECONDS,   // Unit of timeout
                TaskExecutors.MAIN_THREAD,               // Executor for the callbacks
                mCallbacks);        // OnVerificationStateChangedCallbacks
        verifyProgressbar = true;

    }


    private void resendVerificationCode(String phoneNumber,
                                        PhoneAuthProvider.ForceResendingToken token) {
        // Passing the activity ties the callbacks to its lifecycle, and the token makes Firebase
        // send a new SMS instead of reusing the pending request.
        PhoneAuthProvider.getInstance().verifyPhoneNumber(
                phoneNumber,        // Phone number to verify
                60,                 // Timeout duration
                TimeUnit.SECONDS,   // Unit of timeout
                this,               // Activity (for callback binding)
                mCallbacks,        // OnVerificationStateChangedCallbacks
                token);             // ForceResendingToken from callbacks
    }


    private void verifyVerificationCode(String requiredTxtEntered) {
        AppLog.d(TAG,"Excuting VerifyVerificationCode()...");
        // A credential needs both the verification ID from onCodeSent and a non-empty code; for
        // example, typing a code before the SMS is sent only shows the toast.
        if (mVerificationId == null || requiredTxtEntered.isEmpty()) {
            Toast.makeText(OTPVerificationActivity.this,"Please enter 6-digit OTP",Toast.LENGTH_SHORT).show();
            return;
        }
        // The credential pairs the ID with the code, and signing in is what actually tests whether
        // they match.
        PhoneAuthCredential credential = PhoneAuthProvider.getCredential(mVerificationId, requiredTxtEntered);
        signInWithPhoneAuthCredential(credential);
    }

    private void signInWithPhoneAuthCredential(PhoneAuthCredential credential) {
        AppLog.d(TAG,"Excuting signInWithPhoneAuthCredential()...");
        mAuth.signInWithCredential(credential)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        AppLog.d(TAG,"FirebaseAuth signOut()...");
                        // Signing in only serves to check the code, so the Firebase session is
                        // ended right away on both outcomes, before the result is inspected.
                        FirebaseAuth.getInstance().signOut();
                        if (task.isSuccessful()) {
                            AppLog.d(TAG,"Message :"+"Code match successfully.");
                            String message = "Code match successfully.";
                            showDialogForErrorMessage(message);
                            // The dialog opens before the network request starts, and its OK
                            // button finishes the activity, so dismissing it closes the screen
                            // whatever the account call later returns.
                            createAccount();
                        } else {
                            // A wrong code gives an error dialog plus the toast below, while any
                            // other failure gives only the toast.
                            if (task.getException() instanceof FirebaseAuthInvalidCredentialsException) {
                                AppLog.d(TAG,"Message : "+"Invalid code entered.");
                                String message = "Invalid code entered.";
                               showDialogForErrorMessage(message);
                            }
                            AppLog.d(TAG,"Message : "+"Invalid code entered.");
                            Toast.makeText(OTPVerificationActivity.this, "Invalid code entered.", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    private void createAccount() {
        // Reads the bundle again from the intent, because the one read in onCreate was a local
        // variable.
        intent = getIntent();
        personBundle = intent.getBundleExtra("personBdl");
        // The same six fields go into both the JSON body and the map, so a new field has to be
        // added to both.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("firstName", personBundle.getString("first_name"));
        jsonObject.addProperty("lastName", personBundle.getString("last_name"));
        jsonObject.addProperty("contactOne", personBundle.getString("contact_one"));
        jsonObject.addProperty("gender", personBundle.getString("gender"));
        jsonObject.addProperty("email", personBundle.getString("email"));
        jsonObject.addProperty("password", personBundle.getString("password"));
        showProgressDialog("Please wait, while creating account");
        HashMap data = new HashMap<>();
        data.put("firstName", personBundle.getString("first_name"));
        data.put("lastName", personBundle.getString("last_name"));
        data.put("contactOne", personBundle.getString("contact_one"));
        data.put("gender", personBundle.getString("gender"));
        data.put("email", personBundle.getString("email"));
        data.put("password", personBundle.getString("password"));
        String emailAlios = personBundle.getString("email");
        String[] userName = emailAlios.split("@");
        String alias = userName[0] + "@azadp3";
        AppLog.d("alias-->", alias);

        data.put("userName", alias);
        data.put("instituteId", personBundle.getString("instituteId"));

        // The returned Call is stored so the callback can check whether it was cancelled.
        callForCreatingAccount = WebServiceCalls.getInstance().uploadMutlipartForCreatingAccount(jsonObject, data, new Callback() {
            @Override
            public void onResult(Object object, int status, String message) {
                // The spinner is dismissed before anything else, so it closes even when the result
                // is ignored.
                dismissProgressBar();
                if (!callForCreatingAccount.isCanceled()) {
                    // A null result object becomes the literal text "null", which then appears in
                    // the error dialog.
                    String mMessage = "null";
                    if (object != null) {
                        mMessage = object.toString();
                    }
                    // Only a result whose text equals "success", ignoring case, counts as success;
                    // any other text is shown to the user as the error.
                    if (mMessage.equalsIgnoreCase("success")) {
                        showPopupForMessgae();
                    } else {
                        showDialogForErrorMessage(mMessage);
                    }
                }
            }
        });
    }

    public void showDialogForErrorMessage(String message) {


        // The device_size string resource must parse as an integer; when it equals 600 the dialog
        // uses the sheet style, otherwise it is the default style and cannot be cancelled.
        if (Integer.parseInt(getString(R.string.device_size)) == 600) {
            alertDialogForErrorMessage = new Dialog(this, R.style.MaterialDialogSheet);
        } else {
            alertDialogForErrorMessage = new Dialog(this);
            alertDialogForErrorMessage.setCancelable(false);
        }

        LayoutInflater li = getLayoutInflater();
        View flagView = li.inflate(R.layout.layout_error_message, null);

        TextView tvErrorMessage = (TextView) flagView.findViewById(R.id.tvErrorMessage);
        tvErrorMessage.setText(message.toString());

        RippleView rvOk = (RippleView) flagView.findViewById(R.id.rvOk);

        rvOk.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {

            @Override
            public void onComplete(RippleView rippleView) {

                // OK always finishes the activity as well, whether the message reported success or
                // failure.
                alertDialogForErrorMessage.dismiss();
                finish();
            }
        });
        // requestFeature must be called before setContentView adds content to the window, so this
        // order has to stay.
        alertDialogForErrorMessage.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        alertDialogForErrorMessage.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialogForErrorMessage.setContentView(flagView);
        alertDialogForErrorMessage.show();
        // Runs after show(), setting the width on the window of the dialog that is now displayed.
        resizeDialogMessage();

    }

    /**
     * Sets the dialog width to a fraction of the screen width, chosen by orientation and the
     * device_size resource; for example, 1080 pixels in portrait with a size other than 600 gives
     * 972 pixels.
     */
    private void resizeDialogMessage() {

        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(alertDialogForErrorMessage.getWindow().getAttributes());
        // Orientation value 2 is Configuration.ORIENTATION_LANDSCAPE, where narrower fractions
        // apply because the screen is wider.
        if (getResources().getConfiguration().orientation == 2) {
            if (Integer.parseInt(getString(R.string.device_size)) == 600) {
                layoutParams.width = (int) (displayMetrics.widthPixels * 0.55f);
            } else {
                layoutParams.width = (int) (displayMetrics.widthPixels * 0.65f);
            }
        } else {
            if (Integer.parseInt(getString(R.string.device_size)) == 600) {
                layoutParams.width = (int) (displayMetrics.widthPixels * 0.75f);
            } else {
                layoutParams.width = (int) (displayMetrics.widthPixels * 0.90f);
            }
        }

        // Only the width is fixed; the height follows the content.
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        alertDialogForErrorMessage.getWindow().setAttributes(layoutParams);
    }

    private void showPopupForMessgae() {
        // OK leads to login and Cancel back to sign-up; both targets finish this activity.
        new FancyGifDialog.Builder(this)
                .setTitle(getResources().getString(R.string.registered_sucessfully))
                .setMessage(getResources().getString(R.string.check_email) + getResources().getString(R.string.message))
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
                        startLoginActivity();
                    }
                })
                .OnNegativeClicked(new FancyGifDialogListener() {
                    @Override
                    public void OnClick() {
                        startSignUpActivity();
                    }
                })
                .build();
    }

    private void startLoginActivity() {
        startActivity(new Intent(OTPVerificationActivity.this, NewLoginActivity.class));
        finish();
    }

    public void showProgressDialog(String message) {

        // A new dialog is created only when there is none or the current one is hidden, so
        // repeated calls while one is showing keep the first message.
        if (progressDialog == null || !progressDialog.isShowing()) {
            progressDialog = new ProgressDialog(this);

            if (progressDialog != null && !progressDialog.isShowing()) {
                progressDialog.setMessage(message);
                progressDialog.show();
                progressDialog.setCancelable(false);
            }
        }

    }

    public void dismissProgressBar() {
        try {
            // The dialog is not dismissed while the activity is finishing; any exception is
            // swallowed, and the finally block clears the field in every case.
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
     * Shared by the first request and every resend, so all of them feed the same fields and flow.
     */
    private PhoneAuthProvider.OnVerificationStateChangedCallbacks
            mCallbacks = new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {

        @Override
        public void onVerificationCompleted(PhoneAuthCredential credential) {

            // This callback will be invoked in two situations:
            // 1 - Instant verification. In some cases the phone number can be instantly
            //     verified without needing to send or enter a verification code.
            // 2 - Auto-retrieval. On some devices Google Play services can automatically
            //     detect the incoming verification SMS and perform verification without
            //     user action.
            String code = credential.getSmsCode();
            AppLog.d(TAG, "onVerificationCompleted:" + credential);
            // With an SMS code the method fills the field and follows the same path as a manual
            // entry, which still needs mVerificationId; instant verification without a code signs
            // in with the credential directly.
            if (code!=null){
                verifyProgressbar=true;
                AppLog.d(TAG, "Code : "+code);
                etOTP.setText(code);
                verifyVerificationCode(code);
            }else{
                signInWithPhoneAuthCredential(credential);
            }

        }

        @Override
        public void onVerificationFailed(FirebaseException e) {
            // This callback is invoked in an invalid request for verification is made,
            // for instance if the the phone number format is not valid.
            AppLog.d(TAG, "onVerificationFailed"+e);
            // Both failure types shown here, and any others, end with a long toast of the
            // exception message; only the quota case also shows a snackbar.
            verifyProgressbar = false;
            if (e instanceof FirebaseAuthInvalidCredentialsException) {
                // Invalid request
                AppLog.d(TAG, "Invalid phone number.");
            } else if (e instanceof FirebaseTooManyRequestsException) {
                // The SMS quota for the project has been exceeded
                Snackbar.make(findViewById(android.R.id.content), "Quota exceeded.",
                        Snackbar.LENGTH_SHORT).show();
            }
            AppLog.d(TAG, "on firebase verification failed:"+e.getMessage());
            Toast.makeText(OTPVerificationActivity.this,e.getMessage(),Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCodeSent(String verificationId,
                               PhoneAuthProvider.ForceResendingToken token) {
            // The SMS verification code has been sent to the provided phone number, we
            // now need to ask the user to enter the code and then construct a credential
            // by combining the code with a verification ID.
            AppLog.d(TAG, "onCodeSent:" + verificationId);
            // Save verification ID and resending token so we can use them later
            mVerificationId = verificationId;
            mResendToken = token;
        }

    };

    @Override
    public void onBackPressed() {
        // super finishes this activity, and the sign-up screen is then started as a new activity
        // instead of returning to any earlier instance.
        super.onBackPressed();
        startSignUpActivity();
    }

    /**
     * Used by the back button and by the popup's Cancel button; finish() removes this screen from
     * the stack.
     */
    private void startSignUpActivity(){
        startActivity(new Intent(OTPVerificationActivity.this, SignUpActivity.class));
        finish();
    }
}
