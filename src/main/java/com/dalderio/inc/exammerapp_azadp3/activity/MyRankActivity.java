/*
 * Shows the user's exam ranks as a single-column list and opens a top-rankers screen for a tapped
 * row. onCreate wires the views and toolbar, starts an asynchronous server fetch and at once fills
 * the list from MyRankDbHelper. When the fetch answers, the callback dismisses the spinner and
 * ignores canceled calls. It then either handles one of two server message strings by sending the
 * user toward login, or reloads the list from the database. The fields callForFetchMyRankList,
 * progressDialog and myRankWrapper are shared between these steps and the dialog helpers.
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

import com.dalderio.inc.exammerapp_azadp3.R;
import com.dalderio.inc.exammerapp_azadp3.adapter.MyRankListAdapter;
import com.dalderio.inc.exammerapp_azadp3.db.MyRankDbHelper;
import com.dalderio.inc.exammerapp_azadp3.net.Callback;
import com.dalderio.inc.exammerapp_azadp3.net.WebServiceCalls;
import com.dalderio.inc.exammerapp_azadp3.utils.AppLog;
import com.dalderio.inc.exammerapp_azadp3.utils.AppUtil;
import com.dalderio.inc.exammerapp_azadp3.utils.RippleView;
import com.dalderio.inc.exammerapp_azadp3.wrapper.MyRankWrapper;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;

public class MyRankActivity extends AppCompatActivity {
  private String TAG = MyRankActivity.class.getSimpleName();
  private Toolbar toolbar;
  private Dialog alertDialogForgetPwd;
  private MyRankWrapper selectedRankWrapper;
  private List<MyRankWrapper> myRankWrapper;
  private View view;
  private LinearLayout linlayNoRankFound;
  private MyRankListAdapter myRankListAdapter;
  private RecyclerView rvMyrank;
  private ProgressDialog progressDialog;
  /**
   * Kept so that onDestroy and a repeated download can cancel it, and so the callback can tell a
   * canceled call apart with isCanceled().
   */
  private Call<ResponseBody> callForFetchMyRankList;
  private Dialog alertDialogForErrorMessage, alertDialogMyRank;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_myrank);
    // initView must run before setDataToMyRankListAdapter, because that method sets the adapter on
    // rvMyrank, which is only looked up here.
    initView();
    setupToolbar();
    downloadMyRankList();
    // The download finishes later, so this call shows whatever the database already holds while
    // the server request is still pending.
    setDataToMyRankListAdapter();

  }

  @Override protected void onDestroy() {
    // Canceling the call makes the callback return early if it still runs. The spinner is
    // dismissed before super.onDestroy so its window is not left attached to a finished activity.
    if (callForFetchMyRankList != null) {
      callForFetchMyRankList.cancel();
    }
    dismissProgressDialog();
    super.onDestroy();
  }

  /**
   * Appends five identical sample entries (i runs 0 to 4 inclusive) to myRankWrapper, so initView
   * must have created the list first.
   */
  private void prepareHardCodedData(){
    for (int i=0; i<=4;i++){
      MyRankWrapper myRankWrapper1;
      myRankWrapper1 = new MyRankWrapper();
      myRankWrapper1.setTotal_marks_obtained(21);
      myRankWrapper1.setTotal_marks(32);
      myRankWrapper1.setStatus("Pass");
      myRankWrapper1.setExamName("mppsc");
      myRankWrapper1.setRank(2);
      myRankWrapper1.setRankOutOf(3);
      myRankWrapper1.setCourseName("wre");
      myRankWrapper.add(myRankWrapper1);
    }
  }
  private void initView() {

    myRankWrapper = new ArrayList<>();
    rvMyrank = findViewById(R.id.rvMyrank);
    linlayNoRankFound = findViewById(R.id.linlayNoRankFound);
    // A span count of 1 makes the grid behave as a plain vertical list.
    GridLayoutManager mLayoutManager = new GridLayoutManager(this, 1);
    rvMyrank.setLayoutManager(mLayoutManager);
    rvMyrank.setHasFixedSize(true);
  }


  private void setupToolbar() {
    toolbar = findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    toolbar.setNavigationIcon(R.drawable.ic_back);
    toolbar.setNavigationOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        finish();
      }
    });
  }


  /**
   * This method will download the rank list from the server
   */
  private void  downloadMyRankList() {
    if (AppUtil.isNetworkAvailable(this)) {
      // Cancels any earlier request before starting a new one, so at most one fetch reports back
      // through this activity.
      if (callForFetchMyRankList != null) {
        callForFetchMyRankList.cancel();
      }
      showProgressDialog("Please wait..");
      callForFetchMyRankList = WebServiceCalls.getInstance().fetchMyRankList(new Callback() {
        @Override public void onResult(Object result, int status_code, String message) {

          // Dismissing first closes the spinner on every path, including the early returns below.
          dismissProgressDialog();
          if (callForFetchMyRankList != null && callForFetchMyRankList.isCanceled()) {
            return;
          }
          AppLog.d(TAG, "Set Attempted Exam List After Download");

          if (result != null) {
            // The server reports account problems as exact message strings, which are matched
            // case-insensitively on result.toString().
            if (result.toString().equalsIgnoreCase("Request is not acceptable.")) {
              AppLog.d(TAG, "@@@@@@@@@@@@@@@@@@@@@@@ " + "Request is not acceptable.");
              String messaage="Sorry, Your account is logged in from more than one device, Please "
                  + "logout from other devices to continue with the current device.";
              showDialogForDeviceMissMatchMessage(messaage);
              return;
            } else if (result.toString()
                .equalsIgnoreCase("Session Expired, Please login again!")) {
              AppUtil.callLoginActivity(MyRankActivity.this);
              Toast.makeText(MyRankActivity.this, "Session Expired, Please login again!",
                  Toast.LENGTH_LONG).show();
              return;
            }
            // A List result triggers a reload only when it is non-empty. Any other non-null result
            // reloads unconditionally, and a null result leaves the list unchanged. The returned
            // list itself is not shown; the adapter is always rebuilt from MyRankDbHelper.
            if (result instanceof List) {
              @SuppressWarnings("unchecked")
              List<MyRankWrapper> list = (List<MyRankWrapper>) result;
              if (list != null && list.size() > 0) {
                setDataToMyRankListAdapter();
              }
            }else{
              setDataToMyRankListAdapter();
            }
          }
        }
      });
    } else {
      dismissProgressDialog();
      Toast.makeText(this, getResources().getString(R.string.please_connect_to_internet),
          Toast.LENGTH_SHORT).show();
    }
  }


  /**
   * This method will load the rank data from the local database and set it to the rank list adapter
   */
  private void setDataToMyRankListAdapter() {
    // Replaces the field, so the click listener below and the new adapter both index the same
    // list.
    myRankWrapper = MyRankDbHelper.getInstance().getAllMyRankData();
    AppLog.d(TAG,"Rank Adapterrrrrrrrrrrrrrrrrr "+ "------------------------------------------------------------->"
        + myRankWrapper.size());
    // When the database has no rows, no new adapter is set and the RecyclerView keeps whatever it
    // showed before.
    if (myRankWrapper != null && myRankWrapper.size() > 0) {
      myRankListAdapter = new MyRankListAdapter(this, myRankWrapper);
      rvMyrank.setAdapter(myRankListAdapter);
      AppLog.d(TAG,"Rank Adapter "+ "------------------------------------------------------------->"
          + myRankWrapper.size());
      myRankListAdapter.notifyDataSetChanged();
      myRankListAdapter.setItemClickListener(new MyRankListAdapter.OnItemClickListener() {
        @Override public void onItemClick(View view, final int position) {
          // The position comes from the adapter built on this same list, so it indexes
          // myRankWrapper directly.
          selectedRankWrapper = myRankWrapper.get(position);
          AppLog.d(TAG, "Rank List Position " + "------------------------------------------------------------->"+ position + "and exam id : "+selectedRankWrapper.getExamId());
          startViewTopRankersActivity(selectedRankWrapper);
        }
      });
    }
  }

  private void startViewTopRankersActivity(MyRankWrapper myRankWrapper){
    Intent intent = new Intent(this, ViewTopRankersActivity.class);
    // The receiving activity reads these values back by exactly these extra keys, so renaming a
    // key here breaks that hand-off.
    intent.putExtra("examId", myRankWrapper.getExamId());
    AppLog.d(TAG,"Exam for top rankers "+ "------------------------------------------------------------->"+ myRankWrapper.getExamId() + myRankWrapper.getExamName());
    intent.putExtra("examName", myRankWrapper.getExamName());
    intent.putExtra("rank", myRankWrapper.getRank());
    intent.putExtra("obtainedMarks", myRankWrapper.getTotal_marks_obtained());
    intent.putExtra("totalMarks", myRankWrapper.getTotal_marks());
    intent.putExtra("status",myRankWrapper.getStatus());
    intent.putExtra("rankOutof", myRankWrapper.getRankOutOf());

    startActivity(intent);
  }


  private void showProgressDialog(final String msg) {
    try {
      // The null check keeps repeated calls from stacking dialogs, so msg only applies when a new
      // dialog is created. setCancelable(false) stops the user from dismissing it while loading.
      if (progressDialog == null) {
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(msg);
        progressDialog.show();
      }
    } catch (Exception e) {
      // Exceptions from showing the dialog, for example while the activity is finishing, are
      // printed and swallowed.
      e.printStackTrace();
    }
  }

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


  public void showDialogForDeviceMissMatchMessage(String msg) {
    // The device_size string resource must parse as an integer, or parseInt throws. When it equals
    // 600, the dialog uses the MaterialDialogSheet style and stays cancelable; otherwise it uses
    // the default style and cannot be canceled.
    if (Integer.parseInt(getString(R.string.device_size)) == 600) {
      alertDialogForErrorMessage =
          new Dialog(MyRankActivity.this, R.style.MaterialDialogSheet);
    } else {
      alertDialogForErrorMessage = new Dialog(MyRankActivity.this);
      alertDialogForErrorMessage.setCancelable(false);
    }
    View view = getLayoutInflater().inflate(R.layout.layout_error_message, null);
    TextView tvErrorMessage = view.findViewById(R.id.tvErrorMessage);
    tvErrorMessage.setText(msg.toString());
    RippleView rvOk = view.findViewById(R.id.rvOk);
    rvOk.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
      @Override public void onComplete(RippleView rippleView) {
        alertDialogForErrorMessage.dismiss();
        // The OK button closes the dialog and opens NewLoginActivity with noAutoLogin set to true,
        // nested in a Bundle under the noAutoLoginBundle key. This activity is not finished.
        Intent in = new Intent(getApplicationContext(), NewLoginActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("noAutoLogin", true);
        in.putExtra("noAutoLoginBundle", bundle);
        startActivity(in);
      }
    });
    // requestFeature must be called before setContentView, otherwise Android throws. The
    // transparent background lets the inflated layout draw its own frame.
    alertDialogForErrorMessage.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
    alertDialogForErrorMessage.getWindow()
        .setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    alertDialogForErrorMessage.setContentView(view);
    alertDialogForErrorMessage.show();
    // Runs after show() so the width computed there replaces the dialog's default window size.
    resizeDialogMessage();
  }

  /**
   * Sets the dialog width as a fraction of the screen width, chosen by orientation and
   * device_size. Landscape uses 0.55 (size 600) or 0.65; portrait uses 0.75 (size 600) or 0.9. For
   * example, a 1080-pixel-wide portrait screen with another size value gives (int)(1080 * 0.9) =
   * 972 pixels.
   */
  private void resizeDialogMessage() {
    WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
    DisplayMetrics displayMetrics = new DisplayMetrics();
    wm.getDefaultDisplay().getMetrics(displayMetrics);
    WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
    // Copying the current attributes first keeps the dialog's existing window settings; only width
    // and height are overwritten.
    lp.copyFrom(alertDialogForErrorMessage.getWindow().getAttributes());
    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
      if (Integer.parseInt(getString(R.string.device_size)) == 600) {
        lp.width = (int) (displayMetrics.widthPixels * 0.55f);
      } else {
        lp.width = (int) (displayMetrics.widthPixels * 0.65f);
      }
    } else {

      if (Integer.parseInt(getString(R.string.device_size)) == 600) {
        lp.width = (int) (displayMetrics.widthPixels * 0.75f);
      } else {
        lp.width = (int) (displayMetrics.widthPixels * 0.9f);
      }
    }

    // The height follows the message length instead of a fixed fraction of the screen.
    lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
    alertDialogForErrorMessage.getWindow().setAttributes(lp);
  }
}
