/*
 * Binds notification records to rows that show the institute name, the notification text, the
 * creation time and the institute logo. Each bind picks one of three logo paths. If the record is
 * flagged as downloaded, its logo field already holds a local file path, which Picasso loads. If
 * not, the URL is sent to WebServiceCalls, and the returned local path is written back to the
 * record and to NotificationDbHelper. With no logo, a placeholder icon is shown. Row taps are
 * reported through the RippleView completion callback to the registered OnItemClickListener.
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

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.dalderio.inc.exammerapp_azadp3.R;
import com.dalderio.inc.exammerapp_azadp3.db.NotificationDbHelper;
import com.dalderio.inc.exammerapp_azadp3.net.Callback;
import com.dalderio.inc.exammerapp_azadp3.net.WebServiceCalls;
import com.dalderio.inc.exammerapp_azadp3.utils.AppLog;
import com.dalderio.inc.exammerapp_azadp3.utils.AppUtil;
import com.dalderio.inc.exammerapp_azadp3.utils.RippleView;
import com.dalderio.inc.exammerapp_azadp3.wrapper.NotificationWrapper;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

public class NotificationListAdapter extends RecyclerView.Adapter<NotificationListAdapter.ViewHolder> {

    /**
     * Log tag for the AppLog calls in onBindViewHolder.
     */
    private final String TAG = NotificationListAdapter.class.getSimpleName();
    Context mContext;
    /**
     * The adapter keeps the caller's list itself, so later edits to that list appear at the next
     * rebind.
     */
    private List<NotificationWrapper> notificationWrapperList;
    private Typeface tfRobotoBold;
    /**
     * Stays null until setItemClickListener is called; onComplete skips the callback while it is
     * null.
     */
    private OnItemClickListener itemClickListener;

    /**
     * Leaves the context, the list and the font null, so updateList must supply a list before
     * getItemCount runs.
     */
    public NotificationListAdapter() {
    }

    public NotificationListAdapter(Context context, List<NotificationWrapper> notificationWrapperList) {
        this.mContext = context;
        this.notificationWrapperList = notificationWrapperList;
        tfRobotoBold = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Bold.ttf");
    }

    @NonNull
    @Override
    public NotificationListAdapter.ViewHolder onCreateViewHolder(
            @NonNull ViewGroup parent, int viewType) {
        // Passing false for attachToRoot lets RecyclerView attach the row itself; attaching here
        // would add the view twice.
        View view =
                LayoutInflater.from(parent.getContext()).inflate(R.layout.notification_known, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder viewHolder, final int position) {

        NotificationWrapper notificationWrapper = notificationWrapperList.get(position);
        // The tag records which record this holder shows, so the download callback can tell
        // whether the holder was reused meanwhile.
        viewHolder.circleImageView.setTag(notificationWrapper);
        viewHolder.tvInstituteName.setText(notificationWrapper.getInstituteName());
        viewHolder.tvNotificationName.setText(notificationWrapper.getNotification());
        // The pattern gives a two-digit day, a short month name, the year and a 12-hour time with
        // an AM/PM marker.
        viewHolder.tvCreatedDate.setText(AppUtil.longToString(notificationWrapper.getCreatedDate(), "dd MMM yyyy hh:mm a"));


        // Starting empty sends a null logo straight to the placeholder branch below.
        String urlPath = "";
        if (notificationWrapperList.get(position).getInstituteLogo() != null) {
            // Html.fromHtml decodes HTML entities, and spaces become %20 so the URL stays valid:
            // "my logo.png" becomes "my%20logo.png".
            urlPath = Html.fromHtml(notificationWrapperList.get(position).getInstituteLogo()).toString().replaceAll(" ", "%20");
        }
        if (!urlPath.trim().isEmpty()) {

            AppLog.i(TAG, "notificationWrapperList.get(position).isDownloadingImage() position--->" + notificationWrapperList.get(position).isDownloadingImage() + "position----" +
                    "->" + position + " for " + urlPath);
            // The flag is set at the same time the logo field is replaced with a local file path,
            // so true means a local path is loaded, not a URL.
            if (notificationWrapperList.get(position).isDownloadingImage()) {

                AppLog.d(TAG, "position --" + position);
                // Logo already downloaded: load it from the local file
                Picasso.with(mContext)
                        .load(Uri.fromFile(new File(notificationWrapperList.get(position).getInstituteLogo())))
                        .error(R.drawable.icon)
                        .resize(70, 70)
                        .centerCrop()
                        .into(viewHolder.circleImageView);
            } else {
                // A request is issued on every bind while the flag is still false, including a
                // rebind of the same row before the first request returns.
                WebServiceCalls.getInstance().downloadImage(urlPath, new Callback() {
                    @Override
                    public void onResult(Object object, int errorCode, String message) {
                        AppLog.i(TAG, "onBindViewHolder--->" + object);
                        AppLog.d(TAG, "position-->" + position);
                        // The server signals an expired session with this exact text, compared
                        // ignoring case; the user is sent to login and no image is loaded.
                        if (object != null && object.toString().equalsIgnoreCase("Session Expired, Please login again!")) {
                            Toast.makeText(mContext, "Session Expired, Please login again!", Toast.LENGTH_SHORT).show();
                            AppUtil.callLoginActivity(mContext);
                            return;
                        }
                        // A null result or the literal text "null" counts as a failed download and
                        // leaves the row's current image as it is.
                        if (object != null && !object.toString().equalsIgnoreCase("null")) {
                            // Updating the record and the database before the tag check means
                            // later binds, and the next launch, take the local-file branch even if
                            // this holder was reused.
                            notificationWrapper.setDownloadingImage(true);
                            notificationWrapper.setInstituteLogo(object.toString());
                            NotificationDbHelper.getInstance().updateIsImageDownloaded(object.toString(), notificationWrapper.getId());
                            // This compares references: the holder may now show another record,
                            // and loading here would put the wrong logo on that row.
                            if (viewHolder.circleImageView.getTag() != notificationWrapper) {
                                return;
                            }
                            Picasso.with(mContext)
                                    .load(Uri.fromFile(new File(object.toString())))
                                    .error(R.drawable.icon)
                                    .resize(70, 70)
                                    .centerCrop()
                                    .into(viewHolder.circleImageView);
                        }
                    }
                });

            }
        } else {
            // Cancelling any pending Picasso load stops an earlier request for this reused holder
            // from replacing the placeholder afterwards.
            AppLog.d(TAG, "position ....." + position);
            Picasso.with(mContext).cancelRequest(viewHolder.circleImageView);
            viewHolder.circleImageView.setImageDrawable(null);
            viewHolder.circleImageView.setBackgroundResource(R.drawable.icon);
        }

    }

    @Override
    public int getItemCount() {
        // Throws if no list was ever supplied, as with the no-argument constructor.
        return notificationWrapperList.size();
    }

    public void setItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Replaces the list reference, and notifyDataSetChanged rebinds every visible row.
     */
    public void updateList(List<NotificationWrapper> wrapperList) {
        this.notificationWrapperList = wrapperList;
        notifyDataSetChanged();
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * An inner, non-static class, so it can reach the adapter's itemClickListener.
     */
    class ViewHolder extends RecyclerView.ViewHolder implements RippleView.OnRippleCompleteListener {
        RippleView rvViewMore;
        private AppCompatTextView tvInstituteName;
        private AppCompatTextView tvNotificationName;
        private AppCompatTextView tvCreatedDate;
        private ImageView circleImageView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            tvInstituteName = itemView.findViewById(R.id.tvInstituteName);
            tvNotificationName = itemView.findViewById(R.id.tvNotificationName);
            tvCreatedDate = itemView.findViewById(R.id.tvCreatedDate);
            circleImageView = itemView.findViewById(R.id.circleImageView);

            rvViewMore = itemView.findViewById(R.id.rvViewMore);
            // The holder reacts when the ripple animation ends, not on the raw touch, so the
            // callback comes after the visual feedback.
            rvViewMore.setOnRippleCompleteListener(this);

        }

        @Override
        public void onComplete(RippleView rippleView) {
            // The ripple id check keeps other RippleViews that might report to this holder from
            // triggering the item click.
            if (rippleView.getId() == R.id.rvViewMore) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(rippleView, getPosition());
                }
            }
        }
    }

}
