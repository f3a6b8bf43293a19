package com.braderio.m9ikandian.base.net.request;

import com.braderio.m9ikandian.base.entity.HotArticleData;
import com.braderio.m9ikandian.base.entity.HotArticleInfo;
import com.braderio.m9ikandian.base.entity.PlaySourceInfo;
import com.braderio.m9ikandian.base.entity.ShortVideoData;
import com.braderio.m9ikandian.base.entity.ShortVideoTableModel;
import com.braderio.m9ikandian.base.entity.VideoListInfo;
import com.braderio.m9ikandian.base.entity.VideoTadbitsInfo;
import com.braderio.m9ikandian.base.entity.WantSeeInfo;
import com.braderio.m9ikandian.base.net.RequestCallback;
import com.braderio.m9ikandian.base.net.api.ApiClient;
import com.braderio.m9ikandian.base.network.api.ApiService;
import com.braderio.m9ikandian.common.JsonUtils;

import retrofit2.Call;

/**
 * 发现页的请求：热文、短视频的分类与列表、播放源、想看
 */
public class HotArticleRequest {
    private final ApiService service;

    public HotArticleRequest(ApiClient client) {
        this.service = client.getService();
    }

    /**
     * 热文列表的一页；回调得到 List&lt;HotArticleInfo&gt;
     */
    public void loadArticles(boolean today, int page, String action, RequestCallback callback) {
        enqueueList(service.getHotArticles(today, page, action), HotArticleInfo.class, callback);
    }

    public void requestArticle(String id, RequestCallback callback) {
        ApiClient.enqueue(service.getHotArticle(id), HotArticleData.class, callback);
    }

    /**
     * 短视频的分类
     */
    public void execute(RequestCallback callback) {
        ApiClient.enqueue(service.getShortVideoModules(), ShortVideoTableModel.class, callback);
    }

    /**
     * 花絮列表的一页；回调得到 List&lt;VideoTadbitsInfo&gt;
     */
    public void loadShortVideos(boolean today, int page, String action, String appKey, int versionCode, int typeId,
                                String clientVersion, String channel, String boxId, RequestCallback callback) {
        enqueueList(service.getShortTidbits(today, page, action, appKey, versionCode, typeId, clientVersion, channel, boxId),
                VideoTadbitsInfo.class, callback);
    }

    /**
     * 一个分类的短视频列表的一页；回调得到 List&lt;VideoListInfo&gt;
     */
    public void load(boolean today, int page, String action, String appKey, int versionCode, int typeId,
                     String clientVersion, String deviceModel, String boxId, RequestCallback callback) {
        enqueueList(service.getShortVideos(today, page, action, appKey, versionCode, typeId, clientVersion, deviceModel, boxId),
                VideoListInfo.class, callback);
    }

    public void requestById(String id, RequestCallback callback) {
        ApiClient.enqueue(service.getShortVideo(id), ShortVideoData.class, callback);
    }

    public void getPlaySource(String links, String source, RequestCallback callback) {
        ApiClient.enqueue(service.getPlaySource(links, source), PlaySourceInfo.class, callback);
    }

    public void setWantSee(String appKey, String id, String wantsee, RequestCallback callback) {
        ApiClient.enqueue(service.setWantSee(appKey, id, wantsee), WantSeeInfo.class, callback);
    }

    private static <T> void enqueueList(Call<String> call, final Class<T> type, final RequestCallback callback) {
        ApiClient.enqueue(call, String.class, new RequestCallback<String>() {
            @Override
            public void onSuccess(String body) {
                Object list;
                try {
                    list = JsonUtils.parseList(body, type);
                } catch (RuntimeException e) {
                    callback.onFailure(-1, e.getMessage());
                    return;
                }
                callback.onSuccess(list);
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                callback.onFailure(errorCode, errorMsg);
            }
        });
    }
}
