/*
 * Lists study notes in a RecyclerView, one row per NotesWrapper with file name, course, section,
 * description, faculty and creation date. Only each row's View Notes button is clickable, and its
 * tap goes to the OnItemClickListener with the row position. updateList swaps the list and redraws
 * it; setNotesList only replaces the reference.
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
import androidx.recyclerview.widget.RecyclerView;

import com.dalderio.inc.exammerapp_azadp3.R;
import com.dalderio.inc.exammerapp_azadp3.utils.AppUtil;
import com.dalderio.inc.exammerapp_azadp3.wrapper.NotesWrapper;

import java.util.List;

public class NotesListAdapter extends RecyclerView.Adapter<NotesListAdapter.ViewHolder> {

    private final String TAG = NotesListAdapter.class.getSimpleName();
    Context mContext;
    private Typeface tfRobotoBold;
    private OnItemClickListener itemClickListener;
    private List<NotesWrapper> notesWrapperList;

    /**
     * Leaves the context, font and list unset. getItemCount reads the list, so updateList or
     * setNotesList must supply one first.
     */
    public NotesListAdapter() {

    }

    public NotesListAdapter(Context context, List<NotesWrapper> notesWrapperList) {
        this.mContext = context;
        this.notesWrapperList = notesWrapperList;
        // Loaded once per adapter; each ViewHolder constructor applies it.
        tfRobotoBold = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Bold.ttf");
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_notes_list, viewGroup, false);
        ViewHolder itemHolder = new ViewHolder(view);

        return itemHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        NotesWrapper notesWrapper = notesWrapperList.get(position);
        // Name and course go through Html.fromHtml to strip markup and show "--" when null.
        // Section, description and faculty are set as they come.
        holder.tvFileName.setText(notesWrapper.getName() != null ? Html.fromHtml(notesWrapper.getName()).toString() : "--");
        holder.tvCourseName.setText(notesWrapper.getCourseName() != null ? Html.fromHtml(notesWrapper.getCourseName()).toString() : "--");
        holder.tvSectionName.setText(notesWrapper.getSectionName());
        holder.tvDescription.setText(notesWrapper.getDetail());
        holder.tvFacultyName.setText(notesWrapper.getFacultyName());
        // The creation date goes through AppUtil.longToString with the shared pattern from
        // AppUtil.getDateFormat.
        holder.tvDate.setText("" + AppUtil.longToString(notesWrapper.getCreatedDate(), AppUtil.getDateFormat()));
    }

    /**
     * Unlike updateList, this does not call notifyDataSetChanged. Rows already shown keep their
     * old data until the adapter is notified some other way.
     */
    public void setNotesList(List<NotesWrapper> notesWrapperList) {
        this.notesWrapperList = notesWrapperList;
    }

    @Override
    public int getItemCount() {
        return notesWrapperList.size();
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void updateList(List<NotesWrapper> notesWrapperList) {
        this.notesWrapperList = notesWrapperList;
        notifyDataSetChanged();
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private AppCompatTextView tvFileName;
        private AppCompatTextView tvCourseName;
        private AppCompatTextView tvSectionName;
        private AppCompatTextView tvDescription;
        private AppCompatTextView tvFacultyName;
        private AppCompatTextView tvDate;
        private AppCompatButton btnViewNotes;

        public ViewHolder(View itemView) {
            super(itemView);
            tvFileName = (AppCompatTextView) itemView.findViewById(R.id.tvFileName);
            tvCourseName = (AppCompatTextView) itemView.findViewById(R.id.tvCourseName);
            tvSectionName = (AppCompatTextView) itemView.findViewById(R.id.tvSectionName);
            tvDescription = (AppCompatTextView) itemView.findViewById(R.id.tvDescription);
            tvFacultyName = (AppCompatTextView) itemView.findViewById(R.id.tvFacultyName);
            tvDate = (AppCompatTextView) itemView.findViewById(R.id.tvDate);
            btnViewNotes = (AppCompatButton) itemView.findViewById(R.id.btnViewNotes);
            // Only the button receives taps, not the whole row; onClick matches on its id.
            btnViewNotes.setOnClickListener(this);

            // The date keeps the layout's font, while the other five text fields use the adapter's
            // bold typeface.
            tvFileName.setTypeface(tfRobotoBold);
            tvCourseName.setTypeface(tfRobotoBold);
            tvSectionName.setTypeface(tfRobotoBold);
            tvDescription.setTypeface(tfRobotoBold);
            tvFacultyName.setTypeface(tfRobotoBold);
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.btnViewNotes:
                    // The position is read at tap time, not stored at bind time.
                    itemClickListener.onItemClick(view, getPosition());
                    break;
            }
        }
    }

    /**
     * Receives the tapped button view and the row position.
     */
    public interface OnItemClickListener {
        public void onItemClick(View view, int position);
    }
}
