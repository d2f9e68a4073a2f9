/*
 * Shows the images of one institute album in a grid. The album id and name come from an intent
 * bundle, and the column count comes from the screen width in dp. A web-service request fetches
 * the image list, and its callback fills the adapter from the local album-images database. Tapping
 * an image decodes its stored file path and shows the bitmap in a dialog. A progress dialog covers
 * the request, which is cancelled when a new request starts and in onDestroy.
 */
package com.dalderio.inc.exammerapp_azadp3.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalderio.inc.exammerapp_azadp3.R;
import com.dalderio.inc.exammerapp_azadp3.adapter.AlbumImagesListAdapter;
import com.dalderio.inc.exammerapp_azadp3.db.AlbumImagesDbHelper;
import com.dalderio.inc.exammerapp_azadp3.net.Callback;
import com.dalderio.inc.exammerapp_azadp3.net.WebServiceCalls;
import com.dalderio.inc.exammerapp_azadp3.utils.AppLog;
import com.dalderio.inc.exammerapp_azadp3.utils.AppUtil;
import com.dalderio.inc.exammerapp_azadp3.wrapper.AlbumImagesWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;

public class AlbumImagesActivity extends AppCompatActivity {
    private String TAG = AlbumImagesActivity.class.getSimpleName();

    private Toolbar toolbar;
    GridView galleryGridView;
    static final String KEY_ALBUM = "album_name";
    static final String KEY_PATH = "path";
    static final String KEY_TIMESTAMP = "timestamp";
    static final String KEY_COUNT = "date";
    static final String KEY_TIME = "date";
    ArrayList<HashMap<String, String>> albumList = new ArrayList<HashMap<String, String>>();
    private Call<ResponseBody> callForFetchAlbumImagesList;
    private ProgressDialog progressDialog;
    private RecyclerView test_recycler_view;
    private AlbumImagesListAdapter albumImagesListAdapter;
    private LinearLayout linlayNoTestFound;
    private int instituteAlbumId;
    private List<AlbumImagesWrapper> albumImagesWrapperList;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private AlertDialog.Builder dialogBuilder;
    private String instituteAlbumName;
    private GridLayoutManager mGridLayoutManager;
    public static final int START_FROM_TEST_LIST = 1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_images);

        test_recycler_view = (RecyclerView) findViewById(R.id.test_recycler_view);
        linlayNoTestFound = (LinearLayout) findViewById(R.id.linlayNoTestFound);

        // Uses the application context's display metrics, so the column count follows the screen
        // width, not the window width.
        int mNoOfColumns = calculateNoOfColumns(getApplicationContext());

        mGridLayoutManager = new GridLayoutManager(this, mNoOfColumns);

        test_recycler_view.setLayoutManager(mGridLayoutManager);
        test_recycler_view.setHasFixedSize(true);

        Intent i = getIntent();
        Bundle instituteAlbumBdl = i.getBundleExtra("instituteAlbumBdl");
        // The id is carried as a string and parsed here; a missing bundle or a non-numeric id
        // makes onCreate throw.
        instituteAlbumId = Integer.parseInt(instituteAlbumBdl.getString("instituteAlbumId"));
        instituteAlbumName = instituteAlbumBdl.getString("instituteAlbumName");
        AppLog.d(TAG,"instituteAlbumId : "+instituteAlbumId);
        // Runs after instituteAlbumName is read, because the toolbar title uses it.
        setupToolbar();
        downloadAlbumImagesList();
    }

    @Override
    protected void onDestroy() {
        // Cancelling makes the pending callback see isCanceled() and return before it touches this
        // activity's views.
        if (callForFetchAlbumImagesList != null) {
            callForFetchAlbumImagesList.cancel();
        }
        dismissProgressDialog();
        super.onDestroy();
    }

    /**
     * Divides the width in dp by 240, or by 212 when the width is exactly 320 dp, then rounds; for
     * example, 1080 px at density 3.0 is 360 dp, 360/240 = 1.5, plus 0.5 is 2.0, giving 2 columns,
     * while 320 dp gives 320/212 ≈ 1.51, plus 0.5 ≈ 2.01, so 2 columns instead of the 1 that
     * dividing by 240 would give.
     */
    public int calculateNoOfColumns(Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        float screenWidthDp = displayMetrics.widthPixels / displayMetrics.density;
        AppLog.d(TAG,"screenWidthDp--->"+screenWidthDp);
        double correctScreenWidthDp = (screenWidthDp == 320) ? (screenWidthDp / 212) : (screenWidthDp / 240);
        // Adding 0.5 before the int cast rounds halves upward for these positive widths.
        int noOfColumns = (int) (correctScreenWidthDp + 0.5); // +0.5 for correct rounding to int.
        return noOfColumns;
    }

    private void setupToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setTitle(instituteAlbumName);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void downloadAlbumImagesList() {
        if (AppUtil.isNetworkAvailable(this)) {
            // Cancels any earlier request still in flight so that only the latest callback updates
            // the screen.
            if (callForFetchAlbumImagesList != null) {
                callForFetchAlbumImagesList.cancel();
            }
            showProgressDialog("please wait");
            callForFetchAlbumImagesList = WebServiceCalls.getInstance().fetchAlbumImagesList(instituteAlbumId, new Callback() {
                @Override
                public void onResult(Object result, int requestCode, String msg) {
                    // The dialog is dismissed before the cancel check, so it closes even when the
                    // result is ignored.
                    dismissProgressDialog();
                    if (callForFetchAlbumImagesList != null && callForFetchAlbumImagesList.isCanceled()) {
                        return;
                    } else {
                        AppLog.d(TAG, "Set Album List After Download");
                        if (result != null) {
                            // An expired session arrives as a result whose text matches this
                            // message; the user is sent to the login screen and no images are
                            // loaded.
                            if (result.toString().equalsIgnoreCase("Session Expired, Please login again!")) {
                                AppUtil.callLoginActivity(AlbumImagesActivity.this);
                                Toast.makeText(AlbumImagesActivity.this, "Session Expired, Please login again!", Toast.LENGTH_LONG).show();
                            } else {
                                // A List result loads the adapter only when it is non-empty, and
                                // any other non-null result always loads it; either way the data
                                // shown is read from the database, not taken from result.
                                if (result instanceof List) {
                                    List list = (List) result;
                                    if (list != null && list.size() > 0) {
                                        setDataToAlbumImagesListAdapter();
                                    }
                                } else {
                                    setDataToAlbumImagesListAdapter();
                                }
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

    private void setDataToAlbumImagesListAdapter() {
        albumImagesWrapperList = AlbumImagesDbHelper.getInstance().getAllAlbumImagesData();
        AppLog.d(TAG,""+albumImagesWrapperList.size());
        // With no rows nothing changes here: the empty-state layout keeps whatever visibility it
        // already had.
        if (albumImagesWrapperList != null && albumImagesWrapperList.size() > 0) {
            showAlbumsListActivity(true);
            // A new adapter is built on each load, so the click listener below is attached to the
            // adapter just set.
            albumImagesListAdapter = new AlbumImagesListAdapter(this, albumImagesWrapperList);
            test_recycler_view.setAdapter(albumImagesListAdapter);
            albumImagesListAdapter.notifyDataSetChanged();
            albumImagesListAdapter.setItemClickListener(new AlbumImagesListAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // position indexes albumImagesWrapperList, the same list given to the adapter,
                    // so it matches the tapped cell.
                    if (albumImagesWrapperList.get(position) != null && albumImagesWrapperList.get(position).getImagePath() != null) {
                        showImageInDialog(albumImagesWrapperList.get(position).getImagePath());
                    }
                }
            });

        }
    }

    /**
     * mStrUrl is a local file path; BitmapFactory.decodeFile returns null for a file it cannot
     * decode, leaving the image view empty.
     */
    private void showImageInDialog(String mStrUrl) {
        try {
            LayoutInflater inflater = getLayoutInflater();
            View dialogView = inflater.inflate(R.layout.alert_dialog_for_image_viewer, null);
            Display display = getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            @SuppressWarnings("unused") int width = size.x;
            @SuppressWarnings("unused") int height = size.y;
            // dialogBuilder is cleared again when the dialog is dismissed or when building it
            // throws.
            dialogBuilder = new AlertDialog.Builder(this
                    , R.style.AppCompatAlertDialogStyleForProfilePic);
            dialogBuilder.setView(dialogView);

            AppCompatImageView touchImageView;
            touchImageView = (AppCompatImageView) dialogView.findViewById(R.id.ivProfileImage);
            if (mStrUrl != null) {
                Bitmap bitmap = BitmapFactory.decodeFile(mStrUrl);
                touchImageView.setImageBitmap(bitmap);
            }
            AlertDialog dialog = dialogBuilder.create();
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);

            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            Display disp = wm.getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            disp.getMetrics(outMetrics);
            width = outMetrics.widthPixels;
            height = outMetrics.heightPixels;
            dialog.show();
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    dialogBuilder = null;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            dialogBuilder = null;
        }
    }

    private void showAlbumsListActivity(boolean show) {
        if (show) {
            linlayNoTestFound.setVisibility(View.GONE);
            test_recycler_view.setVisibility(View.VISIBLE);
        } else {
            linlayNoTestFound.setVisibility(View.VISIBLE);
            test_recycler_view.setVisibility(View.GONE);
        }
    }


    /**
     * Creates and shows a dialog only when none is held, so a second call while one is up keeps
     * the first message; setCancelable(false) stops the back key from closing it.
     */
    private void showProgressDialog(String message) {
        try {
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(this);
                progressDialog.setCancelable(false);
                progressDialog.setMessage(message);
                progressDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The field is cleared only after a showing dialog is dismissed, which lets the next
     * showProgressDialog create a fresh one.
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
}
