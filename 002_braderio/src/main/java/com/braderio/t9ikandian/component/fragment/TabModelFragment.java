/*
 * Shows a vertical, snapping list of four fixed poster images and moves focus between that list
 * and the tab bar of the host MainFilmTabActivity. When the RecyclerView itself gains focus, it
 * passes the focus on to the last visible item. Focus on item 0 scrolls the list to item 1 once,
 * guarded by focusPending. When a scroll settles with item 0 first, focus returns to the tab bar
 * and the flag is set again. Every settled scroll reports the first visible position, counted from
 * 1.
 */
package com.braderio.t9ikandian.component.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.LinearSnapHelper;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.braderio.t9ikandian.R;
import com.braderio.t9ikandian.MainFilmTabActivity;
import com.braderio.t9ikandian.base.BaseApp;
import com.braderio.t9ikandian.base.BaseFragment;
import com.braderio.t9ikandian.base.BaseRecyclerAdapter;
import com.braderio.t9ikandian.base.common.CommonUtils2;
import com.braderio.t9ikandian.module.film.entity.MainTabInfo;
import com.braderio.t9ikandian.http.image.ImageLoader;
import com.braderio.t9ikandian.tv.common.PositionReporter;

import java.util.ArrayList;
import java.util.List;

public class TabModelFragment extends BaseFragment {

    private RecyclerView recyclerView;
    /**
     * Poster URLs, one per list item; filled once in initView and only read after that.
     */
    private List<String> imageUrls = new ArrayList<>();
    /**
     * Lets focus on item 0 trigger smoothScrollToPosition(1) only once. It is set back to true when the
     * list settles with a value of 0.
     */
    private boolean focusPending = true;

    /**
     * Puts the tab info into the arguments bundle under "extra_tab_info", which Android keeps when
     * it re-creates the fragment, so instances should come from this factory rather than the bare
     * constructor.
     */
    public static TabModelFragment newInstance(MainTabInfo tabInfo) {
        Bundle args = new Bundle();
        args.putSerializable("extra_tab_info", tabInfo);
        TabModelFragment fragment = new TabModelFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.ff;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView(View view) {
        // The four URLs are added before the adapter is attached, because the adapter's getItemCount()
        // reports imageUrls.size().
        imageUrls.add("https://www.tvportal.example/jitvfileserver/action/img/eXdfZGF0YS8yMDE4MDIwMi9fMTUxNzU0MzczMTc3OHwrfDI3MDc3Mg==");
        imageUrls.add("https://www.tvportal.example/jitvfileserver/action/img/eXdfZGF0YS8yMDE4MDIwMi9fMTUxNzU0Mzc0NDQ2MnwrfDEzNzc4NA==");
        imageUrls.add("https://www.tvportal.example/jitvfileserver/action/img/eXdfZGF0YS8yMDE4MDIwMi9fMTUxNzU0Mzc1Njg2NnwrfDM2MDcyMQ==");
        imageUrls.add("https://www.tvportal.example/jitvfileserver/action/img/eXdfZGF0YS8yMDE4MDIwMi9fMTUxNzU0Mzc2ODM1OHwrfDU1NTE4Ng==");
        recyclerView = (RecyclerView) findView(R.id.y7);
        // A default LinearLayoutManager is vertical, so items stack top to bottom and the idle
        // check below uses the top item.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        ImageAdapter adapter = new ImageAdapter();
        recyclerView.setAdapter(adapter);
        // LinearSnapHelper settles each fling on an item's centre instead of leaving the list
        // between items.
        LinearSnapHelper helper = new LinearSnapHelper();
        helper.attachToRecyclerView(recyclerView);
        recyclerView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasOrNoFocus) {
                // hand the focus on to an item of the list
                if (hasOrNoFocus) {
                    LinearLayoutManager lm = (LinearLayoutManager)recyclerView.getLayoutManager();
                    // On an empty list findLastVisibleItemPosition returns NO_POSITION, and
                    // findViewByPosition then gives null, which is why the result is checked.
                    View lastChild = lm.findViewByPosition(lm.findLastVisibleItemPosition());
                    if (lastChild != null) {
                        lastChild.requestFocus();
                    }

                }
            }
        });
        // The scroll listener is only needed when there are items; with the four fixed URLs above
        // this check always passes.
        if (imageUrls.size() > 0) {
            // post defers the listener's registration until the queued runnable runs on the UI
            // thread, after initView has returned.
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

                        @Override
                        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                                // Holds the first visible position. The cast on the next line
                                // requires the host activity to be MainFilmTabActivity.
                                int lastPosition = layoutManager.findFirstVisibleItemPosition();
                                // At 0, the tab bar gets focus back and focusPending is set again,
                                // so the next focus on item 0 scrolls to 1 once more.
                                if (lastPosition == 0) {

                                    ((MainFilmTabActivity)getActivity()).getTabBar().requestTabFocus();
                                    focusPending = true;
                                    Log.d("testFocus", "SCROLL_STATE_IDLE");
                                }
                                // Reported positions count from 1: a settle with item 2 at the top
                                // reports 3.
                                PositionReporter.report(lastPosition + 1, context);
                            }
                        }

                        @Override
                        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                            super.onScrolled(recyclerView, dx, dy);
                            // Only logs each vertical delta; no state changes here.
                            Log.d("scroll", "dy: " + dy);
                        }
                    });
                }
            });
        }
    }

    /**
     * Binds each position to its poster URL and, when CommonUtils2 has a badge URL, loads that
     * badge into every item.
     */
    private class ImageAdapter extends BaseRecyclerAdapter<ImageAdapter.ImageHolder> {

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            ImageHolder hh = (ImageHolder) holder;
            // position always falls inside imageUrls, because getItemCount() returns its size.
            ImageLoader.load(getActivity(), imageUrls.get(position), hh.posterImage);
            // The badge URL is looked up on every bind, and the same image goes on each item; a
            // null or empty value leaves the badge view as it was.
            String url = CommonUtils2.getBadgeImageUrl(getActivity());
            if (!TextUtils.isEmpty(url)) {
                ImageLoader.load(BaseApp.instance, url, hh.badgeImage, R.mipmap.e6);
            }
            // The listener is replaced on every bind and captures that bind's position, so only
            // the view currently bound to item 0 can start the scroll.
            hh.posterImage.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasOrNoFocus) {
                    // Only item 0 reacts, and only while focusPending is true, so the scroll runs once
                    // each time the flag is set.
                    if (hasOrNoFocus && position == 0) {
                        Log.d("testFocus", "onFocusChange");
                        if (focusPending) {
                            focusPending = false;
                            recyclerView.smoothScrollToPosition(1);
                        }
                    }

                }
            });
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // The view is inflated with attachToRoot set to false, because RecyclerView attaches
            // item views itself.
            return new ImageHolder(LayoutInflater.from(parent.getContext()).
                    inflate(R.layout.cu, parent, false));
        }

        @Override
        public int getItemCount() {
            return imageUrls.size();
        }


        /**
         * Keeps the poster and badge views found in the cu layout, so binding does not search the
         * view tree each time.
         */
        public class ImageHolder extends RecyclerView.ViewHolder {
            private ImageView posterImage;
            private ImageView badgeImage;

            public ImageHolder(View itemView) {
                super(itemView);
                posterImage = (ImageView) itemView.findViewById(R.id.ro);
                badgeImage = (ImageView) itemView.findViewById(R.id.rq);
            }
        }
    }
}
