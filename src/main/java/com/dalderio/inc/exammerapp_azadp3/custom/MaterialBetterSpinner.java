package com.dalderio.inc.exammerapp_azadp3.custom;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.core.content.ContextCompat;

/**
 * A text field that works as a drop-down: the text cannot be typed, a click (or keyboard focus)
 * opens the list of the adapter's items, and picking one puts it in the field and reports it to
 * the OnItemClickListener, as an AutoCompleteTextView does.
 * <p>
 * The list is never filtered by the current text, so it always shows every item of the adapter.
 */
public class MaterialBetterSpinner extends AppCompatAutoCompleteTextView {

    public MaterialBetterSpinner(Context context) {
        super(context);
        init();
    }

    public MaterialBetterSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MaterialBetterSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // No key listener: the text changes only by picking an item or from code.
        setKeyListener(null);
        setCursorVisible(false);
        setLongClickable(false);
        setClickable(true);
        // A tap opens the list instead of taking focus and raising the keyboard; keyboard
        // navigation can still focus it.
        setFocusable(true);
        setFocusableInTouchMode(false);

        Drawable[] drawables = getCompoundDrawablesRelative();
        if (drawables[2] == null) {
            // A down arrow marks the field as a drop-down, unless the layout set its own.
            setCompoundDrawablesRelativeWithIntrinsicBounds(drawables[0], drawables[1],
                    ContextCompat.getDrawable(getContext(), android.R.drawable.arrow_down_float), drawables[3]);
        }
    }

    @Override
    public boolean performClick() {
        boolean handled = super.performClick();
        if (isEnabled()) {
            if (isPopupShowing()) {
                dismissDropDown();
            } else {
                openDropDown();
            }
        }
        return handled || isEnabled();
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        if (focused && isEnabled()) {
            openDropDown();
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (!enabled && isPopupShowing()) {
            dismissDropDown();
        }
    }

    /** The whole list is shown whatever the field holds, so the text never filters it. */
    @Override
    protected void performFiltering(CharSequence text, int keyCode) {
        // Nothing to filter: the items are only picked, never typed.
    }

    @Override
    public boolean enoughToFilter() {
        return true;
    }

    private void openDropDown() {
        if (getAdapter() != null && getAdapter().getCount() > 0 && getWindowToken() != null) {
            showDropDown();
        }
    }
}
