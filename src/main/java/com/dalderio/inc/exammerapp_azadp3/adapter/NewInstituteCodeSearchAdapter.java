/*
 * Supplies institute codes to a spinner-style dropdown. getItem, getCount and both view methods
 * read instituteList instead of the ArrayAdapter storage, so updateList can swap the data. Codes
 * pass through Html.fromHtml, so any markup or entities in them render as styled text.
 */
package com.dalderio.inc.exammerapp_azadp3.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.dalderio.inc.exammerapp_azadp3.R;
import com.dalderio.inc.exammerapp_azadp3.wrapper.Institute;

import java.util.List;

public class NewInstituteCodeSearchAdapter extends ArrayAdapter<Institute> {

    private List<Institute> instituteList;
    private LayoutInflater mInflater = null;

    public NewInstituteCodeSearchAdapter(Context context, int resourceId, List<Institute> instituteList) {
        super(context, resourceId, instituteList);
        this.instituteList = instituteList;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Only this field changes while the superclass keeps the constructor's list. Every overridden
     * lookup reads this field.
     */
    public void updateList(List<Institute> instituteList) {
        this.instituteList = instituteList;
        notifyDataSetChanged();
    }

    @Override
    public Institute getItem(int position) {
        return instituteList.get(position);
    }

    @Override
    public int getCount() {
        return instituteList.size();
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids are not stable across updateList.
        return position;
    }

    @Override
    public View getView(int position, View convertView,
                        ViewGroup parent) {

        // Each call inflates a fresh row from the platform's one-line dropdown layout and does not
        // reuse convertView.
        convertView = mInflater.inflate(android.R.layout.simple_dropdown_item_1line, null);
        TextView tvText1 = (TextView) convertView.findViewById(android.R.id.text1);
        tvText1.setText(Html.fromHtml(instituteList.get(position).getInstituteCode()));

        return convertView;
    }


    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // The dropdown reuses a recycled row when one is passed and inflates the custom layout
        // only when none is.
        convertView = (convertView == null) ? mInflater.inflate(R.layout.layout_category_drop_down, null) : convertView;
        AppCompatTextView tvSpinnerDropdownViewItem = (AppCompatTextView) convertView.findViewById(R.id.tvSpinnerDropdownViewItem);
        tvSpinnerDropdownViewItem.setText(Html.fromHtml(instituteList.get(position).getInstituteCode()));
        return convertView;
    }
}
