/*
 * Shows a complaint form. The signed-in student's name, email and contact number come from
 * DataHandler's inventory into read-only fields, and the student types a subject and complaint
 * text to send to the server. onCreate runs initializeUI first, because every later step uses the
 * views it looks up; then it applies typefaces, fills the profile fields and disables them.
 * submitComplaint validates the two text fields, shows a progress dialog and posts a
 * ComplaintWrapper. Its callback closes the dialog and shows the server's reply in a message
 * dialog whose OK button opens the home screen and finishes this one. The pending call is shared
 * with onDestroy, which cancels it.
 */
package com.dalderio.inc.exammerapp_azadp3.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import com.dalderio.inc.exammerapp_azadp3.DataHandler;
import com.dalderio.inc.exammerapp_azadp3.R;
import com.dalderio.inc.exammerapp_azadp3.net.Callback;
import com.dalderio.inc.exammerapp_azadp3.net.WebServiceCalls;
import com.dalderio.inc.exammerapp_azadp3.utils.RippleView;
import com.dalderio.inc.exammerapp_azadp3.wrapper.City;
import com.dalderio.inc.exammerapp_azadp3.wrapper.ComplaintWrapper;
import com.dalderio.inc.exammerapp_azadp3.wrapper.Institute;
import com.google.gson.JsonObject;

import okhttp3.ResponseBody;

import retrofit2.Call;

public class GrievanceActivity extends NavDrawerActivity {
    /**
     * Pending submission; onDestroy cancels it and the callback checks isCanceled before touching
     * the UI.
     */
    private Call<ResponseBody> callForSubmittingComplaint;
    private MenuItem action_home;
    String TAG = GrievanceActivity.class.getSimpleName();
    private ProgressDialog progressDialog;
    private Dialog alertDialogForMessage;
    private AppCompatTextView tvFirstNameHead, tvLastNameHead, tvEmailhead, tvComplaintSubject, tvComplaint;
    private AppCompatEditText etFirstName, etLastName,etContactNum1Id, etComplaintSubject, etComplaint;
    Typeface tfRobotoMedium, tfRobotoRegular, tfRobotoBold;
    private AppCompatTextView tvUserEmailAddress;
    private RippleView rvSubmitComplain;
    private Toolbar toolbar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the parent class's two-argument setContentView overload.
        super.setContentView(R.layout.activity_grievance,GrievanceActivity.this);
        initializeUI();
        setTypeFace();
        setData();
        disableView();
    }
    @Override
    protected void onDestroy() {
        // Cancels before super.onDestroy so a late response skips showing a dialog on a finishing
        // screen.
        if (callForSubmittingComplaint != null) {
            callForSubmittingComplaint.cancel();
        }
        super.onDestroy();
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_home, menu);
        action_home = menu.findItem(R.id.action_home);
        action_home.setOnMenuItemClickListener(handleMenuForHome);
        return true;
    }
    private MenuItem.OnMenuItemClickListener handleMenuForHome = new MenuItem.OnMenuItemClickListener() {

        @Override
        public boolean onMenuItemClick(MenuItem paramMenuItem) {
            // Any id returns true, marking the click as handled.
            switch (paramMenuItem.getItemId()) {
                case R.id.action_home:
                    showHomeScreen();
                default:
                    break;
            }
            return true;
        }
    };
    private void showHomeScreen(){
        Intent intent = new Intent(GrievanceActivity.this,HomeActivity.class);
        startActivity(intent);
    }
    private void setupToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The back arrow sets RESULT_OK before finishing, so a caller waiting for a result sees
        // success.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    private void initializeUI() {
        tvFirstNameHead = (AppCompatTextView) findViewById(R.id.tvFirstNameHead);
        tvLastNameHead = (AppCompatTextView) findViewById(R.id.tvLastNameHead);
        tvEmailhead = (AppCompatTextView) findViewById(R.id.tvEmailhead);
        tvComplaintSubject = (AppCompatTextView) findViewById(R.id.tvComplaintSubject);
        tvComplaint = (AppCompatTextView) findViewById(R.id.tvComplaint);
        etLastName = (AppCompatEditText) findViewById(R.id.etLastName);
        etFirstName = (AppCompatEditText) findViewById(R.id.etFirstName);
        tvUserEmailAddress = (AppCompatTextView) findViewById(R.id.tvUserEmailAddress);
        etContactNum1Id = (AppCompatEditText) findViewById(R.id.etContactNum1);
        etComplaint = (AppCompatEditText) findViewById(R.id.etComplaint);
        etComplaintSubject = (AppCompatEditText) findViewById(R.id.etComplaintSubject);
        rvSubmitComplain = (RippleView) findViewById(R.id.rvSubmitComplain);
        // Submission runs from the RippleView's completion callback rather than a plain click
        // listener.
        rvSubmitComplain.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView paramRippleView) {
                submitComplaint();
            }
        });

    }

    /*
    Set TypeFace To Appropriately TextView and EditText
     */
    private void setTypeFace() {
        // Covers the profile fields and headings; the subject and complaint inputs keep their
        // layout typeface.
        etFirstName.setTypeface(tfRobotoMedium);
        etLastName.setTypeface(tfRobotoMedium);
        tvUserEmailAddress.setTypeface(tfRobotoMedium);
        etContactNum1Id.setTypeface(tfRobotoMedium);
        tvFirstNameHead.setTypeface(tfRobotoRegular);
        tvLastNameHead.setTypeface(tfRobotoRegular);
        tvEmailhead.setTypeface(tfRobotoRegular);
        tvFirstNameHead.setTypeface(tfRobotoRegular);
        tvComplaintSubject.setTypeface(tfRobotoRegular);
        tvComplaint.setTypeface(tfRobotoRegular);
    }

    /**
     * Copies profile values only when present. First name and email skip null, the literal "null"
     * and empty; last name skips null and empty; contact is copied whenever non-null, even if
     * empty.
     */
    private void setData() {
        if(DataHandler.getInstance().getInventory() != null
                && !DataHandler.getInstance().getInventory().equals("null")){
            if(DataHandler.getInstance().getInventory().getFirstname() != null
                    && !DataHandler.getInstance().getInventory().getFirstname().equalsIgnoreCase("null")){
                DataHandler.getInstance().getInventory().getFirstname();
            }
            if(DataHandler.getInstance().getInventory().getLastName() != null
                    && !DataHandler.getInstance().getInventory().getLastName().equalsIgnoreCase("null")){
                DataHandler.getInstance().getInventory().getLastName();
            }
            if (DataHandler.getInstance().getInventory().getLastName() != null) {
                if (!DataHandler.getInstance().getInventory().getLastName().isEmpty())
                    etLastName.setText(DataHandler.getInstance().getInventory().getLastName());
            }
            if (DataHandler.getInstance().getInventory().getFirstname() != null) {
                if (!DataHandler.getInstance().getInventory().getFirstname().equals("null") && !DataHandler.getInstance().getInventory().getFirstname().isEmpty()){
                    etFirstName.setText(DataHandler.getInstance().getInventory().getFirstname());
                }
            }
            if(DataHandler.getInstance().getInventory().getEmail() != null){
                if(!DataHandler.getInstance().getInventory().getEmail().equals("null") && !DataHandler.getInstance().getInventory().getEmail().isEmpty()){
                    // Html.fromHtml renders any markup or entities in the stored email instead of
                    // showing them raw.
                    tvUserEmailAddress.setText(Html.fromHtml(DataHandler.getInstance().getInventory().getEmail().toString()));
                }
            }
            if(DataHandler.getInstance().getInventory().getContactOne() != null){
                etContactNum1Id.setText(DataHandler.getInstance().getInventory().getContactOne());
            }
        }

    }

    /**
     * Disabled fields still display their values but cannot be edited, so only subject and
     * complaint are user input.
     */
    private void disableView() {
        etFirstName.setEnabled(false);
        etLastName.setEnabled(false);
        etContactNum1Id.setEnabled(false);
        tvUserEmailAddress.setEnabled(false);
    }
    private void submitComplaint() {
        JsonObject cityMasterObject = new JsonObject();

        // This wrapper is the payload passed to WebServiceCalls.submitComplaint.
        ComplaintWrapper complaintWrapper = new ComplaintWrapper();
        cityMasterObject.addProperty("studentId", DataHandler.getInstance().getInventory().getUserid());
        // Both fields are checked before deciding, so both errors can show at once. Trimming makes
        // whitespace-only input count as empty: subject "  " with complaint "x" flags only the
        // subject and sends nothing.
        boolean valid = true;
        String message = "Please Fill the Field";

        if (TextUtils.isEmpty(etComplaintSubject.getText().toString().trim())) {
            etComplaintSubject.setError(message);
            valid = false;
        }
        if(TextUtils.isEmpty(etComplaint.getText().toString().trim())) {
            etComplaint.setError(message);
            valid = false;
        }
        if(valid){
            showProgressDialog("Please wait, while submitting complaint detail");
            City city = new City();
            // The stored user id is narrowed to int by the cast.
            complaintWrapper.setStudentId((int) DataHandler.getInstance().getInventory().getUserid());
            // Subject and complaint are sent untrimmed; trimming is used only for validation.
            complaintWrapper.setSubject(etComplaintSubject.getText().toString());
            complaintWrapper.setComplaint(etComplaint.getText().toString());
            // Takes the institute from the first entry of the inventory's institutes list, so that
            // list must be non-empty or get(0) throws.
            complaintWrapper.setInstituteId(((Institute) DataHandler.getInstance().getInventory().getInstitutes().get(0)).getId());

            callForSubmittingComplaint = WebServiceCalls.getInstance().submitComplaint(complaintWrapper,new Callback(){

                @Override
                public void onResult(Object result, int status, String message) {
                    // Closes the spinner before the cancellation check, so it goes away even when
                    // the result is dropped.
                    dismissProgressBar();
                    if (!callForSubmittingComplaint.isCanceled()) {
                        // A null result is shown as the text "null". Any other result is shown
                        // through toString, whether or not it equals "success".
                        String resultString = "null";
                        if (result != null) {
                            resultString = result.toString();
                        }
                        if (resultString.equalsIgnoreCase("success")) {
                            showDialogForMessage(result.toString());
                        }else {
                            showDialogForMessage(resultString);
                        }
                    }
                }
            });
        }

    }
    private void showProgressDialog(String textMsg) {
        // A new dialog is created whenever none is showing. setCancelable(false) still applies
        // although it comes after show().
        if (progressDialog == null || !progressDialog.isShowing()) {
            progressDialog = new ProgressDialog(this);
            if (progressDialog != null) {
                if (!progressDialog.isShowing()) {
                    progressDialog.setMessage(textMsg);
                    progressDialog.show();
                    progressDialog.setCancelable(false);
                }
            }
        }
    }

    private void dismissProgressBar() {
        try {
            if (progressDialog != null) {
                // Skips dismiss while the activity is finishing. The finally block clears the
                // field in every case, including swallowed exceptions.
                if (progressDialog.isShowing() && !(this).isFinishing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
            }
        } catch (Exception e) {
        } finally {
            progressDialog = null;
        }
    }
    public void showDialogForMessage(String message) {
        // The device_size resource is parsed as an int. The value 600 selects the
        // MaterialDialogSheet style and leaves the dialog cancelable; other values use the default
        // style and block cancel.
        int deviceSize = Integer.parseInt(getString(R.string.device_size));
        if(deviceSize == 600)
            alertDialogForMessage = new Dialog(GrievanceActivity.this,R.style.MaterialDialogSheet);
        else
        {
            alertDialogForMessage = new Dialog(GrievanceActivity.this);
            alertDialogForMessage.setCancelable(false);
        }
        View taxicardview=getLayoutInflater().inflate(R.layout.layout_error_message, null);
        TextView tvErrorMessage = (TextView)taxicardview.findViewById(R.id.tvErrorMessage);
        tvErrorMessage.setText(message.toString());
        RippleView rvOk = (RippleView) taxicardview.findViewById(R.id.rvOk);
        rvOk.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                // Success and error replies both lead here: OK closes the dialog and leaves for
                // the home screen.
                alertDialogForMessage.dismiss();
                startHomeActivity();
            }
        });
        // The platform requires requestFeature before content is added, so this must precede
        // setContentView.
        alertDialogForMessage.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        alertDialogForMessage.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialogForMessage.setContentView(taxicardview);
        alertDialogForMessage.show();
        resizeDialogMessage();
    }
    /**
     * Resizing the message dialog to fit the screen
     */
    private void resizeDialogMessage(){
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        // copyFrom keeps the window's existing attributes, so only width and height change.
        lp.copyFrom(alertDialogForMessage.getWindow().getAttributes());
        // Getting the width and height of a layout
        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
            // Width is a fraction of screen width: landscape 0.55 (size 600) or 0.65, portrait
            // 0.75 (size 600) or 0.9. For example, landscape at 2000 px with size 600 gives
            // (int)(0.55*2000) = 1100 px.
            if(Integer.parseInt(getString(R.string.device_size)) == 600)
                lp.width = (int) (0.55f*metrics.widthPixels);
            else
                lp.width = (int) (0.65f * metrics.widthPixels);
        } else{
            if(Integer.parseInt(getString(R.string.device_size)) == 600)
                lp.width = (int) (0.75f * metrics.widthPixels);
            else
                lp.width = (int) (0.9f * metrics.widthPixels);
        }

        // Height follows the content, so the dialog grows with the message length.
        lp.height =  WindowManager.LayoutParams.WRAP_CONTENT;
        alertDialogForMessage.getWindow().setAttributes(lp);
    }
    private void startHomeActivity(){
        Intent intent = new Intent(GrievanceActivity.this, HomeActivity.class);
        startActivity(intent);
        // Finishing removes the form from the back stack, so Back from home does not return to a
        // submitted form.
        finish();
    }
}
