/*
 * Filter panel with three stacked horizontal rows (region, type, year) above a strip of chips for
 * choices already confirmed. Callers fill the three item lists, then call setInitialValue, which
 * inflates the layout, builds the row adapters and preselects the matching entry. Moving focus
 * down past a row pushes its selected text onto selectedItems and collapses the row with a height
 * animation; moving back up pops the chip and expands the row. getCountry, getType and getEra turn
 * each row's selection into a URL-encoded, comma-separated value.
 */
package com.braderio.t9ikandian.module.film.uikit;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;

import com.braderio.t9ikandian.base.BaseRecyclerAdapter;
import com.braderio.t9ikandian.base.common.FocusCenterLineLayoutManager;
import com.braderio.t9ikandian.module.film.adapter.FilmFilterListAdapter;
import com.braderio.t9ikandian.module.film.adapter.FilterTypeAdapter;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import com.braderio.t9ikandian.module.film.R;

/**
 * 筛选列表UI类.
 */
public class FilmFilterListUi extends RelativeLayout implements FocusCenterLineLayoutManager
        .OnFocusSearchListener {

    private Handler handler = new Handler();
    /**
     * Full row height, read from the country row after its first layout. hideView and showView
     * animate between this value and 0, and it stays 0 until that post runs.
     */
    private int listHeight;
    /**
     * Length in milliseconds of each collapse or expand animation.
     */
    private int animDuration = 400;

    private Context context;
    private String videoType;

    private RecyclerView countryRecycler;
    private RecyclerView typeRecycler;
    private RecyclerView eraRecycler;

    private FocusCenterLineLayoutManager countryLayoutManager;
    private FocusCenterLineLayoutManager typeLayoutManager;
    private FocusCenterLineLayoutManager eraLayoutManager;

    /**
     * Tags given to each row's layout manager and switched on in onFocusSearch. As final fields
     * initialized with literals, they are the constant expressions that the switch cases require.
     */
    private final String tagCountry = "tag_country";
    private final String tagType = "tag_type";
    private final String tagEra = "tag_era";

    private List<String> countryItems = new ArrayList<>();
    private List<String> typeItems = new ArrayList<>();
    private List<String> eraItems = new ArrayList<>();

    private FilterTypeAdapter countryAdapter;
    private FilterTypeAdapter typeAdapter;
    private FilterTypeAdapter eraAdapter;

    private FilmFilterListAdapter filterAdapter;
    private OnFilterClickListener filterClickListener;
    private String initialValue;
    /**
     * Confirmed values, used as a stack in row order: index 0 holds the region, 1 the type and 2
     * the year. This is why onFocusSearch and removeEraAndFocus remove by those fixed indexes.
     */
    private List<String> selectedItems = new ArrayList<>();
    /**
     * While false, moving down from the year row keeps focus on the year row instead of confirming
     * the year.
     */
    private boolean loadDataSuccess;

    public String getVideoType() {
        return videoType;
    }

    public void setVideoType(String videoType) {
        this.videoType = videoType;
    }

    public void setLoadDataSuccess(boolean loadDataSuccess) {
        this.loadDataSuccess = loadDataSuccess;
    }

    /**
     * Puts the all-regions entry at index 0, ahead of the given values; getCountry reads position
     * 0 as selecting everything. Call this before setInitialValue, because initViews builds the
     * adapters over these lists.
     */
    public void setListCountry(List<String> countryList) {
        countryItems.clear();
        String str = "全部地区";
        countryItems.add(str);
        countryItems.addAll(countryList);
    }

    /**
     * Same layout as setListCountry: the all-types entry at index 0, then the given values.
     */
    public void setListType(List<String> typeList) {
        typeItems.clear();
        String str = "全部类型";
        typeItems.add(str);
        typeItems.addAll(typeList);
    }

    /**
     * Same layout again: the all-years entry at index 0, then the given values.
     */
    public void setListEra(List<String> eraList) {
        eraItems.clear();
        String str = "全部年份";
        eraItems.add(str);
        eraItems.addAll(eraList);
    }


    public FilmFilterListUi(Context context) {
        this(context, null);
    }

    public FilmFilterListUi(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 设置初始值并初始化视图.
     *
     * @param initialValue 初始选中的地区、类型或年份
     */
    public void setInitialValue(String initialValue) {
        this.initialValue = initialValue;
        // The layout is inflated here and not in the constructors, so any method that touches the
        // rows or adapters needs this call first.
        initViews(context);
    }

    /**
     * Only stores the context for the later initViews call; construction alone creates no child
     * views.
     */
    public FilmFilterListUi(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    /**
     * Wires up the chip strip and the three rows. Each row gets its own tagged layout manager for
     * onFocusSearch and a FilterTypeAdapter. The adapter's click handler acts only when a
     * different item is clicked: it moves the selection, redraws the previously selected item and
     * notifies filterClickListener.
     */
    private void initViews(Context context) {
        // 使用自行定义的布局
        View root = inflate(context, R.layout.film_filter_ui, this);

        // Selected Filter List
        RecyclerView rvFilterList = (RecyclerView) root.findViewById(R.id
                .rv_filter_list);
        // The chip strip never takes focus; focus moves through the three filter rows instead.
        rvFilterList.setFocusable(false);
        rvFilterList.setLayoutManager(new FocusCenterLineLayoutManager(context, RecyclerView
                .HORIZONTAL, false));
        filterAdapter = new FilmFilterListAdapter(selectedItems);
        rvFilterList.setAdapter(filterAdapter);

        // Country
        countryRecycler = (RecyclerView) root.findViewById(R.id
                .rv_film_filter_country);
        countryLayoutManager = new FocusCenterLineLayoutManager(context, RecyclerView
                .HORIZONTAL, false);
        countryLayoutManager.setOnFocusSearchListener(this, tagCountry);
        countryRecycler.setLayoutManager(countryLayoutManager);


        countryAdapter = new FilterTypeAdapter(countryItems);
        countryRecycler.setAdapter(countryAdapter);
        countryAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder pt, int pos) {
                int pre = countryAdapter.getSelectedPosition();
                if (pos != pre) {
                    countryAdapter.setSelectedPosition(pos);
                    countryAdapter.refreshItem(pre);
                    if (filterClickListener != null) {
                        filterClickListener.onFilterClick();
                    }
                }
            }
        });

        // Type
        typeRecycler = (RecyclerView) root.findViewById(R.id
                .rv_film_filter_type);
        typeLayoutManager = new FocusCenterLineLayoutManager(context, RecyclerView.HORIZONTAL,
                false);
        typeLayoutManager.setOnFocusSearchListener(this, tagType);
        typeRecycler.setLayoutManager(typeLayoutManager);

        typeAdapter = new FilterTypeAdapter(typeItems);
        typeRecycler.setAdapter(typeAdapter);
        typeAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder pt, int pos) {
                int pre = typeAdapter.getSelectedPosition();
                if (pos != pre) {
                    typeAdapter.setSelectedPosition(pos);
                    typeAdapter.refreshItem(pre);
                    if (filterClickListener != null) {
                        filterClickListener.onFilterClick();
                    }
                }
            }
        });

        // Era
        eraRecycler = (RecyclerView) root.findViewById(R.id
                .rv_film_filter_era);
        eraLayoutManager = new FocusCenterLineLayoutManager(context, RecyclerView.HORIZONTAL,
                false);
        eraLayoutManager.setOnFocusSearchListener(this, tagEra);
        eraRecycler.setLayoutManager(eraLayoutManager);

        eraAdapter = new FilterTypeAdapter(eraItems);
        eraRecycler.setAdapter(eraAdapter);
        eraAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder pt, int pos) {
                int pre = eraAdapter.getSelectedPosition();
                if (pos != pre) {
                    eraAdapter.setSelectedPosition(pos);
                    eraAdapter.refreshItem(pre);
                    if (filterClickListener != null) {
                        filterClickListener.onFilterClick();
                    }
                }
            }
        });
        // Must run after all three adapters exist, since it sets their selected positions.
        restoreSelection();

        // Deferred until after layout, because getHeight returns 0 before the row has been
        // measured.
        countryRecycler.post(new Runnable() {
            @Override
            public void run() {
                listHeight = countryRecycler.getHeight();
                Log.d("FilmFilterListUi", "run: " + listHeight);
            }
        });
    }

    /**
     * Comma-joins every entry except index 0, the all entry. Example: for [all, A, B, C], i=1
     * appends "A,", i=2 appends "B," and i=3 appends "C" with no comma after the last index,
     * giving "A,B,C". A list holding only the all entry gives "".
     */
    private String joinSelections(List<String> list) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            if (i == 0) {
                continue;
            }

            sb.append(list.get(i));
            if (i != list.size() - 1) {
                sb.append(",");
            }
        }

        return sb.toString();
    }

    /**
     * Searches the region items, then the type items, then the year items for an exact match of
     * initialValue and selects the first one found. A match sets initialValue to null, which skips
     * the remaining searches and leaves a later reset() nothing to reapply. With no match, or a
     * null or empty value, every row keeps its selection.
     */
    private void restoreSelection() {
        if (!TextUtils.isEmpty(initialValue)) {
            for (int i = 0; i < countryItems.size(); i++) {
                String text = countryItems.get(i);
                if (TextUtils.equals(text, initialValue)) {
                    countryAdapter.setSelectedPosition(i);
                    initialValue = null;
                    break;
                }
            }
        }

        if (!TextUtils.isEmpty(initialValue)) {
            for (int i = 0; i < typeItems.size(); i++) {
                String text = typeItems.get(i);
                if (TextUtils.equals(text, initialValue)) {
                    typeAdapter.setSelectedPosition(i);
                    initialValue = null;
                    break;
                }
            }
        }

        if (!TextUtils.isEmpty(initialValue)) {
            for (int i = 0; i < eraItems.size(); i++) {
                String text = eraItems.get(i);
                if (TextUtils.equals(text, initialValue)) {
                    eraAdapter.setSelectedPosition(i);
                    initialValue = null;
                    break;
                }
            }
        }
    }

    /**
     * Redirects focus only when the passed focused view is null; otherwise that view is returned
     * unchanged. Down from region or type: focus the next row, push the current selection and
     * collapse the row. Up from type or year: focus the previous row, remove that row's chip and
     * expand the row. Up from region returns null. The chip strip is refreshed in every null case,
     * including left and right.
     */
    @Override
    public View onFocusSearch(View itemView, View focused, int position, int direction, String
            tag) {
        View findFocused = focused;
        if (focused == null) {
            switch (tag) {
                case tagCountry:
                    if (direction == View.FOCUS_UP) {
                        // 顶部不做处理
                    } else if (direction == View.FOCUS_DOWN) {
                        findFocused = typeLayoutManager.getFocusView();
                        selectedItems.add(countryAdapter.getSelectedText());
                        hideView(countryRecycler);
                    }
                    filterAdapter.refresh();
                    break;
                case tagType:
                    if (direction == View.FOCUS_UP) {
                        findFocused = countryLayoutManager.getFocusView();
                        selectedItems.remove(0);
                        showView(countryRecycler);
                    } else if (direction == View.FOCUS_DOWN) {
                        findFocused = eraLayoutManager.getFocusView();
                        selectedItems.add(typeAdapter.getSelectedText());
                        hideView(typeRecycler);
                    }
                    filterAdapter.refresh();
                    break;
                case tagEra:
                    if (direction == View.FOCUS_UP) {
                        findFocused = typeLayoutManager.getFocusView();
                        selectedItems.remove(1);
                        showView(typeRecycler);
                    } else if (direction == View.FOCUS_DOWN) {
                        // Before data has loaded, focus stays on the current year item and nothing
                        // is pushed. After loading, the year is pushed and the row collapses while
                        // null is returned; removeEraAndFocus reverses this step.
                        if (!loadDataSuccess) {
                            findFocused = itemView;
                        } else {
                            selectedItems.add(eraAdapter.getSelectedText());
                            hideView(eraRecycler);
                        }
                    }
                    filterAdapter.refresh();
                    break;
            }
        }

        return findFocused;
    }

    /**
     * Reapplies initialValue only if it is still set, then redraws all three rows.
     */
    public void reset() {
        restoreSelection();
        countryAdapter.refresh();
        typeAdapter.refresh();
        eraAdapter.refresh();
    }

    public void setOnFilterClickListener(OnFilterClickListener clickListener) {
        this.filterClickListener = clickListener;
    }

    /**
     * 获取产地
     *
     * @return 返回产地，多个以逗号分隔
     */
    public String getCountry() {
        String country;
        // Position 0 is the all entry, so it expands to every listed region. Example: items [all,
        // A, B] at position 0 give "A,B", which URLEncoder turns into "A%2CB".
        if (countryAdapter.getSelectedPosition() == 0) {
            country = joinSelections(countryItems);
        } else {
            country = countryAdapter.getSelectedText();
        }
        // Non-ASCII text becomes percent-encoded UTF-8 bytes. If the charset were rejected, the
        // stack trace is printed and the unencoded string is returned.
        try {
            country = URLEncoder.encode(country, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return country;
    }

    /**
     * 获取电影类型
     *
     * @return 返回类型, 多个以逗号分隔
     */
    public String getType() {
        String type;
        // Same rule as getCountry: position 0 joins every type entry, and any other position gives
        // the single selected text.
        if (typeAdapter.getSelectedPosition() == 0) {
            type = joinSelections(typeItems);
        } else {
            type = typeAdapter.getSelectedText();
        }
        try {
            type = URLEncoder.encode(type, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return type;
    }

    /**
     * 获取电影年代
     *
     * @return 返回年代，多个以逗号分隔
     */
    public String getEra() {
        String era;
        // Same rule for years: position 0 joins every year entry.
        if (eraAdapter.getSelectedPosition() == 0) {
            era = joinSelections(eraItems);
        } else {
            era = eraAdapter.getSelectedText();
        }
        try {
            era = URLEncoder.encode(era, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return era;
    }

    /**
     * 移除已选年代，重新显示年代列表并返回其焦点View
     */
    public View removeEraAndFocus() {
        // Pops the year chip that was pushed when focus left the year row downward, so three chips
        // must be present.
        selectedItems.remove(2);
        showView(eraRecycler);
        return eraLayoutManager.getFocusView();
    }

    /**
     * Shrinks the row from listHeight to 0 and marks it GONE only when the animation ends, so the
     * row keeps its place while it shrinks.
     */
    private void hideView(final View view) {
        ValueAnimator animator = createHeightAnimator(view, listHeight, 0);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                view.setVisibility(GONE);
            }
        });
        animator.setInterpolator(new DecelerateInterpolator());
        animator.setDuration(animDuration).start();
    }

    private void showView(final View view) {
        // Made visible before the animator starts so that the growth from 0 to listHeight is
        // drawn.
        view.setVisibility(VISIBLE);
        ValueAnimator animator = createHeightAnimator(view, 0, listHeight);
        animator.setInterpolator(new AccelerateInterpolator());
        animator.setDuration(animDuration).start();
    }

    /**
     * Each frame writes the animated int into the view's height and reapplies the params to
     * trigger layout. The cast requires the view's layout params to be
     * RelativeLayout.LayoutParams.
     */
    private ValueAnimator createHeightAnimator(final View view, int start, int end) {
        ValueAnimator animator = ValueAnimator.ofInt(start, end);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                LayoutParams params = (LayoutParams) view.getLayoutParams();
                params.height = (int) animation.getAnimatedValue();
                view.setLayoutParams(params);
            }
        });
        return animator;
    }

    /**
     * Fired after a click changes the selection in any row.
     */
    public interface OnFilterClickListener {
        void onFilterClick();
    }
}
