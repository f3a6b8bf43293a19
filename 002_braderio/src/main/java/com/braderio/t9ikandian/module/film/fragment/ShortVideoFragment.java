/*
 * Shows a tab with an inline video player, a horizontal row of video categories and a vertical
 * list of short videos. initData reads the tab info, then requestVideoType loads the categories
 * and, using the first category's id, its short videos. Both results go into listType and
 * listVideo, which the two adapters display. Clicking a row plays it in the shared player, first
 * resolving a stream address through requestRealPlayUrl when none is cached; the completion and
 * error listeners advance to the next row, wrapping to the first. Hiding or stopping the fragment
 * pauses playback.
 */
package com.braderio.t9ikandian.module.film.fragment;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.braderio.t9ikandian.base.AppConstants;
import com.braderio.t9ikandian.base.BaseRecyclerAdapter;
import com.braderio.t9ikandian.base.common.FocusCenterLineLayoutManager;
import com.braderio.t9ikandian.http.image.ImageLoader;
import com.braderio.t9ikandian.http.retrofit.RetrofitClient;
import com.braderio.t9ikandian.module.film.activity.ShortVideoDetailActivity;
import com.braderio.t9ikandian.module.film.adapter.ShortVideoAdapter;
import com.braderio.t9ikandian.module.film.adapter.VideoTypeIconAdapter;
import com.braderio.t9ikandian.module.film.api.FilmApi;
import com.braderio.t9ikandian.module.film.entity.MainTabInfo;
import com.braderio.t9ikandian.module.film.entity.ShortVideoInfo;
import com.braderio.t9ikandian.module.film.entity.VideoTypeInfo;
import com.braderio.t9ikandian.module.film.model.PlaySourceMode;
import com.braderio.t9ikandian.module.film.model.ShortVideoModel;
import com.braderio.t9ikandian.module.film.model.VideoTypeModel;
import com.braderio.t9ikandian.module.film.uikit.NoFocusableVideoView;
import com.braderio.t9ikandian.util.JsonUtils;
import com.braderio.t9ikandian.util.TimeFormatter;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import com.braderio.t9ikandian.module.film.R;

public class ShortVideoFragment extends BaseMainTabFragment {
    private static final String TAG = "ShortVideoFragment";
    /**
     * Read back from the arguments in initData under the key newInstance wrote, and returned by
     * getTabInfo.
     */
    private MainTabInfo tabInfo;
    private RecyclerView rvVideo;
    private ShortVideoAdapter shortVideoAdapter;
    private FilmApi mFilmService;
    /**
     * Categories shown by the type row; cleared and refilled in place rather than replaced, then
     * the adapter is notified, and the whole list is put into detail-screen intents.
     */
    private List<VideoTypeInfo> listType = new ArrayList<>();
    /**
     * Videos of the first loaded category. Each item caches its resolved stream address through
     * setPlayUrl, so playing it again skips the resolve request.
     */
    private List<ShortVideoInfo> listVideo = new ArrayList<>();
    private FocusCenterLineLayoutManager videoLayoutManager;

    /**
     * Stores the tab info under "extra_tab_info", the same key initData reads, so it survives
     * fragment re-creation with the arguments.
     */
    public static ShortVideoFragment newInstance(MainTabInfo info) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("extra_tab_info", info);
        ShortVideoFragment fragment = new ShortVideoFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_short_video;
    }

    /**
     * The single player shared by every row; the adapter also receives it, and the adapter's
     * playing position records which row it belongs to.
     */
    private NoFocusableVideoView mVideoView;
    private ImageView ivCover;
    private ProgressBar pbVideo;
    private TextView tvCurTime;
    private TextView tvTotal;
    private ProgressBar pbTimeVideo;
    /**
     * Captured by setLastFocusView and preferred by requestFocus when it is still focusable.
     */
    private View lastFocusView;
    private VideoTypeIconAdapter videoTypeAdapter;
    /**
     * Set to the first category once types load. The row click handler and requestRealPlayUrl read
     * its id to choose how a stream address is obtained, so they depend on requestVideoType having
     * succeeded first.
     */
    private VideoTypeInfo typeInfo;

    @Override
    protected void initView(View view) {
        RelativeLayout rlVideo = (RelativeLayout) findView(R.id.rl_video_short_video_fr);
        // The player container is made focusable so it can take focus and receive the click that
        // opens the detail screen.
        rlVideo.setFocusable(true);
        mVideoView = (NoFocusableVideoView) findView(R.id.vv_video_short_video_fr);
        ivCover = (ImageView) findView(R.id.iv_video_cover_short_video_fr);
        pbVideo = (ProgressBar) findView(R.id.pb_video_load_short_video_fr);
        tvCurTime = (TextView) findView(R.id.tv_cur_time_short_video_fr);
        tvTotal = (TextView) findView(R.id.tv_total_time_short_video_fr);
        pbTimeVideo = (ProgressBar) findView(R.id.pb_video_short_video_fr);
        //视频的类型列表
        RecyclerView rvVideoType = (RecyclerView) findView(R.id.rv_video_type_short_video_fr);
        // Horizontal layout manager for the category row; the video list below uses the default
        // vertical one.
        FocusCenterLineLayoutManager layoutManager = new FocusCenterLineLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        rvVideoType.setLayoutManager(layoutManager);
        videoTypeAdapter = new VideoTypeIconAdapter(this, listType);
        rvVideoType.setAdapter(videoTypeAdapter);
        videoTypeAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder vh, int position) {
                Intent intent = new Intent(getActivity(), ShortVideoDetailActivity.class);
                // Every category and the clicked one's id are sent. Only position 0 also carries
                // listVideo, because listVideo was loaded with the id of listType.get(0) and
                // matches no other category.
                intent.putExtra("extra_video_list_type", (Serializable) listType);
                intent.putExtra("extra_video_type_id", listType.get(position).getId());
                if (position == 0) {
                    intent.putExtra("extra_video_list_info", (Serializable) listVideo);
                }
                startActivity(intent);
            }
        });
        //底下短视频的列表
        rvVideo = (RecyclerView) findView(R.id.rv_info_short_video_fr);
        videoLayoutManager = new FocusCenterLineLayoutManager(getActivity());
        rvVideo.setLayoutManager(videoLayoutManager);
        shortVideoAdapter = new ShortVideoAdapter(true, listVideo, mVideoView);
        rvVideo.setAdapter(shortVideoAdapter);
        shortVideoAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder vh, final int position) {
                final ShortVideoAdapter.ShortVideoHolder holder = (ShortVideoAdapter.ShortVideoHolder) vh;
                // A null entry cannot be played, so a toast is shown and nothing else changes.
                final ShortVideoInfo info = listVideo.get(position);
                if (info == null) {
                    Toast.makeText(context, "播放地址异常。", Toast.LENGTH_SHORT).show();
                    return;
                }

                String shortVideoLinks = info.getShortVideoLinks();
                String source = info.getSource();
                // What counts as a usable link depends on the current category. If typeInfo's id
                // is "2", the item needs playLinks, which requestRealPlayUrl fetches as a page.
                // Any other id needs shortVideoLinks, which is sent to getPlaySource. For example,
                // an item with empty shortVideoLinks but a playLinks value is rejected under id
                // "1" and accepted under id "2".
                if (!TextUtils.equals(typeInfo.getId(), "2") && TextUtils.isEmpty(shortVideoLinks)) {
                    Toast.makeText(context, "播放地址异常。", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.equals(typeInfo.getId(), "2") && TextUtils.isEmpty(info.getPlayLinks())) {
                    Toast.makeText(context, "播放地址异常。", Toast.LENGTH_SHORT).show();
                    return;
                }
                //点击的是正在播放的视频
                if (shortVideoAdapter.getPlayingPosition() == position) {
                    if (mVideoView.isPlaying()) {
                        mVideoView.pause();
                        holder.ivPlayState.setImageResource(R.mipmap.ic_paly_short_video_selected);
                    } else {
                        mVideoView.start();
                        holder.ivPlayState.setImageResource(R.mipmap.ic_playing_short_video2);
                    }
                } else {
                    // With no cached address the resolve request also performs the row switch once
                    // it has an address, so nothing is changed here yet.
                    if (TextUtils.isEmpty(info.getPlayUrl())) {
                        requestRealPlayUrl(holder, position, info);
                    } else {
                        // The spinner stays visible until onPrepared or onError hides it.
                        pbVideo.setVisibility(View.VISIBLE);
                        mVideoView.setVideoURI(Uri.parse(info.getPlayUrl()));
                        mVideoView.start();
                        // The old row is restyled before setPlayingPosition moves the index, so
                        // this lookup still finds the previous row.
                        // findViewHolderForAdapterPosition returns null for rows not currently
                        // laid out, hence the check.
                        ShortVideoAdapter.ShortVideoHolder videoHolder = (ShortVideoAdapter.ShortVideoHolder) rvVideo.findViewHolderForAdapterPosition(shortVideoAdapter.getPlayingPosition());
                        if (videoHolder != null) {
                            videoHolder.ivPlayState.setImageResource(R.mipmap.ic_paly_short_video_no_selected);
                            videoHolder.itemView.setBackgroundColor(0x4C253762);
                        }
                        shortVideoAdapter.setPlayingPosition(position);
                        holder.ivPlayState.setImageResource(R.mipmap.ic_playing_short_video2);
                    }
                }
            }

        });
        //播放器
        rlVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Until categories load there is no id for listType.get(0), so the click does
                // nothing.
                if (listType.isEmpty()) {
                    return;
                }
                Intent intent = new Intent(getActivity(), ShortVideoDetailActivity.class);
                intent.putExtra("extra_video_list_type", (Serializable) listType);
                intent.putExtra("extra_video_type_id", listType.get(0).getId());
                intent.putExtra("extra_video_list_info", (Serializable) listVideo);
                // Passes the current playback time in milliseconds, a flag marking the player as
                // the origin, and the playing row index, along with both lists.
                intent.putExtra("extra_play_time", mVideoView.getCurrentPosition());
                intent.putExtra("extra_from_vieoview", true);
                intent.putExtra("extra_video_play_position", shortVideoAdapter.getPlayingPosition());

                startActivity(intent);
                // Rebinds the playing row so the adapter redraws it after the detail screen is
                // launched.
                shortVideoAdapter.notifyItemChanged(shortVideoAdapter.getPlayingPosition());
            }
        });
        //视频播放完成
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                Log.d(TAG, "onPrepared: 视频播放完成");
                // Next row wraps to the start; with five videos and row 4 playing, (4 + 1) % 5 =
                // 0.
                int index = (shortVideoAdapter.getPlayingPosition() + 1) % listVideo.size();
                // May be null when the next row is off screen; requestRealPlayUrl and the branch
                // below both check before touching it.
                ShortVideoAdapter.ShortVideoHolder videoHolder = (ShortVideoAdapter.ShortVideoHolder) rvVideo.findViewHolderForAdapterPosition(index);
                final ShortVideoInfo info = listVideo.get(index);
                if (TextUtils.isEmpty(info.getPlayUrl())) {
                    requestRealPlayUrl(videoHolder, index, info);
                } else {
                    pbVideo.setVisibility(View.VISIBLE);
                    mVideoView.setVideoURI(Uri.parse(info.getPlayUrl()));
                    mVideoView.start();
                    // Restyle the finishing row before the playing position moves, as in the click
                    // handler.
                    ShortVideoAdapter.ShortVideoHolder holder = (ShortVideoAdapter.ShortVideoHolder) rvVideo.findViewHolderForAdapterPosition(shortVideoAdapter.getPlayingPosition());
                    if (holder != null) {
                        holder.ivPlayState.setImageResource(R.mipmap.ic_paly_short_video_no_selected);
                        holder.itemView.setBackgroundColor(0x4C253762);
                    }
                    shortVideoAdapter.setPlayingPosition(index);
                    if (videoHolder != null) {
                        // Focus moves to the new row so the list follows automatic playback.
                        videoHolder.itemView.requestFocus();
                        videoHolder.ivPlayState.setImageResource(R.mipmap.ic_playing_short_video2);
                    }
                }
            }
        });
        //播放错误
        mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Log.d(TAG, "onPrepared: 视频播放错误");
                // Same advance logic as completion. The spinner is hidden first because a source
                // that fails never reaches onPrepared.
                Toast.makeText(context, "视频资源丢失，自动播放下一弹", Toast.LENGTH_SHORT).show();
                pbVideo.setVisibility(View.GONE);
                int index = (shortVideoAdapter.getPlayingPosition() + 1) % listVideo.size();
                ShortVideoAdapter.ShortVideoHolder videoHolder = (ShortVideoAdapter.ShortVideoHolder) rvVideo.findViewHolderForAdapterPosition(index);
                final ShortVideoInfo info = listVideo.get(index);
                if (TextUtils.isEmpty(info.getPlayUrl())) {
                    requestRealPlayUrl(videoHolder, index, info);
                } else {
                    pbVideo.setVisibility(View.VISIBLE);
                    mVideoView.setVideoURI(Uri.parse(info.getPlayUrl()));
                    mVideoView.start();
                    ShortVideoAdapter.ShortVideoHolder holder = (ShortVideoAdapter.ShortVideoHolder) rvVideo.findViewHolderForAdapterPosition(shortVideoAdapter.getPlayingPosition());
                    if (holder != null) {
                        holder.ivPlayState.setImageResource(R.mipmap.ic_paly_short_video_no_selected);
                        holder.itemView.setBackgroundColor(0x4C253762);
                    }
                    shortVideoAdapter.setPlayingPosition(index);
                    if (videoHolder != null) {
                        videoHolder.itemView.requestFocus();
                        videoHolder.ivPlayState.setImageResource(R.mipmap.ic_playing_short_video2);
                    }
                }
                // Returning true marks the error as handled, which keeps MediaPlayer from also
                // calling the completion listener and advancing a second time.
                return true;
            }
        });
        //视频播放开始
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                Log.d(TAG, "onPrepared: 视频装载完成");
                // The cover loaded by requestVideoType and the loading spinner are removed once a
                // source is ready.
                ivCover.setVisibility(View.GONE);
                pbVideo.setVisibility(View.GONE);
                //更新时间
                tvTotal.setText(TimeFormatter.format(mVideoView.getDuration(), "HH:mm:ss"));
                pbTimeVideo.setMax(mVideoView.getDuration());
                pbTimeVideo.setProgress(0);
                // The row under the playing position gets the playing icon; it is null when
                // scrolled away.
                ShortVideoAdapter.ShortVideoHolder holder = (ShortVideoAdapter.ShortVideoHolder) rvVideo.findViewHolderForAdapterPosition(shortVideoAdapter.getPlayingPosition());
                if (holder != null) {
                    holder.ivPlayState.setImageResource(R.mipmap.ic_playing_short_video2);
                }
            }
        });
        // The player takes focus at once, then after 100 ms focus goes to the view set by
        // setVideoBackFocusView, if one was set by then.
        mVideoView.requestFocus();
        mVideoView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (tabFocusView != null) {
                    tabFocusView.requestFocus();
                }
            }
        }, 100);
    }

    /**
     * Resolves a playable address for info and then plays it at position. If typeInfo's id is "2",
     * the playLinks page is fetched with Jsoup on a new thread and the source element's src is
     * read. Otherwise FilmApi.getPlaySource is called with the item's links, source and device id.
     * On success both paths cache the address on info, start the player, restyle the old row, move
     * the playing position and mark the new row; holder may be null for off-screen rows.
     */
    private void requestRealPlayUrl(final ShortVideoAdapter.ShortVideoHolder holder, final int position, final ShortVideoInfo info) {
        pbVideo.setVisibility(View.VISIBLE);
        if (TextUtils.equals(typeInfo.getId(), "2")) {
            // Jsoup's get blocks on the network, so it runs on a plain thread and every view
            // change is posted back with runOnUiThread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Connection connect = Jsoup.connect(info.getPlayLinks());
                    Document document = null;
                    try {
                        document = connect.get();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // getActivity returns null once the fragment is detached; then no result is
                    // posted and the views are left as they are.
                    final Activity activity = getActivity();
                    if (activity == null) {
                        return;
                    }
                    // If the fetch threw, document stays null; the loading indicator is hidden and
                    // a toast is shown.
                    if (document == null) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                pbVideo.setVisibility(View.GONE);
                                Toast.makeText(context, "播放源异常", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                    if (document != null) {
                        //使用Jsoup进行选择器查询
                        final String playUrl = document.select("#movie_player .video-js source").attr("src");
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                //获取不到播放源时
                                if (TextUtils.isEmpty(playUrl)) {
                                    Toast.makeText(context, "播放源异常", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                // Caching the address here lets later clicks and auto-advance take
                                // the direct-play branch.
                                info.setPlayUrl(playUrl);
                                pbVideo.setVisibility(View.VISIBLE);
                                mVideoView.setVideoURI(Uri.parse(playUrl));
                                mVideoView.start();
                                // Old row is looked up before setPlayingPosition so it is still
                                // the previous one.
                                ShortVideoAdapter.ShortVideoHolder playingHolder = (ShortVideoAdapter.ShortVideoHolder) rvVideo.findViewHolderForAdapterPosition(shortVideoAdapter.getPlayingPosition());
                                if (playingHolder != null) {
                                    playingHolder.ivPlayState.setImageResource(R.mipmap.ic_paly_short_video_no_selected);
                                    playingHolder.itemView.setBackgroundColor(0x4C253762);
                                }
                                shortVideoAdapter.setPlayingPosition(position);
                                if (holder != null) {
                                    holder.ivPlayState.setImageResource(R.mipmap.ic_playing_short_video2);
                                    holder.itemView.requestFocus();
                                }
                            }
                        });
                    }
                }
            }).start();

        } else {
            String source = info.getSource();
            String shortVideoLinks = info.getShortVideoLinks();
            // Retrofit's enqueue runs the request off the main thread and, on Android, delivers
            // these callbacks on the main thread, so views are updated directly.
            Call<String> call = mFilmService.getPlaySource(shortVideoLinks, source, AppConstants.DEVICE_ID);
            call.enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    String body = response.body();
                    if (TextUtils.isEmpty(body)) {
                        Toast.makeText(context, "播放地址异常。", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // An unparsable body yields no model and the method stops without a toast.
                    PlaySourceMode sourceMode = JsonUtils.fromJson(body, PlaySourceMode.class);
                    if (sourceMode == null)
                        return;
                    String playUrl = sourceMode.getPlayLinks();
                    if (TextUtils.isEmpty(playUrl)) {
                        Toast.makeText(context, "播放地址异常。", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Same play-and-switch sequence as the Jsoup branch, ending with the new row
                    // focused.
                    info.setPlayUrl(playUrl);
                    pbVideo.setVisibility(View.VISIBLE);
                    mVideoView.setVideoURI(Uri.parse(playUrl));
                    mVideoView.start();
                    ShortVideoAdapter.ShortVideoHolder playingHolder = (ShortVideoAdapter.ShortVideoHolder) rvVideo.findViewHolderForAdapterPosition(shortVideoAdapter.getPlayingPosition());
                    if (playingHolder != null) {
                        playingHolder.ivPlayState.setImageResource(R.mipmap.ic_paly_short_video_no_selected);
                        playingHolder.itemView.setBackgroundColor(0x4C253762);
                    }
                    shortVideoAdapter.setPlayingPosition(position);
                    if (holder != null) {
                        holder.ivPlayState.setImageResource(R.mipmap.ic_playing_short_video2);
                        holder.itemView.requestFocus();
                    }
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    // A transport failure hides the spinner so the view does not stay in a loading
                    // state.
                    pbVideo.setVisibility(View.GONE);
                    Toast.makeText(context, "播放地址异常。", Toast.LENGTH_SHORT).show();

                }
            });
        }
    }

    @Override
    protected void initData() {
        // Arguments are absent only if the fragment was not made by newInstance; tabInfo then
        // stays null.
        Bundle arguments = getArguments();
        if (arguments != null) {
            tabInfo = (MainTabInfo) arguments.getSerializable("extra_tab_info");
        }

        //获取视频分类
        requestVideoType();

    }

    private void requestVideoType() {
        // Reports the start of loading. Success is reported only after the video list parses, and
        // failure only when either request fails outright.
        requestStatusCallback(REQUEST_DATA_START);
        // The service created here is reused by requestRealPlayUrl, so initData must have run
        // before any row is played.
        mFilmService = RetrofitClient.create(FilmApi.class);
        Call<String> call = mFilmService.getVideoTypeList();
        call.enqueue(
                new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        final String body = response.body();
                        if (TextUtils.isEmpty(body))
                            return;
                        VideoTypeModel videoTypeModel = JsonUtils.fromJson(body, VideoTypeModel.class);
                        if (videoTypeModel == null)
                            return;
                        // The list is refilled in place and the adapter notified, keeping the same
                        // instance the click handlers read.
                        listType.clear();
                        listType.addAll(videoTypeModel.getList());
                        videoTypeAdapter.notifyDataSetChanged();
                        if (listType.size() > 0) {
                            // The first category becomes the current one, deciding the link checks
                            // and resolve path for every row.
                            typeInfo = listType.get(0);
                            // A null first entry falls back to id "1".
                            String id = listType.get(0) == null ? "1" : listType.get(0).getId();
                            // Second request, chained so it runs only after categories are known:
                            // the first category's videos, with the app version code sent as a
                            // string.
                            Call<String> call1 = mFilmService.getShortVideoList("1", id, "1", AppConstants.VERSION_CODE + "");
                            call1.enqueue(
                                    new Callback<String>() {
                                        @Override
                                        public void onResponse(Call<String> call, Response<String> response) {
                                            String body = response.body();
                                            if (TextUtils.isEmpty(body))
                                                return;
                                            ShortVideoModel shortVideoModel = JsonUtils.fromJson(body, ShortVideoModel.class);
                                            if (shortVideoModel == null)
                                                return;
                                            requestStatusCallback(REQUEST_DATA_SUCCESS);
                                            // Replacing the list in place keeps the adapter and
                                            // intent extras pointing at the current videos.
                                            listVideo.clear();
                                            listVideo.addAll(shortVideoModel.getList());
                                            shortVideoAdapter.notifyDataSetChanged();
                                            if (listVideo.size() > 0) {
                                                // The first video's cover fills the player area
                                                // until a source is prepared, when onPrepared hides
                                                // it.
                                                ivCover.setVisibility(View.VISIBLE);
                                                ImageLoader.load(getActivity(), listVideo.get(0).getVideoCover(), ivCover);
                                            }
                                        }

                                        @Override
                                        public void onFailure(Call<String> call, Throwable t) {
                                            // getActivity is checked because this callback can
                                            // arrive after the fragment has been detached.
                                            requestStatusCallback(REQUEST_DATA_FAILE);
                                            if (getActivity() != null) {
                                                Toast.makeText(getActivity(), "获取数据失败", Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    }
                            );
                        }
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        requestStatusCallback(REQUEST_DATA_FAILE);
                    }
                }
        );
    }

    /**
     * Records the focused descendant of the root view; when nothing inside has focus, the previous
     * value is kept.
     */
    public void setLastFocusView() {
        View view = rootView.findFocus();
        if (view != null) {
            lastFocusView = view;
        }
    }

    /**
     * Restores focus in order: the last recorded view if it is still focusable, otherwise the
     * first focusable view that getFocusables lists for FOCUS_DOWN, otherwise only a warning is
     * logged.
     */
    public void requestFocus() {

        View root = getView();
        if (root == null) {
            Log.w(TAG, "backVideoFocus: rootView is null");
            return;
        }
        //优先请求上次使用的获取焦点
        if (lastFocusView != null && lastFocusView.isFocusable()) {
            lastFocusView.requestFocus();
            return;
        }
        ArrayList<View> focusables = root.getFocusables(View.FOCUS_DOWN);
        //请求全部中可得焦点中的第一个
        if (focusables.size() > 0) {
            View first = focusables.get(0);
            first.requestFocus();
            Log.d(TAG, "backVideoFocus: " + first.toString());
        } else {
            Log.w(TAG, "backVideoFocus: focusble view size is 0");
        }

    }

    /**
     * getChildAt counts the views currently laid out, so index 0 is the first attached row, not
     * necessarily adapter position 0.
     */
    public void getFirstVisbilityFocus() {
        videoLayoutManager.findFirstVisibleItemPosition();
        videoLayoutManager.getChildAt(0).requestFocus();
    }

    private View tabFocusView;

    /**
     * The view is kept for the delayed focus request in initView and passed to the player. When
     * called before initView, the player does not exist yet and only the field is set.
     */
    public void setVideoBackFocusView(View view) {
        tabFocusView = view;
        if (mVideoView != null) {
            mVideoView.setBackFocusView(view);
        }
    }

    @Override
    protected MainTabInfo getTabInfo() {
        return tabInfo;
    }

    /**
     * Set only when hiding paused an active video, so showing the tab again resumes that video but
     * never one the user paused by hand.
     */
    private boolean hiddenPause;

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Log.d(TAG, "onHiddenChanged: " + isHidden());
        // Pausing on hide also restyles the playing row with the same non-playing icon, background
        // and dimmed title used elsewhere.
        if (hidden) {
            if (mVideoView.isPlaying()) {
                mVideoView.pause();
                hiddenPause = true;
                ShortVideoAdapter.ShortVideoHolder holder = (ShortVideoAdapter.ShortVideoHolder) rvVideo.findViewHolderForAdapterPosition(shortVideoAdapter.getPlayingPosition());
                if (holder != null) {
                    holder.ivPlayState.setImageResource(R.mipmap.ic_paly_short_video_no_selected);
                    holder.itemView.setBackgroundColor(0x4C253762);
                    holder.tvTitle.setTextColor(0x99F0F0F0);
                }
            }
        } else {
            // Resume and restore the playing row's icon, highlighted background and white title.
            if (hiddenPause) {
                mVideoView.start();
                hiddenPause = false;
                ShortVideoAdapter.ShortVideoHolder holder = (ShortVideoAdapter.ShortVideoHolder) rvVideo.findViewHolderForAdapterPosition(shortVideoAdapter.getPlayingPosition());
                if (holder != null) {
                    holder.ivPlayState.setImageResource(R.mipmap.ic_playing_short_video2);
                    holder.itemView.setBackgroundColor(0x990373DD);
                    holder.tvTitle.setTextColor(0xFFFFFFFF);
                }
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Unlike hiding, stopping does not set hiddenPause, so a later onHiddenChanged(false) will
        // not resume this video by itself.
        if (mVideoView.isPlaying()) {
            mVideoView.pause();
            ShortVideoAdapter.ShortVideoHolder holder = (ShortVideoAdapter.ShortVideoHolder) rvVideo.findViewHolderForAdapterPosition(shortVideoAdapter.getPlayingPosition());
            if (holder != null) {
                holder.ivPlayState.setImageResource(R.mipmap.ic_paly_short_video_no_selected);
                holder.itemView.setBackgroundColor(0x4C253762);
                holder.tvTitle.setTextColor(0x99F0F0F0);
            }

        }
    }
}
