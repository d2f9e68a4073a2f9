/*
 * Shows a list of videos as cards with the video name, course name and a thumbnail that Picasso
 * loads from the wrapper's URL, and reports card taps to an optional listener. Each bind reads one
 * VideosWrapper from the list held by the adapter; if the name or course name is null or empty,
 * that text view is hidden instead of being filled. The list and the listener can be replaced at
 * any time: a click reads the listener field only when it fires, and updateList rebinds every row.
 */
package com.dalderio.inc.exammerapp_azadp3.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.dalderio.inc.exammerapp_azadp3.R;
import com.dalderio.inc.exammerapp_azadp3.utils.AppLog;
import com.dalderio.inc.exammerapp_azadp3.utils.RippleView;
import com.dalderio.inc.exammerapp_azadp3.wrapper.VideosWrapper;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import java.util.List;

public class VideosListAdapter extends RecyclerView.Adapter<VideosListAdapter.ViewHolder> {
    private final String TAG = VideosListAdapter.class.getSimpleName();
    Context mContext;
    private List<VideosWrapper> videosWrapperList;
    private Typeface tfRobotoBold;
    private OnItemClickListener itemClickListener;
    private ImageView circleImageView;


    public VideosListAdapter() {
    }

    /**
     * Loads the bold typeface from assets straight away, so the context must be non-null here.
     */
    public VideosListAdapter(Context context, List<VideosWrapper> videosWrapperList) {
        this.mContext = context;
        this.videosWrapperList = videosWrapperList;
        tfRobotoBold = Typeface.createFromAsset(mContext.getAssets(), "fonts/Roboto-Bold.ttf");
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.video_lecturer_single_item, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        // The position must be within the current list, or get throws.
        final VideosWrapper preiewWrapper = videosWrapperList.get(position);
        // VISIBLE is set again on purpose: a recycled holder may still be hidden from an earlier
        // item that had no name.
        if (null != preiewWrapper.getName() && !preiewWrapper.getName().isEmpty()) {
            viewHolder.tvVideoName.setVisibility(View.VISIBLE);
            viewHolder.tvVideoName.setText(preiewWrapper.getName());
        } else
            viewHolder.tvVideoName.setVisibility(View.GONE);

        if (null != preiewWrapper.getSuperCourceName() && !preiewWrapper.getSuperCourceName().isEmpty()) {
            viewHolder.tvCourseName.setVisibility(View.VISIBLE);
            viewHolder.tvCourseName.setText(preiewWrapper.getSuperCourceName());
        } else
            viewHolder.tvCourseName.setVisibility(View.GONE);

        preiewWrapper.getVideoThumbnail();
        AppLog.d(TAG, "Thumbnail Url ##################" + preiewWrapper.getVideoThumbnail());
        // Points the adapter-wide image field at this row's view just before Picasso loads into it
        // below.
        circleImageView = (RoundedImageView) viewHolder.itemView.findViewById(R.id.ivImage);
        viewHolder.cvVideo.setTag(position);
        // The listener captures the position known at bind time, and it is null-checked on each
        // click, so clicks before setItemClickListener do nothing.
        viewHolder.cvVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(viewHolder.cvVideo, position);
                }
            }
        });

        // The default image shows while loading and stays if loading fails, so a recycled card
        // never keeps another video's thumbnail.
        Picasso.with(mContext).load(preiewWrapper.getVideoThumbnail()).placeholder(R.drawable.default_image).error
                (R.drawable.default_image).into(circleImageView);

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
     * Keeps the given list by reference and redraws all rows; later changes to that list only show
     * after another notify.
     */
    public void updateList(List<VideosWrapper> videosWrapperList) {
        this.videosWrapperList = videosWrapperList;
        notifyDataSetChanged();
    }

    /**
     * Caches the card's views once per inflated row so binding avoids repeated findViewById calls.
     */
    class ViewHolder extends RecyclerView.ViewHolder implements RippleView.OnRippleCompleteListener {
        private AppCompatTextView tvVideoName;
        private RoundedImageView circleImageView;
        private AppCompatTextView tvDescription, tvThumbnail, tvCourseName, tvSectionName;
        private CardView cvVideo;
        RippleView rvViewMore;


        public ViewHolder(View view) {
            super(view);
            tvVideoName = (AppCompatTextView) view.findViewById(R.id.tvVideoName);
            tvCourseName = (AppCompatTextView) view.findViewById(R.id.tvCourseName);
            circleImageView = (RoundedImageView) view.findViewById(R.id.ivImage);
            cvVideo = (CardView) view.findViewById(R.id.cvVideo);
        }

        /**
         * Does nothing; this holder never looks up or registers a RippleView.
         */
        @Override
        public void onComplete(RippleView rippleView) {
        }
    }
}
