/*
 * Plays one YouTube video in an embedded player and shows the chat messages fetched for a live
 * video ID below it. The user can post a new message only when the launching intent marks the
 * video as live. onCreate reads the "videoFilePath" bundle, then wires the comment views, which
 * also starts the first message download, then sets up the toolbar and player. Posting a message
 * goes through WebServiceCalls behind a blocking progress dialog; on a "success" reply the input
 * is cleared and the list is downloaded again. Both web calls are kept in fields so onDestroy can
 * cancel them, and their callbacks skip their work once canceled.
 */
package com.dalderio.inc.exammerapp_azadp3.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalderio.inc.exammerapp_azadp3.R;
import com.dalderio.inc.exammerapp_azadp3.adapter.LiveChatCommentRecyclerAdapter;
import com.dalderio.inc.exammerapp_azadp3.net.Callback;
import com.dalderio.inc.exammerapp_azadp3.net.WebServiceCalls;
import com.dalderio.inc.exammerapp_azadp3.utils.AppLog;
import com.dalderio.inc.exammerapp_azadp3.utils.AppUtil;
import com.dalderio.inc.exammerapp_azadp3.utils.FullScreenHelper;
import com.dalderio.inc.exammerapp_azadp3.utils.RippleView;
import com.dalderio.inc.exammerapp_azadp3.wrapper.LiveVideoChatMessagesWrapper;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.YouTubePlayerFullScreenListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.utils.YouTubePlayerUtils;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

import java.util.HashMap;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;

public class PlayYoutubeActivity extends AppCompatActivity {
    /**
     * Shared by both message dialogs and by resizeDialogMessage; each dialog method replaces it,
     * so resizing always acts on the most recently built dialog.
     */
    private Dialog alertDialogForErrorMessage;
    private AppCompatEditText etComment;
    private AppCompatImageView ivSendMessage;
    private String YouTubeKey = "YOUR_YOUTUBE_API_KEY";

    private RecyclerView test_recycler_view;
    private Toolbar toolbar;
    private String videoID;
    private String videoName = null;
    private int liveVideoID;
    private YouTubePlayerView youTubePlayerView;

    private String TAG = PlayYoutubeActivity.class.getSimpleName();

    /**
     * Built at field initialization with this activity; only the full-screen listener calls it.
     */
    private FullScreenHelper fullScreenHelper = new FullScreenHelper(this);
    /**
     * Container of the chat area, hidden while the player is full screen.
     */
    private RelativeLayout rlForComments;
    /**
     * Decides in onCreate whether the message input and send button are visible; the message list
     * is fetched either way.
     */
    private boolean isLive = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_youtube);
        // The extras sit inside a nested bundle rather than directly on the intent, so a launcher
        // must supply the "videoFilePath" bundle; without it b is null and the reads below throw.
        Bundle b = getIntent().getBundleExtra("videoFilePath");

        // videoID and liveVideoID belong to this instance and come from its own extras. A missing
        // "liveVideoId" reads as 0 and a missing "isLive" as false.
        videoID = b.getString("videoId");
        videoName = b.getString("videoName");
        liveVideoID = b.getInt("liveVideoId");
        isLive = b.getBoolean("isLive");
        youTubePlayerView = findViewById(R.id.youtube_player_view);
        rlForComments = findViewById(R.id.rlForComments);

        // Must run before the visibility switch below because it is what assigns etComment and
        // ivSendMessage, and it uses liveVideoID, read above, to start the first download.
        setCommentData();

        if (isLive) {
            etComment.setVisibility(View.VISIBLE);
            ivSendMessage.setVisibility(View.VISIBLE);
        } else {
            etComment.setVisibility(View.GONE);
            ivSendMessage.setVisibility(View.GONE);
        }

        // setupToolbar assigns toolbar, which the full-screen listener, attached later once the
        // player is ready, hides and shows.
        setupToolbar();
        initYouTubePlayerView();
    }

    private void setupToolbar() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // getSupportActionBar is non-null here because setSupportActionBar has just installed the
        // toolbar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        toolbar.setNavigationIcon(R.drawable.ic_side_drawer_icon);

        AppLog.d(TAG, "videoooooname-->"+videoName);

        // A null or empty name gives an empty title instead of the default activity label.
        toolbar.setTitle(videoName != null && !videoName.isEmpty() ? videoName : "");
        toolbar.setTitleTextColor(Color.BLACK);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The navigation icon closes this screen rather than opening a drawer.
                finish();
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // the player might be showing the menu, if it is showing, close it.
        youTubePlayerView.getPlayerUiController().getMenu().dismiss();
    }

    @Override
    protected void onDestroy() {
        // Canceling makes each pending callback see isCanceled() and skip touching views of the
        // destroyed activity.
        if (callForCreatingAccount != null) {
            callForCreatingAccount.cancel();
        }
        if (callForFetchVideoList != null) {
            callForFetchVideoList.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back first leaves full screen, whose listener restores portrait and the toolbar; only a
        // second press leaves the activity.
        if (youTubePlayerView.isFullScreen())
            youTubePlayerView.exitFullScreen();
        else
            super.onBackPressed();
    }

    /**
     * Holds the latest chat-list fetch; downloadLiveVideoChatMeesageList cancels the previous one
     * before replacing it.
     */
    private Call<ResponseBody> callForFetchVideoList;

    private void initYouTubePlayerView() {
        // Registering the view as a lifecycle observer lets the player follow the activity's
        // lifecycle instead of needing manual pause and release calls.
        getLifecycle().addObserver(youTubePlayerView);

        youTubePlayerView.addYouTubePlayerListener(new AbstractYouTubePlayerListener() {
            @Override
            public void onReady(YouTubePlayer youTubePlayer) {
                // loadOrCueVideo starts playback at second 0 when the lifecycle is resumed and
                // otherwise only cues the video, so it does not autoplay while the activity is in
                // the background.
                YouTubePlayerUtils.loadOrCueVideo(
                        youTubePlayer, getLifecycle(),
                        videoID,
                        0f
                );

                // The full-screen listener is attached only once the player reports ready.
                addFullScreenListenerToPlayer();
            }
        });
    }

    /**
     * Null means no progress dialog is shown; showProgressDialog creates one only when this is
     * null.
     */
    private ProgressDialog progressDialog;

    LiveChatCommentRecyclerAdapter liveChatCommentRecyclerAdapter;
    private List<LiveVideoChatMessagesWrapper> liveVideoChatMessagesWrapperList;

    private void setCommentData() {
        etComment = findViewById(R.id.etComment);
        test_recycler_view = findViewById(R.id.test_recycler_view);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        test_recycler_view.setLayoutManager(linearLayoutManager);
        test_recycler_view.setHasFixedSize(true);

        ivSendMessage = findViewById(R.id.ivSendMessage);

        ivSendMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getText().toString() does not yield null, so the empty check is what blocks
                // sending; an empty box shows a toast instead of calling the server.
                if (etComment.getText().toString() != null && !etComment.getText().toString().isEmpty()) {
                    submitLiveChatMessage(etComment.getText().toString());
                } else {
                    Toast.makeText(PlayYoutubeActivity.this, getResources().getString(R.string.meesage_can_not_be_empty), Toast.LENGTH_LONG).show();
                }
            }
        });

        // Runs at creation for live and recorded videos alike, with liveVideoID 0 when the extra
        // is missing.
        downloadLiveVideoChatMeesageList(liveVideoID);
    }

    /**
     * Holds the chat-message post call; its callback checks this field's cancel state before
     * touching the views.
     */
    private Call<ResponseBody> callForCreatingAccount;

    private void submitLiveChatMessage(String comment) {
        // The dialog is non-cancelable, so the user cannot act again until the callback dismisses
        // it.
        showProgressDialog("Please wait, post your message");
        HashMap<String, String> hashMap = new HashMap<>();
        // The server receives the id as the string form of the int, for example 42 becomes "42".
        hashMap.put("liveVideoId", String.valueOf(liveVideoID));
        hashMap.put("message", comment);

        callForCreatingAccount = WebServiceCalls.getInstance().submitLiveChatMessage(hashMap, new Callback() {
            @Override
            public void onResult(Object object, int responseStatus, String errorType) {
                dismissProgressBar();
                // The progress dialog is dismissed before this check, so it does not stay up even
                // when the result is ignored.
                if (!callForCreatingAccount.isCanceled()) {
                    String success = (object != null ? object.toString() : "null");
                    // Only a reply whose text equals "success", ignoring case, counts as posted; a
                    // null reply becomes the text "null" and is shown as the message.
                    if (success.equalsIgnoreCase("success")) {
                        etComment.setText("");
                        etComment.setHint("Type Message Here");
                        showDialogForErrorMessage("Message send successfully.");
                        // Reloads the list so the newly posted message appears.
                        downloadLiveVideoChatMeesageList(liveVideoID);
                    } else {
                        // showDialogForErrorMessage clears etComment on entry, so the typed text
                        // is saved first and written back afterwards, letting the user retry
                        // without retyping.
                        String typed = etComment.getText().toString();
                        showDialogForErrorMessage(success);
                        etComment.setText(typed);
                    }
                }
            }
        });
    }

    public void showDialogForDeviceMissMatchMessage(String message) {
        // device_size is a string resource read as an integer; a value of 600 picks the
        // sheet-style dialog and anything else a plain non-cancelable dialog, while a non-numeric
        // value makes parseInt throw.
        int height = Integer.parseInt(getString(R.string.device_size));
        if (height == 600) {
            alertDialogForErrorMessage = new Dialog(this, R.style.MaterialDialogSheet);
        } else {
            alertDialogForErrorMessage = new Dialog(this);
            alertDialogForErrorMessage.setCancelable(false);
        }

        LayoutInflater inflater = getLayoutInflater();
        View convertView = inflater.inflate(R.layout.layout_error_message, null);
        TextView tvErrorMessage = convertView.findViewById(R.id.tvErrorMessage);
        tvErrorMessage.setText(message.toString());
        RippleView rvOk = convertView.findViewById(R.id.rvOk);
        rvOk.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                alertDialogForErrorMessage.dismiss();

                // On OK the app's shared instances are cleared through AppUtil and the login
                // screen opens with "noAutoLogin" true inside the "noAutoLoginBundle" extra; this
                // activity itself is not finished here.
                AppUtil.setInstancesToNull(PlayYoutubeActivity.this);
                Intent intent = new Intent(getApplicationContext(), NewLoginActivity.class);
                Bundle bundle = new Bundle();
                bundle.putBoolean("noAutoLogin", true);
                intent.putExtra("noAutoLoginBundle", bundle);
                startActivity(intent);
            }
        });

        // requestFeature must come before setContentView, since Android rejects window features
        // once content has been added.
        alertDialogForErrorMessage.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        alertDialogForErrorMessage.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialogForErrorMessage.setContentView(convertView);
        alertDialogForErrorMessage.show();
        // The width is set after show(), using the attributes the shown window already has.
        resizeDialogMessage();
    }


    private void downloadLiveVideoChatMeesageList(final int liveVideoId) {
        // Without a network the call is not made; any progress dialog is dismissed and a toast is
        // shown, and the current list stays as it is.
        if (AppUtil.isNetworkAvailable(this)) {
            if (callForFetchVideoList != null) {
                // The earlier fetch is canceled so that two list downloads are not in flight at
                // once.
                callForFetchVideoList.cancel();
            }
            callForFetchVideoList = WebServiceCalls.getInstance().fetchLiveVideoChatMeesageList(new Callback() {
                @Override
                public void onResult(Object object, int responseStatus, String errorType) {
                    // The check reads the field, that is the most recent fetch, and goes ahead
                    // when that call is null or still live; the cancel in onDestroy makes it fail.
                    if (callForFetchVideoList == null || !callForFetchVideoList.isCanceled()) {
                        AppLog.d(TAG, "Set live Videos chat messages List After Download");

                        // A null result is ignored entirely, so the list stays as last shown.
                        if (object != null) {
                            // These two exact texts, compared ignoring case, are the server
                            // replies for a login from a second device and for an expired session;
                            // any other reply is treated as data.
                            if (object.toString().equalsIgnoreCase("Request is not acceptable.")) {
                                AppLog.d(TAG, "@@@@@@@@@@@@@@@@@@@@@@@ Request is not acceptable.");
                                showDialogForDeviceMissMatchMessage("Sorry, Your account is logged in from more than one device, Please logout from other devices to continue with the current device.");
                            } else if (object.toString().equalsIgnoreCase("Session Expired, Please login again!")) {
                                AppUtil.callLoginActivity(PlayYoutubeActivity.this);
                                Toast.makeText(PlayYoutubeActivity.this, "Session Expired, Please login again!", Toast.LENGTH_LONG).show();
                            } else {
                                if (object instanceof List) {
                                    List<LiveVideoChatMessagesWrapper> result = (List<LiveVideoChatMessagesWrapper>) object;

                                    AppLog.d(TAG, "LiveVideoActivity After save in download result size : " + result.size());

                                    // An empty list keeps the previous messages and does not
                                    // refresh the view; with three messages, the stored list is
                                    // replaced and a new adapter shows all three.
                                    if (result != null && result.size() > 0) {
                                        liveVideoChatMessagesWrapperList = result;
                                        setDataToLiveVideosChatMessagesListAdapter();
                                    }
                                } else {
                                    // Any other non-list reply redraws from the list stored by an
                                    // earlier download, which hides the view if none was stored.
                                    setDataToLiveVideosChatMessagesListAdapter();
                                }
                            }
                        }
                    }
                }
            }, liveVideoId);
        } else {
            dismissProgressDialog();
            Toast.makeText(this, getResources().getString(R.string.please_connect_to_internet), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A new adapter is built over the stored list on each call; the RecyclerView is shown only
     * when that list has at least one item, and hidden when it is null or empty.
     */
    private void setDataToLiveVideosChatMessagesListAdapter() {
        AppLog.d(TAG, "" + (liveVideoChatMessagesWrapperList != null ? liveVideoChatMessagesWrapperList.size() : 0));

        if (liveVideoChatMessagesWrapperList != null && liveVideoChatMessagesWrapperList.size() > 0) {
            showVideosListActivity(true);
            liveChatCommentRecyclerAdapter = new LiveChatCommentRecyclerAdapter(this, liveVideoChatMessagesWrapperList);
            test_recycler_view.setAdapter(liveChatCommentRecyclerAdapter);
            liveChatCommentRecyclerAdapter.notifyDataSetChanged();
        } else {
            showVideosListActivity(false);
        }
    }

    private void showVideosListActivity(boolean showDataOnList) {
        if (showDataOnList) {
            test_recycler_view.setVisibility(View.VISIBLE);
        } else {
            test_recycler_view.setVisibility(View.GONE);
        }
    }

    public void showDialogForErrorMessage(String message) {
        // Clears the input on every call, for success and failure alike; submitLiveChatMessage
        // restores the text itself on failure.
        etComment.setText("");
        etComment.setHint("Type Message Here");
        int height = Integer.parseInt(getString(R.string.device_size));
        if (height == 600) {
            alertDialogForErrorMessage = new Dialog(this, R.style.MaterialDialogSheet);
        } else {
            alertDialogForErrorMessage = new Dialog(this);
            alertDialogForErrorMessage.setCancelable(false);
        }

        LayoutInflater inflater = getLayoutInflater();
        // Unlike the device-mismatch dialog, this one uses the success layout, and its OK button
        // only dismisses it.
        View convertView = inflater.inflate(R.layout.layout_successfull_dialog, null);
        TextView tvErrorMessage = convertView.findViewById(R.id.tvErrorMessage);
        tvErrorMessage.setText(message.toString());
        RippleView rvOk = convertView.findViewById(R.id.rvOk);
        rvOk.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                alertDialogForErrorMessage.dismiss();
            }
        });

        alertDialogForErrorMessage.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        alertDialogForErrorMessage.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialogForErrorMessage.setContentView(convertView);
        alertDialogForErrorMessage.show();
        resizeDialogMessage();
    }

    /**
     * Sizes the current dialog to a fraction of the screen width chosen by orientation and
     * device_size: in landscape 55% at 600 and 65% otherwise, in portrait 75% at 600 and 90%
     * otherwise. A 1080-pixel-wide portrait screen with another device_size gives (int)(1080 ×
     * 0.9) = 972, and a 1920-pixel landscape screen at 600 gives (int)(1920 × 0.55) = 1056. The
     * height follows the content.
     */
    private void resizeDialogMessage() {
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();

        // Copying the current attributes keeps the dialog's other window settings and changes only
        // its width and height.
        layoutParams.copyFrom(alertDialogForErrorMessage.getWindow().getAttributes());
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            int height = Integer.parseInt(getString(R.string.device_size));
            if (height == 600) {
                int dialogWindowWidth = (int) (metrics.widthPixels * 0.55f);
                layoutParams.width = dialogWindowWidth;
            } else {
                int dialogWindowWidth = (int) (metrics.widthPixels * 0.65f);
                layoutParams.width = dialogWindowWidth;
            }
        } else {
            int height = Integer.parseInt(getString(R.string.device_size));
            if (height == 600) {
                int dialogWindowWidth = (int) (metrics.widthPixels * 0.75f);
                layoutParams.width = dialogWindowWidth;
            } else {
                int dialogWindowWidth = (int) (metrics.widthPixels * 0.9f);
                layoutParams.width = dialogWindowWidth;
            }
        }
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        alertDialogForErrorMessage.getWindow().setAttributes(layoutParams);
    }


    /**
     * The finally block clears the field on every path, including when the dialog was not showing
     * or the activity is finishing, so the next showProgressDialog always builds a fresh dialog;
     * exceptions from dismiss are swallowed.
     */
    public void dismissProgressBar() {
        try {
            if (this.progressDialog != null && this.progressDialog.isShowing() && !isFinishing()) {
                this.progressDialog.dismiss();
                this.progressDialog = null;
                return;
            }
        } catch (Exception e) {
            return;
        } finally {
            this.progressDialog = null;
        }

    }

    private void showProgressDialog(String message) {
        try {
            // A second call while a dialog exists keeps the existing one and its message.
            if (this.progressDialog == null) {
                this.progressDialog = new ProgressDialog(this);
                this.progressDialog.setCancelable(false);
                this.progressDialog.setMessage(message);
                this.progressDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike dismissProgressBar, this leaves the field set when the dialog exists but is not
     * showing, and it does not check whether the activity is finishing.
     */
    private void dismissProgressDialog() {
        try {
            if (this.progressDialog != null && this.progressDialog.isShowing()) {
                this.progressDialog.dismiss();
                this.progressDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void addFullScreenListenerToPlayer() {
        youTubePlayerView.addFullScreenListener(new YouTubePlayerFullScreenListener() {
            @Override
            public void onYouTubePlayerEnterFullScreen() {
                // Entering full screen forces landscape and hides the toolbar and comments so the
                // player fills the window; leaving restores portrait and both views.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                toolbar.setVisibility(View.GONE);
                rlForComments.setVisibility(View.GONE);
                fullScreenHelper.enterFullScreen();
            }

            @Override
            public void onYouTubePlayerExitFullScreen() {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                toolbar.setVisibility(View.VISIBLE);
                rlForComments.setVisibility(View.VISIBLE);
                fullScreenHelper.exitFullScreen();
            }
        });
    }

    /**
     * Puts rewind and forward icons into the player's two custom action slots; each tap only shows
     * a toast.
     */
    private void addCustomActionsToPlayer() {
        final Drawable customDrawable1 = ContextCompat.getDrawable(this, R.drawable.ic_fast_rewind_white_24dp);
        final Drawable customDrawable2 = ContextCompat.getDrawable(this, R.drawable.ic_fast_forward_white_24dp);

        youTubePlayerView.getPlayerUiController().setCustomAction1(customDrawable1, view -> {
            Toast.makeText(this, "custom action1 clicked", Toast.LENGTH_SHORT).show();
        });

        youTubePlayerView.getPlayerUiController().setCustomAction2(customDrawable2, view -> {
            Toast.makeText(this, "custom action1 clicked", Toast.LENGTH_SHORT).show();
        });
    }

    /**
     * Hides both custom action slots in the player controls.
     */
    private void removeCustomActionsFromPlayer() {
        youTubePlayerView.getPlayerUiController().showCustomAction1(false);
        youTubePlayerView.getPlayerUiController().showCustomAction2(false);
    }
}
