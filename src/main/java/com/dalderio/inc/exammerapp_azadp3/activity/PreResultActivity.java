/*
 * Shows the exams the user has already attempted, read from the local attempted-exam store, and
 * opens the result screen for the one tapped. onCreate draws the list from the store at once, then
 * starts a network fetch. Unless that fetch is canceled, its callback either handles a login
 * problem or rebuilds the list from the store again. The in-flight call and the progress dialog
 * are kept in fields so that a repeat fetch and onDestroy can cancel the call and close the
 * dialog. A device-mismatch reply opens a modal dialog, sized to the screen, whose OK button leads
 * to the login screen.
 */
package com.dalderio.inc.exammerapp_azadp3.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalderio.inc.exammerapp_azadp3.DataHandler;
import com.dalderio.inc.exammerapp_azadp3.R;
import com.dalderio.inc.exammerapp_azadp3.adapter.AppearedExamListAdapter;
import com.dalderio.inc.exammerapp_azadp3.db.AttemptedExamDbHelper;
import com.dalderio.inc.exammerapp_azadp3.net.Callback;
import com.dalderio.inc.exammerapp_azadp3.net.WebServiceCalls;
import com.dalderio.inc.exammerapp_azadp3.utils.AppLog;
import com.dalderio.inc.exammerapp_azadp3.utils.AppUtil;
import com.dalderio.inc.exammerapp_azadp3.utils.RippleView;
import com.dalderio.inc.exammerapp_azadp3.wrapper.ExamWrapper;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;

public class PreResultActivity extends AppCompatActivity {

    private String TAG=PreResultActivity.class.getSimpleName();
    private Toolbar toolbar;
    private RecyclerView rvAllAppeardExam;
    private LinearLayout linlayNoAppearedExamFound;
    private GridLayoutManager mGridLayoutManager;
    private AppearedExamListAdapter appearedExamListAdapter;
    /**
     * Rows currently bound to the adapter; item clicks index into this field, so it must be
     * replaced together with the adapter.
     */
    private List<ExamWrapper> appearedExamWrapperList;
    /**
     * Request in flight, kept so a new fetch or onDestroy can cancel it and so the callback can
     * tell that it was canceled.
     */
    private Call<ResponseBody> callForFetchAppeardExamList;
    private Dialog alertDialogForgetPwd, alertDialogForErrorMessage;
    /**
     * Null whenever no dialog is up; showProgressDialog only creates one while this is null.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_pre_result);

        initView();

        setupToolbar();

        // The list is filled from the local store straight away, without waiting for the network,
        // and the fetch's callback fills it again later.
        downloadAppearedExamList();
        setDataToAppearedExamAdapter();
    }

    @Override
    protected void onDestroy() {
        // Canceling lets the callback's isCanceled check return early instead of touching the
        // views of a destroyed activity.
        if (callForFetchAppeardExamList != null) {
            callForFetchAppeardExamList.cancel();
        }
        // The progress dialog is closed here so it does not outlive the screen it belongs to.
        dismissProgressDialog();
        super.onDestroy();
    }

    private void initView() {

        // Starts empty so the field is not null before the first store read.
        appearedExamWrapperList = new ArrayList<>();

        rvAllAppeardExam = (RecyclerView) findViewById(R.id.rvAllAppeardExam);
        linlayNoAppearedExamFound = (LinearLayout) findViewById(R.id.linlayNoAppearedExamFound);

        // A span count of 1 makes the grid a single-column list.
        mGridLayoutManager = new GridLayoutManager(this, 1);
        rvAllAppeardExam.setLayoutManager(mGridLayoutManager);
        rvAllAppeardExam.setHasFixedSize(true);
    }

    /**
     * Switches between the list and the empty-state layout; after each call exactly one of the two
     * is visible.
     */
    private void showAttemptedExamListActivity(boolean isShow) {
        if (isShow) {
            linlayNoAppearedExamFound.setVisibility(View.GONE);
            rvAllAppeardExam.setVisibility(View.VISIBLE);
        } else {
            linlayNoAppearedExamFound.setVisibility(View.VISIBLE);
            rvAllAppeardExam.setVisibility(View.GONE);
        }
    }

    private void setupToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar's back arrow just finishes, returning to the previous screen on the
                // stack.
                finish();
            }
        });
    }

    private void downloadAppearedExamList() {
        // Without a network no request is made, only a toast is shown, and any progress dialog
        // already up is closed in that branch.
        if (AppUtil.isNetworkAvailable(this)) {

            // Canceling the previous call first keeps at most one tracked fetch running from this
            // screen.
            if (callForFetchAppeardExamList != null) {
                callForFetchAppeardExamList.cancel();
            }

            showProgressDialog("Please wait..");
            callForFetchAppeardExamList = WebServiceCalls.getInstance()
                    .fetchAppearedExamList(new Callback() {
                        @Override
                        public void onResult(Object result, int taskId, String message) {
                            // The dialog is closed before the cancel check, so a canceled call
                            // still clears the spinner.
                            dismissProgressDialog();
                            // A canceled call, for example after onDestroy, stops here without
                            // touching the views.
                            if (callForFetchAppeardExamList != null && callForFetchAppeardExamList.isCanceled()) {
                                return;
                            }
                            AppLog.d(TAG, "Set Attempted Exam List After Download");

                            // A null result leaves the list as it was drawn in onCreate.
                            if (result == null)
                                return;

                            // Replies are matched on the result's text, ignoring case: one message
                            // means another device holds the session, another means the session
                            // expired and sends the user to login.
                            if (result.toString().equalsIgnoreCase("Request is not acceptable.")) {
                                AppLog.d(TAG, "@@@@@@@@@@@@@@@@@@@@@@@ Request is not acceptable.");
                                showDialogForDeviceMissMatchMessage("Sorry, Your account is logged in from more than one device, Please logout from other devices to continue with the current device.");
                            } else if (result.toString().equalsIgnoreCase("Session Expired, Please login again!")) {
                                AppUtil.callLoginActivity(PreResultActivity.this);
                                Toast.makeText(PreResultActivity.this, "Session Expired, Please login again!", Toast.LENGTH_LONG).show();
                            } else {
                                // A List reply refreshes only when it has at least one element, so
                                // an empty list leaves the screen as it was; any other non-null
                                // reply refreshes unconditionally.
                                if (result instanceof List) {
                                    // Handle successful response
                                    List mListInstituteData = (List) result;
                                    if (mListInstituteData != null && mListInstituteData.size() > 0) {
                                        setDataToAppearedExamAdapter();
                                    }
                                } else {
                                    setDataToAppearedExamAdapter();
                                }
                            }
                        }
                    });
        } else {
            dismissProgressDialog();
            Toast.makeText(this, getResources().getString(R.string.please_connect_to_internet), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reads every attempted exam from the local store and binds a fresh adapter; for example three
     * stored rows show a list of three items, while a null or zero-row result shows the
     * empty-state layout.
     */
    private void setDataToAppearedExamAdapter() {

        appearedExamWrapperList = AttemptedExamDbHelper.getInstance().getAllAttemptedExamData();

        if (appearedExamWrapperList != null && appearedExamWrapperList.size() > 0) {
            showAttemptedExamListActivity(true);
            appearedExamListAdapter = new AppearedExamListAdapter(PreResultActivity.this, appearedExamWrapperList);
            rvAllAppeardExam.setAdapter(appearedExamListAdapter);
            appearedExamListAdapter.notifyDataSetChanged();

            // The listener reads appearedExamWrapperList at click time, and that is the same list
            // this adapter was just built from, so pos lines up with it.
            appearedExamListAdapter.setItemClickListener(new AppearedExamListAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int pos) {
                    startResultActivity(appearedExamWrapperList.get(pos));
                }
            });
        } else {
            showAttemptedExamListActivity(false);
        }
    }

    /**
     * Passes the exam's name, id, course, institute name and institute id, plus the stored device
     * size, to ResultActivity. Every key except institute_id comes from a string resource, so
     * editing the resource changes the key.
     */
    private void startResultActivity(ExamWrapper appearedExamWrapper) {
        Intent intentStartResultActivity = new Intent(this, ResultActivity.class);
        intentStartResultActivity.putExtra(getString(R.string.exam_name), appearedExamWrapper.getExamName());
        intentStartResultActivity.putExtra(getString(R.string.exam_id), appearedExamWrapper.getExamId());
        intentStartResultActivity.putExtra(getString(R.string.device_screen_size_key), DataHandler.getInstance().getDeviceSize());
        intentStartResultActivity.putExtra(getString(R.string.exam_course_name), appearedExamWrapper.getCourseName());
        intentStartResultActivity.putExtra(getString(R.string.institute_name), appearedExamWrapper.getInstituteName());
        intentStartResultActivity.putExtra("institute_id", appearedExamWrapper.getInstituteId());
        startActivity(intentStartResultActivity);
    }

    private void showProgressDialog(String message) {
        try {
            // A call while a dialog already exists does nothing, so the first message stays and no
            // second dialog is stacked.
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(this);
                // Not cancelable, so back presses and outside taps cannot close it; only
                // dismissProgressDialog does.
                progressDialog.setCancelable(false);
                progressDialog.setMessage(message);
                progressDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void dismissProgressDialog() {
        try {
            // The reference is reset only after a dialog that is showing has been dismissed.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showDialogForDeviceMissMatchMessage(String errorMessage) {
        // device_size is a string resource parsed as an integer. When it reads 600 the dialog uses
        // the MaterialDialogSheet style and keeps the default cancelability; otherwise it is a
        // plain dialog that back presses and outside taps cannot close.
        if (Integer.parseInt(getString(R.string.device_size)) == 600) {
            alertDialogForErrorMessage = new Dialog(this, R.style.MaterialDialogSheet);
        } else {
            alertDialogForErrorMessage = new Dialog(this);
            alertDialogForErrorMessage.setCancelable(false);
        }
        View view = getLayoutInflater().inflate(R.layout.layout_error_message, null);
        TextView tvErrorMessage = (TextView) view.findViewById(R.id.tvErrorMessage);
        tvErrorMessage.setText(errorMessage.toString());

        RippleView rvOk = (RippleView) view.findViewById(R.id.rvOk);
        // OK closes the dialog and opens NewLoginActivity with noAutoLogin set to true inside the
        // noAutoLoginBundle extra; this screen itself stays on the stack.
        rvOk.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                alertDialogForErrorMessage.dismiss();
                Intent iStartLoginActivity = new Intent(getApplicationContext(), NewLoginActivity.class);
                Bundle bdlData = new Bundle();
                bdlData.putBoolean("noAutoLogin", true);
                iStartLoginActivity.putExtra("noAutoLoginBundle", bdlData);
                startActivity(iStartLoginActivity);
            }
        });

        // Window features have to be requested before content is set, so this comes ahead of
        // setContentView below.
        alertDialogForErrorMessage.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        alertDialogForErrorMessage.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        alertDialogForErrorMessage.setContentView(view);
        alertDialogForErrorMessage.show();

        // Sizing runs after show, on the dialog window that is now displayed.
        resizeDialogMessage();

    }

    /**
     * Sets the error dialog's width to a fraction of the screen width, chosen by orientation and
     * the device_size resource: 0.55 or 0.65 in landscape and 0.75 or 0.9 in portrait, with the
     * smaller fraction used when it reads 600. For example, a 1080-pixel-wide portrait screen not
     * at 600 gives (int)(1080*0.9) = 972 pixels.
     */
    private void resizeDialogMessage() {

        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);

        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // Copying the current attributes first keeps the dialog's other window settings when the
        // new params are applied.
        params.copyFrom(alertDialogForErrorMessage.getWindow().getAttributes());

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

        // The height follows the content, so only the width is fixed.
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        alertDialogForErrorMessage.getWindow().setAttributes(params);
    }
}
