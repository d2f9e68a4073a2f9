/*
 * Supplies institute names to an auto-complete or drop-down view, decoding HTML entities in each
 * name before display. getItem and getCount read the adapter's own list field instead of the base
 * ArrayAdapter's storage. Closed rows use the platform one-line layout, and open drop-down rows
 * use the app's category layout.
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

import java.util.List;

/******
 (AutoComplete InstituteSearch)
 *****/
public class AutoCompleteInstituteNameSearchAdapter extends ArrayAdapter<String> {

    private List<String> instituteNameList;
    private LayoutInflater mInflater = null;

    public AutoCompleteInstituteNameSearchAdapter(Context context, int textViewResourceId,
                                                  List<String> instituteNameList) {
        // The same list is also handed to ArrayAdapter, but the overrides below read only the
        // field.
        super(context, textViewResourceId, instituteNameList);
        this.instituteNameList = instituteNameList;
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Replaces only the field. The list given to the base class at construction is not changed.
     */
    public void updateList(List<String> instituteNameList) {
        this.instituteNameList = instituteNameList;
        notifyDataSetChanged();
    }

    @Override
    public String getItem(int position) {
        return instituteNameList.get(position);
    }


    @Override
    public int getCount() {
        return instituteNameList.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates a new row on every call, ignoring convertView, and renders the name as decoded
        // HTML.
        View view = mInflater.inflate(android.R.layout.simple_dropdown_item_1line, null);
        TextView tvText = (TextView)view.findViewById(android.R.id.text1);
        String instituteName = instituteNameList.get(position);
        tvText.setText(Html.fromHtml(instituteName));
        return view;

    }
    @Override
    public View getDropDownView(int position, View convertView,ViewGroup parent) {
        // Reuses a recycled drop-down row when one is supplied and inflates one only when needed.
        if(convertView == null) {
            convertView = mInflater.inflate(R.layout.layout_category_drop_down, null);
        }
        AppCompatTextView tvSpinnerDropdownViewItem = (AppCompatTextView)convertView.findViewById(R.id.tvSpinnerDropdownViewItem);
        String instituteNameStr = instituteNameList.get(position);
        tvSpinnerDropdownViewItem.setText(Html.fromHtml(instituteNameStr));
        return convertView;
    }
    //getDropDownView() is used when the user clicks on the spinner button (the drop-down menu is then displayed below the spinner).
    //getView() is used to display only the selected item, not the complete list.

    @Override
    public long getItemId(int position) {
        // The id is the row's position, so ids change whenever the list changes.
        return position;
    }

}
