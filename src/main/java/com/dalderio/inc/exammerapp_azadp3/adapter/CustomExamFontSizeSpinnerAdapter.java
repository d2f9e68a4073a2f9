/*
 * Spinner adapter for exam font-size choices held in its own list of strings. getCount and getItem
 * read that list. The selected-item and drop-down rows use separate custom layouts, and both skip
 * setting text when an entry is null.
 */
package com.dalderio.inc.exammerapp_azadp3.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import androidx.appcompat.widget.AppCompatTextView;

import com.dalderio.inc.exammerapp_azadp3.R;
import com.dalderio.inc.exammerapp_azadp3.utils.AppUtil;

import java.util.List;

public class CustomExamFontSizeSpinnerAdapter extends ArrayAdapter<String> {

    private Context mContext;
    private List<String> examWrapperList;

    public CustomExamFontSizeSpinnerAdapter(Context context, int resource, List<String> examWrapperList) {
        // The list is not passed to the base class, so the count and items come only from the
        // overrides below.
        super(context, resource);
        this.mContext = context;
        this.examWrapperList = examWrapperList;

    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            // The context must be an Activity, or this cast throws a ClassCastException.
            LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
            convertView = inflater.inflate(R.layout.custom_spinner_dropdown_view_item, null);
        }
        AppCompatTextView tvSpinnerDropdownViewItem = (AppCompatTextView) convertView.findViewById(R.id.tvSpinnerDropdownViewItem);

        // A null entry leaves the row's existing text, which may belong to a recycled row.
        if (examWrapperList.get(position) != null) {
            tvSpinnerDropdownViewItem.setText(examWrapperList.get(position));
        }
        return convertView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
            convertView = inflater.inflate(R.layout.custom_spinner_selected_item, null);
        }
        AppCompatTextView tvSpinnerSelectedItem = (AppCompatTextView) convertView.findViewById(R.id.tvSpinnerSelectedItem);
        if (examWrapperList.get(position) != null) {
            tvSpinnerSelectedItem.setText(examWrapperList.get(position));
            // Adds 20dp of right padding to the selected item, converted to pixels for this
            // context.
            tvSpinnerSelectedItem.setPadding(0, 0, AppUtil.dp2pixel(20, mContext), 0);

        }
        return convertView;
    }

    @Override
    public String getItem(int position) {
        return examWrapperList.get(position);
    }

    @Override
    public int getCount() {
        return examWrapperList.size();
    }
}
