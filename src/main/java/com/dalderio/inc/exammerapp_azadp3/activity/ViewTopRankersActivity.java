/*
 * Shows a student's result for one exam and the exam's top-ranker list. onCreate reads the
 * launching intent's extras to fill the result labels and toolbar title. It starts a network
 * download of the rankers and at once fills the RecyclerView from the local TopRankerDbHelper
 * table. When the download callback fires, the list is rebuilt from that same table. The examId
 * and examName fields are written by initView and read later by setupToolbar and
 * setDataToTopRankerListAdapter, so initView must run first. A single ProgressDialog field is
 * shared by the show and dismiss helpers.
 */
package com.dalderio.inc.exammerapp_azadp3.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalderio.inc.exammerapp_azadp3.R;
import com.dalderio.inc.exammerapp_azadp3.adapter.TopRankerListAdapter;
import com.dalderio.inc.exammerapp_azadp3.db.TopRankerDbHelper;
import com.dalderio.inc.exammerapp_azadp3.net.Callback;
import com.dalderio.inc.exammerapp_azadp3.net.WebServiceCalls;
import com.dalderio.inc.exammerapp_azadp3.utils.AppLog;
import com.dalderio.inc.exammerapp_azadp3.utils.AppUtil;
import com.dalderio.inc.exammerapp_azadp3.wrapper.ViewTopRankersWrapper;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;

public class ViewTopRankersActivity extends AppCompatActivity {

    private String TAG = ViewTopRankersActivity.class.getSimpleName();
    private View view;
    private TextView tvRank, tvRankOutOf, tvMarksObtained, tvTotalMarks, tvStatus;
    private RecyclerView rvToprankers;
    private ViewTopRankersWrapper viewTopRankersWrapper;
    private List<ViewTopRankersWrapper> viewTopRankersWrapperList;
    private TopRankerListAdapter topRankerListAdapter;
    private LinearLayout linlayNoRankFound;
    private ProgressDialog progressDialog;
    private Call<ResponseBody> callForFetchTopRankersList;
    /**
     * Filled from the "examId" extra and read by setDataToTopRankerListAdapter. An intent without
     * that key gives 0 from Bundle.getInt.
     */
    private Integer examId;
    private Toolbar toolbar;
    private String examName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_top_rankers);

        // Must come before setupToolbar, because the toolbar title is examName, which initView
        // sets.
        initView();

        Bundle intent = getIntent().getExtras();
        AppLog.d("rank", String.valueOf(intent.getInt("rank")));
        examId = intent.getInt("examId");
        setupToolbar();
        // The download is asynchronous, so the next line shows whatever rows the local table
        // already holds for this exam before the result arrives.
        downloadTopRankerList(examId);
        setDataToTopRankerListAdapter();
    }

    private void initView() {
        tvRank = (TextView) findViewById(R.id.tvRank);
        tvRankOutOf = (TextView) findViewById(R.id.tvRankOutOf);
        tvMarksObtained = (TextView) findViewById(R.id.tvMarksObtained);
        tvTotalMarks = (TextView) findViewById(R.id.tvTotalMarks);
        tvStatus = (TextView) findViewById(R.id.tvStatus);
        rvToprankers = (RecyclerView) findViewById(R.id.rvToprankers);

        Bundle intent = getIntent().getExtras();
        AppLog.d("rank", String.valueOf(intent.getInt("rank")));
        examId = intent.getInt("examId");
        examName = intent.getString("examName");

        AppLog.d("examId", String.valueOf(intent.getInt("examId")));

        tvRank.setText(String.valueOf(intent.getInt("rank")));
        tvMarksObtained.setText(String.valueOf(intent.getDouble("obtainedMarks")));
        tvTotalMarks.setText(String.valueOf(intent.getDouble("totalMarks")));
        tvStatus.setText(intent.getString("status"));
        tvRankOutOf.setText(String.valueOf(intent.getInt("rankOutof")));
    }

    private void setupToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(examName);
        toolbar.setNavigationIcon(R.drawable.ic_back);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Without a network it only dismisses any dialog and shows a toast; the cached list from
     * onCreate stays on screen.
     */
    private void downloadTopRankerList(Integer examId) {
        if (AppUtil.isNetworkAvailable(this)) {
            // Cancels a call still in flight so that only one request is pending at a time.
            if (callForFetchTopRankersList != null) {
                callForFetchTopRankersList.cancel();
            }
            showProgressDialog("Please wait..");
            callForFetchTopRankersList = WebServiceCalls.getInstance().fetchTopRankersList(examId, new Callback() {
                @Override
                public void onResult(Object data, int status, String message) {
                    dismissProgressDialog();
                    // Returns without touching the list when the call held in the field reports
                    // itself cancelled.
                    if (callForFetchTopRankersList != null && callForFetchTopRankersList.isCanceled()) {
                        return;
                    }
                    AppLog.d(TAG, "Set Top Rank List After Download");

                    if (data != null) {
                        String dataString = data.toString();
                        // The server reports an expired session as this exact text, compared
                        // without case, and the user is sent to the login screen instead of
                        // refreshing.
                        if (dataString.equalsIgnoreCase("Session Expired, Please login again!")) {
                            AppUtil.callLoginActivity(ViewTopRankersActivity.this);
                            Toast.makeText(ViewTopRankersActivity.this, "Session Expired, Please login again!", Toast.LENGTH_LONG).show();
                        } else {
                            //data not null
                            if (data instanceof List) {
                                List list = (List) data;
                                if (list != null && list.size() > 0) {
                                    setDataToTopRankerListAdapter();
                                }
                            } else {
                                setDataToTopRankerListAdapter();
                            }
                        }
                    }
                }
            });
        } else {
            dismissProgressDialog();
            Toast.makeText(this, getResources().getString(R.string.please_connect_to_internet), Toast.LENGTH_SHORT).show();
        }
    }

    private void setDataToTopRankerListAdapter() {
        // Rows come from the local table for the current examId, never from the callback's data
        // object.
        viewTopRankersWrapperList = TopRankerDbHelper.getInstance().getAllTopRankerData(examId);
        AppLog.d(TAG, "Top Ranker Adapterrrrrrrrrrrrrrrrrr ------------------------------------------------------------->" + viewTopRankersWrapperList.size());
        // With a null or empty result no adapter is attached, so the RecyclerView stays as it was.
        if (viewTopRankersWrapperList != null && viewTopRankersWrapperList.size() > 0) {
            // Each call builds a new adapter and registers a new click listener, replacing the
            // previous ones.
            topRankerListAdapter = new TopRankerListAdapter(this, viewTopRankersWrapperList);
            rvToprankers.setLayoutManager(new LinearLayoutManager(this));
            rvToprankers.setHasFixedSize(true);
            rvToprankers.setAdapter(topRankerListAdapter);
            AppLog.d(TAG, "Top Ranker Adapter ------------------------------------------------------------->" + viewTopRankersWrapperList.size());
            topRankerListAdapter.notifyDataSetChanged();

            topRankerListAdapter.setItemClickListener(new TopRankerListAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // A tap only records the chosen row in viewTopRankersWrapper; nothing else
                    // reads it here.
                    viewTopRankersWrapper = viewTopRankersWrapperList.get(position);
                    AppLog.d(TAG, "Top Ranker List Position ------------------------------------------------------------->" + position);
                }
            });
        }
    }

    private void showProgressDialog(String message) {
        try {
            // Creates and shows a dialog only when none is held. A second call while one exists
            // keeps the first message and does nothing.
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(this);
                // Not cancelable, so the user cannot dismiss it with back; only
                // dismissProgressDialog closes it.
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
            // Only a dialog that is showing gets dismissed and released. Setting the field to null
            // lets the next showProgressDialog create a fresh one.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
