/*
 * Shows a vertical list of MainTabInfo names as tabs and tracks the selected tab as focus moves in
 * and out of the list. The host reports the key that is about to move focus through setLastKey,
 * and each focus change reads that value and then clears it, so it must be set before the move it
 * describes. Focus that enters sideways is redirected to the tab remembered in focusedTab. Leaving
 * sideways keeps that tab drawn as selected, while leaving vertically restores the plain look.
 * requestTabFocus returns focus to the remembered tab, and the first tab takes focus on its first
 * bind.
 */
package com.braderio.t9ikandian.module.film.adapter;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.braderio.t9ikandian.base.BaseRecyclerAdapter;
import com.braderio.t9ikandian.module.film.entity.MainTabInfo;

import java.util.List;
import com.braderio.t9ikandian.module.film.R;

public class MainTabAdapter extends BaseRecyclerAdapter<MainTabAdapter.MainTabViewHolder> implements RecyclerView.ChildDrawingOrderCallback {


    private List<MainTabInfo> tabs;
    /**
     * True until position 0 has been bound once. The first tab therefore requests focus only on
     * the initial bind, not on later rebinds.
     */
    private boolean firstBind = true;
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * The tab that most recently lost focus. Every focus loss overwrites it, and it is null until
     * the first one.
     */
    private View focusedTab;
    private ViewGroup parentView;
    /**
     * Key code supplied through setLastKey, where 0 means none is pending. It is reset to 0 at the
     * end of each focus change.
     */
    private int lastKey = 0;

    public MainTabAdapter(List<MainTabInfo> tabs) {
        this.tabs = tabs;
    }

    public void setLastKey(int key) {
        lastKey = key;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MainTabViewHolder viewHolder = (MainTabViewHolder) holder;
        MainTabInfo tab = tabs.get(position);
        tab.getName();
        viewHolder.nameView.setText(tab.getName());
        if (position == 0 && firstBind) {//默认第一个获得焦点
            if (viewHolder.itemView != null) {
                firstBind = false;
                viewHolder.itemView.requestFocus();
            }
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        parentView = parent;
        return new MainTabViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_main_film_tab, parent, false));
    }

    @Override
    public int getItemCount() {
        return tabs.size();
    }

    // Draws the focused child last so its enlarged view stays on top.
    @Override
    public int onGetChildDrawingOrder(int childCount, int i) {
        // Same swap as the drawing-order callbacks elsewhere: with 6 children and focus on index
        // 2, slot 2 returns 5 and slot 5 returns 2.
        View v = parentView.getFocusedChild();
        int position = parentView.indexOfChild(v);
        if (position != -1) {
            if (position == i) {
                return childCount - 1;
            } else if (i == childCount - 1) {
                i = position;
            }
        }
        return i;
    }

    public class MainTabViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView;

        public MainTabViewHolder(final View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_tab_main_film_item);

            itemView.setBackgroundColor(0x00ffffff);
            // Semi-transparent light grey marks an unfocused tab. handleFocus switches the text to
            // white.
            nameView.setTextColor(0x99f0f0f0);

            itemView.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                    // Both key-down and key-up events are checked. Up on the first tab and down on
                    // the last are swallowed entirely, so focus stays in the list.
                    int position = getAdapterPosition();
                    if (keyCode == KeyEvent.KEYCODE_DPAD_UP && position == 0) {
                        return true;
                    } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN && position == tabs.size() - 1) {
                        return true;
                    }

                    return false;
                }
            });
            itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean b) {
                    if (b) {
                        // moving in from the side returns focus to the last selected tab
                        if (lastKey == KeyEvent.KEYCODE_DPAD_LEFT || lastKey == KeyEvent.KEYCODE_DPAD_RIGHT) {
                            // If this tab is the remembered one, it is highlighted. Otherwise
                            // focus passes to the remembered tab, whose own listener then runs
                            // with lastKey already 0 and highlights it. When no tab is remembered
                            // yet, neither branch runs.
                            if (itemView == focusedTab) {
                                handleFocus(v);
                            } else if (focusedTab != null) {
                                lastKey = 0;
                                focusedTab.requestFocus();
                                // Returning here skips the reset below, which already happened
                                // before requestFocus.
                                return;
                            }
                        } else {
                            handleFocus(v);
                        }
                    } else {
                        // Leaving up or down restores the unselected look. With lastKey at 0,
                        // neither branch runs and the tab keeps its focused scale and colours.
                        if (lastKey == KeyEvent.KEYCODE_DPAD_DOWN || lastKey == KeyEvent.KEYCODE_DPAD_UP) {
                            ViewCompat.animate(v).scaleX(1.0f).scaleY(1.0f).translationZ(1.0f).start();
                            nameView.setTextColor(0x99f0f0f0);

                            itemView.setBackgroundColor(0x00ffffff);
                        } else if (lastKey == KeyEvent.KEYCODE_DPAD_LEFT || lastKey == KeyEvent.KEYCODE_DPAD_RIGHT) {

                            // Leaving sideways shrinks the tab but gives it the
                            // shape_tab_select_main_film background, so the list still shows the
                            // chosen tab while focus is elsewhere.
                            ViewCompat.animate(v).scaleX(1.0f).scaleY(1.0f).translationZ(1.0f).start();
                            nameView.setTextColor(0x99f0f0f0);

                            itemView.setBackgroundResource(R.drawable.shape_tab_select_main_film);

                        }
                        // Recorded on every focus loss, whichever key caused it.
                        focusedTab = itemView;
                    }
                    // Clearing here makes each setLastKey value apply to a single focus change.
                    lastKey = 0;
                }
            });
        }

        private void handleFocus(View v) {
            // Scales the tab to 1.1 and raises translationZ. The pre-Lollipop branch redraws the
            // parent because translationZ has no effect there.
            ViewCompat.animate(v).scaleX(1.1f).scaleY(1.1f).translationZ(1.0f).start();
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP && parentView != null) {

                parentView.requestLayout();
                parentView.invalidate();
            }
            itemView.setBackgroundResource(R.drawable.shape_tab_main_film);
            nameView.setTextColor(Color.WHITE);
        }
    }

    /**
     * Does nothing until some tab has lost focus at least once.
     */
    public void requestTabFocus() {
        if (focusedTab != null) {
            focusedTab.requestFocus();
        }
    }
}
