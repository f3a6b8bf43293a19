/*
 * Builds a horizontal row of focusable text tabs, one per page of a ViewPager, and keeps each
 * tab's look (normal, selected or focused) in step with D-pad focus and page changes. setViewPager
 * must run first, because it creates the tabs and sets the pager that the focus and click code
 * uses. The inner TabView class reads and writes the outer fields currentIndex, lastIndex,
 * tabFocused and focusRestorePending. When focus leaves the row and later comes back, it is sent
 * to the current tab rather than the one the D-pad reached.
 */
package com.braderio.t9ikandian.component.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braderio.t9ikandian.tv.common.PositionReporter;

import java.util.ArrayList;
import java.util.List;
import com.braderio.t9ikandian.R;

public class TvTabLayout extends LinearLayout implements View.OnClickListener {

    private List<TabView> tabViews = new ArrayList<>();
    private ViewPager viewPager;

    /**
     * Page index that the row treats as current; it is set on page selection and on tab focus.
     */
    private int currentIndex;
    /**
     * Tab that holds the selected or focused style, reset to normal before another tab is styled.
     */
    private int lastIndex;
    /**
     * Stays 0, so focusFirstTab focuses the first tab.
     */
    private int initialIndex = 0;

    private int tabCount;
    /**
     * Mirrors the most recent focus change of any TabView.
     */
    private boolean tabFocused;
    /**
     * Set 5 ms after a tab loses focus if no tab holds focus by then; the next tab to gain focus
     * checks and clears it.
     */
    private boolean focusRestorePending;

    private int normalTextColor;
    private int focusedTextColor;
    private int selectedTextColor;

    private int normalBackground;
    private int focusedBackground;
    private int selectedBackground;

    private int minTabWidth;

    private int tabMarginLeft;
    private int tabMarginRight;

    private int tabPaddingLeft;
    private int tabPaddingRight;

    /**
     * Counts selections of page 1, so the report goes out on the 1st, 3rd, 5th selection and so
     * on.
     */
    private int pageSelectCount = 0;

    private final String tag = "TvTabLayout";
    private Context context;

    public TvTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TvTabLayout);

        // The indices must match the attribute order of R.styleable.TvTabLayout. Dimensions
        // default to 16dp.
        normalTextColor = typedArray.getColor(2, Color.BLACK);
        focusedTextColor = typedArray.getColor(1, Color.RED);
        selectedTextColor = typedArray.getColor(0, Color.BLUE);

        normalBackground = typedArray.getResourceId(5, 0);
        focusedBackground = typedArray.getResourceId(4, 0);
        selectedBackground = typedArray.getResourceId(3, 0);

        minTabWidth = (int) typedArray.getDimension(6, dpToPx(context, 16));

        tabMarginLeft = (int) typedArray.getDimension(7, dpToPx(context, 16));
        tabMarginRight = (int) typedArray.getDimension(8, dpToPx(context, 16));

        tabPaddingLeft = (int) typedArray.getDimension(9, dpToPx(context, 16));
        tabPaddingRight = (int) typedArray.getDimension(10, dpToPx(context, 16));

        typedArray.recycle();
    }

    /**
     * Without attributes, every color, background id, margin and padding stays 0.
     */
    public TvTabLayout(Context context) {
        super(context);
        this.context = context;
    }

    public boolean hasTabFocus() {
        return tabFocused;
    }

    public int getCurrent() {
        return currentIndex;
    }

    /**
     * Returns null while currentIndex is not a valid tab index, for example before setViewPager
     * has added tabs.
     */
    public TabView getCurTab() {
        if (tabViews.size() <= currentIndex) return null;
        return tabViews.get(currentIndex);
    }

    public void removeAllTabs() {
        removeAllViews();
        tabViews.clear();
    }


    /**
     * setBackgroundResource can replace the view's padding with the drawable's own, so each style
     * helper sets the tab padding again; a resource id of 0 removes the background.
     */
    private void applyNormalStyle(TabView tv) {
        tv.setBackgroundResource(normalBackground);
        tv.setTextColor(normalTextColor);
        tv.setPadding(tabPaddingLeft, 0, tabPaddingRight, 0);
    }

    private void applySelectedStyle(TabView tv) {
        tv.setBackgroundResource(selectedBackground);
        tv.setTextColor(selectedTextColor);
        tv.setPadding(tabPaddingLeft, 0, tabPaddingRight, 0);
    }

    private void applyFocusedStyle(TabView tv) {
        tv.setBackgroundResource(focusedBackground);
        tv.setTextColor(focusedTextColor);
        tv.setPadding(tabPaddingLeft, 0, tabPaddingRight, 0);
    }

    /**
     * Needs an adapter whose getPageTitle is non-null for every page, because toString is called
     * on each title; any tabs already present are removed first.
     */
    public void setViewPager(ViewPager viewPager) {
        removeAllTabs();
        this.viewPager = viewPager;
        // Keeps the pager itself out of D-pad focus.
        this.viewPager.setFocusable(false);
        TabInfo tabInfo;
        tabCount = this.viewPager.getAdapter().getCount();
        for (int i = 0; i < tabCount; i++) {
            tabInfo = new TabInfo();
            tabInfo.position = i;
            tabInfo.title = this.viewPager.getAdapter().getPageTitle(i).toString();
            addTab(tabInfo);
        }

        // Links neighbours by view id for left and right D-pad moves; the first tab has no left
        // link and the last has no right link.
        for (int i = 0; i < tabViews.size(); i++) {
            if (i > 0) {
                tabViews.get(i).setNextFocusLeftId(tabViews.get(i - 1).getId());
            }
            if (i < tabViews.size() - 1) {
                tabViews.get(i).setNextFocusRightId(tabViews.get(i + 1).getId());
            }
        }

        /*延时设置字体大小*/
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself, so the size is set once, at the first layout.
                // The size is given in px, e.g. a 100px tall row gives 30px.
                getViewTreeObserver().removeGlobalOnLayoutListener(this);
                for (TabView tab : tabViews) {
                    tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, getHeight() * 30 / 100.0F);
                }
            }
        });

        // setFocusTab only focuses an index below size - 1, so with a single tab nothing is
        // focused here.
        if (tabCount > 0) {
            setFocusTab(0);
        }
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int i) {
                Log.d(tag, "firstVisibleItemPosition =  onPageSelected " + i);
                if (i == 1) {
                    pageSelectCount++;
                    if (pageSelectCount % 2 == 1) {     //间隔计数
                        PositionReporter.report(1, context);
                    }
                }
                // Both branches move the highlight from lastIndex to page i; the new tab gets the
                // focused style if a tab holds focus and the selected style otherwise, and i must
                // be a valid tab index.
                if (!isTabViewFocused()) {
                    currentIndex = i;
                    applyNormalStyle(tabViews.get(lastIndex));
                    lastIndex = i;
                    applySelectedStyle(tabViews.get(i));
                } else {
                    currentIndex = i;
                    applyNormalStyle(tabViews.get(lastIndex));
                    lastIndex = i;
                    applyFocusedStyle(tabViews.get(i));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    /**
     * Adding 0.5 before truncation rounds to the nearest pixel: 1dp at density 1.5 gives 1.5 + 0.5
     * = 2px.
     */
    public static int dpToPx(Context context, float dp) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int px = (int) (dp * metrics.density + 0.5f);
        return px;
    }

    /**
     * Tabs are added in page order, so each tab's index in tabViews equals its page position; its
     * view id comes from the hash code of its TabInfo.
     */
    private void addTab(TabInfo tabInfo) {

        TabView tv = new TabView(context);
        tv.setId(tabInfo.hashCode());
        tv.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        tv.setFocusable(true);
        tv.setText(tabInfo.title);

        tv.setTextColor(normalTextColor);
        tv.setPadding(tabPaddingLeft, 0, tabPaddingRight, 0);
        tv.setGravity(Gravity.CENTER);
        tv.setTabInfo(tabInfo);

        this.addView(tv);
        tabViews.add(tv);
        tv.setPosition(tabInfo.position);
        tv.setOnClickListener(this);
    }


    /**
     * Throws IndexOutOfBoundsException for an index outside the tab list.
     */
    public void setTabViewNextFocusDownId(int index, int Id) {
        tabViews.get(index).setNextFocusDownId(Id);
    }

    public void setTabViewTag(int index, Object tag) {
        tabViews.get(index).setmTag(tag);
    }

    /**
     * Switches the page and then focuses the tab; gaining focus runs onFocusChanged, which sets
     * the same page again and applies the focused style.
     */
    @Override
    public void onClick(View v) {
        if (v instanceof TabView) {
            TabView tab = (TabView) v;
            viewPager.setCurrentItem(tab.getPosition());
            tabViews.get(tab.getPosition()).requestFocus();
        }
    }

    public boolean isTabViewFocused() {
        // findFocus returns the focused view within this layout, so this is true only when that
        // view is a tab.
        return findFocus() instanceof TabView;
    }

    public void focusFirstTab() {
        focusTab(initialIndex);
    }

    public void focusCurrentTab() {
        focusTab(currentIndex);
    }

    public void focusTab(int index) {
        TabView tabView = tabViews.get(index);
        tabView.requestFocus();
    }

    /**
     * The condition leaves out the last index: with 5 tabs, index 4 is not focused.
     */
    public void setFocusTab(int tabIndex) {
        if (tabViews.size() - 1 > tabIndex)
            tabViews.get(tabIndex).requestFocus();
    }

    public static class TabInfo {
        public int position;
        public String title;
    }

    /**
     * Not static, so each tab can reach the outer layout's shared state and its other tabs.
     */
    public class TabView extends TextView {
        private int position;
        private Object tag;
        private TabInfo tabInfo;
        private Context context;

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public Object getmTag() {
            return tag;
        }

        public void setmTag(Object mTag) {
            this.tag = mTag;
        }

        public void setTabInfo(TabInfo tabInfo) {
            this.tabInfo = tabInfo;
        }

        public TabView(Context context) {
            super(context);
            this.context = context;
        }


        /**
         * Worked case: moving from tab 2 to tab 3 first runs the loss branch on tab 2 (lastIndex =
         * 2, selected style), then the gain branch on tab 3 (currentIndex = 3, tab 2 normal, tab 3
         * focused, page 3). onPageSelected(3) then sets lastIndex to 3.
         */
        @Override
        protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
            super.onFocusChanged(focused, direction, previouslyFocusedRect);
            tabFocused = focused;
            if (focused) {
                // Focus is redirected to the current tab; that tab's own focus gain then finds the
                // flag cleared and takes the normal branch.
                if (focusRestorePending && tabInfo.position != currentIndex) {
                    focusRestorePending = false;
                    // Restore focus to currentIndex tab
                    tabViews.get(currentIndex).requestFocus();
                } else {
                    focusRestorePending = false;
                    currentIndex = tabInfo.position;
                    applyNormalStyle(tabViews.get(lastIndex));
                    applyFocusedStyle(this);
                    viewPager.setCurrentItem(tabInfo.position);
                }
            } else {
                // Recorded so that whichever tab gains focus next resets this one to the normal
                // style.
                lastIndex = tabInfo.position;
                applySelectedStyle(this);
                // if no tab holds focus shortly after, focus left the tab row
                this.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        boolean hasFocus = false;
                        for (TabView tv : tabViews) {
                            if (tv.hasFocus()) {
                                hasFocus = true;
                                break;
                            }
                        }
                        if (!hasFocus)
                            focusRestorePending = true;
                    }
                }, 5);
            }
        }
    }
}
