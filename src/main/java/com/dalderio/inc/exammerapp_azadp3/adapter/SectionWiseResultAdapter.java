/*
 * Shows one row per exam section with the section name, the attempted, wrong, correct and skipped
 * counts, the total question count and the marks obtained. Most figures come from each
 * SectionViewWrapper's getStudentResult, and the skipped count is worked out as total questions
 * minus attempted questions. Rows are display-only: the holder's onClick does nothing, and the
 * stored item listener is never called here.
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
import com.dalderio.inc.exammerapp_azadp3.wrapper.SectionViewWrapper;

import java.util.List;

public class SectionWiseResultAdapter extends RecyclerView.Adapter<SectionWiseResultAdapter.ViewHolder> {

    private final String TAG = SectionWiseResultAdapter.class.getSimpleName();
    Context mContext;
    private List<SectionViewWrapper> previousExamWrapperList;
    private Typeface tfRobotoBold;
    private OnItemClickListener itemClickListener;

    public SectionWiseResultAdapter() {
    }

    public SectionWiseResultAdapter(Context context, List<SectionViewWrapper> previousExamWrapperList) {
        this.mContext = context;
        this.previousExamWrapperList = previousExamWrapperList;
        tfRobotoBold = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Bold.ttf");
    }

    @NonNull
    @Override
    public SectionWiseResultAdapter.ViewHolder onCreateViewHolder(
            @NonNull ViewGroup parent, int viewType) {
        View view =
                LayoutInflater.from(parent.getContext()).inflate(R.layout.item_section_wise_list_row, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, final int position) {
        SectionViewWrapper studentTestWrapper = previousExamWrapperList.get(position);
        // Unlike the other lists, the Spanned from Html.fromHtml is kept, so simple styling in the
        // section name is shown; a null name shows "--".
        viewHolder.tvSectionName.setText(studentTestWrapper.getName() != null ? Html.fromHtml(studentTestWrapper.getName()) : "--");
        // getStudentResult must not be null; the int cast truncates each count toward zero before
        // it becomes text.
        viewHolder.tvWrongQuestion.setText("" + (int) studentTestWrapper.getStudentResult().getTotalWrongQuestions());
        viewHolder.tvAttemptedQuestion.setText("" + (int) studentTestWrapper.getStudentResult().getAttemtedQuestions());
        viewHolder.tvCorrectQuestion.setText("" + (int) studentTestWrapper.getStudentResult().getTotalCorrectQuestions());
        // Total and marks are not cast, so the number shows in full, including any fraction.
        viewHolder.tvTotalQuestion.setText(Html.fromHtml("" + studentTestWrapper.getTotalQuestions()));
        viewHolder.tvExamObtainedMarks.setText(Html.fromHtml("" + studentTestWrapper.getStudentResult().getMarks()));
        // Skipped is total minus attempted, truncated to an int: with 20 questions and 15
        // attempted it shows 5.
        viewHolder.tvSkippedQuestion.setText(""+(int) (studentTestWrapper.getTotalQuestions()-studentTestWrapper.getStudentResult().getAttemtedQuestions()));


    }

    @Override
    public int getItemCount() {
        return previousExamWrapperList.size();
    }

    public void setItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void updateList(List<SectionViewWrapper> wrapperList) {
        this.previousExamWrapperList = wrapperList;
        notifyDataSetChanged();
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * The empty onClick is never registered on any view in the constructor.
     */
    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private AppCompatTextView tvSectionName;
        private AppCompatTextView tvAttemptedQuestion;
        private AppCompatTextView tvWrongQuestion;
        private AppCompatTextView tvCorrectQuestion;
        private AppCompatTextView tvTotalQuestion;
        private AppCompatTextView tvExamObtainedMarks;
        private AppCompatTextView tvSkippedQuestion;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            tvSectionName = itemView.findViewById(R.id.tvSectionName);
            tvAttemptedQuestion=itemView.findViewById(R.id.tvAttemptedQuestion);
            tvWrongQuestion=itemView.findViewById(R.id.tvWrongQuestion);
            tvCorrectQuestion=itemView.findViewById(R.id.tvCorrectQuestion);
            tvTotalQuestion=itemView.findViewById(R.id.tvTotalQuestion);
            tvExamObtainedMarks=itemView.findViewById(R.id.tvExamObtainedMarks);
            tvSkippedQuestion=itemView.findViewById(R.id.tvSkippedQuestion);


        }

        @Override
        public void onClick(View view) {
        }
    }
}
