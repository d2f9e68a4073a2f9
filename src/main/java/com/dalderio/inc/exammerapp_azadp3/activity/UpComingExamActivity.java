/*
 * Lists the upcoming exams stored by UpcomingExamDbHelper in a one-column RecyclerView, or shows
 * an empty-state layout when none are stored. onCreate starts a server fetch and at once renders
 * whatever the database already holds. When the fetch answers, the callback either shows a
 * multi-device dialog, sends the user to login on session expiry, or reads the database again and
 * rebuilds the adapter. The current Call is kept in a field so that a repeat fetch or onDestroy
 * can cancel it, and the callback ignores cancelled results.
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
import android.view.LayoutInflater;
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

import com.dalderio.inc.exammerapp_azadp3.R;
import com.dalderio.inc.exammerapp_azadp3.adapter.UpComingExamListAdapter;
import com.dalderio.inc.exammerapp_azadp3.db.UpcomingExamDbHelper;
import com.dalderio.inc.exammerapp_azadp3.net.Callback;
import com.dalderio.inc.exammerapp_azadp3.net.WebServiceCalls;
import com.dalderio.inc.exammerapp_azadp3.utils.AppLog;
import com.dalderio.inc.exammerapp_azadp3.utils.AppUtil;
import com.dalderio.inc.exammerapp_azadp3.utils.RippleView;
import com.dalderio.inc.exammerapp_azadp3.wrapper.UpComingExamWrapper;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;

public class UpComingExamActivity extends AppCompatActivity {

    private String TAG = UpComingExamActivity.class.getSimpleName();
    private Toolbar toolbar;
    private GridLayoutManager mGridLayoutManager;
    private Dialog alertDialogForgetPwd, alertDialogForErrorMessage;
    private ProgressDialog progressDialog;
    private List<UpComingExamWrapper> upComingExamWrapperList;
    private RecyclerView test_recycler_view;
    private LinearLayout linlayNoTestFound;
    private UpComingExamListAdapter upComingExamListAdapter;
    private Call<ResponseBody> callForFetchUpcomingExamList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_up_coming_exam);

        upComingExamWrapperList = new ArrayList<>();
        test_recycler_view = findViewById(R.id.test_recycler_view);
        linlayNoTestFound = findViewById(R.id.linlayNoTestFound);

        // A span count of 1 makes the grid a single vertical list.
        mGridLayoutManager = new GridLayoutManager(UpComingExamActivity.this, 1);
        test_recycler_view.setLayoutManager(mGridLayoutManager);
        test_recycler_view.setHasFixedSize(true);

        setupToolbar();
        // The fetch is started before the database read, and its callback triggers the read again.
        // The read on the next line therefore shows stored rows without waiting for the network.
        downloadtodaysExamList();
        setDataToTodaysExamAdapter();
    }

    /**
     * Exactly one of the two views is visible at a time: the list when true, the empty-state
     * layout when false.
     */
    private void showUpcomingExamListActivity(boolean isTestAvailable){
        if(isTestAvailable){
            linlayNoTestFound.setVisibility(View.GONE);
            test_recycler_view.setVisibility(View.VISIBLE);
        }else {
            linlayNoTestFound.setVisibility(View.VISIBLE);
            test_recycler_view.setVisibility(View.GONE);
        }
    }

    /**
     * Set up the Toolbar.
     */
    private void setupToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // getSupportActionBar is non-null here only because setSupportActionBar was called on the
        // line above.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void downloadtodaysExamList() {
        if (AppUtil.isNetworkAvailable(UpComingExamActivity.this)) {
            // A fetch already in progress is cancelled so that only the newest callback updates
            // the screen.
            if (callForFetchUpcomingExamList != null) {
                callForFetchUpcomingExamList.cancel();
            }
            showProgressDialog("Please wait..");
            callForFetchUpcomingExamList = WebServiceCalls.getInstance().fetchUpcomingExamList(new Callback() {
                @Override
                public void onResult(Object object, int statusCode, String errorMessage) {
                    // The dialog is dismissed before the cancel check, so a cancelled request does
                    // not leave the spinner on screen.
                    dismissProgressDialog();
                    if (callForFetchUpcomingExamList != null) {
                        if (callForFetchUpcomingExamList.isCanceled()) {
                            //Request Canceled.
                            return;
                        }
                    }
                    AppLog.d(TAG,"Set Upcoming Exam List After Download");
                    if (object != null) {
                        // The server's messages are matched case-insensitively against the
                        // result's toString, and they are checked before the List case.
                        if (object.toString().equalsIgnoreCase("Request is not acceptable.")) {
                            AppLog.d(TAG, "@@@@@@@@@@@@@@@@@@@@@@@ Request is not acceptable.");
                            showDialogForDeviceMissMatchMessage("Sorry, Your account is logged in from more than one device, Please logout from other devices to continue with the current device.");
                        } else if (object.toString().equalsIgnoreCase("Session Expired, Please login again!")) {
                            AppUtil.callLoginActivity(UpComingExamActivity.this);
                            Toast.makeText(UpComingExamActivity.this, "Session Expired, Please login again!", Toast.LENGTH_LONG).show();
                        } else if (object instanceof List) {
                            List eg = (List) object;
                            if (eg != null && eg.size() > 0) {
                                setDataToTodaysExamAdapter();
                            }
                        }else{
                            // Any other non-null result also triggers a re-read of the database.
                            setDataToTodaysExamAdapter();
                        }
                    }
                }
            });
        } else {
            // The dismiss call is guarded, so it is harmless when no dialog was ever shown.
            dismissProgressDialog();
            Toast.makeText(UpComingExamActivity.this, getResources().getString(R.string.please_connect_to_internet), Toast.LENGTH_SHORT).show();
        }
    }

    private void setDataToTodaysExamAdapter() {
        // The list reference is replaced with a fresh read, and a new adapter is built each time
        // instead of updating the old one.
        upComingExamWrapperList = UpcomingExamDbHelper.getInstance().getAllUpcomingExamData();
        if (upComingExamWrapperList != null && upComingExamWrapperList.size() > 0) {
            showUpcomingExamListActivity(true);
            upComingExamListAdapter = new UpComingExamListAdapter(this, upComingExamWrapperList);
            test_recycler_view.setAdapter(upComingExamListAdapter);
            upComingExamListAdapter.notifyDataSetChanged();
            upComingExamListAdapter.setItemClickListener(new UpComingExamListAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                }
            });
        } else {
            showUpcomingExamListActivity(false);
        }
    }

    /**
     * A dialog is created only when none exists, so a second call while one is present ignores its
     * message. Any exception from show is printed rather than thrown.
     */
    private void showProgressDialog(String str) {
        try {
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(this);
                progressDialog.setCancelable(false);
                progressDialog.setMessage(str);
                progressDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Setting the field to null lets the next showProgressDialog build a new dialog.
     */
    private void dismissProgressDialog() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // The call is cancelled before super.onDestroy, so a late callback sees isCanceled and
        // returns without touching the destroyed views.
        if (callForFetchUpcomingExamList != null) {
            callForFetchUpcomingExamList.cancel();
        }
        dismissProgressDialog();
        if (alertDialogForErrorMessage != null && alertDialogForErrorMessage.isShowing()) {
            alertDialogForErrorMessage.dismiss();
        }
        super.onDestroy();
        try {
            // Cache trimming runs after super.onDestroy, and any failure in it is only printed.
            AppUtil.trimCache(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showDialogForDeviceMissMatchMessage(String message) {

        // The device_size string resource is parsed as an int, which throws NumberFormatException
        // if it is not numeric. A value of 600 selects the MaterialDialogSheet style; any other
        // value gets a plain dialog that cannot be cancelled.
        if (Integer.parseInt(getString(R.string.device_size)) == 600) {
            alertDialogForErrorMessage = new Dialog(this, R.style.MaterialDialogSheet);
        } else {
            alertDialogForErrorMessage = new Dialog(this);
            alertDialogForErrorMessage.setCancelable(false);
        }

        LayoutInflater layoutInflater = getLayoutInflater();
        View dialogView = layoutInflater.inflate(R.layout.layout_error_message, null);
        TextView tvErrorMessage = dialogView.findViewById(R.id.tvErrorMessage);
        tvErrorMessage.setText(message.toString());
        RippleView rvOk = dialogView.findViewById(R.id.rvOk);
        rvOk.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                // OK closes the dialog and opens NewLoginActivity with noAutoLogin set to true
                // inside the noAutoLoginBundle extra. This activity itself is not finished.
                alertDialogForErrorMessage.dismiss();
                Intent intent = new Intent(getApplicationContext(), NewLoginActivity.class);
                Bundle extras = new Bundle();
                extras.putBoolean("noAutoLogin", true);
                intent.putExtra("noAutoLoginBundle", extras);
                startActivity(intent);
            }
        });
        // requestFeature must be called before setContentView, otherwise Android throws, so this
        // order must not change.
        alertDialogForErrorMessage.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        alertDialogForErrorMessage.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialogForErrorMessage.setContentView(dialogView);
        alertDialogForErrorMessage.show();
        // Resizing runs after show so that the new window attributes apply to the visible dialog.
        resizeDialogMessage();
    }

    /**
     * Sets the dialog width as a share of the screen width: landscape uses 55% on a 600 device and
     * 65% otherwise, portrait uses 75% and 90%. For example, a landscape phone that is 1920 px
     * wide gets (int)(1920 * 0.65) = 1248 px.
     */
    private void resizeDialogMessage() {
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(displayMetrics);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(alertDialogForErrorMessage.getWindow().getAttributes());
        //If device is an Tablet then we set the View as the %ent of the current screen in current Orientation
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            //If device is a Tablet
            if (Integer.parseInt(getString(R.string.device_size)) == 600) {
                layoutParams.width = (int) (displayMetrics.widthPixels * 0.55f);
            } else {
                layoutParams.width = (int) (displayMetrics.widthPixels * 0.65f);
            }
        } else {
            //If device is a Tablet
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
}
