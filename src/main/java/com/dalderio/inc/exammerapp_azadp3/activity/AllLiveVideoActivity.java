/*
 * Shows the live videos fetched from the server as a single-column list and opens a player screen
 * when a row with a video id is tapped. onCreate wires the views and toolbar, starts the
 * asynchronous download, and binds the still-empty list at once, so the "no videos" panel shows
 * until a response arrives. The download callback treats two server message strings specially: one
 * opens a device-mismatch dialog and the other sends the user to login. A non-empty list returned
 * by the callback replaces the current one and is rebound. The pending call and the progress
 * dialog are shared by the download, its callback and onDestroy, which cancels the call and closes
 * the dialog.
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
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalderio.inc.exammerapp_azadp3.R;
import com.dalderio.inc.exammerapp_azadp3.adapter.LiveVideosListAdapter;
import com.dalderio.inc.exammerapp_azadp3.net.Callback;
import com.dalderio.inc.exammerapp_azadp3.net.WebServiceCalls;
import com.dalderio.inc.exammerapp_azadp3.utils.AppLog;
import com.dalderio.inc.exammerapp_azadp3.utils.AppUtil;
import com.dalderio.inc.exammerapp_azadp3.utils.RippleView;
import com.dalderio.inc.exammerapp_azadp3.wrapper.LiveVideoWrapper;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;

public class AllLiveVideoActivity extends NavDrawerActivity {
    private String TAG = AllLiveVideoActivity.class.getSimpleName();
    private Toolbar toolbar;

    /**
     * Replaced as a whole by a downloaded list, never appended to. It starts as an empty ArrayList
     * so setDataToVideosListAdapter can run before any response.
     */
    private List<LiveVideoWrapper> liveVideoWrapperList;
    private RecyclerView recyclerView;
    private RecyclerView test_recycler_view;
    private LinearLayoutManager layoutManager;
    private LiveVideosListAdapter liveVideosListAdapter;
    private Dialog alertDialogForgetPwd, alertDialogForErrorMessage;
    /**
     * Kept so a new download or onDestroy can cancel the pending request; the callback checks
     * isCanceled on it to drop late results.
     */
    private Call<ResponseBody> callForFetchVideoList;
    private GridLayoutManager mGridLayoutManager;
    public static final int START_FROM_TEST_LIST = 1;
    private String searchedText;
    private boolean isShowingSearchedList;
    private LinearLayout linlayNoTestFound;
    private MenuItem searchMenuItem, action_home, action_sync;
    /**
     * Non-null while a dialog exists; showProgressDialog only creates one when this is null, and
     * dismissProgressDialog clears it after dismissing.
     */
    private ProgressDialog progressDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the parent class's two-argument setContentView overload.
        super.setContentView(R.layout.activity_all_live_video, AllLiveVideoActivity.this);
        liveVideoWrapperList = new ArrayList<LiveVideoWrapper>();

        test_recycler_view = findViewById(R.id.test_recycler_view);
        linlayNoTestFound= (LinearLayout) findViewById(R.id.linlayNoTestFound);
        // A span count of 1 lays the grid out as one column.
        mGridLayoutManager = new GridLayoutManager(this, 1);
        test_recycler_view.setLayoutManager(mGridLayoutManager);
        test_recycler_view.setHasFixedSize(true);
        setupToolbar();
        downloadVideosList();
        // The download is asynchronous, so this first bind sees the empty list and shows the "no
        // videos" panel; the callback rebinds later.
        setDataToVideosListAdapter();
    }

    /**
     * Exactly one of the empty-state panel and the list is visible after each call.
     */
    private void showVideosListActivity(boolean isFound) {
        if (isFound){
            linlayNoTestFound.setVisibility(View.GONE);
            test_recycler_view.setVisibility(View.VISIBLE);
        }else {
            linlayNoTestFound.setVisibility(View.VISIBLE);
            test_recycler_view.setVisibility(View.GONE);
        }
    }

    private void setupToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setTitle("Live Videos");
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back arrow finishes this screen rather than navigating up to a parent.
                finish();
            }
        });
    }

    private void downloadVideosList() {
        if (AppUtil.isNetworkAvailable(AllLiveVideoActivity.this)) {
            // Cancels any earlier request before starting a new one, so only one fetch is live at
            // a time.
            if (callForFetchVideoList != null) {
                callForFetchVideoList.cancel();
            }
            showProgressDialog("please wait");
            callForFetchVideoList = WebServiceCalls.getInstance().fetchLiveVideosList(new Callback() {
                @Override
                public void onResult(Object result, int status, String message) {
                    // Dismisses before the cancellation check so the spinner closes even when the
                    // result is dropped.
                    dismissProgressDialog();
                    // Drops results of a cancelled call, for example one cancelled in onDestroy.
                    if ((callForFetchVideoList == null || !callForFetchVideoList.isCanceled())) {
                        AppLog.d(TAG, "Set Videos List After Download");
                        if (result != null) {
                            // Server error texts arrive through result and are matched
                            // case-insensitively. A null result does nothing beyond closing the
                            // spinner.
                            if (result.toString().equalsIgnoreCase("Request is not acceptable.")) {
                                AppLog.d(TAG, "@@@@@@@@@@@@@@@@@@@@@@@ Request is not acceptable.");
                                showDialogForDeviceMissMatchMessage("Sorry, Your account is logged in from more than one device, Please logout from other devices to continue with the current device.");
                            }else if (result.toString().equalsIgnoreCase("Session Expired, Please login again!")){
                                AppUtil.callLoginActivity(AllLiveVideoActivity.this);
                                Toast.makeText(AllLiveVideoActivity.this, "Session Expired, Please login again!", Toast.LENGTH_LONG).show();
                            }else {
                                // Any other List result is taken as the video list through an
                                // unchecked cast. An empty list leaves the previous list and views
                                // as they were.
                                if (result instanceof List<?>) {
                                    List<LiveVideoWrapper> videoWrapper = (List<LiveVideoWrapper>) result;
                                    AppLog.d(TAG, "AllLiveVideoActivity After save in download result size : " + videoWrapper.size());
                                    if (videoWrapper != null) {
                                        if (videoWrapper.size() > 0) {
                                            liveVideoWrapperList = videoWrapper;
                                            setDataToVideosListAdapter();
                                        }
                                    }
                                }else
                                    setDataToVideosListAdapter();
                            }
                        }
                    }
                }
            });
        } else {
            // Offline: closes any spinner and shows a toast; whatever list is already bound stays
            // on screen.
            dismissProgressDialog();
            Toast.makeText(AllLiveVideoActivity.this, getResources().getString(R.string.please_connect_to_internet), Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Builds a fresh adapter on each call instead of updating the existing one. For example, 3
     * downloaded items show the list with 3 rows; 0 items show the empty panel.
     */
    private void setDataToVideosListAdapter() {
        AppLog.d(TAG, liveVideoWrapperList.size() + "");
        if (liveVideoWrapperList != null) {
            if (liveVideoWrapperList.size() > 0) {
                showVideosListActivity(true);
                liveVideosListAdapter = new LiveVideosListAdapter(AllLiveVideoActivity.this, liveVideoWrapperList);
                test_recycler_view.setAdapter(liveVideosListAdapter);
                liveVideosListAdapter.notifyDataSetChanged();
                liveVideosListAdapter.setItemClickListener(new LiveVideosListAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // Skips rows whose item or videoId is null; startVideoActivity also
                        // rejects an empty id.
                        if (liveVideoWrapperList.get(position) != null && liveVideoWrapperList.get(position).getVideoId() != null) {
                            startVideoActivity(position);
                        }
                    }
                });
            }else {
                showVideosListActivity(false);
            }
        }else {
            showVideosListActivity(false);
        }
    }


    private void startVideoActivity(int position) {
        if (liveVideoWrapperList.get(position).getVideoId() != null && !liveVideoWrapperList.get(position).getVideoId().isEmpty()) {
            // The bundle is nested under the "videoFilePath" extra. isLive is always true from
            // this screen, and liveVideoId carries the item's numeric id next to its video id and
            // title.
            Intent intent = new Intent(AllLiveVideoActivity.this, PlayYoutubeActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("videoId", liveVideoWrapperList.get(position).getVideoId());
            bundle.putString("videoName", liveVideoWrapperList.get(position).getTitle());
            bundle.putInt("liveVideoId",liveVideoWrapperList.get(position).getId());
            bundle.putBoolean("isLive",true);
            intent.putExtra("videoFilePath", bundle);
            startActivity(intent);
        }
    }
    /**
     * Creates and shows a dialog only when none is held. Because it is not cancelable, it stays
     * until dismissProgressDialog runs. Failures while showing are printed, not thrown.
     */
    private void showProgressDialog(String message) {
        try {
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(AllLiveVideoActivity.this);
                progressDialog.setCancelable(false);
                progressDialog.setMessage(message);
                progressDialog.show();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The field is cleared only when the dialog was showing. A held dialog that is not showing
     * stays referenced, so showProgressDialog will not create another.
     */
    private void dismissProgressDialog() {
        try {
            if (progressDialog != null) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    @Override
    protected void onDestroy() {
        // Cancels first so a late callback sees isCanceled and skips UI work on a destroyed
        // screen.
        if (callForFetchVideoList != null) {
            callForFetchVideoList.cancel();
        }
        dismissProgressDialog();
        super.onDestroy();
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Only the home item from menu_home gets a listener here.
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
    private void showHomeScreen() {
        // Starts HomeActivity without finishing, so this screen stays on the back stack.
        Intent intent = new Intent(AllLiveVideoActivity.this,HomeActivity.class);
        startActivity(intent);
    }

    /**
     * @desc Show Dialog Box when Device Miss match is occured.
     */
    public void showDialogForDeviceMissMatchMessage(String message) {
        // The device_size string resource is parsed as an int (a non-numeric value throws
        // NumberFormatException). The value 600 selects the MaterialDialogSheet style and leaves
        // the dialog cancelable; any other value uses the default style and makes it
        // non-cancelable.
        int deviceSize = Integer.parseInt(getString(R.string.device_size));
        if (deviceSize == 600)
            alertDialogForErrorMessage = new Dialog(AllLiveVideoActivity.this, R.style.MaterialDialogSheet);
        else {
            alertDialogForErrorMessage = new Dialog(AllLiveVideoActivity.this);
            alertDialogForErrorMessage.setCancelable(false);
        }
        View taxicardview = getLayoutInflater().inflate(R.layout.layout_error_message, null);
        TextView tvErrorMessage = (TextView) taxicardview.findViewById(R.id.tvErrorMessage);
        tvErrorMessage.setText(message.toString());
        RippleView rvOk = (RippleView) taxicardview.findViewById(R.id.rvOk);
        rvOk.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                alertDialogForErrorMessage.dismiss();
                // OK closes the dialog and opens NewLoginActivity with noAutoLogin set to true
                // inside the "noAutoLoginBundle" extra; this screen is not finished.
                Intent intent = new Intent(getApplicationContext(), NewLoginActivity.class);
                Bundle bundle = new Bundle();
                bundle.putBoolean("noAutoLogin", true);
                intent.putExtra("noAutoLoginBundle", bundle);
                startActivity(intent);
            }
        });
        // The platform requires requestFeature before content is added, so this must stay ahead of
        // setContentView.
        alertDialogForErrorMessage.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        alertDialogForErrorMessage.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialogForErrorMessage.setContentView(taxicardview);
        alertDialogForErrorMessage.show();
        // Runs after show() and adjusts the shown dialog's window.
        resizeDialogMessage();

    }

    /**
     * Resizing the error message dialog to fit the screen
     */
    private void resizeDialogMessage() {
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        // copyFrom keeps the window's existing attributes, so only width and height change.
        lp.copyFrom(alertDialogForErrorMessage.getWindow().getAttributes());
        // Getting the width and height of a layout
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Width is a fraction of screen width: landscape 0.55 (size 600) or 0.65, portrait
            // 0.75 (size 600) or 0.9. For example, portrait at 1080 px with another size gives
            // (int)(0.9*1080) = 972 px.
            if (Integer.parseInt(getString(R.string.device_size)) == 600)
                lp.width = (int) (0.55f * metrics.widthPixels);
            else
                lp.width = (int) (0.65f * metrics.widthPixels);
        } else {
            if (Integer.parseInt(getString(R.string.device_size)) == 600)
                lp.width = (int) (0.75f * metrics.widthPixels);
            else
                lp.width = (int) (0.9f * metrics.widthPixels);
        }
        // Height follows the content, so long messages grow the dialog vertically.
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        alertDialogForErrorMessage.getWindow().setAttributes(lp);
    }


}
