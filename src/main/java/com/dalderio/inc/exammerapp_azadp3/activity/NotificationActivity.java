/*
 * Shows the notifications held in the local database as a single-column list, with a download from
 * the web service started first when the network is available. onCreate binds the views and sets
 * up the toolbar, starts the download, and fills the list from the database right away; the
 * download callback can then reload it from the database. setDataToNotificationAdapter switches
 * between the list and an empty-state layout, and tapping a row opens a dialog with that row's
 * text. Two fixed server replies are handled separately: a device-mismatch message opens a
 * blocking dialog that leads to login, and a session-expired message goes to login through
 * AppUtil. The progress dialog and the pending call are shared fields that onDestroy cleans up.
 */
package com.dalderio.inc.exammerapp_azadp3.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalderio.inc.exammerapp_azadp3.R;
import com.dalderio.inc.exammerapp_azadp3.adapter.NotificationListAdapter;
import com.dalderio.inc.exammerapp_azadp3.db.NotificationDbHelper;
import com.dalderio.inc.exammerapp_azadp3.net.Callback;
import com.dalderio.inc.exammerapp_azadp3.net.WebServiceCalls;
import com.dalderio.inc.exammerapp_azadp3.utils.AppLog;
import com.dalderio.inc.exammerapp_azadp3.utils.AppUtil;
import com.dalderio.inc.exammerapp_azadp3.utils.RippleView;
import com.dalderio.inc.exammerapp_azadp3.wrapper.NotificationWrapper;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;

public class NotificationActivity extends AppCompatActivity {

    /**
     * Backs the adapter and is replaced as a whole on each setDataToNotificationAdapter call, so
     * click positions index the most recent database read.
     */
    private List<NotificationWrapper>  notificationWrapperList;

    private GridLayoutManager mGridLayoutManager;
    private LinearLayoutManager layoutManager;

    private String TAG = NotificationActivity.class.getSimpleName();
    private ProgressDialog progressDialog;

    private boolean isShowingSearchedList;

    private NotificationListAdapter notificationListAdapter;

    private RecyclerView recyclerView;
    private MenuItem searchMenuItem;

    private String searchedText;
    /**
     * Kept so that a new download or onDestroy can cancel the pending fetch, and so that the
     * callback can tell whether it was canceled.
     */
    private Call<ResponseBody> callForFetchNotificationList;

    private Dialog alertDialogForgetPwd;
    private Dialog alertDialogForErrorMessage;

    private Toolbar toolbar;
    private  MenuItem action_sync;
    private LinearLayout linlayNoTestFound;
    private RecyclerView test_recycler_view;
    public static final int START_FROM_TEST_LIST=1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        notificationWrapperList = new ArrayList<>();
        test_recycler_view = (RecyclerView) this.findViewById(R.id.test_recycler_view);
        linlayNoTestFound=(LinearLayout) this.findViewById(R.id.linlayNoTestFound);
        // A GridLayoutManager with a span count of 1 lays the rows out in one column.
        mGridLayoutManager = new GridLayoutManager(this, 1);
        test_recycler_view.setLayoutManager(mGridLayoutManager);
        test_recycler_view.setHasFixedSize(true);

        setupToolbar();
        // The download is asynchronous, so the next line shows what the database already holds
        // without waiting for the network.
        downloadnotificationList();
        setDataToNotificationAdapter();
    }

    @Override
    protected void onDestroy() {
        // Canceling here makes the callback's isCanceled check ignore a result that arrives after
        // the activity is gone.
        if (callForFetchNotificationList != null) {
            callForFetchNotificationList.cancel();
        }
        // Dismissed before super.onDestroy so the dialog does not outlive its activity.
        dismissProgressDialog();
        super.onDestroy();
    }
    /**
     * true shows the list and hides the empty-state layout, and false does the reverse.
     */
    private void showNotificationListActivity(boolean isShowNotificationListActivity){
        if (isShowNotificationListActivity) {
            linlayNoTestFound.setVisibility(View.GONE);
            test_recycler_view.setVisibility(View.VISIBLE);
        }
        else{
            linlayNoTestFound.setVisibility(View.VISIBLE);
            test_recycler_view.setVisibility(View.GONE);
        }
    }
    private void setupToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationIcon(R.drawable.ic_back);

        // The back arrow finishes this activity and returns to whatever screen is below it.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void downloadnotificationList() {

        if (AppUtil.isNetworkAvailable(NotificationActivity.this)) {

            // Canceling the earlier call keeps at most one fetch pending, and its callback will
            // then skip its result.
            if(callForFetchNotificationList != null){
                callForFetchNotificationList.cancel();
            }
            // The dialog cannot be canceled by the user and stays open until the callback or
            // onDestroy dismisses it.
            showProgressDialog("please wait");
            callForFetchNotificationList = WebServiceCalls.getInstance().fetchNotificationList(new Callback() {
                @Override
                public void onResult(Object data, int status, String message) {

                    // Dismissed first so the spinner closes on every path, including null data and
                    // a canceled call.
                    dismissProgressDialog();
                    // A null field counts as not canceled, and in that case the result is still
                    // handled.
                    if (callForFetchNotificationList == null || !callForFetchNotificationList.isCanceled()) {

                        AppLog.d(TAG,"Set Notification List After Download");
                        if(data != null){
                            // The result is matched by its toString, ignoring case, against two
                            // fixed server messages before it is treated as a list.
                            if(data.toString().equalsIgnoreCase("Request is not acceptable.")){
                                AppLog.d(TAG,"@@@@@@@@@@@@@@@@@@@@@@@ Request is not acceptable.");
                                String deviceChangeMessage = "Sorry, Your account is logged in from more than one device, Please logout from other devices to continue with the current device.";
                                showDialogForDeviceMissMatchMessage(deviceChangeMessage);
                            }else if(data.toString().equalsIgnoreCase("Session Expired, Please login again!")){

                                AppUtil.callLoginActivity(NotificationActivity.this);
                                Toast.makeText(NotificationActivity.this,"Session Expired, Please login again!",Toast.LENGTH_LONG).show();
                            }else {

                                // A non-empty list, or any other non-null object that is not one
                                // of the messages, reloads the list from the database. An empty
                                // list leaves the screen as onCreate left it. The local list
                                // shadows the field and is used only for the size check.
                                if(data instanceof List){
                                    List<NotificationWrapper> notificationWrapperList = (List<NotificationWrapper>) data;
                                    if(notificationWrapperList != null && notificationWrapperList.size() > 0){
                                        setDataToNotificationAdapter();
                                    }
                                }else {
                                    setDataToNotificationAdapter();
                                }
                            }
                        }
                    }

                }
            });

        } else {

            dismissProgressDialog();
            Toast.makeText(NotificationActivity.this, getResources().getString(R.string.please_connect_to_internet), Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * position indexes notificationWrapperList. Null or empty notification text shows the dash
     * string resource instead.
     */
    private void showNotificationDialog(int position) {

        AlertDialog.Builder builder = new AlertDialog.Builder(NotificationActivity.this);
        builder.setTitle(getString(R.string.notification_message));

        if(notificationWrapperList.get(position).getNotification()==null || notificationWrapperList.get(position).getNotification().isEmpty())
        {
            builder.setMessage(R.string.dash);
        }
        else{
            builder.setMessage(notificationWrapperList.get(position).getNotification());
        }
        builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }
    private void setDataToNotificationAdapter() {

        // Each call does a fresh database read and builds a new adapter rather than updating the
        // old one.
        notificationWrapperList = NotificationDbHelper.getInstance().getAllNotificationData();
        AppLog.d(TAG, "" + notificationWrapperList.size());

        // An empty result hides the list and shows the empty-state layout, and no adapter is set.
        if (notificationWrapperList != null && notificationWrapperList.size() > 0) {

            showNotificationListActivity(true);

            notificationListAdapter = new NotificationListAdapter(NotificationActivity.this,notificationWrapperList);

            test_recycler_view.setAdapter(notificationListAdapter);
            notificationListAdapter.notifyDataSetChanged();

            notificationListAdapter.setItemClickListener(new NotificationListAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View itemView, int position) {

                    // Rows whose entry or text is null do nothing. Empty but non-null text still
                    // opens the dialog, which then shows the dash.
                    if(notificationWrapperList.get(position) != null && notificationWrapperList.get(position).getNotification() !=null){
                        showNotificationDialog(position);
                    }

                }
            });

        }else {
            showNotificationListActivity(false);
        }
    }
    /**
     * A dialog is only created when none exists, so repeated calls neither stack dialogs nor
     * change the first message. Any exception is printed and swallowed.
     */
    private void showProgressDialog(String message) {

        try {

            if (progressDialog == null) {
                progressDialog = new ProgressDialog(NotificationActivity.this);
                progressDialog.setCancelable(false);
                progressDialog.setMessage(message);
                progressDialog.show();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The field is cleared only after dismissal, so a later showProgressDialog can create a new
     * dialog. A dialog that exists but is not showing is left in place.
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

    /**
     * The device_size string resource is parsed as an int. When it is 600, the MaterialDialogSheet
     * style is used and the dialog stays cancelable; any other value uses the default style and
     * setCancelable(false).
     */
    public  void showDialogForDeviceMissMatchMessage(String message){

        if (Integer.parseInt(getString(R.string.device_size)) ==600)
        {
            alertDialogForErrorMessage = new Dialog(NotificationActivity.this,R.style.MaterialDialogSheet);
        }
        else{
            alertDialogForErrorMessage = new Dialog(NotificationActivity.this);
            alertDialogForErrorMessage.setCancelable(false);
        }

        LayoutInflater layoutInflater = getLayoutInflater();
        final View dialogMessage = layoutInflater.inflate(R.layout.layout_error_message,null);

        TextView tvErrorMessage = (TextView) dialogMessage.findViewById(R.id.tvErrorMessage);
        tvErrorMessage.setText(message.toString());
        RippleView rvOk = (RippleView) dialogMessage.findViewById(R.id.rvOk);

        rvOk.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {

                alertDialogForErrorMessage.dismiss();

                // NewLoginActivity receives a nested bundle under the key noAutoLoginBundle,
                // holding noAutoLogin set to true.
                Intent intentToLogin = new Intent(getApplicationContext(), NewLoginActivity.class);
                Bundle bundleToLogin = new Bundle();
                bundleToLogin.putBoolean("noAutoLogin",true);
                intentToLogin.putExtra("noAutoLoginBundle", bundleToLogin);
                finish();
                startActivity(intentToLogin);
                finish();
            }
        });
        // Window features must be requested before content is set, which is why this comes before
        // setContentView below.
        alertDialogForErrorMessage.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        alertDialogForErrorMessage.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
        alertDialogForErrorMessage.setContentView(dialogMessage);
        alertDialogForErrorMessage.show();

        // The width is applied after show(), overriding the window size the dialog was shown with.
        resizeDialogMessage();
    }
    /**
     * Sets the width to a fraction of the screen width: in landscape 0.55 when device_size is 600,
     * else 0.65; in portrait 0.75, else 0.9. For example, a 1080-pixel-wide portrait screen on a
     * non-600 device gives (int)(1080 * 0.9) = 972 pixels. The height wraps the content.
     */
    private void resizeDialogMessage() {
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams dialogLayoutParams = new WindowManager.LayoutParams();
        // Copying the current attributes keeps the dialog's other window settings, and only the
        // width and height are overwritten below.
        dialogLayoutParams.copyFrom(alertDialogForErrorMessage.getWindow().getAttributes());
        int orientation = getResources().getConfiguration().orientation;

        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {

            if (Integer.parseInt(getString(R.string.device_size)) ==600) {
                dialogLayoutParams.width = (int) (dm.widthPixels * 0.55f);
            }else {
                dialogLayoutParams.width = (int) (dm.widthPixels * 0.65f);
            }
        } else {

            if (Integer.parseInt(getString(R.string.device_size)) ==600) {
                dialogLayoutParams.width = (int) (dm.widthPixels * 0.75f);
            }else {
                dialogLayoutParams.width = (int) (dm.widthPixels * 0.9f);
            }
        }

        dialogLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        // Apply the newly created layout parameters to the error message dialog.
        alertDialogForErrorMessage.getWindow().setAttributes(dialogLayoutParams);
    }

}
