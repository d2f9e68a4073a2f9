/*
 * Feeds institute code strings to an auto-complete or spinner field, rendering each one as HTML.
 * The list reference held here is what getItem, getCount and both view methods read. updateList
 * swaps that reference and notifies observers. The ArrayAdapter base keeps the list that was
 * passed to the constructor.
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

import java.util.List;

public class InstituteCodeSearchAdapter extends ArrayAdapter<String> {

    private List<String> instituteCodeList;
    private LayoutInflater mInflater = null;

    public InstituteCodeSearchAdapter(Context context, int layout, List<String> codeList) {
        super(context, layout, codeList);
        // The same list is handed to the base class, but updateList later replaces only this
        // field.
        instituteCodeList = codeList;
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void updateList(List<String> updatedList) {
        this.instituteCodeList = updatedList;
        notifyDataSetChanged();
    }

    @Override
    public String getItem(int position) {
        return instituteCodeList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids change whenever the list is replaced.
        return position;
    }

    @Override
    public int getCount() {
        return instituteCodeList.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh view is inflated on every call and convertView is not reused.
        View curView = mInflater.inflate(
                android.R.layout.simple_dropdown_item_1line, null);
        TextView textView = (TextView) curView.findViewById(android.R.id.text1);
        // Html.fromHtml renders any markup or entities in the code, for example "A&amp;B" shows as
        // "A&B".
        textView.setText(Html.fromHtml(instituteCodeList.get(position)));
        return curView;
    }


    @Override
    public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        View curView = convertView;
        // Unlike getView, a passed-in view is reused, and only the text is replaced.
        if (curView == null) {
            curView = mInflater.inflate(
                    R.layout.layout_category_drop_down, null);
        }
        ((AppCompatTextView) curView.findViewById(R.id.tvSpinnerDropdownViewItem)).setText(Html.fromHtml(instituteCodeList.get(position)));
        return curView;
    }

}
