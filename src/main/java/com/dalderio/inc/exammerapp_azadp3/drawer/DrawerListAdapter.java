/*
 * Turns a list of NavItem objects into rows of the drawer_item layout for a list view. getView
 * reads the item at the given position and uses its click flag to pick the text color, icon and
 * counter background. getItemActualPosition returns the position value stored in the item, not the
 * list index. The adapter keeps a reference to the caller's list rather than a copy, so it shows
 * whatever that list holds.
 */
package com.dalderio.inc.exammerapp_azadp3.drawer;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalderio.inc.exammerapp_azadp3.R;

import java.util.ArrayList;

public class DrawerListAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<NavItem> mNavItems;
	
	public DrawerListAdapter(Context context, ArrayList<NavItem> navItems) {
		mContext = context;
		mNavItems = navItems;
	}

	@Override
	public int getCount() {
		return mNavItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mNavItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is only the index, so it does not stay with an item if the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View view;

			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.drawer_item, null);

		TextView titleView = (TextView) view.findViewById(R.id.title);
		TextView counterView = (TextView) view.findViewById(R.id.notification_counter);
		ImageView iconView = (ImageView) view.findViewById(R.id.icon);

		// A clicked item gets blue title text and its selected icon; any other item gets
		// color_333333 and its normal icon.
		if(mNavItems.get(position).ismIsClick()){
			titleView.setTextColor(Color.parseColor("#5fa9dc"));
			iconView.setImageResource(mNavItems.get(position).getmSelectIcon());
		}else{
			titleView.setTextColor(mContext.getResources().getColor(R.color.color_333333));
			iconView.setImageResource(mNavItems.get(position).getmIcon());
		}
		titleView.setText( mNavItems.get(position).getmTitle() );

		// isEmpty is true for null as well as for an empty string, so the counter appears only for
		// a real subtitle; INVISIBLE still keeps the counter's space in the row.
		if(!TextUtils.isEmpty(mNavItems.get(position).getmSubtitle())){
			counterView.setText(mNavItems.get(position).getmSubtitle());
			counterView.setVisibility(View.VISIBLE);
			if(mNavItems.get(position).ismIsClick())
				counterView.setBackgroundResource(R.drawable.circle_sytle_blue);
			else
				counterView.setBackgroundResource(R.drawable.circle_sytle);
		} else {
			if(counterView!=null)
				counterView.setVisibility(View.INVISIBLE);
		}


		// Only the first row gets 20 pixels of top padding, on the title, the counter and the
		// icon.
		if(position == 0){
			titleView.setPadding(0, 20, 0, 0);
			if(counterView!=null)
				counterView.setPadding(0, 20, 0, 0);
			iconView.setPadding(0, 20, 0, 0);
		}


		return view;
	}

	public int getItemActualPosition(int position){
		return mNavItems.get(position).getmItemActualPosition();
	}

}
