package com.dalderio.inc.exammerapp_azadp3.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A row of page titles for a ViewPager. Each page of the pager's adapter gets one tab with the
 * adapter's page title; a tap on a tab shows its page, and the tab of the page on screen is
 * selected (View.setSelected, so a ColorStateList with state_selected colours it) and underlined.
 * The row scrolls sideways when the titles do not fit, and fills the width when they do.
 * <p>
 * Typeface and text colour may be set before or after {@link #setViewPager(ViewPager)}; they
 * apply to every tab.
 */
public class CustomTabStrip extends HorizontalScrollView {

    private static final int TAB_PADDING_DP = 16;
    private static final int TEXT_SIZE_SP = 14;
    private static final int INDICATOR_HEIGHT_DP = 3;

    private final LinearLayout tabsContainer;
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private ViewPager viewPager;
    private PagerAdapter observedAdapter;
    private boolean disabled;

    private Typeface tabTypeface;
    private int tabTypefaceStyle = Typeface.NORMAL;
    private ColorStateList tabTextColor;

    /** Page the indicator starts from and how far (0..1) it has moved towards the next one. */
    private int scrollPosition;
    private float scrollOffset;

    private final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            scrollPosition = position;
            scrollOffset = positionOffset;
            scrollToTab(position, positionOffset);
            invalidate();
        }

        @Override
        public void onPageSelected(int position) {
            selectTab(position);
        }
    };

    private final DataSetObserver adapterObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            buildTabs();
        }
    };

    public CustomTabStrip(Context context) {
        this(context, null);
    }

    public CustomTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomTabStrip(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        setWillNotDraw(false);

        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        indicatorPaint.setStyle(Paint.Style.FILL);
        indicatorPaint.setColor(Color.WHITE);
    }

    /**
     * Shows one tab per page of the pager's adapter and follows the pager from now on.
     *
     * @throws IllegalStateException if the pager has no adapter yet
     */
    public void setViewPager(ViewPager pager) {
        if (pager.getAdapter() == null) {
            throw new IllegalStateException("The ViewPager has no adapter");
        }
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(pageChangeListener);
        }
        if (observedAdapter != null) {
            observedAdapter.unregisterDataSetObserver(adapterObserver);
        }
        viewPager = pager;
        observedAdapter = pager.getAdapter();
        observedAdapter.registerDataSetObserver(adapterObserver);
        viewPager.addOnPageChangeListener(pageChangeListener);
        buildTabs();
    }

    /** A disabled strip ignores taps on its tabs; it still follows the pager. */
    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            tabsContainer.getChildAt(i).setEnabled(!disabled);
        }
    }

    public void setTypeface(Typeface typeface, int style) {
        this.tabTypeface = typeface;
        this.tabTypefaceStyle = style;
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            ((TextView) tabsContainer.getChildAt(i)).setTypeface(typeface, style);
        }
    }

    public void setTextColor(ColorStateList colors) {
        this.tabTextColor = colors;
        if (colors != null) {
            // The underline takes the colour of a selected tab.
            indicatorPaint.setColor(colors.getColorForState(
                    new int[]{android.R.attr.state_selected}, colors.getDefaultColor()));
        }
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            applyTextColor((TextView) tabsContainer.getChildAt(i));
        }
        invalidate();
    }

    private void buildTabs() {
        tabsContainer.removeAllViews();
        if (viewPager == null || viewPager.getAdapter() == null) {
            return;
        }
        PagerAdapter adapter = viewPager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            CharSequence title = adapter.getPageTitle(i);
            tabsContainer.addView(createTab(i, title != null ? title : ""),
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.MATCH_PARENT, 1f));
        }
        scrollPosition = viewPager.getCurrentItem();
        scrollOffset = 0f;
        selectTab(viewPager.getCurrentItem());
    }

    private TextView createTab(final int position, CharSequence title) {
        TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setSingleLine(true);
        tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE_SP);
        int padding = dp(TAB_PADDING_DP);
        tab.setPadding(padding, 0, padding, 0);
        tab.setClickable(true);
        tab.setFocusable(true);
        tab.setEnabled(!disabled);
        if (tabTypeface != null) {
            tab.setTypeface(tabTypeface, tabTypefaceStyle);
        }
        applyTextColor(tab);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!disabled && viewPager != null) {
                    viewPager.setCurrentItem(position);
                }
            }
        });
        return tab;
    }

    private void applyTextColor(TextView tab) {
        if (tabTextColor != null) {
            tab.setTextColor(tabTextColor);
        }
    }

    private void selectTab(int position) {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            tabsContainer.getChildAt(i).setSelected(i == position);
        }
        if (scrollOffset == 0f) {
            // Mid-swipe the indicator and the scroll follow onPageScrolled instead.
            scrollPosition = position;
            scrollToTab(position, 0f);
        }
        invalidate();
    }

    /** Scrolls so that the given tab (moved on by offset towards the next) sits in the middle. */
    private void scrollToTab(final int position, final float offset) {
        View tab = tabsContainer.getChildAt(position);
        if (tab == null) {
            return;
        }
        if (tab.getWidth() == 0) {
            // Not laid out yet: try again after the layout pass.
            post(new Runnable() {
                @Override
                public void run() {
                    View laidOut = tabsContainer.getChildAt(position);
                    if (laidOut != null && laidOut.getWidth() > 0) {
                        scrollToTab(position, offset);
                        invalidate();
                    }
                }
            });
            return;
        }
        float left = tabsContainer.getLeft() + tab.getLeft();
        float width = tab.getWidth();
        View next = tabsContainer.getChildAt(position + 1);
        if (next != null && offset > 0f) {
            left += (next.getLeft() - tab.getLeft()) * offset;
            width += (next.getWidth() - tab.getWidth()) * offset;
        }
        int target = (int) (left + width / 2f - getWidth() / 2f);
        scrollTo(Math.max(0, target), 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View tab = tabsContainer.getChildAt(scrollPosition);
        if (tab == null || tab.getWidth() == 0) {
            return;
        }
        float left = tab.getLeft();
        float right = tab.getRight();
        View next = tabsContainer.getChildAt(scrollPosition + 1);
        if (next != null && scrollOffset > 0f) {
            left += (next.getLeft() - left) * scrollOffset;
            right += (next.getRight() - right) * scrollOffset;
        }
        left += tabsContainer.getLeft();
        right += tabsContainer.getLeft();
        // Drawn in content coordinates, so it scrolls along with the tabs.
        int bottom = getHeight() - getPaddingBottom();
        canvas.drawRect(left, bottom - dp(INDICATOR_HEIGHT_DP), right, bottom, indicatorPaint);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Attached again after a detach: follow the same pager as before.
        if (viewPager != null && viewPager.getAdapter() != null && observedAdapter == null) {
            setViewPager(viewPager);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The pager is kept, so that a later attach can follow it again; only the listeners go.
        if (observedAdapter != null) {
            observedAdapter.unregisterDataSetObserver(adapterObserver);
            observedAdapter = null;
        }
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(pageChangeListener);
        }
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }
}
