/*
 * Shows one comment in a title-less dialog that scrolls and closes on a tap outside it. The
 * message given at construction is only rendered in onCreate, where it passes through
 * AppUtil.htmlTotext and then Html.fromHtml.
 */
package com.dalderio.inc.exammerapp_azadp3.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.Window;
import android.widget.TextView;

import com.dalderio.inc.exammerapp_azadp3.R;

public class LiveChatCommentDialog extends Dialog {

    private static final String TAG = LiveChatCommentDialog.class.getSimpleName();
    private TextView messageTv;
    private final String message;


    public LiveChatCommentDialog(Context context, String message) {
        super(context);
        this.message = message;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.live_chat_comment_dialog);

        messageTv = findViewById(R.id.comment_text);
        // Any failure during conversion leaves the text view empty, and the dialog still opens.
        try {
            messageTv.setText(Html.fromHtml(AppUtil.htmlTotext(message)));
        } catch (Exception e) {
            messageTv.setText("");
        } finally {
            AppLog.v(TAG, "Closing Connection");
        }

        // ScrollingMovementMethod lets a long comment scroll inside the TextView itself.
        messageTv.setMovementMethod(new ScrollingMovementMethod());
        setCanceledOnTouchOutside(true);
    }

}
