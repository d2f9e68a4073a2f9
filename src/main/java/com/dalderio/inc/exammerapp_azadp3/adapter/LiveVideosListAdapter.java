/*
 * Binds a list of scheduled live videos into RecyclerView rows showing title, description, two
 * thumbnails, an ordinal date and a 12-hour time, and passes row taps to a listener.
 * onCreateViewHolder inflates a row, and its ViewHolder looks up the views once and registers
 * itself as the click handler of the row container. onBindViewHolder then fills those views from
 * the LiveVideoWrapper at that position. The date text comes from getFormattedDate and gets a
 * "TODAY " prefix when getRelativeDay finds the same calendar day. updateList swaps the backing
 * list and redraws every row.
 */
package com.dalderio.inc.exammerapp_azadp3.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.dalderio.inc.exammerapp_azadp3.R;
import com.dalderio.inc.exammerapp_azadp3.utils.AppLog;
import com.dalderio.inc.exammerapp_azadp3.utils.RippleView;
import com.dalderio.inc.exammerapp_azadp3.wrapper.LiveVideoWrapper;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class LiveVideosListAdapter extends RecyclerView.Adapter<LiveVideosListAdapter.ViewHolder> {

    private final String TAG = LiveVideosListAdapter.class.getSimpleName();
    Context mContext;
    private Typeface tfRobotoBold;
    private OnItemClickListener itemClickListener;
    private List<LiveVideoWrapper> liveVideoWrapperList;
    private ImageView circularImageView;

    /**
     * Sets no context or list; getItemCount and onBindViewHolder read both, so this instance needs
     * a list from updateList before it is attached.
     */
    public LiveVideosListAdapter() {

    }

    public LiveVideosListAdapter(Context context, List<LiveVideoWrapper> liveVideoWrapperList) {
        this.mContext = context;
        this.liveVideoWrapperList = liveVideoWrapperList;
        tfRobotoBold = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Bold.ttf");
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent is still
        // passed so the row XML's layout params are applied.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.live_video_list_row, viewGroup, false);
        ViewHolder itemHolder = new ViewHolder(view);

        return itemHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        LiveVideoWrapper liveVideoWrapper = liveVideoWrapperList.get(position);

        holder.tvVideoName.setText(liveVideoWrapper.getTitle());
        holder.tvDescription.setText(liveVideoWrapper.getDescription());

        String imageurl = liveVideoWrapper.getThumbnailMqPath();
        AppLog.d(TAG, "Thumbnail Url ##################" + liveVideoWrapper.getVideoId());
        // The large image uses the DePath thumbnail and the round image uses the MqPath one;
        // default_image shows while loading and stays if a load fails.
        Picasso.with(mContext).load(liveVideoWrapper.getThumbnailDePath())
                .placeholder(R.drawable.default_image)
                .error(R.drawable.default_image)
                .into(holder.ivImage);

        Picasso.with(mContext).load(imageurl)
                .placeholder(R.drawable.default_image)
                .error(R.drawable.default_image)
                .into(holder.circularImageView);

        // The dim drawable is set again on every bind because rows are recycled; alpha 180 of 255
        // leaves it about 70% opaque over the thumbnail.
        holder.flyMainForBG.setForeground(mContext.getResources().getDrawable(R.drawable.shape_window_dim_for_offer_bg));
        if (holder.flyMainForBG.getForeground() != null)
            holder.flyMainForBG.getForeground().setAlpha(180);

        // The scheduled start is read as epoch milliseconds in the device time zone; day 22 of a
        // month, for example, becomes "22nd" followed by the month name.
        long dateLong = liveVideoWrapper.getScheduledStartTime();
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(dateLong);
        String month_date = getFormattedDate(c.getTime());

        String rangeFor = getRelativeDay(liveVideoWrapper.getScheduledStartTime());
        Log.e("VF", "RANGEE: " + rangeFor);
        // Only the "TOD" result changes the text; "YEST", "TOM" and formatted dates all fall
        // through to the plain ordinal date.
        if (rangeFor.equalsIgnoreCase("TOD")) {
            holder.tvDate.setText("TODAY " + month_date);
        } else {
            holder.tvDate.setText("" + month_date);
        }

        // "hh" is the 12-hour clock with a leading zero and "." is the separator, so 14:05 becomes
        // "02.05" followed by the locale's PM marker.
        String time = LongToString(dateLong, "hh.mm aa");
        holder.tvTime.setText("" + time);

        // Stores the adapter position on the clickable container, although the click handler reads
        // getPosition instead.
        holder.rlyMain.setTag(position);
    }

    /**
     * Formats epoch milliseconds with the given pattern in the default locale and time zone.
     */
    private static String LongToString(Long time, String format) {
        Date date = new Date(time);
        return new SimpleDateFormat(format).format(date);
    }

    // Returns "TOD", "YEST" or "TOM" for nearby days, otherwise a formatted date.
    public String getRelativeDay(long scheduledTimeInMillis) {
        Calendar scheduledTime = Calendar.getInstance();
        scheduledTime.setTimeInMillis(scheduledTimeInMillis);

        Calendar now = Calendar.getInstance();
        // Yesterday and tomorrow are clones of now shifted by one day. Calendar.add rolls over
        // months and years, so on a year's first day "yesterday" is the previous year's last day
        // and isSameDay still matches it.
        Calendar yesterday = (Calendar) now.clone();
        yesterday.add(Calendar.DATE, -1);
        Calendar tomorrow = (Calendar) now.clone();
        tomorrow.add(Calendar.DATE, 1);
        Log.e("XYZ 0: ", scheduledTimeInMillis + "");
        Log.e("XYZ 33 ", (scheduledTime.get(Calendar.DAY_OF_MONTH) + now.get(Calendar.DAY_OF_MONTH)) + " , " + scheduledTimeInMillis);

        if (isSameDay(now, scheduledTime)) {
            Log.e("XYZ 1: ", now.get(Calendar.DAY_OF_MONTH) + " " + scheduledTime.get(Calendar.DAY_OF_MONTH));
            return "TOD";
        } else if (isSameDay(yesterday, scheduledTime)) {
            Log.e("XYZ 2: ", (now.get(Calendar.DAY_OF_MONTH) - scheduledTime.get(Calendar.DAY_OF_MONTH)) + "");
            return "YEST";
        } else if (isSameDay(tomorrow, scheduledTime)) {
            Log.e("XYZ 3: ", (scheduledTime.get(Calendar.DAY_OF_MONTH) - now.get(Calendar.DAY_OF_MONTH)) + "");
            return "TOM";
        } else if (now.get(Calendar.MONTH) == scheduledTime.get(Calendar.MONTH)) {
            if (now.get(Calendar.YEAR) == scheduledTime.get(Calendar.YEAR)) {
                return DateFormat.format("EEEE, MMMM d, h:mm aa", scheduledTime).toString();
            } else {
                return DateFormat.format("MMMM dd yyyy, h:mm aa", scheduledTime).toString();
            }
        } else {
            return DateFormat.format("MMMM dd yyyy, h:mm aa", scheduledTime).toString();
        }
    }

    /**
     * Compares year and day of year, so two times on the same calendar date match whatever their
     * hour; both calendars use the default time zone.
     */
    private static boolean isSameDay(Calendar a, Calendar b) {
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
                && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }

    public static String getFormattedDate(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        int day = c.get(Calendar.DATE);
        // Days 11 to 19 always take "th" (11th, 12th, 13th), which the last-digit switch below
        // would otherwise turn into "st", "nd" and "rd".
        if (day >= 11 && day <= 19) {
            return new SimpleDateFormat("d'th' MMMM").format(date);
        } else {
            // Other days go by their last digit: 1, 21 and 31 get "st", 2 and 22 get "nd", 3 and
            // 23 get "rd", and the rest get "th". The quoted letters are literal text in the
            // pattern.
            switch (day % 10) {
                case 1:
                    return new SimpleDateFormat("d'st' MMMM").format(date);
                case 2:
                    return new SimpleDateFormat("d'nd' MMMM").format(date);
                case 3:
                    return new SimpleDateFormat("d'rd' MMMM").format(date);
                default:
                    return new SimpleDateFormat("d'th' MMMM").format(date);
            }
        }
    }

    @Override
    public int getItemCount() {
        return liveVideoWrapperList.size();
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Keeps the caller's list object itself and rebinds all rows. Later edits to that list show
     * only after another notify.
     */
    public void updateList(List<LiveVideoWrapper> liveVideoWrapperList) {
        this.liveVideoWrapperList = liveVideoWrapperList;
        notifyDataSetChanged();
    }

    /**
     * A non-static inner class, so onClick can reach the adapter's itemClickListener.
     */
    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private AppCompatTextView tvDate;
        private AppCompatTextView tvTime;
        private AppCompatTextView tvDescription;
        private RoundedImageView circularImageView;
        private RoundedImageView ivImage;
        RelativeLayout rlyMain;
        RippleView rvViewMore;
        private AppCompatTextView tvVideoName;
        FrameLayout flyMainForBG;

        public ViewHolder(View itemView) {
            super(itemView);
            tvDate = (AppCompatTextView) itemView.findViewById(R.id.tvDate);
            tvTime = (AppCompatTextView) itemView.findViewById(R.id.tvTime);
            tvDescription = (AppCompatTextView) itemView.findViewById(R.id.tvDescription);
            circularImageView = (RoundedImageView) itemView.findViewById(R.id.circleImageView);
            ivImage = (RoundedImageView) itemView.findViewById(R.id.ivImage);
            rlyMain = (RelativeLayout) itemView.findViewById(R.id.rlyMain);
            // Only rlyMain gets this handler, which is why onClick switches on that one id.
            rlyMain.setOnClickListener(this);
            tvVideoName = (AppCompatTextView) itemView.findViewById(R.id.tvVideoName);
            flyMainForBG = (FrameLayout) itemView.findViewById(R.id.flyMainForBG);
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.rlyMain:
                    // Taps that arrive before setItemClickListener is called are ignored. The
                    // position is read at click time rather than taken from the tag set in
                    // onBindViewHolder.
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(view, getPosition());
                    }

                    break;
            }
        }
    }

    /**
     * Callers receive the tapped view and its adapter position.
     */
    public interface OnItemClickListener {
        public void onItemClick(View view, int position);
    }
}
