/*
 * Lets the user choose which home tabs are shown and in what order, using two four-column grids.
 * The shown grid supports drag reordering. Tapping a shown tab moves it to the end of the hidden
 * list, and tapping a hidden tab appends it to the shown list. The first two shown positions can
 * be neither removed nor dragged. Both lists arrive as Serializable intent extras and are returned
 * through setResult with RESULT_CODE in finish, so every way of leaving hands back the edited
 * lists. Each move blocks further moves from the same grid until a background thread clears the
 * block 500 ms later.
 */
package com.braderio.m9ikandian.module.film.component.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.braderio.m9ikandian.base.adapter.BaseRecyclerAdapter;
import com.braderio.m9ikandian.base.containers.BaseActivity;
import com.braderio.m9ikandian.base.entity.HomeTabInfo;
import com.braderio.m9ikandian.module.film.component.adapter.TabAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import com.braderio.m9ikandian.module.film.R;

public class HomeTabMgrActivity extends BaseActivity {

    /**
     * readIntent replaces these with the intent's lists, and the adapters, handlers and finish all
     * work on those same objects, so edits made here are what is returned.
     */
    private List<HomeTabInfo> showTabs = new ArrayList<>();
    private List<HomeTabInfo> hideTabs = new ArrayList<>();

    private TabAdapter showAdapter;
    private TabAdapter hideAdapter;

    public static final String EXTRA_TAB_SHOW = "extra_tab_show";
    public static final String EXTRA_TAB_HIDE = "extra_tab_hide";
    public static final int RESULT_CODE = 201;
    /**
     * Cleared on each move and set back by the matching runnable after 500 ms; taps within that
     * window are ignored.
     */
    private boolean canRemoveShow = true;
    private boolean canRemoveHide = true;

    private TextView addTabView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_set_home_tab;
    }

    @Override
    public void initPage(@Nullable Bundle savedInstanceState) {
        readIntent(getIntent());
        bindViews();
        initListeners();
    }

    private void readIntent(Intent intent) {
        showTabs = (List<HomeTabInfo>) intent.getSerializableExtra(EXTRA_TAB_SHOW);
        hideTabs = (List<HomeTabInfo>) intent.getSerializableExtra(EXTRA_TAB_HIDE);

    }

    private void bindViews() {
        RecyclerView rvShowHomeTabLY = (RecyclerView) findView(R.id.rv_show_home_tab_ac);

        addTabView = (TextView)findView(R.id.tv_add_tab);

        rvShowHomeTabLY.setLayoutManager(new GridLayoutManager(this, 4));
        showAdapter = new TabAdapter(showTabs, 0);
        rvShowHomeTabLY.setAdapter(showAdapter);
        // Only the shown grid gets drag support; the hidden grid is tap-only.
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new TabTouchCallback());
        itemTouchHelper.attachToRecyclerView(rvShowHomeTabLY);

        RecyclerView rvHintHomeTabLY = (RecyclerView) findView(R.id.rv_hint_home_tab_ac);
        rvHintHomeTabLY.setLayoutManager(new GridLayoutManager(this, 4));
        hideAdapter = new TabAdapter(hideTabs, 1);
        rvHintHomeTabLY.setAdapter(hideAdapter);

        // Tracks whether a finger is down for clearView. Returning false lets the RecyclerView and
        // ItemTouchHelper still receive every event.
        rvShowHomeTabLY.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    isTouching = false;
                } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    isTouching = true;
                }
                return false;
            }
        });

        // The add-tab label is hidden while no hidden tabs exist; the click handlers toggle it as
        // tabs move.
        if(hideTabs.size() == 0){
            addTabView.setVisibility(View.GONE);
        }

    }


    private boolean isTouching;

    private void initListeners() {
        setTitle(getString(R.string.title_column_manager));

        showAdapter.setOnTabClickListener(new TabAdapter.OnTabClickListener() {

            @Override
            public void onTabClick(RecyclerView.ViewHolder viewHolder, int position) {

                // Positions 0 and 1 are pinned, and taps are ignored while the previous removal's
                // 500 ms window is open.
                if (position == 0 || !canRemoveShow || position == 1) {
                    return;
                }    // 前两个item是不可以移除的

                if (position < showTabs.size()) {
                    canRemoveShow = false;

                    HomeTabInfo tab = showTabs.remove(position);
                    showAdapter.notifyItemRemoved(position);
                    // Rebinds from the removal point onward so the later items refresh. Example:
                    // removing position 3 from 6 tabs leaves 5 and refreshes a count of 3 starting
                    // at position 3.
                    showAdapter.notifyItemRangeChanged(position, showTabs.size() - position + 1);
                    hideTabs.add(tab);
                    // The tab is appended, so it is inserted at the last index; the following
                    // change call targets one past it.
                    hideAdapter.notifyItemInserted(hideTabs.size() - 1);
                    hideAdapter.notifyItemChanged(hideTabs.size());

                    new Thread(runnable).start();

                    if(hideTabs.size() > 0){
                        addTabView.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        hideAdapter.setItemClickListener(new BaseRecyclerAdapter.ItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder viewHolder, int position) {
                // Unlike the shown grid, any hidden position may be moved; only the 500 ms block
                // applies.
                if (canRemoveHide) {
                    canRemoveHide = false;
                    HomeTabInfo tab = hideTabs.remove(position);
                    hideAdapter.notifyItemRemoved(position);
                    hideAdapter.notifyItemRangeChanged(position, hideTabs.size() - position + 1);
                    showTabs.add(tab);
                    showAdapter.notifyItemInserted(showTabs.size() - 1);
                    showAdapter.notifyItemChanged(showTabs.size());

                    new Thread(runnable1).start();

                    if(hideTabs.size() == 0){
                        addTabView.setVisibility(View.GONE);
                    }

                }
            }
        });

    }

    private Runnable runnable = new Runnable() {

        @Override
        public void run() {
            // Sleeps on the background thread, so the UI is not held while the block lasts.
            SystemClock.sleep(500);
            canRemoveShow = true;
        }
    };

    private Runnable runnable1 = new Runnable() {

        @Override
        public void run() {
            SystemClock.sleep(500);
            canRemoveHide = true;
        }
    };

    @Override
    public void finish() {
        // Both lists are returned whether the user backs out or finish is called directly.
        Intent intent = new Intent();
        intent.putExtra(EXTRA_TAB_SHOW, (Serializable) showTabs);
        intent.putExtra(EXTRA_TAB_HIDE, (Serializable) hideTabs);
        setResult(RESULT_CODE, intent);
        super.finish();
    }

    public class TabTouchCallback extends ItemTouchHelper.Callback {

        /**
         * Adapter position of the item whose flags were asked for most recently;
         * isLongPressDragEnabled reads it.
         */
        private int lastPosition;

        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            lastPosition = viewHolder.getAdapterPosition();
            // Drag is allowed in all four directions, and 0 disables swiping.
            return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {

            int fromPosition = viewHolder.getAdapterPosition();
            int toPosition = target.getAdapterPosition();


            // Returning true without changing the list keeps the pinned tabs in place. Example:
            // dragging position 4 onto position 1 leaves the list unchanged.
            if (toPosition == 0 || fromPosition == 0 || toPosition == 1 || fromPosition == 1) {     // 前两个item是不可以移动的
                return true;
            }

            // Remove, then insert at the target. Example: moving index 2 to 5 in [A,B,C,D,E,F]
            // gives [A,B,D,E,F,C].
            HomeTabInfo tab = showTabs.remove(fromPosition);
            showTabs.add(toPosition, tab);
            showAdapter.notifyItemMoved(fromPosition, toPosition);


            return true;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

        }

        @Override
        public boolean isLongPressDragEnabled() {

            // Long-press drag is disabled when the last queried item is one of the two pinned
            // positions.
            return !(lastPosition == 0 || lastPosition == 1);
        }

        @Override
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            super.clearView(recyclerView, viewHolder);
            // The full refresh after a drop happens only once the touch listener has seen the
            // finger lift.
            if (!isTouching) {
                showAdapter.notifyDataSetChanged();
            }

        }
    }

}
