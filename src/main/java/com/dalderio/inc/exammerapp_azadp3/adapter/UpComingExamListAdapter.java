/*
 * Shows upcoming exams as rows with the institute, course, start and end times, exam name and
 * date. It mirrors the past-exam list, but the row has no review button, and the holder's onClick
 * is empty and never registered, so rows do not respond to taps. The bold font is loaded in the
 * constructor and applied once to five of the holder's text views.
 */
package com.dalderio.inc.exammerapp_azadp3.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.dalderio.inc.exammerapp_azadp3.R;
import com.dalderio.inc.exammerapp_azadp3.utils.AppUtil;
import com.dalderio.inc.exammerapp_azadp3.wrapper.UpComingExamWrapper;

import java.util.List;

public class UpComingExamListAdapter extends RecyclerView.Adapter<UpComingExamListAdapter.ViewHolder> {

    private final String TAG = UpComingExamListAdapter.class.getSimpleName();
    Context mContext;
    private List<UpComingExamWrapper> upComingExamWrapperList;
    private Typeface tfRobotoBold;
    private OnItemClickListener itemClickListener;

    public UpComingExamListAdapter() {
    }

    public UpComingExamListAdapter(Context context, List<UpComingExamWrapper> upComingExamWrapperList) {
        this.mContext = context;
        this.upComingExamWrapperList = upComingExamWrapperList;
        // Must be set before holders are created, because the ViewHolder constructor reads it; a
        // null value leaves the default font.
        tfRobotoBold = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Bold.ttf");
    }

    @NonNull
    @Override
    public UpComingExamListAdapter.ViewHolder onCreateViewHolder(
            @NonNull ViewGroup parent, int viewType) {
        View view =
                LayoutInflater.from(parent.getContext()).inflate(R.layout.item_upcoming_exam_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {

        UpComingExamWrapper studentTestWrapper = upComingExamWrapperList.get(position);
        // A null name shows "--"; otherwise HTML tags are stripped and entities are decoded to
        // plain text.
        holder.tvInstituteName.setText(studentTestWrapper.getInstituteName() != null ? Html.fromHtml(studentTestWrapper.getInstituteName()).toString() : "--");
        // Concatenation makes a null start time or course name show as "null"; the end time and
        // exam name are passed as they are.
        holder.tvStartTime.setText("" + studentTestWrapper.getStartTime());
        holder.tvCourseName.setText("" + studentTestWrapper.getCourseName());
        holder.tvEndTime.setText(studentTestWrapper.getEndTime());
        holder.tvExamName.setText(studentTestWrapper.getExamName());
        // The long date is formatted with the shared pattern from AppUtil.getDateFormat, as in the
        // past-exam list.
        holder.tvDate.setText(""+AppUtil.longToString(studentTestWrapper.getDate(),AppUtil.getDateFormat()));

    }

    @Override
    public int getItemCount() {
        return upComingExamWrapperList.size();
    }

    public void setItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Replaces the list reference, and notifyDataSetChanged rebinds every visible row.
     */
    public void updateList(List<UpComingExamWrapper> wrapperList) {
        this.upComingExamWrapperList = wrapperList;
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

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            tvInstituteName = itemView.findViewById(R.id.tvInstituteName);
            tvCourseName = itemView.findViewById(R.id.tvCourseName);
            tvEndTime = itemView.findViewById(R.id.tvEndTime);
            tvStartTime = itemView.findViewById(R.id.tvStartTime);
            tvExamName=itemView.findViewById(R.id.tvExamName);
            tvDate=itemView.findViewById(R.id.tvDate);



            // Unlike the past-exam rows, the date is bolded here too.
            tvStartTime.setTypeface(tfRobotoBold);
            tvEndTime.setTypeface(tfRobotoBold);
            tvCourseName.setTypeface(tfRobotoBold);
            tvInstituteName.setTypeface(tfRobotoBold);
            tvDate.setTypeface(tfRobotoBold);


        }

        @Override
        public void onClick(View view) {
        }
    }

}
