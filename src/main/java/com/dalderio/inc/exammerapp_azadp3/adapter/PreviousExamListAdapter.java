/*
 * Shows past exams as rows with the institute, course, start and end times, exam name and date,
 * plus a Review button. A Review tap is passed to OnItemClickListener with the row position, and
 * getItem lets the listener turn that position back into its PreviousExamWrapper. The list can be
 * replaced in two ways: setPreviousExamList changes it without a redraw, and updateList changes it
 * and notifies RecyclerView. The bold font is loaded once in the constructor and applied in each
 * holder's constructor.
 */
package com.dalderio.inc.exammerapp_azadp3.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.dalderio.inc.exammerapp_azadp3.R;
import com.dalderio.inc.exammerapp_azadp3.utils.AppUtil;
import com.dalderio.inc.exammerapp_azadp3.wrapper.PreviousExamWrapper;

import java.util.List;

public class PreviousExamListAdapter extends RecyclerView.Adapter<PreviousExamListAdapter.ViewHolder> {

    private final String TAG = PreviousExamListAdapter.class.getSimpleName();
    Context mContext;
    private List<PreviousExamWrapper> previousExamWrapperList;
    private Typeface tfRobotoBold;
    private OnItemClickListener itemClickListener;

    public PreviousExamListAdapter() {
    }

    public PreviousExamListAdapter(Context context, List<PreviousExamWrapper> previousExamWrapperList) {
        this.mContext = context;
        this.previousExamWrapperList = previousExamWrapperList;
        // Must be loaded before any holder is created, because the ViewHolder constructor reads
        // it; with the no-argument constructor it is null, and the views keep the default font.
        tfRobotoBold = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Bold.ttf");
    }

    @NonNull
    @Override
    public PreviousExamListAdapter.ViewHolder onCreateViewHolder(
            @NonNull ViewGroup parent, int viewType) {
        View view =
                LayoutInflater.from(parent.getContext()).inflate(R.layout.item_previous_exam_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, final int position) {

        PreviousExamWrapper studentTestWrapper = previousExamWrapperList.get(position);
        // A null name shows as "--"; otherwise HTML tags are stripped and entities are decoded to
        // plain text.
        viewHolder.tvInstituteName.setText(studentTestWrapper.getInstituteName() != null ? Html.fromHtml(studentTestWrapper.getInstituteName()).toString() : "--");
        // String concatenation turns a null start time or course name into the text "null".
        viewHolder.tvStartTime.setText("" + studentTestWrapper.getStartTime());
        viewHolder.tvCourseName.setText("" + studentTestWrapper.getCourseName());
        viewHolder.tvEndTime.setText(studentTestWrapper.getEndTime());
        viewHolder.tvExamName.setText(studentTestWrapper.getExamName());
        // The raw long date is formatted with the app-wide pattern from AppUtil.getDateFormat.
        viewHolder.tvDate.setText("" + AppUtil.longToString(studentTestWrapper.getDate(), AppUtil.getDateFormat()));

    }

    /**
     * Does not notify RecyclerView; the caller must call notifyDataSetChanged, or the rows and the
     * item count stay out of step.
     */
    public void setPreviousExamList(List<PreviousExamWrapper> previousExamWrapperList) {
        this.previousExamWrapperList = previousExamWrapperList;
    }

    @Override
    public int getItemCount() {
        return previousExamWrapperList.size();
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside the current list.
     */
    public PreviousExamWrapper getItem(int position) {
        return previousExamWrapperList.get(position);
    }

    public void setItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void updateList(List<PreviousExamWrapper> wrapperList) {
        this.previousExamWrapperList = wrapperList;
        notifyDataSetChanged();
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private AppCompatTextView tvInstituteName;
        private AppCompatTextView tvCourseName;
        private AppCompatTextView tvEndTime;
        private AppCompatTextView tvStartTime;
        private AppCompatTextView tvExamName;
        private AppCompatTextView tvDate;
        private AppCompatButton btnReviewExam;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            tvInstituteName = itemView.findViewById(R.id.tvInstituteName);
            tvCourseName = itemView.findViewById(R.id.tvCourseName);
            tvEndTime = itemView.findViewById(R.id.tvEndTime);
            tvStartTime = itemView.findViewById(R.id.tvStartTime);
            tvExamName=itemView.findViewById(R.id.tvExamName);
            tvDate=itemView.findViewById(R.id.tvDate);
            btnReviewExam = itemView.findViewById(R.id.btnReviewExam);
            // Only the Review button forwards clicks; taps elsewhere on the row do nothing.
            btnReviewExam.setOnClickListener(this);

            // The font is set once per holder and not on each bind, because it is the same for
            // every row.
            tvStartTime.setTypeface(tfRobotoBold);
            tvEndTime.setTypeface(tfRobotoBold);
            tvCourseName.setTypeface(tfRobotoBold);
            tvInstituteName.setTypeface(tfRobotoBold);


        }

        @Override
        public void onClick(View view) {

            if (view.getId() == R.id.btnReviewExam) {
                // There is no null check here, so setItemClickListener must be called before a
                // Review button can be tapped.
                itemClickListener.onItemClick(view, getPosition());
            }
        }
    }
}
