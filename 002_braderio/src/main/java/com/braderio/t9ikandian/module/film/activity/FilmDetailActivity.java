/*
 * Shows one film's details for a film id taken from the launching intent, and starts playback on a
 * play source the user picks. initData sends two independent requests. The detail reply fills the
 * text views, refills the source list shared with SourceSelectAdapter, stores the episode list and
 * prepares playRequest. The recommend reply fills and reveals the related row. Playing goes
 * through playEpisode, which records the choice, fills the rest of playRequest and sends it
 * through requestPlayUrl, whose matching reply entry is handed to PlayerManager. EventBus events,
 * registered in initData and dropped in onDestroy, update source download progress and, after an
 * install, repeat the last play request.
 */
package com.braderio.t9ikandian.module.film.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.braderio.t9ikandian.core.player.remote.PlayerManager;
import com.braderio.t9ikandian.util.JsonUtils;
import com.braderio.t9ikandian.base.AppConfig;
import com.braderio.t9ikandian.base.BaseActivity;
import com.braderio.t9ikandian.base.BaseApp;
import com.braderio.t9ikandian.base.BaseRecyclerAdapter;
import com.braderio.t9ikandian.base.common.DownloadStatus;
import com.braderio.t9ikandian.base.common.FocusCenterLineLayoutManager;
import com.braderio.t9ikandian.base.common.InstallStatus;
import com.braderio.t9ikandian.base.eventbus.AppDownloadEvent;
import com.braderio.t9ikandian.base.eventbus.InstallEvent;
import com.braderio.t9ikandian.http.image.ImageLoader;
import com.braderio.t9ikandian.http.retrofit.RetrofitClient;
import com.braderio.t9ikandian.http.retrofit.response.ResponseCallback;
import com.braderio.t9ikandian.module.film.R;
import com.braderio.t9ikandian.module.film.adapter.FilmRecommendAdapter;
import com.braderio.t9ikandian.module.film.adapter.SourceSelectAdapter;
import com.braderio.t9ikandian.module.film.api.FilmService;
import com.braderio.t9ikandian.module.film.helper.FilmNavigator;
import com.braderio.t9ikandian.module.film.dialog.DialogCommonSelectEpisode;
import com.braderio.t9ikandian.module.film.dialog.DialogZongyiSelectEpisode;
import com.braderio.t9ikandian.module.film.entity.FilmDetailInfo;
import com.braderio.t9ikandian.module.film.entity.FilmEpisodeData;
import com.braderio.t9ikandian.module.film.entity.FilmRecommendInfo;
import com.braderio.t9ikandian.module.film.entity.PlayData;
import com.braderio.t9ikandian.module.film.model.FilmDetailModel;
import com.braderio.t9ikandian.module.film.model.FilmRecommendModel;
import com.braderio.t9ikandian.module.film.model.PlayModel;
import com.braderio.t9ikandian.module.film.model.RequestPlayInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 影视详情页
 */
public class FilmDetailActivity extends BaseActivity {

    /**
     * Read from the "extra_film_id" extra; when it is empty initData sends no request, so
     * filmService is never created.
     */
    private String filmId; // 根据此id获取影视详情和获取播放链接
    /**
     * Created only in initData, so requestPlayUrl relies on initData having run with a non-empty
     * filmId.
     */
    private FilmService filmService; // 获取影视详情和获取影视播放链接

    /**
     * Set together with filmDetail from the detail reply; both stay null until it arrives, and
     * showEpisodeDialog reads both.
     */
    private FilmDetailInfo filmInfo;
    private FilmDetailModel filmDetail; // 影视详情

    private TextView nameText;
    private TextView directorText;
    private TextView actorText;
    private TextView yearText;
    private TextView introText;
    private TextView scoreText;
    private TextView fenText;
    private TextView recommendTitleText; // 相关推荐标题

    private ImageView coverImage; // 电影封面图

    private RecyclerView sourceRecycler;
    private LinearLayoutManager layoutManager;
    private SourceSelectAdapter playSourceAdapter;
    /**
     * This same list instance is handed to SourceSelectAdapter, so it must be cleared and refilled
     * in place, never reassigned, or the adapter keeps showing the old contents.
     */
    private List<PlayData> playDataList = new ArrayList<>(); // 所有的片源

    private RecyclerView recommendRecycler; // 相关推荐
    private FilmRecommendAdapter recommendAdapter;
    /**
     * Shared with FilmRecommendAdapter the same way as playDataList, and read by position in the
     * click handler.
     */
    List<FilmRecommendInfo> recommendList = new ArrayList<>();

    /**
     * Both dialogs are created on first use and then reused, so later shows keep the name and
     * episode list given at creation.
     */
    private DialogZongyiSelectEpisode zongyiEpisodeDialog;
    private DialogCommonSelectEpisode commonEpisodeDialog;

    /**
     * Never null: it starts empty and the detail reply replaces it with the server list or a new
     * empty list, which lets onPlayClick test its size directly.
     */
    private List<FilmEpisodeData> episodes = new ArrayList<>();

    /**
     * One request object is reused for every play. initData sets the film id, name, device id and
     * a default episode number, and playEpisode overwrites the app id, play data and episode
     * number before each send.
     */
    private RequestPlayInfo playRequest = new RequestPlayInfo();

    /**************************** 点击继续安装的电影 *******************************/
    private String selectedAppId;
    /**
     * These hold the last arguments passed to playEpisode, so onInstallEvent can repeat that
     * request once an install finishes.
     */
    private String selectedPlayData;
    private String selectedVideoSid;
    /********************************************************************************/

    @Override
    protected int getLayoutId() {
        return R.layout.activity_film_detail;
    }

    @Override
    protected void handleIntent(Intent intent) {
        filmId = intent.getStringExtra("extra_film_id");
    }

    @Override
    protected View getHeaderView() {
        return null;
    }

    @Override
    protected void initViews() {
        // Turns on hardware acceleration for this window.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        nameText = (TextView) findView(R.id.tv_name_film_detail_ac);
        directorText = (TextView) findView(R.id.tv_director_film_detail_ac);
        actorText = (TextView) findView(R.id.tv_player_film_detail_ac);
        yearText = (TextView) findView(R.id.tv_year_film_detail_ac);
        introText = (TextView) findView(R.id.tv_introduction_film_detail_ac);
        scoreText = (TextView) findView(R.id.tv_score_film_detail_ac);
        fenText = (TextView) findView(R.id.tv_fen_film_detail_ac);
        recommendTitleText = (TextView) findView(R.id.tv_recommend_title_film_detail_ac);
        // The title stays hidden until the recommend request returns a non-empty list.
        recommendTitleText.setVisibility(View.GONE);

        coverImage = (ImageView) findView(R.id.iv_cover_film_detail_ac);

        sourceRecycler = (RecyclerView) findView(R.id.rv_sel_source_film_detail_ac);
        // Kept as a field because onInstallEvent walks its attached children to find a source's
        // view holder.
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        sourceRecycler.setLayoutManager(layoutManager);
        playSourceAdapter = new SourceSelectAdapter(playDataList);
        playSourceAdapter.setListener(new SourceSelectAdapter.OnSourceActionListener() {
            @Override
            public void onPlayClick(int position, PlayData data) {
                // The play button plays the first episode on the clicked source, whose id becomes
                // the app id; before the detail reply the episode list is empty and both values
                // stay null.
                String playDataBASE = null;
                String videoSid = null;
                if (episodes.size() > 0) {
                    videoSid = episodes.get(0).getVideoSid();
                    playDataBASE = episodes.get(0).getPlayDataBASE();
                }
                playEpisode(data.getId(), playDataBASE, videoSid);
            }

            @Override
            public void onSelectNumberClick(int position, PlayData data) {
                // Clicks are ignored until the detail reply has supplied an episode list.
                if (filmDetail == null || filmDetail.getEpisodes() == null) {
                    return;
                }
                showEpisodeDialog(data);
            }
        });
        sourceRecycler.setAdapter(playSourceAdapter);

        recommendRecycler = (RecyclerView) findView(R.id.rv_recommend_film_detail_ac);
        recommendRecycler.setVisibility(View.GONE); // 刚开始隐藏此列表，获取到推荐影视列表后再判断是否显示
        recommendRecycler.setLayoutManager(new FocusCenterLineLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        recommendAdapter = new FilmRecommendAdapter(recommendList);
        // The adapter also supplies the order in which the row's children are drawn.
        recommendRecycler.setChildDrawingOrderCallback(recommendAdapter);
        recommendAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder viewHolder, int position) {
                // Opens the recommended film by its id through FilmNavigator, another instance of
                // this detail flow.
                FilmNavigator.openFilm(FilmDetailActivity.this, recommendList.get(position).getId());
            }
        });
        recommendRecycler.setAdapter(recommendAdapter);
    }

    @Override
    protected void initData() {
        if (!TextUtils.isEmpty(filmId)) {
            filmService = RetrofitClient.create(FilmService.class);
            filmService.getFilmDetail(filmId).enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    // 影视详情
                    FilmDetailModel model = JsonUtils.fromJson(response.body(), FilmDetailModel.class);
                    // When parsing gives null, nothing on screen changes and no play request is
                    // prepared.
                    if (model != null) {
                        filmDetail = model;
                        filmInfo = model.getItem();
                        // The fallback keeps episodes non-null for onPlayClick.
                        episodes = model.getEpisodes() != null ? model.getEpisodes() : new ArrayList<FilmEpisodeData>();
                        if (filmInfo != null) {
                            nameText.setText(filmInfo.getName());
                            directorText.setText(filmInfo.getDirector());
                            actorText.setText(filmInfo.getActor());
                            yearText.setText(filmInfo.getYear());
                            introText.setText(filmInfo.getContent());
                            String desc = filmInfo.getDesc();
                            if (desc != null) {
                                // The score is split at the dot. "8.5" shows "8." and "5分", and a
                                // score without a dot like "7" or "10" shows "7." or "10." and "0分".
                                // Any other shape shows "0." and "0分".
                                String[] split = desc.split("\\.");
                                String cur = "0";
                                String fen = "0";
                                if (split.length == 2) {
                                    cur = split[0];
                                    fen = split[1];
                                } else if (split.length == 1 && desc.length() > 0) {
                                    cur = split[0];
                                }
                                scoreText.setText(String.format("%s.", cur));
                                fenText.setText(String.format("%s分", fen));
                            } else {
                                // With no score both views are hidden but still take their space,
                                // because INVISIBLE is used rather than GONE.
                                scoreText.setVisibility(View.INVISIBLE);
                                fenText.setVisibility(View.INVISIBLE);
                            }
                            ImageLoader.load(BaseApp.appContext, filmInfo.getImg(), coverImage,
                                    R.drawable.ic_loading_film_ui, R.drawable.ic_load_error_film_ui);
                            playDataList.clear();
                            // Refilled in place for the shared adapter; setCategory hands it the
                            // film type before the redraw.
                            playDataList.addAll(filmInfo.getPlayDatas());
                            playSourceAdapter.setCategory(filmInfo.getType());
                            playSourceAdapter.notifyDataSetChanged();

                            // This local copy shadows the field and is the list just stored above.
                            List<FilmEpisodeData> episodes = FilmDetailActivity.this.episodes;
                            String videoId = filmId;
                            String videoSid = null;
                            // Default episode number for plays: a "movie" with episodes always
                            // asks for "1", other types take the first episode's videoSid, and an
                            // empty list leaves it null.
                            if (episodes.size() > 0) {
                                if (TextUtils.equals("movie", filmInfo.getType())) {
                                    videoSid = "1";
                                } else {
                                    videoSid = episodes.get(0).getVideoSid();
                                }
                            }
                            // The id sent is the intent's film id, and the user token is always
                            // cleared.
                            playRequest.setId(videoId);
                            playRequest.setVideoNum(videoSid);
                            playRequest.setMovieName(filmInfo.getName());
                            playRequest.setUserToken(null);
                            playRequest.setDeviceId(AppConfig.deviceId);
                        }
                    }
                }

                @Override
                public void onFailure(Call<String> call, Throwable throwable) {

                }
            });

            // Runs independently of the detail request, so either reply may arrive first.
            filmService.getRecommendFilms(filmId).enqueue(new ResponseCallback<FilmRecommendModel>() {
                @Override
                public void onSuccess(FilmRecommendModel model, Response<String> response) {
                    List<FilmRecommendInfo> list = model.getList();
                    // A null or empty list keeps both the row and its title hidden.
                    if (list != null && list.size() > 0) {
                        recommendTitleText.setVisibility(View.VISIBLE);
                        recommendRecycler.setVisibility(View.VISIBLE);
                        // 相关推荐
                        recommendList.clear();
                        recommendList.addAll(list);
                        recommendAdapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onFailure(int code, Throwable throwable) {

                }
            });
        }

        // Registered even when filmId is empty, so the unregister in onDestroy always has a
        // matching registration.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread so it can touch the adapter; only DOWNLOADING and SUCCESS are
     * handled, and every other status is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownloadProgressChanged(AppDownloadEvent event) {
        String packageName = event.getPackageName();
        DownloadStatus status = event.getStatus();
        if (status == DownloadStatus.DOWNLOADING) {
            if (playSourceAdapter != null) {
                // Progress is passed by package name, and the adapter maps it to its source.
                playSourceAdapter.onSourceChanged(packageName, event.getProgress());
            }
        } else if (status == DownloadStatus.SUCCESS) {
            if (playSourceAdapter != null) {
                playSourceAdapter.onSourceSelected(packageName);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onInstallEvent(InstallEvent event) {
        InstallStatus status = event.getStatus();
        String packageName = event.getPackageName();
        // 查找对应的片源位置
        int startPosition = layoutManager.getChildCount();
        SourceSelectAdapter.SourceViewHolder sourceViewHolder = null;
        for (int i = 0; i < startPosition; i++) {
            View child = layoutManager.getChildAt(i);
            SourceSelectAdapter.SourceViewHolder holder = (SourceSelectAdapter.SourceViewHolder) sourceRecycler.getChildViewHolder(child);
            if (TextUtils.equals(holder.getPackageName(), packageName)) {
                sourceViewHolder = holder;
                break;
            }
        }
        // Only INSTALL is acted on; other statuses only run the search above.
        if (status == InstallStatus.INSTALL) {
            // 已经安装
            if (playSourceAdapter != null && sourceViewHolder != null) {
                playSourceAdapter.markInstalled(sourceViewHolder);
            }
            // The retry uses the last choice whatever package was installed. It is skipped when no
            // play was requested yet or the request had no play data, for example a play button
            // pressed before episodes loaded.
            if (!TextUtils.isEmpty(selectedAppId) && !TextUtils.isEmpty(selectedPlayData)) {
                playEpisode(selectedAppId, selectedPlayData, selectedVideoSid);
            }
        }
    }

    private void showEpisodeDialog(PlayData data) {
        // The "zongyi" type uses its own dialog, and any other type, including null, uses the
        // common one.
        if (TextUtils.equals(filmInfo.getType(), "zongyi")) {
            if (zongyiEpisodeDialog == null) {
                zongyiEpisodeDialog = DialogZongyiSelectEpisode.newInstance(filmInfo.getName(), filmDetail.getEpisodes());
                zongyiEpisodeDialog.setOnEpisodeSelectListener(new EpisodeSelectListener());
            }
            // The app id is updated on every show, so an episode picked plays on the source just
            // clicked even though the dialog instance is reused.
            zongyiEpisodeDialog.setAppId(data.getId());
            zongyiEpisodeDialog.show(getSupportFragmentManager(), "");
        } else {
            if (commonEpisodeDialog == null) {
                commonEpisodeDialog = DialogCommonSelectEpisode.newInstance(filmInfo.getName(), filmDetail.getEpisodes());
                commonEpisodeDialog.setOnEpisodeSelectListener(new EpisodeSelectListener());
            }
            commonEpisodeDialog.setAppId(data.getId());
            commonEpisodeDialog.show(getSupportFragmentManager(), "");
        }
    }

    private class EpisodeSelectListener implements com.braderio.t9ikandian.module.film.dialog.OnEpisodeSelectListener {

        /**
         * Plays the picked episode's play data and videoSid on the source the dialog was opened
         * for.
         */
        @Override
        public void onEpisodeSelected(FilmEpisodeData data, String appId) {
            // 播放视频
            playEpisode(appId, data.getPlayDataBASE(), data.getVideoSid());
        }
    }

    /**
     * The choice is stored first so an install event can replay it. The play data is then
     * URL-decoded as UTF-8, so "a%3Db" becomes "a=b" and "+" becomes a space. Null stays null, and
     * if decoding throws, the raw value is sent unchanged.
     */
    private void playEpisode(String appId, String playData, String videoSid) {
        selectedAppId = appId;
        selectedPlayData = playData;
        selectedVideoSid = videoSid;

        String decodeBase64Url = playData;
        try {
            decodeBase64Url = decodeBase64Url == null ? null : URLDecoder.decode(decodeBase64Url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Fields not set here keep the values initData gave them.
        playRequest.setPlayDataBASE(decodeBase64Url);
        playRequest.setAppId(appId);
        playRequest.setVideoNum(videoSid);
        // The whole request object is sent as JSON.
        requestPlayUrl(appId, JsonUtils.toJson(playRequest));
    }

    /**
     * Asks the server for playable data for the serialized playRequest. The reply lists entries
     * tagged by app id, and only the one matching appId is played.
     */
    private void requestPlayUrl(final String appId, String json) {
        // 向服务器申请播放地址
        filmService.requestPlayData(1, json, "com_play", AppConfig.versionName, "" + AppConfig.versionCode, null,
                null, 0, AppConfig.deviceId, "tv").enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                PlayModel playModel = JsonUtils.fromJson(response.body(), PlayModel.class);
                // A body that parses to null does nothing, with no toast.
                if (playModel != null) {
                    PlayModel.PlayListEntity playData = null;
                    List<PlayModel.PlayListEntity> playList = playModel.getList();
                    Iterator<PlayModel.PlayListEntity> iterator = playList.iterator();
                    while (iterator.hasNext()) {
                        PlayModel.PlayListEntity playListEntity = iterator.next();
                        // The first entry whose appId equals the requested one wins, and later
                        // duplicates are ignored.
                        if (TextUtils.equals(playListEntity.appId, appId)) {
                            playData = playListEntity;
                            break;
                        }
                    }
                    if (playData != null) {
                        String playJson = JsonUtils.toJson(playData);
                        // The chosen entry is serialized back to JSON for PlayerManager.
                        PlayerManager.getInstance().play(playJson);
                    } else {
                        // Shown when the reply holds no entry for the requested app id.
                        Toast.makeText(FilmDetailActivity.this, "播放数据异常，请稍后再试", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable throwable) {
                // Shown when the request itself fails.
                Toast.makeText(FilmDetailActivity.this, "获取播放数据失败，请稍后再试", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
