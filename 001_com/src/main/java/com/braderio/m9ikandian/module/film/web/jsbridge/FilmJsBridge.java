package com.braderio.m9ikandian.module.film.web.jsbridge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.webkit.JavascriptInterface;

import com.alibaba.android.arouter.launcher.ARouter;
import com.braderio.m9ikandian.base.AppConfig;
import com.braderio.m9ikandian.base.AppContext;
import com.braderio.m9ikandian.base.ToastUtil;
import com.braderio.m9ikandian.base.entity.AppFromTvModel;
import com.braderio.m9ikandian.base.entity.AppInfoModel;
import com.braderio.m9ikandian.base.entity.MoviePlaySourceInfo;
import com.braderio.m9ikandian.base.net.RequestCallback;
import com.braderio.m9ikandian.base.net.api.DataManager;
import com.braderio.m9ikandian.base.net.request.DataRequest;
import com.braderio.m9ikandian.common.JsonUtils;
import com.braderio.m9ikandian.model.connect.entity.PlayListServer;
import com.braderio.m9ikandian.model.connect.packet.requst.PlayListReq;
import com.braderio.m9ikandian.model.connect.packet.response.SelPlayResp;
import com.braderio.m9ikandian.module.film.component.dialog.InstallPlayDialog;
import com.braderio.m9ikandian.module.film.component.dialog.SelectPlayLinkDialog;
import com.braderio.m9ikandian.base.web.jsbridge.JsBridge;
import com.braderio.m9ikandian.base.web.jsbridge.JsBridgeCallback;
import com.braderio.m9ikandian.module.film.component.activity.ChannelSortActivity;
import com.braderio.m9ikandian.module.film.component.activity.DoubanCommentActivity;
import com.braderio.m9ikandian.module.film.component.activity.DramaUpdateActivity;
import com.braderio.m9ikandian.module.film.component.activity.FilmSeriesActivity;
import com.braderio.m9ikandian.module.film.component.activity.FilterActivity;
import com.braderio.m9ikandian.module.film.component.activity.LookBackActivity;
import com.braderio.m9ikandian.module.film.component.activity.MovieSummaryActivity;
import com.braderio.m9ikandian.module.film.component.activity.MovieTidbitsActivity;
import com.braderio.m9ikandian.module.film.component.activity.PlayLiveAllChannelActivity;
import com.braderio.m9ikandian.module.film.component.activity.PlayLiveChannelListActivity;
import com.braderio.m9ikandian.module.film.component.activity.PlayLiveHotActivity;
import com.braderio.m9ikandian.module.film.component.activity.PlayLiveListActivity;
import com.braderio.m9ikandian.module.film.component.activity.PlayLiveLocalChannelActivity;
import com.braderio.m9ikandian.module.film.component.activity.PlayLiveRecentlyActivity;
import com.braderio.m9ikandian.module.film.component.activity.ReserveActivity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 影视网页的 JS bridge：页面调用交给页面（callNative），影视页面由网页脚本以 jsBridge.openXxx(地址) 打开
 */
public class FilmJsBridge extends JsBridge {

    public FilmJsBridge(Context context, JsBridgeCallback callback) {
        super(context, callback);
    }

    @JavascriptInterface
    public void openLiveList(String url) {
        open(new Intent(context, PlayLiveListActivity.class), url);
    }

    @JavascriptInterface
    public void openLiveAllChannel(String url) {
        open(new Intent(context, PlayLiveAllChannelActivity.class), url);
    }

    @JavascriptInterface
    public void openLiveChannelList(String url) {
        open(new Intent(context, PlayLiveChannelListActivity.class), url);
    }

    @JavascriptInterface
    public void openLiveHot(String url) {
        open(new Intent(context, PlayLiveHotActivity.class), url);
    }

    @JavascriptInterface
    public void openLiveLocalChannel(String url) {
        open(new Intent(context, PlayLiveLocalChannelActivity.class), url);
    }

    @JavascriptInterface
    public void openLiveRecently(String url) {
        open(new Intent(context, PlayLiveRecentlyActivity.class), url);
    }

    @JavascriptInterface
    public void openChannelSort(String url) {
        open(new Intent(context, ChannelSortActivity.class), url);
    }

    @JavascriptInterface
    public void openFilmSeries(String url, String title) {
        open(new Intent(context, FilmSeriesActivity.class).putExtra("extra_title", title), url);
    }

    @JavascriptInterface
    public void openDramaUpdate(String url) {
        open(new Intent(context, DramaUpdateActivity.class), url);
    }

    @JavascriptInterface
    public void openLookBack(String url) {
        open(new Intent(context, LookBackActivity.class), url);
    }

    @JavascriptInterface
    public void openMovieSummary(String url) {
        open(new Intent(context, MovieSummaryActivity.class), url);
    }

    @JavascriptInterface
    public void openDoubanComment(String url) {
        open(new Intent(context, DoubanCommentActivity.class), url);
    }

    @JavascriptInterface
    public void openReserve() {
        open(new Intent(context, ReserveActivity.class), null);
    }

    @JavascriptInterface
    public void openFilter(String url) {
        open(new Intent(context, FilterActivity.class), url);
    }

    /**
     * 影片花絮：videoId 选花絮列表，id 选先播的一条
     */
    @JavascriptInterface
    public void openTidbits(String videoId, String id) {
        open(new Intent(context, MovieTidbitsActivity.class).putExtra("videoId", videoId).putExtra("id", id), null);
    }

    private void open(Intent intent, String url) {
        if (url != null) {
            intent.putExtra("extra_navigate_url", url);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * 在电视上播放影片：film 为影片页给的 {"ctrlType", "appId": 页面当前的播放源, "videoNum": 选的第几集（从 1 起）,
     * "list": 各播放源（电视端播放列表的项，另有 imgbig、hasInstall）}。先取电视上装的应用，再让用户选播放源
     */
    @JavascriptInterface
    public void playOnTv(final String film) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    final JSONObject info = new JSONObject(film);
                    final List<MoviePlaySourceInfo> sources = JsonUtils.parseList(info.getJSONArray("list").toString(), MoviePlaySourceInfo.class);
                    if (!AppConfig.isConnected) {
                        chooseSource(info, sources, new ArrayList<String>());
                        return;
                    }
                    new DataRequest(DataManager.getInstance()).requestTvApps(new RequestCallback() {
                        @Override
                        public void onSuccess(Object result) {
                            List<String> installed = new ArrayList<>();
                            AppFromTvModel apps = JsonUtils.fromJson((String) result, AppFromTvModel.class);
                            if (apps != null && apps.getData() != null) {
                                for (AppInfoModel app : apps.getData()) {
                                    installed.add(app.getPackageName());
                                }
                            }
                            chooseSource(info, sources, installed);
                        }

                        @Override
                        public void onFailure(int errorCode, String errorMsg) {
                            chooseSource(info, sources, new ArrayList<String>());
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 选播放源的对话框；没连电视时请用户先连接
     */
    private void chooseSource(final JSONObject info, final List<MoviePlaySourceInfo> sources, final List<String> installed) {
        final FragmentActivity activity = AppContext.getInstance().getActivity();
        SelectPlayLinkDialog dialog = new SelectPlayLinkDialog();
        dialog.setPlaySourceListener(new SelectPlayLinkDialog.PlaySourceListener() {
            @Override
            public void onSourceChosen(int appId) {
                for (MoviePlaySourceInfo source : sources) {
                    if (source.getAppId() == appId) {
                        play(activity, info, source, installed);
                    }
                }
            }

            @Override
            public void onNoPermission() {
                ToastUtil.show(activity, "请先连接电视");
            }
        });
        dialog.showWithSources(activity.getSupportFragmentManager(), "play_source", info.optString("appId"), sources, installed);
    }

    /**
     * 播放选中的一集：电视上有这个播放器（或它免安装）时直接播放并打开遥控页，否则先问是否安装
     */
    private void play(FragmentActivity activity, JSONObject info, MoviePlaySourceInfo source, List<String> installed) {
        source.videoNum = info.optString("videoNum");
        PlayListServer playList = new PlayListServer();
        playList.ctrlType = info.optString("ctrlType");
        playList.list = Collections.<PlayListServer.PlayListEntity>singletonList(source);
        if (installed.contains(source.getPackName()) || source.isHasInstall()) {
            new PlayListReq().play(JsonUtils.toJson(playList));
            ARouter.getInstance().build("/module_control/control").navigation();
            return;
        }
        SelPlayResp selPlayResp = new SelPlayResp();
        selPlayResp.setPlayList(playList.list);
        InstallPlayDialog dialog = InstallPlayDialog.newInstance("安装播放器",
                "电视上还没有" + source.getAppName() + "，安装后马上播放", "取消", "安装");
        dialog.setImgUrl(source.getImgbig());
        dialog.setSelPlayResp(selPlayResp);
        dialog.show(activity.getSupportFragmentManager(), "install_player");
    }
}
