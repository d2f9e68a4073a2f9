/*
 * Holds the data DrawerListAdapter reads for one drawer row: title, subtitle text, normal and
 * selected drawable ids, a click flag and a stored position, each with a plain getter and setter.
 */
package com.dalderio.inc.exammerapp_azadp3.drawer;

public class NavItem {

	private String mTitle;
	private String mSubtitle;
	private int mIcon;
	/**
	 * Decides whether the adapter draws the row with mSelectIcon and blue text or with mIcon and
	 * the default color.
	 */
	private boolean mIsClick;
	private int mSelectIcon;
	private int mItemActualPosition;

	/**
	 * selectIcon comes after icon, but isClick comes before the position, which differs from the
	 * field order.
	 */
	public NavItem(String title, String subtitle, int icon,int selectIcon,boolean isClick, int mActualPosition) {
		mTitle = title;
		mSubtitle = subtitle;
		mIcon = icon;
		mIsClick = isClick;
		mSelectIcon = selectIcon;
		mItemActualPosition = mActualPosition;
	}

	public String getmTitle() {
		return mTitle;
	}

	public void setmTitle(String mTitle) {
		this.mTitle = mTitle;
	}

	public String getmSubtitle() {
		return mSubtitle;
	}

	public void setmSubtitle(String mSubtitle) {
		this.mSubtitle = mSubtitle;
	}

	public int getmIcon() {
		return mIcon;
	}

	public void setmIcon(int mIcon) {
		this.mIcon = mIcon;
	}

	public int getmSelectIcon() {
		return mSelectIcon;
	}

	public void setmSelectIcon(int mSelectIcon) {
		this.mSelectIcon = mSelectIcon;
	}

	public boolean ismIsClick() {
		return mIsClick;
	}

	public void setmIsClick(boolean mIsClick) {
		this.mIsClick = mIsClick;
	}

	public int getmItemActualPosition() {
		return mItemActualPosition;
	}

	public void setmItemActualPosition(int mItemActualPosition) {
		this.mItemActualPosition = mItemActualPosition;
	}
}
