/*
 * Shows the messages of a live video chat, each with its text, a relative time and the sender's
 * name. Binding turns each message into text through AppUtil.htmlTotext and then Html.fromHtml. A
 * nonzero creation time is shown relative to the current clock. A sender who has user first and
 * last names is shown in blue; otherwise one with student names is shown in red. Tapping a row
 * opens a LiveChatCommentDialog with the raw message. updateCommentsList replaces the list and
 * redraws every row.
 */
package com.dalderio.inc.exammerapp_azadp3.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.dalderio.inc.exammerapp_azadp3.R;
import com.dalderio.inc.exammerapp_azadp3.utils.AppUtil;
import com.dalderio.inc.exammerapp_azadp3.utils.LiveChatCommentDialog;
import com.dalderio.inc.exammerapp_azadp3.wrapper.LiveVideoChatMessagesWrapper;

import java.util.List;

public class LiveChatCommentRecyclerAdapter extends RecyclerView.Adapter<LiveChatCommentRecyclerAdapter.ViewHolder> {


    private Context mContext;
    /**
     * Kept by reference; getAllTicketComments hands this same list back to callers.
     */
    private List<LiveVideoChatMessagesWrapper> liveVideoChatMessagesWrappers;

    public LiveChatCommentRecyclerAdapter(Context mContext, List<LiveVideoChatMessagesWrapper> liveVideoChatMessagesWrappers) {
        this.mContext = mContext;
        this.liveVideoChatMessagesWrappers = liveVideoChatMessagesWrappers;
    }

    public void updateCommentsList(List<LiveVideoChatMessagesWrapper> updatedList) {
        // Only the reference changes, and notifyDataSetChanged rebinds every visible row.
        this.liveVideoChatMessagesWrappers = updatedList;
        notifyDataSetChanged();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        AppCompatTextView tvCommentsDescription, tvCommentsTimeAgo, tvCommentUserName;
        RelativeLayout relYLiveChatDetailComments;

        public ViewHolder(View v) {
            super(v);
            tvCommentsDescription = v.findViewById(R.id.tvCommentsDescription);
            tvCommentsTimeAgo = v.findViewById(R.id.tvCommentsTimeAgo);
            tvCommentUserName = v.findViewById(R.id.tvCommentsUserName);
            relYLiveChatDetailComments = v.findViewById(R.id.relYLiveChatDetailComments);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent,
                                         int viewType) {
        View view = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.layout_live_chat_comments_listitem, parent, false);
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final LiveVideoChatMessagesWrapper liveVideoChatMessagesWrapper = liveVideoChatMessagesWrappers.get(position);
        // A null, missing or empty message leaves the description untouched, so a recycled row
        // keeps its old text.
        if (liveVideoChatMessagesWrapper != null && liveVideoChatMessagesWrapper.getMessage() != null && !liveVideoChatMessagesWrapper.getMessage().isEmpty()) {
            // The message goes through AppUtil.htmlTotext first and then Html.fromHtml, and the
            // result is shown as styled text.
            holder.tvCommentsDescription.setText(Html.fromHtml(AppUtil.htmlTotext(liveVideoChatMessagesWrapper.getMessage())));
        }

        // A creation time of 0 skips the time text. Otherwise AppUtil.getTimeAgo compares it with
        // System.currentTimeMillis at bind time, so the text is fixed until the row is bound
        // again.
        if (liveVideoChatMessagesWrapper.getCreatedDate() != 0)
            holder.tvCommentsTimeAgo.setText(Html.fromHtml(AppUtil.getTimeAgo(mContext, liveVideoChatMessagesWrapper.getCreatedDate(), System.currentTimeMillis())));

        // User names take priority over student names. Blue marks user names and red marks student
        // names.
        if (liveVideoChatMessagesWrapper.getUserFirstName() != null && liveVideoChatMessagesWrapper.getUserFirstName() != null && liveVideoChatMessagesWrapper.getUserLastName() != null) {
            // Each Html.fromHtml result is joined with "+" to a string, so any styling in the
            // names is dropped and only their text remains.
            holder.tvCommentUserName.setText(Html.fromHtml(liveVideoChatMessagesWrapper.getUserFirstName()) + " " + Html.fromHtml(liveVideoChatMessagesWrapper.getUserLastName()));
            holder.tvCommentUserName.setTextColor(Color.BLUE);
        } else if (liveVideoChatMessagesWrapper.getStudentFirstName() != null && liveVideoChatMessagesWrapper.getStudentFirstName() != null && liveVideoChatMessagesWrapper.getStudentLastName() != null) {
            holder.tvCommentUserName.setText(Html.fromHtml(liveVideoChatMessagesWrapper.getStudentFirstName()) + " " + Html.fromHtml(liveVideoChatMessagesWrapper.getStudentLastName()));
            holder.tvCommentUserName.setTextColor(Color.RED);
        }

        holder.relYLiveChatDetailComments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog gets the message as stored, not the converted text shown in the row.
                showCommentDialog(liveVideoChatMessagesWrapper.getMessage());
            }
        });
    }

    @Override
    public int getItemCount() {
        return liveVideoChatMessagesWrappers.size();
    }

    public List<LiveVideoChatMessagesWrapper> getAllTicketComments() {
        // Returns the live list, so changes made through it affect this adapter without any
        // notification.
        return liveVideoChatMessagesWrappers;
    }

    private void showCommentDialog(String message) {
        // mContext must be able to host a dialog for show to succeed.
        LiveChatCommentDialog dialog = new LiveChatCommentDialog(mContext, message);
        dialog.show();
    }


}
