/*
 * Binds gallery albums into cards showing the album name, image count and a thumbnail. For each
 * row, the thumbnail path stored on the album is decoded from HTML and its spaces are escaped. An
 * album whose image is not yet downloaded is fetched through WebServiceCalls. The callback stores
 * the returned local path on the album and sets its downloaded flag, so later binds load the file
 * with Picasso directly. A "Session Expired" result sends the user to login instead. Taps on a
 * card's ripple view go to the OnItemClickListener set by the caller.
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

import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.dalderio.inc.exammerapp_azadp3.R;
import com.dalderio.inc.exammerapp_azadp3.net.Callback;
import com.dalderio.inc.exammerapp_azadp3.net.WebServiceCalls;
import com.dalderio.inc.exammerapp_azadp3.utils.AppLog;
import com.dalderio.inc.exammerapp_azadp3.utils.AppUtil;
import com.dalderio.inc.exammerapp_azadp3.utils.RippleView;
import com.dalderio.inc.exammerapp_azadp3.wrapper.ImageGalleryWrapper;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

/*
 * Purpose : Adapter class used to show the list of image gallery albums
 * */
public class ImageGalleryListAdapter extends RecyclerView.Adapter<ImageGalleryListAdapter.ViewHolder> {

    private List<ImageGalleryWrapper> imageGalleryWrapperList;
    private final String TAG = ImageGalleryListAdapter.class.getSimpleName();
    Context mContext;
    /**
     * Stays null until setItemClickListener is called; taps are ignored while it is null.
     */
    private OnItemClickListener itemClickListener = null;
    private Typeface tfRobotoBold;
    private ImageView circleImageView;

    public ImageGalleryListAdapter(Context context, List<ImageGalleryWrapper> imageGalleryWrapperList) {
        this.mContext = context;
        this.imageGalleryWrapperList = imageGalleryWrapperList;
        // The font asset must exist under assets/fonts, or createFromAsset throws when the adapter
        // is built.
        tfRobotoBold = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Bold.ttf");
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.album_known, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        final ImageGalleryWrapper imageWrapper = imageGalleryWrapperList.get(position);
        viewHolder.tvAlbumName.setText(imageWrapper.getName());
        AppLog.d(TAG, "Count : " + imageWrapper.getImageCount());
        viewHolder.tvImageCount.setText(String.valueOf(imageWrapper.getImageCount()));
        viewHolder.tvAlbumName.setText(imageWrapper.getName());
        viewHolder.cardView.setPreventCornerOverlap(false);
        // CardView.setRadius takes pixels, so the corner radius does not scale with screen
        // density.
        viewHolder.cardView.setRadius(26);

        AppLog.d(TAG, "Thumbnail Url ##################" + imageWrapper.getLastImagePath());

        // Html.fromHtml turns entities such as "&amp;" back into characters, then spaces become
        // %20, for example "my pic.jpg" becomes "my%20pic.jpg". A null path gives "" and takes the
        // blank-image branch below.
        final String imagePath = imageGalleryWrapperList.get(position).getLastImagePath() != null ? Html.fromHtml(imageGalleryWrapperList.get(position).getLastImagePath()).
                toString().replaceAll(" ", "%20") : "";
        if (!imagePath.trim().isEmpty()) {
            AppLog.i(TAG, "notificationWrapperList.get(position).isDownloadingImage() position--->"
                    + imageGalleryWrapperList.get(position).isDownloadingImage() + "position---->" + position + " for " + imagePath);
            final ImageGalleryWrapper wrapper = imageGalleryWrapperList.get(position);
            // The flag is false until a download for this album has succeeded, so on that first
            // bind the stored path is still the remote one.
            if (!imageGalleryWrapperList.get(position).isDownloadingImage()) {

                // The callback writes to the position captured when this bind ran, and draws only
                // if the holder is still bound to that position.
                Picasso.with(mContext).cancelRequest(viewHolder.circleImageView);
                // Clearing the image stops a recycled holder from showing another album's
                // thumbnail while the download runs.
                viewHolder.circleImageView.setImageDrawable(null);
                WebServiceCalls.getInstance().downloadImage(imagePath, new Callback() {
                    @Override
                    public void onResult(Object result, int responseCode, String responseMessage) {
                        AppLog.i(TAG, "onBindViewHolder--->" + result);
                        AppLog.d(TAG, "position-->" + position);
                        // The result string is compared without regard to case. The
                        // session-expired check runs before any use of the result as a path.
                        if (result != null && result.toString().equalsIgnoreCase("Session Expired, Please login again!")) {
                            Toast.makeText(mContext, "Session Expired, Please login again!", Toast.LENGTH_SHORT).show();
                            AppUtil.callLoginActivity(mContext);
                        } else {
                            // A non-null result other than the text "null" is taken as the path of
                            // the downloaded local file.
                            if (result != null && !result.toString().equalsIgnoreCase("null")) {
                                // Setting the flag and replacing the path means the next bind of
                                // this row takes the else branch and loads the local file without
                                // downloading again.
                                imageGalleryWrapperList.get(position).setDownloadingImage(true);
                                imageGalleryWrapperList.get(position).setLastImagePath(result.toString());
                                // getAdapterPosition returns -1 while a layout change is pending,
                                // so the image is also skipped in that case.
                                if (viewHolder.getAdapterPosition() == position) {
                                    Picasso.with(mContext).load(Uri.fromFile(new File(result.toString()))).error(R.drawable.blank).resize(70, 70).centerCrop().into(viewHolder.circleImageView);
                                }
                            }
                        }
                    }
                });
            } else {
                AppLog.d(TAG, "position --" + position);
                // Here the stored path is the local file path written by an earlier download
                // callback.
                Picasso.with(mContext).load(Uri.fromFile(new File(imageGalleryWrapperList.get(position).getLastImagePath()))).error(R.drawable.blank).resize(70, 70).centerCrop().into(viewHolder.circleImageView);
            }
        } else {
            AppLog.d(TAG, "position ....." + position);
            // Any image already drawn into this view is cleared and the blank background is set.
            Picasso.with(mContext).cancelRequest(viewHolder.circleImageView);
            viewHolder.circleImageView.setImageDrawable(null);
            viewHolder.circleImageView.setBackgroundResource(R.drawable.blank);
        }
    }


    @Override
    public int getItemCount() {
        return imageGalleryWrapperList.size();
    }


    /**
     * Each holder listens for the end of the ripple animation on its "view more" view, not for a
     * plain click.
     */
    class ViewHolder extends RecyclerView.ViewHolder implements RippleView.OnRippleCompleteListener {

        CardView cardView;
        private AppCompatTextView tvAlbumName;
        private AppCompatTextView tvImageCount;
        private ImageView circleImageView;
        LinearLayout albumView;
        RippleView rvViewMore;

        public ViewHolder(View itemView) {
            super(itemView);
            tvAlbumName = itemView.findViewById(R.id.gallery_title);
            tvImageCount = itemView.findViewById(R.id.gallery_count);
            circleImageView = itemView.findViewById(R.id.galleryImage);
            cardView = itemView.findViewById(R.id.card_view);
            albumView = itemView.findViewById(R.id.albumView);
            rvViewMore = itemView.findViewById(R.id.rvViewMore);
            rvViewMore.setOnRippleCompleteListener(this);

        }

        @Override
        public void onComplete(RippleView rippleView) {
            switch (rippleView.getId()) {
                case R.id.rvViewMore:
                    if (itemClickListener != null) {
                        // The listener receives the ripple view and the holder's layout position.
                        itemClickListener.onItemClick(rippleView, getPosition());
                    }
                    break;
            }
        }

    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * This constructor leaves the list null, so updateList must be called before the adapter is
     * attached or getItemCount throws.
     */
    public ImageGalleryListAdapter(){

    }

    public interface OnItemClickListener {
        public void onItemClick(View rippleView, int position);
    }



    /**
     * Replaces the list reference, and notifyDataSetChanged then rebinds every visible row from
     * the new list.
     */
    public void updateList(List<ImageGalleryWrapper> updatedList) {
        this.imageGalleryWrapperList = updatedList;
        notifyDataSetChanged();
    }

}
