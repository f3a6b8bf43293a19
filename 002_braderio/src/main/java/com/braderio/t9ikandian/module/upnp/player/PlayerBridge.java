package com.braderio.t9ikandian.module.upnp.player;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.braderio.t9ikandian.base.AppConstants;
import com.braderio.t9ikandian.core.remote.RemoteApi;
import com.braderio.t9ikandian.http.retrofit.RetrofitClient;
import com.braderio.t9ikandian.module.film.api.FilmApi;
import com.braderio.t9ikandian.module.upnp.VideoPlayActivity;
import com.braderio.t9ikandian.module.upnp.entity.ShortVideoData;
import com.braderio.t9ikandian.module.upnp.model.PlaySourceMode;
import com.braderio.t9ikandian.module.upnp.model.ShortVideoModel;
import com.braderio.t9ikandian.tv.module.ITvServiceResponse;
import com.braderio.t9ikandian.tv.network.packet.CtrlShortVideoPacket;
import com.braderio.t9ikandian.tv.network.packet.VideoStatusPacket;
import com.braderio.t9ikandian.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 短视频投屏：手机推来短视频 id 列表（86），按顺序向服务器取视频信息和播放地址，交给绑定的
 * VideoPlayActivity 播放；开始播放时把视频信息发给手机（89），播完接着下一个，列表播完向手机要
 * 下一批（87），第一个之前没有上一个（状态 3）。
 */
public class PlayerBridge {
    private static final String TAG = "PlayerBridge";

    /** 手机最近推来的列表，以及正在播放的位置 */
    private static List<String> playList = new ArrayList<>();
    private static int position;
    private static String clientIp;
    /** 当前打开的播放界面的播放桥 */
    private static PlayerBridge current;

    private VideoPlayActivity activity;
    private ShortVideoData playing;
    /** 最近一次切换的方向：0 上一个，1 下一个；播放出错时朝这个方向跳过 */
    private int requestType = 1;
    /** 每次 playCurrent 加一，只有最近一次取到的结果才交给播放界面 */
    private int playSeq;

    /**
     * 手机推来新的列表（86），从 position 开始播放
     */
    public static synchronized void setPlayList(String ip, List<String> list, int start) {
        clientIp = ip;
        playList = list == null ? new ArrayList<String>() : list;
        position = start;
    }

    /**
     * 手机对正在播放的短视频的操作（CtrlShortVideoPacket 的动作），在主线程执行
     */
    public static void control(final int action, final int progressTime) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                VideoPlayActivity activity = current == null ? null : current.activity;
                if (activity == null) {
                    return;
                }
                switch (action) {
                    case CtrlShortVideoPacket.ACTION_START:
                    case CtrlShortVideoPacket.ACTION_PAUSE:
                        activity.togglePlayPause();
                        break;
                    case CtrlShortVideoPacket.ACTION_SEEK:
                        activity.seekTo(progressTime);
                        break;
                    case CtrlShortVideoPacket.ACTION_NEXT:
                        activity.playNext();
                        break;
                    case CtrlShortVideoPacket.ACTION_PREVIOUS:
                        activity.playPrevious();
                        break;
                    case CtrlShortVideoPacket.ACTION_BACK:
                        activity.closeActivity();
                        break;
                }
            }
        });
    }

    public void bind(VideoPlayActivity activity) {
        this.activity = activity;
        current = this;
        playCurrent();
    }

    public void onPrepared(MediaPlayer mp) {
        if (playing != null) {
            RemoteApi.Client.getInstance().sendShortVideoData(JsonUtils.toJson(playing));
        }
    }

    public void onCompletion(MediaPlayer mp) {
        next();
    }

    public void onError(MediaPlayer mp) {
        if (requestType == 0) {
            previous();
        } else {
            next();
        }
    }

    public void setRequestType(int requestType) {
        this.requestType = requestType;
    }

    public void next() {
        synchronized (PlayerBridge.class) {
            if (position + 1 >= playList.size()) {
                // 列表播完，向手机要下一批
                new ITvServiceResponse().sendNextPlayPacket(clientIp);
                return;
            }
            position++;
        }
        playCurrent();
    }

    public void previous() {
        synchronized (PlayerBridge.class) {
            if (position <= 0) {
                RemoteApi.Client.getInstance().sendVideoStatus(VideoStatusPacket.STATE_NOT_PREVIOUS);
                return;
            }
            position--;
        }
        playCurrent();
    }

    /**
     * 取当前位置的视频信息，再取它的播放地址，交给播放界面
     */
    private void playCurrent() {
        final String id;
        synchronized (PlayerBridge.class) {
            if (position < 0 || position >= playList.size()) {
                return;
            }
            id = playList.get(position);
        }
        final int seq = ++playSeq;
        final FilmApi api = RetrofitClient.create(FilmApi.class);
        api.getShortVideoInfo(id).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (seq != playSeq) {
                    return;
                }
                ShortVideoModel model = JsonUtils.fromJson(response.body(), ShortVideoModel.class);
                final ShortVideoData video = model == null ? null : model.getVideo();
                if (video == null) {
                    Log.w(TAG, "no short video " + id);
                    return;
                }
                api.getPlaySource(video.getShortVideoLinks(), video.getSource(), AppConstants.DEVICE_ID)
                        .enqueue(new Callback<String>() {
                            @Override
                            public void onResponse(Call<String> call, Response<String> response) {
                                if (seq != playSeq) {
                                    return;
                                }
                                PlaySourceMode source = JsonUtils.fromJson(response.body(), PlaySourceMode.class);
                                if (source == null || TextUtils.isEmpty(source.getPlayLinks()) || activity == null) {
                                    Log.w(TAG, "no play source for " + id);
                                    return;
                                }
                                playing = video;
                                VideoPlayActivity.PlayInfo2 info = new VideoPlayActivity.PlayInfo2();
                                info.title = video.getTitle();
                                info.url = source.getPlayLinks();
                                activity.onPlayUrl(info);
                            }

                            @Override
                            public void onFailure(Call<String> call, Throwable t) {
                                Log.w(TAG, "play source: " + t);
                            }
                        });
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Log.w(TAG, "short video info: " + t);
            }
        });
    }
}
