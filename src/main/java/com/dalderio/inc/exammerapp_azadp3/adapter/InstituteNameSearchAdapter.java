/*
 * Lets the user pick an Institute by name in an auto-complete or spinner field, showing each name
 * with HTML entities decoded. The methods read the list held in a field. updateList points that
 * field at a new list and calls notifyDataSetChanged. The ArrayAdapter base keeps the list handed
 * to the constructor, so only the overridden methods see updates.
 */
package com.dalderio.inc.exammerapp_azadp3.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.dalderio.inc.exammerapp_azadp3.R;
import com.dalderio.inc.exammerapp_azadp3.wrapper.Institute;

import java.util.List;

public class InstituteNameSearchAdapter extends ArrayAdapter<Institute> {

    private List<Institute> instituteList;
    private LayoutInflater mInflater = null;

    public InstituteNameSearchAdapter(Context context, int layout, List<Institute> institutes) {
        super(context, layout, institutes);
        // This field and the base adapter share the constructor's list until updateList replaces
        // this field.
        instituteList = institutes;
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void updateList(List<Institute> updatedList) {
        this.instituteList = updatedList;
        notifyDataSetChanged();
    }

    @Override
    public Institute getItem(int position) {
        // The whole Institute is returned, so callers can read fields other than the displayed
        // name.
        return instituteList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions and are not stable across list updates.
        return position;
    }

    @Override
    public int getCount() {
        return instituteList.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on each call and convertView is ignored.
        View curView = mInflater.inflate(
                android.R.layout.simple_dropdown_item_1line, null);
        TextView textView = (TextView) curView.findViewById(android.R.id.text1);
        // Entities in the name are decoded, so "St. Mary&#39;s" shows with an apostrophe.
        textView.setText(Html.fromHtml(instituteList.get(position).getName()));
        return curView;
    }


    @Override
    public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        View curView = convertView;
        if (curView == null) {
            // A new drop-down row is inflated only when there is no view to reuse.
            curView = mInflater.inflate(
                    R.layout.layout_category_drop_down, null);
        }
        ((AppCompatTextView) curView.findViewById(R.id.tvSpinnerDropdownViewItem)).setText(Html.fromHtml(instituteList.get(position).getName()));
        return curView;
    }

}
