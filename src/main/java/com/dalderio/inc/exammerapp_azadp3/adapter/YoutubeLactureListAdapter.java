/*
 * Shows video lecture rows with name, course, section, description and a small thumbnail, passing
 * "view more" taps to an optional listener. The first time a row with a thumbnail URL is bound,
 * WebServiceCalls downloads the image. When the download succeeds, the returned local file path
 * replaces the URL in the wrapper and is saved through NotificationDbHelper under the video's id.
 * After that, the wrapper's downloaded flag makes later binds load the file directly. The wrapper
 * tag on each holder's image view lets the asynchronous callback tell whether that holder still
 * shows the same item.
 */
package com.dalderio.inc.exammerapp_azadp3.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.dalderio.inc.exammerapp_azadp3.R;
import com.dalderio.inc.exammerapp_azadp3.db.NotificationDbHelper;
import com.dalderio.inc.exammerapp_azadp3.net.Callback;
import com.dalderio.inc.exammerapp_azadp3.net.WebServiceCalls;
import com.dalderio.inc.exammerapp_azadp3.utils.AppLog;
import com.dalderio.inc.exammerapp_azadp3.utils.AppUtil;
import com.dalderio.inc.exammerapp_azadp3.utils.RippleView;
import com.dalderio.inc.exammerapp_azadp3.wrapper.VideosWrapper;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

public class YoutubeLactureListAdapter extends RecyclerView.Adapter<YoutubeLactureListAdapter.ViewHolder> {
    private final String TAG = YoutubeLactureListAdapter.class.getSimpleName();
    Context mContext;
    private List<VideosWrapper> videosWrapperList;
    private Typeface tfRobotoBold;
    private OnItemClickListener itemClickListener;


    public YoutubeLactureListAdapter() {
    }

    public YoutubeLactureListAdapter(Context context, List<VideosWrapper> videosWrapperList) {
        this.mContext = context;
        this.videosWrapperList = videosWrapperList;
        tfRobotoBold = Typeface.createFromAsset(mContext.getAssets(), "fonts/Roboto-Bold.ttf");
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.video_known, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        VideosWrapper videoWrapper = videosWrapperList.get(position);
        // Tags the image view with this item so the download callback can detect that the holder
        // was rebound to another item.
        viewHolder.circleImageView.setTag(videoWrapper);
        viewHolder.tvVideoName.setText(videoWrapper.getName());
        viewHolder.tvCourseName.setText(videoWrapper.getCourseName());
        viewHolder.tvSectionName.setText(videoWrapper.getSectionName());
        viewHolder.tvDescription.setText(videoWrapper.getDetail());
        String imageUrl = "";
        // Unescapes HTML entities and encodes spaces, so "a b.jpg" becomes "a%20b.jpg"; a null
        // thumbnail leaves the URL empty.
        if (videosWrapperList.get(position).getVideoThumbnail() != null)
            imageUrl = Html.fromHtml(videosWrapperList.get(position).getVideoThumbnail()).toString().replaceAll(" ", "%20");
        // A blank URL falls through to the default icon branch.
        if (!imageUrl.trim().isEmpty()) {
            AppLog.i(TAG, "notificationWrapperList.get(position).isDownloadingImage() position--->" + videosWrapperList.get(position).isDownloadingImage() + "position---->" + position + " for " + imageUrl);
            // A false flag means the thumbnail field still holds a remote URL; once true, it holds
            // a local file path.
            if (!videosWrapperList.get(position).isDownloadingImage()) {
                // Download the thumbnail once, then keep the local file path in place of the URL
                WebServiceCalls.getInstance().downloadImage(imageUrl, new Callback() {
                    @Override
                    public void onResult(Object object, int statusCode, String error) {
                        AppLog.i(TAG, "onBindViewHolder--->" + object);
                        AppLog.d(TAG, "position-->" + position);
                        // This exact server message means the session ended, so the user is sent
                        // to login instead of getting an image.
                        if (object != null && object.toString().equalsIgnoreCase("Session Expired, Please login again!")) {
                            Toast.makeText(mContext, "Session Expired, Please login again!", Toast.LENGTH_SHORT).show();
                            AppUtil.callLoginActivity(mContext);
                        } else if (object != null && !object.toString().equalsIgnoreCase("null")) {
                            // The flag and the path are set together, so the next bind of this
                            // item goes to the local-file branch.
                            videoWrapper.setDownloadingImage(true);
                            videoWrapper.setVideoThumbnail(object.toString());
                            NotificationDbHelper.getInstance().updateIsImageDownloaded(object.toString(), videoWrapper.getId());

                            // Compares by identity: if the holder now shows a different item, the
                            // image is not loaded, so a late result does not land in the wrong
                            // row.
                            if (viewHolder.circleImageView.getTag() == videoWrapper)
                                Picasso.with(mContext).load(Uri.fromFile(new File(object.toString())))
                                        .error(R.drawable.icon)
                                        .resize(70, 70)
                                        .centerCrop()
                                        .into(viewHolder.circleImageView);
                        }
                    }
                });
            } else {
                AppLog.d(TAG, "position --" + position);
                // Loads the saved file at 70 by 70 pixels, centre-cropped, with the app icon if
                // the file cannot be read.
                Picasso.with(mContext).load(Uri.fromFile(new File(videosWrapperList.get(position).getVideoThumbnail()))).error(R.drawable.icon).resize(70, 70).centerCrop().into(viewHolder.circleImageView);
            }
        } else {
            AppLog.d(TAG, "position ....." + position);
            // Clears any earlier thumbnail from a recycled holder and shows the app icon as the
            // background.
            viewHolder.circleImageView.setImageDrawable(null);
            viewHolder.circleImageView.setBackgroundResource(R.drawable.icon);

        }


    }

    @Override
    public int getItemCount() {
        return videosWrapperList.size();
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int Position);
    }

    /**
     * Keeps the given list by reference and rebinds every row, which also starts downloads for any
     * new items that have not been downloaded yet.
     */
    public void updateList(List<VideosWrapper> videosWrapperList) {
        this.videosWrapperList = videosWrapperList;
        notifyDataSetChanged();
    }


    /**
     * Registers itself on the row's RippleView, so a tap reaches the listener only after the
     * ripple animation finishes.
     */
    class ViewHolder extends RecyclerView.ViewHolder implements RippleView.OnRippleCompleteListener {
        private AppCompatTextView tvVideoName, tvCourseName, tvSectionName,tvDescription;
        private ImageView circleImageView;
        RippleView rvViewMore;


        public ViewHolder(View view) {
            super(view);
            tvVideoName = (AppCompatTextView) view.findViewById(R.id.tvVideoName);
            tvCourseName = (AppCompatTextView) view.findViewById(R.id.tvCourseName);
            tvSectionName = (AppCompatTextView) view.findViewById(R.id.tvSectionName);
            circleImageView = (ImageView) view.findViewById(R.id.circleImageView);
            tvDescription = (AppCompatTextView) view.findViewById(R.id.tvDescription);
            rvViewMore = (RippleView) view.findViewById(R.id.rvViewMore);
            rvViewMore.setOnRippleCompleteListener(this);
        }

        @Override
        public void onComplete(RippleView rippleView) {
            // Only the view-more ripple is handled; the position is read when the tap completes,
            // not captured at bind time.
            switch (rippleView.getId()) {
                case R.id.rvViewMore:
                    if (itemClickListener != null)
                        itemClickListener.onItemClick(rippleView, getPosition());
                    break;
            }
        }
    }
}
