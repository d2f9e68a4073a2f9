/*
 * Shows the user's exam ranks as cards, one MyRankWrapper per row with exam name, date, institute,
 * course and rank. A tap on the card goes to the registered listener with that position. The
 * ViewHolder finds the row views once and applies the bold font, which the two-argument
 * constructor loads before any holder exists. updateList replaces the data and redraws.
 */
package com.dalderio.inc.exammerapp_azadp3.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.dalderio.inc.exammerapp_azadp3.R;
import com.dalderio.inc.exammerapp_azadp3.utils.AppUtil;
import com.dalderio.inc.exammerapp_azadp3.wrapper.MyRankWrapper;

import java.util.List;

public class MyRankListAdapter extends RecyclerView.Adapter<MyRankListAdapter.ViewHolder> {

    private final String TAG = MyRankListAdapter.class.getSimpleName();
    Context mContext;
    private Typeface tfRobotoBold;
    private OnItemClickListener itemClickListener;
    private List<MyRankWrapper> testList;

    public MyRankListAdapter() {

    }

    public MyRankListAdapter(Context context, List<MyRankWrapper> myRankWrapperList) {
        this.mContext = context;
        this.testList = myRankWrapperList;
        // Loaded once per adapter; every ViewHolder constructor reads this field.
        tfRobotoBold = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Bold.ttf");
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.myrank_known, viewGroup, false);
        ViewHolder itemHolder = new ViewHolder(view);

        return itemHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        MyRankWrapper myRankWrapper = testList.get(position);
        // Exam names may carry HTML markup or entities. Html.fromHtml reduces them to plain text,
        // and a null name shows as "--".
        holder.tvExamName.setText(myRankWrapper.getExamName() != null? Html.fromHtml(myRankWrapper.getExamName()).toString() : "--");
        // The date goes through AppUtil.longToString with the app's shared pattern from
        // AppUtil.getDateFormat.
        holder.tvDate.setText("" + AppUtil.longToString(myRankWrapper.getDate(),AppUtil.getDateFormat()));
        // Concatenating with "" always passes a String to setText, so a null value shows as the
        // text "null".
        holder.tvInstituteName.setText("" + myRankWrapper.getInstituteName());
        holder.tvCourseName.setText("" + myRankWrapper.getCourseName());
        holder.tvRank.setText("" + myRankWrapper.getRank());
    }

    @Override
    public int getItemCount() {
        return testList.size();
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Keeps the given list object itself and rebinds every row.
     */
    public void updateList(List<MyRankWrapper> testList) {
        this.testList = testList;
        notifyDataSetChanged();
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private AppCompatTextView tvExamName;
        private AppCompatTextView tvDate;
        private AppCompatTextView tvInstituteName;
        private AppCompatTextView tvCourseName;
        private TextView tvRank;
        private CardView cvTestRoot;

        public ViewHolder(View itemView) {
            super(itemView);
            tvExamName = (AppCompatTextView) itemView.findViewById(R.id.tvExamName);
            tvDate = (AppCompatTextView) itemView.findViewById(R.id.tvDate);
            tvInstituteName = (AppCompatTextView) itemView.findViewById(R.id.tvInstituteName);
            tvCourseName = (AppCompatTextView) itemView.findViewById(R.id.tvCourseName);
            tvRank = (TextView) itemView.findViewById(R.id.tvRank);
            cvTestRoot = (CardView) itemView.findViewById(R.id.cvTestRoot);
            // The whole card is the click target; onClick matches on its id.
            cvTestRoot.setOnClickListener(this);

            // tfRobotoBold comes from the enclosing adapter and is set here once per holder, not
            // on every bind.
            tvExamName.setTypeface(tfRobotoBold);
            tvCourseName.setTypeface(tfRobotoBold);
            tvInstituteName.setTypeface(tfRobotoBold);
            tvRank.setTypeface(tfRobotoBold);
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.cvTestRoot:
                    // The position is read when the tap happens rather than stored at bind time.
                    itemClickListener.onItemClick(view, getPosition());
                    break;
            }
        }
    }

    public interface OnItemClickListener {
        public void onItemClick(View view, int position);
    }
}
