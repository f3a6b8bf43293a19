/*
 * Fragment that shows one tab. It reads a MainTabInfo from its arguments, fetches that tab's
 * section list from the server by tab id, and stacks one view per section in a scrolling column.
 * Images load lazily: sections join a pending list, and whenever scrolling stops, or 300 ms after
 * data arrives, the visible ones load their images and leave the list. It also remembers the last
 * focused view so that requestFocus can return focus to it.
 */
package com.braderio.t9ikandian.module.film.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.braderio.t9ikandian.module.film.R;
import com.braderio.t9ikandian.module.film.api.MainFilmApi;
import com.braderio.t9ikandian.module.film.helper.FilmUiFactory;
import com.braderio.t9ikandian.module.film.entity.FilmUiData;
import com.braderio.t9ikandian.module.film.entity.MainTabInfo;
import com.braderio.t9ikandian.module.film.model.MainFilmModel;
import com.braderio.t9ikandian.module.film.uikit.AbsFilmUi;
import com.braderio.t9ikandian.module.film.uikit.ObservableScrollView;
import com.braderio.t9ikandian.http.retrofit.RetrofitClient;
import com.braderio.t9ikandian.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 加载并管理一个个栏目
 */
public class MainTabFragment extends BaseMainTabFragment {
    private MainTabInfo tabInfo;
    private List<FilmUiData> filmData;
    private LinearLayout container;
    private ObservableScrollView scrollView;
    /**
     * Sections whose images have not been loaded yet; releaseVisibleUis shrinks it and each new
     * request resets it.
     */
    private List<AbsFilmUi> uis = new ArrayList<>();

    /**
     * 获取实例
     */
    public static MainTabFragment newInstance(MainTabInfo tabInfo) {
        // The tab info travels as a Serializable argument under extra_tab_info, which initData
        // reads back.
        Bundle args = new Bundle();
        args.putSerializable("extra_tab_info", tabInfo);
        MainTabFragment fragment = new MainTabFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 加载布局
     */
    @Override
    protected int getLayoutResource() {
        return R.layout.main_tab_fragment;
    }

    @Override
    protected void initData() {
        Bundle args = getArguments();
        // Without arguments nothing is requested and tabInfo stays null.
        if (args != null) {
            this.tabInfo = (MainTabInfo) args.getSerializable("extra_tab_info");
            requestTabFilmData();
        }
    }

    @Override
    protected void initView(View rootView) {
        container = (LinearLayout) findView(R.id.rl);
        scrollView = (ObservableScrollView) findView(R.id.sv_main_tab_fr);
        scrollView.setOnScrollChangeListener(new ObservableScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
            }

            @Override
            public void onScrollStopped() {
                // Only the end of a scroll triggers image loading; per-pixel scroll changes are
                // ignored.
                releaseVisibleUis();
            }
        });
    }


    /**
     * 当滚动停止或数据加载完成后，为当前可见的栏目加载图片
     */
    private void releaseVisibleUis() {
        List<AbsFilmUi> onScreenUis = new ArrayList<>();
        for (int i = 0; i < uis.size(); i++) {
            AbsFilmUi ui = uis.get(i);
            Rect r = new Rect();
            // True when any part of the section lies on screen; r receives the visible area but is
            // not used further.
            boolean visiable = ui.getLocalVisibleRect(r);
            if (visiable) {
                ui.loadImages();
                onScreenUis.add(ui);
            }
        }
        /**
         * 优化：因为onScreenUis是uis的一个子集，所以
         * 移除uis中已经加载过图片的View对象，避免后续重复加载
         */
        for (AbsFilmUi ui : onScreenUis) {
            uis.remove(ui);
        }
    }

    /**
     * 从服务器获取数据
     */
    public void requestTabFilmData() {
        // A missing tab or empty id makes this a no-op, with no status callback.
        if (tabInfo == null || TextUtils.isEmpty(tabInfo.getId())) {
            return;
        }
        String id = tabInfo.getId();
        MainFilmApi api = RetrofitClient.create(MainFilmApi.class);
        requestStatusCallback(REQUEST_DATA_START);
        // Clearing both the views and the pending list first keeps a repeated request from leaving
        // stale sections; container must already be set by initView.
        container.removeAllViews();
        uis.clear();
        api.getMainFilms(id).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // A detached fragment has no activity, so the response is dropped without a status
                // callback.
                if (getActivity() == null) {
                    return;
                }
                MainFilmModel model = JsonUtils.fromJson(response.body(), MainFilmModel.class);
                if (model == null) {
                    requestStatusCallback(REQUEST_DATA_FAILE);
                    Toast.makeText(getActivity(), "获取数据失败，请稍后再试...", Toast.LENGTH_SHORT).show();
                } else {
                    filmData = model.getList();
                    // An empty section list counts as a failure, the same as unparsable data.
                    if (filmData == null || filmData.size() <= 0) {
                        requestStatusCallback(REQUEST_DATA_FAILE);
                        Toast.makeText(getActivity(), "获取数据异常，请稍后再试...", Toast.LENGTH_SHORT).show();
                    } else {
                        requestStatusCallback(REQUEST_DATA_SUCCESS);
                        for (int i = 0; i < filmData.size(); i++) {
                            FilmUiData data = filmData.get(i);
                            // The factory may return null; such data is skipped, and if that
                            // happens at index 0 no section is marked as first.
                            AbsFilmUi ui = FilmUiFactory.createUi(getActivity(), data);
                            if (ui != null) {
                                if (i == 0) {
                                    ui.setFirstTop(true);
                                }
                                container.addView(ui);
                                uis.add(ui);
                            }
                        }
                        // 强制执行一次刷新以保证首次显示时能正确加载图片
                        scrollView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                releaseVisibleUis();
                            }
                        }, 300);
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // Unlike onResponse, the failure status is reported even when the fragment is
                // detached; only the toast needs an activity.
                requestStatusCallback(REQUEST_DATA_FAILE);
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "获取数据失败，请稍后再试...", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * Set by setLastFocusView and given back by requestFocus.
     */
    private View lastFocusedView;

    /**
     * 恢复焦点到之前保存的View；
     * 没有保存或不可获取焦点时，交给第一个可以获取焦点的View
     */
    public void requestFocus() {
        View view = getView();
        if (view == null) {
            Log.w("MainTabFragment", "requestFocus: rootView is null");
            return;
        }
        // A saved view that has lost focusability is passed over for the first focusable view
        // found in the downward direction.
        if (lastFocusedView == null || !lastFocusedView.isFocusable()) {
            ArrayList<View> views = view.getFocusables(View.FOCUS_DOWN);//垂直向下的第一个可以获取焦点的View
            if (views.size() > 0) {
                View topView = views.get(0);
                topView.requestFocus();
                Log.d("MainTabFragment", "requestFocus: " + topView.toString());
            } else {
                Log.w("MainTabFragment", "requestFocus: focusble view size is 0");
            }
        } else {
            lastFocusedView.requestFocus();
        }
    }

    /**
     * 保存当前获得焦点的View
     */
    public void setLastFocusView() {
        // When nothing inside rootView has focus, the previously saved view is kept.
        View view = rootView.findFocus();
        if (view != null) {
            lastFocusedView = view;
        }
    }

    @Override
    protected MainTabInfo getTabInfo() {
        return tabInfo;
    }
}
