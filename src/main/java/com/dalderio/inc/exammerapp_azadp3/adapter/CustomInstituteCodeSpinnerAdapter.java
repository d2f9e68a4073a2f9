/*
 * Shows one institute code per row in a spinner, for both the closed spinner and its drop-down
 * list. The supplied list is kept in a field, and getItem and getCount are overridden to read from
 * it, so that list alone decides what the spinner shows. Both view methods inflate their row
 * layout only when no reusable view is passed in, then write the institute code into the row's
 * text view.
 */
package com.dalderio.inc.exammerapp_azadp3.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.dalderio.inc.exammerapp_azadp3.R;
import com.dalderio.inc.exammerapp_azadp3.utils.AppUtil;
import com.dalderio.inc.exammerapp_azadp3.wrapper.Institute;

import java.util.List;

/**
 * Purpose: Spinner adapter that shows the institute code of each institute, both in the
 * selected view and in the drop down list.
 */

public class CustomInstituteCodeSpinnerAdapter extends ArrayAdapter<Institute> {

    /**
     * Kept by reference: entries changed in the caller's list show up on the next redraw.
     */
    private List<Institute> examWrapperList;
    private Context mContext;
    public CustomInstituteCodeSpinnerAdapter(@NonNull Context context, int layout, List<Institute> instituteList) {
        // No list goes to the base class, so its own storage stays empty and every item lookup
        // depends on the overrides below.
        super(context, layout);
        mContext = context;
        this.examWrapperList = instituteList;
    }

    @Override
    public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        if (convertView == null) {
            // The context passed to the constructor must be an Activity, or this cast throws
            // ClassCastException.
            convertView = ((Activity) mContext).getLayoutInflater().inflate(
                    R.layout.custom_spinner_dropdown_view_item, null);
        }
        AppCompatTextView tvSpinnerDropdownViewItem = (AppCompatTextView) convertView
                .findViewById(R.id.tvSpinnerDropdownViewItem);

        // A null entry skips setText, so a reused row keeps the text it showed before.
        if (examWrapperList.get(position) != null) {
            tvSpinnerDropdownViewItem.setText(examWrapperList.get(position).getInstituteCode());
        }
        return convertView;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        if (convertView == null) {
            convertView = ((Activity) mContext).getLayoutInflater().inflate(
                    R.layout.custom_spinner_selected_item, null);
        }
        AppCompatTextView tvSpinnerSelectedItem = (AppCompatTextView) convertView
                .findViewById(R.id.tvSpinnerSelectedItem);
        if (examWrapperList.get(position) != null) {
            tvSpinnerSelectedItem.setText(examWrapperList.get(position).getInstituteCode());
            // The right padding is the value AppUtil.dp2pixel gives for 20 in this context.
            tvSpinnerSelectedItem.setPadding(0, 0, AppUtil.dp2pixel(20, mContext), 0);
        }
        return convertView;
    }

    @Override
    public Institute getItem(int position) {
        return examWrapperList.get(position);
    }

    @Override
    public int getCount() {
        return examWrapperList.size();
    }
}
