/*
 * Lists top rankers, each row showing the student name, total marks, marks obtained, status and
 * rank, in the order of the supplied list. Each value is displayed as the wrapper returns it; the
 * adapter does not compute or sort anything. The holder registers no click handling, so
 * setItemClickListener only stores a listener. A bold font loaded in the constructor is applied to
 * four of the text views when each holder is built.
 */
package com.dalderio.inc.exammerapp_azadp3.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.dalderio.inc.exammerapp_azadp3.R;
import com.dalderio.inc.exammerapp_azadp3.wrapper.ViewTopRankersWrapper;

import java.util.List;

public class TopRankerListAdapter extends RecyclerView.Adapter<TopRankerListAdapter.ViewHolder> {

    private final String TAG = TopRankerListAdapter.class.getSimpleName();
    Context mContext;
    private List<ViewTopRankersWrapper> testList;
    private Typeface tfRobotoBold;
    private OnItemClickListener itemClickListener;

    public TopRankerListAdapter() {
    }

    public TopRankerListAdapter(Context context, List<ViewTopRankersWrapper> topRankersWraperList) {
        this.mContext = context;
        // The list is kept by reference; updateList replaces it and redraws.
        this.testList = topRankersWraperList;
        tfRobotoBold = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Bold.ttf");
    }

    @NonNull
    @Override
    public TopRankerListAdapter.ViewHolder onCreateViewHolder(
            @NonNull ViewGroup parent, int viewType) {
        View view =
                LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_top_rankers_info, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position) {
        ViewTopRankersWrapper topRankersWrapper = testList.get(position);
        // A null name shows "--"; otherwise HTML tags are stripped and entities are decoded to
        // plain text.
        viewHolder.tvStudentName.setText(topRankersWrapper.getStudentName() != null ? Html.fromHtml(topRankersWrapper.getStudentName()).toString() : "--");
        // Concatenating with "" turns each value into text, so a null value appears as "null".
        viewHolder.tvTotalMarks.setText(""+topRankersWrapper.getTotal_marks());
        viewHolder.tvMarksObtained.setText(""+topRankersWrapper.getTotal_marks_obtained());
        viewHolder.tvStatus.setText(""+topRankersWrapper.getStatus());
        // Rank comes from the wrapper, not from the row position, so ties or gaps appear exactly
        // as supplied.
        viewHolder.tvRank.setText(""+topRankersWrapper.getRank());

    }

    @Override
    public int getItemCount() {
        // Throws if the adapter was built with the no-argument constructor and updateList was
        // never called.
        return testList.size();
    }

    public void setItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void updateList(List<ViewTopRankersWrapper> wrapperList) {
        this.testList = wrapperList;
        // Rebinds every visible row, since no item-level change is computed.
        notifyDataSetChanged();
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private AppCompatTextView tvMarksObtained;
        private AppCompatTextView tvTotalMarks;
        private AppCompatTextView tvStatus;
        private AppCompatTextView tvStudentName;
        private TextView tvRank;
        private CardView cvTestRoot;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            tvMarksObtained = itemView.findViewById(R.id.tvMarksObtained);
            tvTotalMarks = itemView.findViewById(R.id.tvTotalMarks);
            tvStatus = itemView.findViewById(R.id.tvStatus);
            tvStudentName = itemView.findViewById(R.id.tvStudentName);
            tvRank=itemView.findViewById(R.id.tvRank);
            cvTestRoot=itemView.findViewById(R.id.cvTestRoot);

            // tvTotalMarks is left out and keeps the layout's font.
            tvMarksObtained.setTypeface(tfRobotoBold);
            tvStatus.setTypeface(tfRobotoBold);
            tvStudentName.setTypeface(tfRobotoBold);
            tvRank.setTypeface(tfRobotoBold);

        }
    }
}
