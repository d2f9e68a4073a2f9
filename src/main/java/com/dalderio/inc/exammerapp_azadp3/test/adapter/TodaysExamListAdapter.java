/*
 * Shows today's exams in a RecyclerView with one row per TodaysExamWrapper, filling each row from
 * the wrapper and choosing between a start button and a result button. The list is held by
 * reference: updateList swaps it and redraws every row, and getTodaysExamList returns that same
 * list so click handlers can look up the tapped item by position. Button taps go through the inner
 * ViewHolder, which forwards them to the OnItemClickListener given to setItemClickListener, so
 * that listener must be set before any button is tapped. The bold Roboto typeface is loaded once
 * per adapter and shared by all rows.
 */
package com.dalderio.inc.exammerapp_azadp3.test.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.dalderio.inc.exammerapp_azadp3.R;
import com.dalderio.inc.exammerapp_azadp3.utils.AppUtil;
import com.dalderio.inc.exammerapp_azadp3.wrapper.TodaysExamWrapper;

import java.util.List;

public class TodaysExamListAdapter extends RecyclerView.Adapter<TodaysExamListAdapter.ViewHolder>
{
    Context mContext;
    private List<TodaysExamWrapper> todaysExamWrapperList;
    private OnItemClickListener itemClickListener;
    private final String TAG = TodaysExamListAdapter.class.getSimpleName();
    /**
     * Loaded in the two-argument constructor; it stays null when the empty constructor is used.
     */
    private Typeface tfRobotoBold;

    public List<TodaysExamWrapper> getTodaysExamList()
    {
        return todaysExamWrapperList;
    }

    /**
     * Leaves the list null, so updateList must supply one before getItemCount or onBindViewHolder
     * runs.
     */
    public TodaysExamListAdapter()
    {

    }

    public TodaysExamListAdapter(Context mContext, List<TodaysExamWrapper> todaysExamWrapperList)
    {
        this.mContext = mContext;
        this.todaysExamWrapperList = todaysExamWrapperList;
        // Reads fonts/Roboto-Bold.ttf from the app assets, and createFromAsset fails if that file
        // is not there.
        tfRobotoBold = Typeface.createFromAsset(mContext.getAssets(),"fonts/Roboto-Bold.ttf");
    }

    @NonNull
    @Override
    public TodaysExamListAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i)
    {
        // attachToRoot is false because RecyclerView adds the row itself, while the parent still
        // supplies the layout params.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.todays_exam_list_row_item, viewGroup, false);

        return new TodaysExamListAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TodaysExamListAdapter.ViewHolder viewHolder, int position)
    {
        TodaysExamWrapper todaysExamWrapper = todaysExamWrapperList.get(position);

        // Html.fromHtml strips markup and decodes entities in the institute name, and a null name
        // shows "--".
        viewHolder.tvInstituteName.setText(todaysExamWrapper.getInstituteName()!=null ?
                Html.fromHtml(todaysExamWrapper.getInstituteName()).toString()
                : "--");
        // Appending "" turns each value into a String for setText.
        viewHolder.tvStartTime.setText(todaysExamWrapper.getStartTime() + "");
        viewHolder.tvCourseName.setText(todaysExamWrapper.getCourseName() + "");
        viewHolder.tvEndTime.setText(todaysExamWrapper.getEndTime() + "");
        viewHolder.tvExamName.setText(todaysExamWrapper.getExamName() + "");
        viewHolder.tvTotalSection.setText(todaysExamWrapper.getTotalSection() + "");
        // The start date-time is a long, formatted by AppUtil.longToString with the app's date
        // format.
        viewHolder.tvDate.setText(AppUtil.longToString(todaysExamWrapper.getExamStartDateTime(),AppUtil.getDateFormat())+"");

        // Rows are recycled, so any color filter left on the button's background from an earlier
        // binding is cleared first. The null check covers a button that has no background.
        if (viewHolder.btnStartTest.getBackground() != null)
        {
            viewHolder.btnStartTest.getBackground().clearColorFilter();
        }

        // Attempted exams show only the review layout, and all others show only the start layout.
        // Both visibilities are set on every bind because a recycled row keeps its previous state.
        if (todaysExamWrapper.isAttempted())
        {
            viewHolder.lnyStartTest.setVisibility(View.GONE);
            viewHolder.lnyReviewTest.setVisibility(View.VISIBLE);
        } else
        {
            viewHolder.lnyStartTest.setVisibility(View.VISIBLE);
            viewHolder.lnyReviewTest.setVisibility(View.GONE);

            // Start is enabled only while isTimeMatch is true. INVISIBLE, rather than GONE, keeps
            // the button's space so the row layout does not shift.
            if (todaysExamWrapper.isTimeMatch())
            {
                viewHolder.lnyStartTest.setEnabled(true);
                viewHolder.btnStartTest.setEnabled(true);
                viewHolder.btnStartTest.setVisibility(View.VISIBLE);
            } else
            {
                viewHolder.lnyStartTest.setEnabled(false);
                viewHolder.btnStartTest.setEnabled(false);
                viewHolder.btnStartTest.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public int getItemCount()
    {
        return todaysExamWrapperList.size();
    }

    public void setItemClickListener(OnItemClickListener itemClickListener)
    {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Replaces the list reference without copying it, and notifyDataSetChanged rebinds every
     * visible row because no per-item changes are computed.
     */
    public void updateList(List<TodaysExamWrapper> todaysExamWrapperList)
    {
        this.todaysExamWrapperList = todaysExamWrapperList;
        notifyDataSetChanged();
    }

    /**
     * A non-static inner class, so it can read the adapter's typeface and click listener.
     */
    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        private AppCompatTextView tvInstituteName, tvStartTime, tvCourseName, tvEndTime, tvExamName;
        private AppCompatTextView tvTotalSection, tvDate;
        private AppCompatButton btnStartTest,btnReviewExam;

        private TodaysExamListAdapter todaysExamListAdapter;

        private LinearLayout lnyStartTest, lnyReviewTest;

        public ViewHolder(View view)
        {
            super(view);

            lnyStartTest = view.findViewById(R.id.lnyStartTest);
            lnyReviewTest = view.findViewById(R.id.lnyReviewTest);

            tvInstituteName = view.findViewById(R.id.tvInstituteName);
            tvCourseName = view.findViewById(R.id.tvCourseName);
            tvEndTime = view.findViewById(R.id.tvEndTime);

            tvExamName = view.findViewById(R.id.tvExamName);
            tvStartTime = view.findViewById(R.id.tvStartTime);
            tvDate = view.findViewById(R.id.tvDate);
            btnStartTest = view.findViewById(R.id.btnStartTest);
            tvTotalSection = view.findViewById(R.id.tvTotalSection);

            btnReviewExam = view.findViewById(R.id.btnReviewExam);
            // Overrides the button label from the layout for every row.
            btnReviewExam.setText("View Result");

            // The holder handles both buttons itself and tells them apart by view id in onClick.
            btnStartTest.setOnClickListener(this);
            btnReviewExam.setOnClickListener(this);

            tvStartTime.setTypeface(tfRobotoBold);
            tvEndTime.setTypeface(tfRobotoBold);
            tvCourseName.setTypeface(tfRobotoBold);
            tvInstituteName.setTypeface(tfRobotoBold);
            tvTotalSection.setTypeface(tfRobotoBold);
            tvDate.setTypeface(tfRobotoBold);

        }


        @Override
        public void onClick(View v)
        {
            // Forwards the tap with getPosition(), which callers use to index getTodaysExamList().
            // itemClickListener is used without a null check, so it must be set first.
            switch (v.getId())
            {
                case R.id.btnStartTest:
                    itemClickListener.onItemClick(v, getPosition());
                    break;

                case R.id.btnReviewExam:
                    itemClickListener.onReviewExam(v, getPosition());
                    break;
            }
        }
    }

    /**
     * onItemClick fires for the start button and onReviewExam for the View Result button, both
     * with the row position.
     */
    public interface OnItemClickListener
    {
        void onItemClick(View view, int postion);

        void onReviewExam(View view, int postion);
    }
}
