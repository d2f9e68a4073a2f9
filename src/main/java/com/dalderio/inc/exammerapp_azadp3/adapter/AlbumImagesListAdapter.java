/*
 * Binds a list of album images into cards whose ImageView gets a 70x70 thumbnail through Picasso.
 * Each AlbumImagesWrapper starts with a remote image path. On its first bind the adapter asks
 * WebServiceCalls to download it. When the callback returns a local file path, the wrapper is
 * marked as downloaded and its path is overwritten, so later binds load straight from that file.
 * An empty path clears the image. Taps on a card's ripple view are passed to an optional
 * OnItemClickListener with the row position.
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
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.dalderio.inc.exammerapp_azadp3.R;
import com.dalderio.inc.exammerapp_azadp3.net.Callback;
import com.dalderio.inc.exammerapp_azadp3.net.WebServiceCalls;
import com.dalderio.inc.exammerapp_azadp3.utils.AppLog;
import com.dalderio.inc.exammerapp_azadp3.utils.AppUtil;
import com.dalderio.inc.exammerapp_azadp3.utils.RippleView;
import com.dalderio.inc.exammerapp_azadp3.wrapper.AlbumImagesWrapper;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

public class AlbumImagesListAdapter extends RecyclerView.Adapter<AlbumImagesListAdapter.ViewHolder> {

    private final String TAG = AlbumImagesListAdapter.class.getSimpleName();
    Context mContext;
    private List<AlbumImagesWrapper> albumImagesWrapperList;
    private Typeface tfRobotoBold;
    private OnItemClickListener itemClickListener;
    private ImageView circleImageView;

    public AlbumImagesListAdapter() {
    }

    public AlbumImagesListAdapter(Context mContext, List<AlbumImagesWrapper> albumImagesWrapperList) {
        this.mContext = mContext;
        this.albumImagesWrapperList = albumImagesWrapperList;
        // Requires a non-null context with this font in its assets; the no-argument constructor
        // leaves the context, list and font unset.
        tfRobotoBold = Typeface.createFromAsset(mContext.getAssets(), "fonts/Roboto-Bold.ttf");
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.album_images_known, parent, false);
        ViewHolder viewHolder = new ViewHolder(itemLayoutView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        // Kept final so the download callback can update this same wrapper object after the bind
        // returns.
        final AlbumImagesWrapper albumImagesWrapper = albumImagesWrapperList.get(position);

        viewHolder.cardView.setPreventCornerOverlap(false);
        viewHolder.cardView.setRadius(26);

        // Starts empty so a null image path falls into the branch that clears the image.
        String urlImageThumb = "";

        AppLog.d(TAG, "Thumbnail Url ##################" + albumImagesWrapper.getImagePath());
        if (albumImagesWrapperList.get(position).getImagePath() != null) {

            // Decodes HTML entities and encodes spaces, e.g. "a&amp;b c.jpg" becomes
            // "a&b%20c.jpg".
            urlImageThumb = Html.fromHtml(albumImagesWrapperList.get(position)
                    .getImagePath()).toString().replaceAll(" ", "%20");

        }
        // A path that is empty or only whitespace after decoding clears the image instead of
        // loading it.
        if (!urlImageThumb.trim().isEmpty()) {

            AppLog.i(TAG, "notificationWrapperList.get(position).isDownloadingImage() position--->" + albumImagesWrapperList.get(position).isDownloadingImage() + "position---->" + position + " for " + urlImageThumb);


            // The flag is false until a download succeeds. Rebinding before the callback returns
            // starts another download for the same URL.
            if (!albumImagesWrapperList.get(position).isDownloadingImage()) {
                WebServiceCalls.getInstance().downloadImage(urlImageThumb, new Callback() {
                    @Override
                    public void onResult(Object data, int status, String message) {
                        AppLog.i(TAG, "onBindViewHolder--->" + data);
                        AppLog.d(TAG, "position-->" + position);
                        // An expired session is reported as this exact text; a toast is shown and
                        // the login screen is opened instead of loading an image.
                        if (data != null && data.toString().equalsIgnoreCase("Session Expired, Please login again!")) {
                            Toast.makeText(mContext, "Session Expired, Please login again!", Toast.LENGTH_SHORT).show();
                            AppUtil.callLoginActivity(mContext);
                        } else if (data != null && !data.toString().equalsIgnoreCase("null")) {
                            // Marks the wrapper and replaces its remote path with the downloaded
                            // file path, so the next bind takes the else branch below.
                            albumImagesWrapper.setDownloadingImage(true);
                            albumImagesWrapper.setImagePath(data.toString());

                            // Loads into the holder captured at bind time while it still shows this
                            // position, resized to 70x70 and centre-cropped, with the blank drawable on error.
                            if (viewHolder.getAdapterPosition() == position) {
                                Picasso.with(mContext).load(Uri.fromFile(new File(data.toString()))).error(R.drawable.blank).resize(70, 70).centerCrop().into(viewHolder.circleImageView);
                            }


                        }
                    }
                });
            } else {
                AppLog.d(TAG, "position --" + position);
                // At this point the image path already holds the local file written by an earlier
                // download.
                Picasso.with(mContext).load(Uri.fromFile(new File(albumImagesWrapperList.get(position).getImagePath()))).error(R.drawable.blank).resize(70, 70).centerCrop().into(viewHolder.circleImageView);
            }
        } else {
            AppLog.d(TAG, "position ....." + position);
            // Cancels any Picasso load still aimed at this recycled view, so an older row's image
            // cannot appear after it is cleared.
            Picasso.with(mContext).cancelRequest(viewHolder.circleImageView);
            viewHolder.circleImageView.setImageDrawable(null);
            viewHolder.circleImageView.setBackgroundResource(R.drawable.blank);
        }
    }

    @Override
    public int getItemCount() {
        return albumImagesWrapperList.size();
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Swaps in a new list and redraws every row. New wrappers whose flag is false will download
     * again.
     */
    public void updateList(List<AlbumImagesWrapper> albumImagesWrapperList) {
        this.albumImagesWrapperList = albumImagesWrapperList;
        notifyDataSetChanged();
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    class ViewHolder extends RecyclerView.ViewHolder implements RippleView.OnRippleCompleteListener {
        private ImageView circleImageView;
        LinearLayout albumView;
        CardView cardView;

        RippleView rvViewMore;

        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            circleImageView = (ImageView) itemLayoutView.findViewById(R.id.galleryImage);
            cardView = (CardView) itemLayoutView.findViewById(R.id.card_view);
            albumView = itemLayoutView.findViewById(R.id.albumView);
            rvViewMore = itemLayoutView.findViewById(R.id.rvViewMore);
            rvViewMore.setOnRippleCompleteListener(this);


        }

        @Override
        public void onComplete(RippleView rippleView) {
            switch (rippleView.getId()) {
                case R.id.rvViewMore:
                    // Ripple taps are ignored until a listener is set.
                    if (itemClickListener != null) {

                        itemClickListener.onItemClick(rippleView, getPosition());
                    }
                    break;
            }
        }
    }
}
