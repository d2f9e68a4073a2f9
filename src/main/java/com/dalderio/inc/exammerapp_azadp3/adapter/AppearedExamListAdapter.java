/*
 * Lists exams the user has already taken, one card per ExamWrapper, with institute, course, exam
 * name, and start and end times. The row button is relabelled "See Result", and its taps are
 * forwarded with the row position to the OnItemClickListener set by the caller. The adapter shares
 * its bold Roboto typeface with every ViewHolder it creates. updateList replaces the backing list
 * and redraws all rows.
 */
package com.dalderio.inc.exammerapp_azadp3.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.dalderio.inc.exammerapp_azadp3.R;
import com.dalderio.inc.exammerapp_azadp3.wrapper.ExamWrapper;

import java.util.List;

/******
 (All Appeared exam lists)
 *****/
public class AppearedExamListAdapter extends RecyclerView.Adapter<AppearedExamListAdapter.ViewHolder> {

    private final String TAG = AppearedExamListAdapter.class.getSimpleName();
    Context mContext;
    private List<ExamWrapper> testList;
    private OnItemClickListener itemClickListener;
    private Typeface tfRobotoBold;

    public AppearedExamListAdapter() {
    }

    public AppearedExamListAdapter(Context mContext, List<ExamWrapper> testList) {
        this.mContext = mContext;
        this.testList = testList;
        // The ViewHolder constructor reads this font, so holders made by an adapter built with the
        // empty constructor get a null typeface.
        tfRobotoBold = Typeface.createFromAsset(mContext.getAssets(), "fonts/Roboto-Bold.ttf");
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_appeared_exam_list_row, parent, false);
        ViewHolder viewHolder = new ViewHolder(itemLayoutView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {


        final ExamWrapper examWrapper = testList.get(position);

        // A missing institute name shows "--" and HTML entities are decoded. The other fields are
        // concatenated with "", so a null value shows as the text "null".
        viewHolder.tvInstituteName.setText(examWrapper.getInstituteName() != null ? Html.fromHtml(examWrapper.getInstituteName()).toString() : "--");
        viewHolder.tvStartTime.setText("" + examWrapper.getStartTime());
        viewHolder.tvCourseName.setText("" + examWrapper.getCourseName());
        viewHolder.tvEndTime.setText("" + examWrapper.getEndTime());
        viewHolder.tvExamName.setText("" + examWrapper.getExamName());
    }

    @Override
    public int getItemCount() {
        return testList.size();
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void updateList(List<ExamWrapper> testList) {
        this.testList = testList;
        notifyDataSetChanged();
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private AppCompatTextView tvStartTime, tvEndTime, tvExamName, tvInstituteName, tvCourseName, tvDate;
        private CardView cvTestRoot;
        private AppCompatButton btnReviewExam;

        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);


            tvInstituteName = (AppCompatTextView) itemLayoutView.findViewById(R.id.tvInstituteName);
            tvCourseName = (AppCompatTextView) itemLayoutView.findViewById(R.id.tvCourseName);
            tvEndTime = (AppCompatTextView) itemLayoutView.findViewById(R.id.tvEndTime);
            tvExamName = (AppCompatTextView) itemLayoutView.findViewById(R.id.tvExamName);
            tvStartTime = (AppCompatTextView) itemLayoutView.findViewById(R.id.tvStartTime);
            cvTestRoot = (CardView) itemLayoutView.findViewById(R.id.cvTestRoot);
            btnReviewExam = (AppCompatButton) itemLayoutView.findViewById(R.id.btnReviewExam);
            tvDate = (AppCompatTextView) itemLayoutView.findViewById(R.id.tvDate);

            // The date line is always hidden in this list.
            tvDate.setVisibility(View.GONE);
            btnReviewExam.setOnClickListener(this);
            // Card taps reach onClick too, but only the button's id has a case, so tapping the
            // card does nothing.
            cvTestRoot.setOnClickListener(this);
 
            btnReviewExam.setText("See Result");
            // tfRobotoBold belongs to the enclosing adapter, which is why ViewHolder is an inner
            // class rather than a static one.
            tvStartTime.setTypeface(tfRobotoBold);
            tvEndTime.setTypeface(tfRobotoBold);
            tvCourseName.setTypeface(tfRobotoBold);
            tvInstituteName.setTypeface(tfRobotoBold);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btnReviewExam:
                    // There is no null check here, so setItemClickListener must be called before
                    // the list can be tapped.
                    itemClickListener.onItemClick(v, getPosition());
                    break;
            }
        }
    }

}
