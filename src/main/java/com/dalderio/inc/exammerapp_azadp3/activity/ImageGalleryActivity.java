/*
 * Shows the institute's albums in a grid. onCreate sets up the grid, draws whatever albums the
 * local database already holds, then starts one server fetch. When that fetch returns a list,
 * setDataToImageGalleryAdapter reads the database again and rebuilds the adapter, so the grid is
 * always drawn from stored data, never from the response itself. Two exact server messages are
 * handled instead: one opens a blocking device-mismatch dialog, the other sends the student to
 * login. The request, the progress dialog and the error dialog are each held in a field, so one of
 * each is live at a time, and onDestroy closes them.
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
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalderio.inc.exammerapp_azadp3.DataHandler;
import com.dalderio.inc.exammerapp_azadp3.R;
import com.dalderio.inc.exammerapp_azadp3.adapter.ImageGalleryListAdapter;
import com.dalderio.inc.exammerapp_azadp3.db.ImageGalleryDbHelper;
import com.dalderio.inc.exammerapp_azadp3.net.Callback;
import com.dalderio.inc.exammerapp_azadp3.net.WebServiceCalls;
import com.dalderio.inc.exammerapp_azadp3.utils.AppLog;
import com.dalderio.inc.exammerapp_azadp3.utils.AppUtil;
import com.dalderio.inc.exammerapp_azadp3.utils.RippleView;
import com.dalderio.inc.exammerapp_azadp3.wrapper.ImageGalleryWrapper;
import com.dalderio.inc.exammerapp_azadp3.wrapper.Institute;
import com.dalderio.inc.exammerapp_azadp3.wrapper.Inventory;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;

/**
 * Image gallery, drawer item 7: the photo albums of the student's institute. The albums stored
 * in the local database are shown first, then the list is fetched from the server (which stores
 * it) and shown again. Tapping an album opens AlbumImagesActivity for it.
 */
public class ImageGalleryActivity extends NavDrawerActivity {

    private static final String TAG = ImageGalleryActivity.class.getSimpleName();

    private RecyclerView rvImageGallery;
    private LinearLayout linlayNoAlbumFound;
    /**
     * Replaced on each database read; the click listener reads this field, not the list the
     * adapter was built with.
     */
    private List<ImageGalleryWrapper> imageGalleryWrapperList;
    private ImageGalleryListAdapter imageGalleryListAdapter;
    /**
     * The one request in flight. A new fetch cancels it, onDestroy cancels it, and the callback
     * checks it so results that arrive after a cancel are dropped.
     */
    private Call<ResponseBody> callForFetchImageGalleryList;
    /**
     * Null whenever no dialog is up, which is what lets showProgressDialog tell whether it needs
     * to create one.
     */
    private ProgressDialog progressDialog;
    /**
     * Kept as a field so the OK listener, built before the dialog is shown, can dismiss it.
     */
    private Dialog alertDialogForErrorMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_image_gallery, ImageGalleryActivity.this);
        getSupportActionBar().setTitle(getString(R.string.gallery));
        initView();
        // Stored albums first, then the refresh from the server.
        setDataToImageGalleryAdapter();
        downloadImageGalleryList();
    }

    private void initView() {
        imageGalleryWrapperList = new ArrayList<>();
        rvImageGallery = (RecyclerView) findViewById(R.id.rvImageGallery);
        linlayNoAlbumFound = (LinearLayout) findViewById(R.id.linlayNoAlbumFound);
        // The column count is worked out once, when the screen is created.
        rvImageGallery.setLayoutManager(new GridLayoutManager(this, calculateNoOfColumns(this)));
        // Tells the RecyclerView its size does not depend on its contents, so the grid is not
        // measured again when the adapter changes.
        rvImageGallery.setHasFixedSize(true);
    }

    /**
     * Same column rule as AlbumImagesActivity: screen width in dp divided by 240 (212 at exactly
     * 320 dp), rounded half up, at least one.
     */
    private int calculateNoOfColumns(Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        float screenWidthDp = displayMetrics.widthPixels / displayMetrics.density;
        // Worked numbers: 360 dp gives 360 / 240 = 1.5, plus 0.5 is 2.0, so 2 columns. 320 dp
        // gives 320 / 212 ≈ 1.51, plus 0.5 is ≈ 2.01, so 2 columns; the general rule would give
        // 320 / 240 ≈ 1.33, plus 0.5 is ≈ 1.83, so only 1.
        double correctScreenWidthDp = (screenWidthDp == 320) ? (screenWidthDp / 212) : (screenWidthDp / 240);
        // Adding 0.5 before truncating rounds half up. The max keeps narrow screens at one column:
        // 100 dp gives 0.42 + 0.5 = 0.92, which truncates to 0 and is raised to 1.
        return Math.max(1, (int) (correctScreenWidthDp + 0.5));
    }

    /**
     * The institute whose albums are shown: the first of the logged-in student's institutes, as
     * the complaint screen uses. 0 when none is known.
     */
    private int getInstituteId() {
        // The DataHandler institute list comes first; the inventory's list is the fallback. A null
        // first entry in either list is skipped, not read.
        List<Institute> institutes = DataHandler.getInstance().getInstituteList();
        if (institutes != null && !institutes.isEmpty() && institutes.get(0) != null) {
            return institutes.get(0).getId();
        }
        Inventory inventory = DataHandler.getInstance().getInventory();
        if (inventory != null && inventory.getInstitutes() != null && !inventory.getInstitutes().isEmpty()
                && inventory.getInstitutes().get(0) != null) {
            return inventory.getInstitutes().get(0).getId();
        }
        // 0 means no institute is known, and downloadImageGalleryList then skips the fetch.
        return 0;
    }

    /** Shows the albums stored for the logged-in student, or the empty text when there are none. */
    private void setDataToImageGalleryAdapter() {
        // Null and empty results are treated alike: both lead to the empty-state view.
        imageGalleryWrapperList = ImageGalleryDbHelper.getInstance().getAllImageGalleryData();
        if (imageGalleryWrapperList != null && imageGalleryWrapperList.size() > 0) {
            AppLog.d(TAG, "Album List Size : " + imageGalleryWrapperList.size());
            showAlbumsList(true);
            // A new adapter and listener are made on every read, so a redraw after the fetch
            // replaces the grid completely.
            imageGalleryListAdapter = new ImageGalleryListAdapter(ImageGalleryActivity.this, imageGalleryWrapperList);
            rvImageGallery.setAdapter(imageGalleryListAdapter);
            imageGalleryListAdapter.notifyDataSetChanged();
            imageGalleryListAdapter.setItemClickListener(new ImageGalleryListAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View rippleView, int position) {
                    // The field is read at click time, so the position matches the latest list.
                    if (position >= 0 && position < imageGalleryWrapperList.size()
                            && imageGalleryWrapperList.get(position) != null) {
                        startAlbumImagesActivity(imageGalleryWrapperList.get(position));
                    }
                }
            });
        } else {
            showAlbumsList(false);
        }
    }

    /**
     * AlbumImagesActivity reads the bundle "instituteAlbumBdl", with the album id as a numeric
     * String under "instituteAlbumId" and the album name under "instituteAlbumName".
     */
    private void startAlbumImagesActivity(ImageGalleryWrapper album) {
        Intent intent = new Intent(ImageGalleryActivity.this, AlbumImagesActivity.class);
        Bundle instituteAlbumBdl = new Bundle();
        // The id is sent as a String, which is the form the receiving bundle keys expect.
        instituteAlbumBdl.putString("instituteAlbumId", String.valueOf(album.getId()));
        instituteAlbumBdl.putString("instituteAlbumName", album.getName());
        intent.putExtra("instituteAlbumBdl", instituteAlbumBdl);
        startActivity(intent);
    }

    /** Fetches the institute's albums; the server call stores them, then the list is redrawn. */
    private void downloadImageGalleryList() {
        if (AppUtil.isNetworkAvailable(ImageGalleryActivity.this)) {
            int instituteId = getInstituteId();
            // Without an institute id the method returns before any dialog is shown, so nothing is
            // left spinning.
            if (instituteId == 0) {
                AppLog.w(TAG, "No institute known for the logged-in student, albums not fetched");
                return;
            }
            // Cancelling the earlier call makes its callback see isCanceled and return, so only
            // the latest result touches the views.
            if (callForFetchImageGalleryList != null) {
                callForFetchImageGalleryList.cancel();
            }
            // If a dialog is already up, this call leaves it as it is.
            showProgressDialog(getString(R.string.gallery_please_wait));
            callForFetchImageGalleryList = WebServiceCalls.getInstance().fetchImageGalleryList(instituteId, new Callback() {
                @Override
                public void onResult(Object result, int resultCode, String message) {
                    // The dialog is dismissed before any other check, so it closes on every
                    // outcome, including a cancelled call.
                    dismissProgressDialog();
                    if (callForFetchImageGalleryList != null && callForFetchImageGalleryList.isCanceled()) {
                        return;
                    }
                    AppLog.d(TAG, "Set Album List After Download");
                    // The result is matched against two exact server texts, ignoring case. Any
                    // result that matches neither and is not a List is ignored, and the stored
                    // albums stay on screen.
                    if (result != null) {
                        if (result.toString().equalsIgnoreCase("Request is not acceptable.")) {
                            showDialogForDeviceMissMatchMessage("Sorry, Your account is logged in from more than one device, Please logout from other devices to continue with the current device.");
                        } else if (result.toString().equalsIgnoreCase("Session Expired, Please login again!")) {
                            // The login screen is opened first; the toast then tells the student
                            // why.
                            AppUtil.callLoginActivity(ImageGalleryActivity.this);
                            Toast.makeText(ImageGalleryActivity.this, "Session Expired, Please login again!", Toast.LENGTH_LONG).show();
                        } else if (result instanceof List) {
                            // The call has replaced the stored albums with this list.
                            setDataToImageGalleryAdapter();
                        }
                    }
                }
            });
        } else {
            // With no network, any dialog left from an earlier fetch is closed. The stored albums
            // drawn in onCreate stay visible.
            dismissProgressDialog();
            Toast.makeText(ImageGalleryActivity.this, getResources().getString(R.string.please_connect_to_internet), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Exactly one of the two views is visible after this call.
     */
    private void showAlbumsList(boolean found) {
        if (found) {
            linlayNoAlbumFound.setVisibility(View.GONE);
            rvImageGallery.setVisibility(View.VISIBLE);
        } else {
            linlayNoAlbumFound.setVisibility(View.VISIBLE);
            rvImageGallery.setVisibility(View.GONE);
        }
    }

    private void showProgressDialog(String message) {
        try {
            // Only the first call creates and shows a dialog; a second call made while it is
            // showing keeps the first message.
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(this);
                progressDialog.setCancelable(false);
                progressDialog.setMessage(message);
                progressDialog.show();
            }
        } catch (Exception e) {
            // A failure to show the dialog is printed, not thrown, so the fetch still goes ahead.
            e.printStackTrace();
        }
    }

    private void dismissProgressDialog() {
        try {
            // The field is cleared only after a showing dialog is dismissed, so the next
            // showProgressDialog can create a new one.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The account is in use on another device: OK opens the login screen without auto-login. */
    public void showDialogForDeviceMissMatchMessage(String message) {
        // The string resource device_size must hold an integer, or parseInt throws. At 600 the
        // dialog uses the MaterialDialogSheet style and stays cancelable; every other value gives
        // a plain dialog that cannot be cancelled, so OK is the only way out.
        if (Integer.parseInt(getString(R.string.device_size)) == 600) {
            alertDialogForErrorMessage = new Dialog(this, R.style.MaterialDialogSheet);
        } else {
            alertDialogForErrorMessage = new Dialog(this);
            alertDialogForErrorMessage.setCancelable(false);
        }
        View errorView = getLayoutInflater().inflate(R.layout.layout_error_message, null);
        TextView tvErrorMessage = (TextView) errorView.findViewById(R.id.tvErrorMessage);
        tvErrorMessage.setText(message);
        RippleView rvOk = (RippleView) errorView.findViewById(R.id.rvOk);
        rvOk.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                alertDialogForErrorMessage.dismiss();
                // The login screen is opened on top with the noAutoLogin flag set; this screen
                // itself is not finished.
                Intent intent = new Intent(getApplicationContext(), NewLoginActivity.class);
                Bundle bundle = new Bundle();
                bundle.putBoolean("noAutoLogin", true);
                intent.putExtra("noAutoLoginBundle", bundle);
                startActivity(intent);
            }
        });
        // Window features must be requested before content is set, so this line has to stay ahead
        // of setContentView.
        alertDialogForErrorMessage.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        alertDialogForErrorMessage.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialogForErrorMessage.setContentView(errorView);
        alertDialogForErrorMessage.show();
    }

    @Override
    protected void onDestroy() {
        // Cancelling here stops the callback from touching views once the activity is gone, and
        // dismissing the dialog keeps its window from outliving the activity.
        if (callForFetchImageGalleryList != null) {
            callForFetchImageGalleryList.cancel();
        }
        dismissProgressDialog();
        super.onDestroy();
    }
}
