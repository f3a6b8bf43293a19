/*
 * Remote-control screen for a video being cast to a TV. Playback info comes from
 * VideoPlayerManager's current video. Button taps and seek-bar releases go to the TV as
 * PlayShortVideoActionReq packets through ConnectManager, and incoming packets of control types 89
 * and 91 refresh the playing state and info. A background thread listens for UDP datagrams on a
 * fixed port. For datagrams sent from the current box's IP, it posts the parsed integer to a
 * main-thread handler that moves the seek bar and time label. release stops that thread and closes
 * the socket; it runs from both finish and onDestroy.
 */
package com.braderio.m9ikandian.module.film.component.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.braderio.m9ikandian.base.AppContext;
import com.braderio.m9ikandian.base.ToastUtil;
import com.braderio.m9ikandian.base.UrlUtils;
import com.braderio.m9ikandian.base.containers.BaseActivity;
import com.braderio.m9ikandian.base.floating.player.manager.FloatPlayerManager;
import com.braderio.m9ikandian.common.ImageLoader;
import com.braderio.m9ikandian.model.connect.ConnectManager;
import com.braderio.m9ikandian.model.connect.listener.PacketListener;
import com.braderio.m9ikandian.model.connect.box.BoxManager;
import com.braderio.m9ikandian.model.connect.packet.BasePacket;
import com.braderio.m9ikandian.model.connect.packet.requst.PlayShortVideoActionReq;
import com.braderio.m9ikandian.model.connect.packet.response.GetTvPlayVideoInfoResp;
import com.braderio.m9ikandian.model.connect.packet.response.TaoVideoExistResp;
import com.braderio.m9ikandian.module.film.view.VideoPlayerManager;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Formatter;
import java.util.Locale;
import com.braderio.m9ikandian.module.film.R;

public class PlayVideoToTvActivity extends BaseActivity implements View.OnClickListener , SeekBar.OnSeekBarChangeListener , PacketListener {


    private static final String TAG = "PlayVideoToTvActivity";

    private ImageView backButton; // 返回
    private ImageView nextButton;
    private ImageView playButton; // 播放/暂停
    private ImageView lastButton;
    private TextView currentTimeText ; // 开始时间
    private TextView totalTimeText ; // 结束时间
    private SeekBar seekBar; // 播放进度
    private RelativeLayout videoInfoLayout ; // 影片信息栏
    private TextView titleText ; // 标题
    private TextView tipsText ; // 描述
    private TextView videoTipsText ; // 描述2
    private TextView videoTitleText ; // 视频标题
    private TextView authorText ; // 作者
    private ImageView coverImage ; // 封面图
    private TextView existText ; // 关闭投屏
    private TextView relationTipText ; // 友情提示

    private FloatPlayerManager castController;

    private GetTvPlayVideoInfoResp videoInfo;

    /**
     * Local view of TV playback: true shows the stop icon and false the play icon. togglePlay
     * flips it, and packets 89 and 91 overwrite it.
     */
    private boolean playing = true; // 为播放模式
    /**
     * Cleared by release. It is volatile so the UDP thread's loop check sees the change without
     * holding the lock.
     */
    private volatile boolean running = true;

    /**
     * Assigned by the UDP thread and closed by release, each inside a block synchronized on the
     * activity.
     */
    DatagramSocket socket = null;

    /**
     * Last seek-bar position in seconds, updated by both user drags and handler updates.
     * sendControlAction(2) sends it as the seek target.
     */
    private int currentProgress;

    @Override
    public int getLayoutId() {
        return R.layout.activity_play_video_to_tv;
    }

    @Override
    public void initPage(@Nullable Bundle savedInstanceState) {

        ConnectManager.getInstance().addPacketListener(this);
        WindowManager wm = getWindowManager();
        castController = FloatPlayerManager.getInstance();
        castController.init(this, wm);
        // initViews must come before updateVideoInfo, which writes into the bound views.
        initViews();
        updateVideoInfo();
        // The listener thread starts last, after the seek bar and time label it updates are bound.
        udpThread = new UdpListenerThread();
        udpThread.start();
    }

    /**
     * 初始化绑定view
     */
    private void initViews(){
        nextButton = (ImageView) findView(R.id.iv_upnp_music_next);
        playButton = (ImageView) findViewById(R.id.iv_upnp_music_play);
        lastButton = (ImageView) findViewById(R.id.iv_upnp_music_last);
        currentTimeText = (TextView) findView(R.id.tv_curent_time);
        totalTimeText = (TextView) findView(R.id.tv_total_time);
        seekBar = (SeekBar) findView(R.id.sb_video);
        videoInfoLayout = (RelativeLayout) findView(R.id.rl_video_info);
        titleText = (TextView) findView(R.id.tv_title);
        tipsText = (TextView) findView(R.id.tv_tips);
        authorText = (TextView) findView(R.id.tv_author);
        coverImage = (ImageView) findView(R.id.iv_cover);
        videoTitleText = (TextView) findView(R.id.tv_video_title);
        videoTipsText = (TextView) findView(R.id.tv_video_tips);
        existText = (TextView) findView(R.id.tv_exist);
        backButton = (ImageView) findView(R.id.iv_back);
        relationTipText = (TextView) findView(R.id.tv_relation_tip);

        nextButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
        lastButton.setOnClickListener(this);
        seekBar.setEnabled(true);
        seekBar.setOnSeekBarChangeListener(this);
        videoInfoLayout.setOnClickListener(this);
        existText.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    /**
     * 初始化视频信息
     */
    private void updateVideoInfo(){
        videoInfo = VideoPlayerManager.getInstance(this).getCurrentPlayVideoInfo();
        // When no video is current, the method does nothing and the views keep their layout
        // defaults.
        if (null != videoInfo) {
            playButton.setImageResource(playing ? R.drawable.icon_upnp_stop : R.drawable.icon_upnp_play);

            videoInfo = VideoPlayerManager.getInstance(this).getCurrentPlayVideoInfo();
            // A relevance state of "1" shows both the tip and the info bar; any other value hides
            // them.
            relationTipText.setVisibility(videoInfo.getRelevanceState().equals("1")? View.VISIBLE: View.GONE);
            videoInfoLayout.setVisibility(videoInfo.getRelevanceState().equals("1")? View.VISIBLE: View.GONE);
            // 绑定信息
            titleText.setText("" + videoInfo.getVideoName());
            tipsText.setText(videoInfo.getVideoYear() + " | " +
                    videoInfo.getVideoType() + " | " +
                    videoInfo.getVideoArea());
            // An empty actor falls back to an unknown-actor label.
            authorText.setText(TextUtils.isEmpty(videoInfo.getVideoActor()) ? "主演 不详" : "主演 " + videoInfo.getVideoActor());
            videoTitleText.setText(videoInfo.getTitle());
            // The title must be single-line, selected and focusable for the marquee to scroll; -1
            // repeats it without end.
            videoTitleText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            videoTitleText.setSingleLine(true);
            videoTitleText.setSelected(true);
            videoTitleText.setFocusable(true);
            videoTitleText.setFocusableInTouchMode(true);
            videoTitleText.setMarqueeRepeatLimit(-1);
            videoTipsText.setText("正在电视上播放");
            ImageLoader.loadImage(AppContext.mContext, videoInfo.getVideoImg(), coverImage, R.drawable.image_load_error);
            // 时间
            try {
                // The label is set first. If parseDurationSeconds throws, the catch overwrites it
                // with 00:00 and the seek bar keeps its previous maximum.
                totalTimeText.setText(TextUtils.isEmpty(videoInfo.getVideoLength()) ? "00:00" : videoInfo.getVideoLength());
                // The seek bar counts seconds, and an empty length gives a maximum of 0.
                seekBar.setMax(TextUtils.isEmpty(videoInfo.getVideoLength()) ? 0 : parseDurationSeconds(videoInfo.getVideoLength()));
            } catch (Exception e) {
                totalTimeText.setText("00:00");
            }
        }
    }

    /**
     * Converts a colon-separated length to seconds from its first two fields: 12:34 gives 12 * 60
     * + 34 = 754. A value without a colon gives 0, and a non-numeric field throws
     * NumberFormatException.
     */
    private int parseDurationSeconds(String duration) {
        String[] times = duration.split(":");
        if (null == times || times.length <= 1) {
            return 0;
        }
        return Integer.valueOf(times[0]) * 60 + Integer.valueOf(times[1]);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // release may already have run from finish. Calling it again closes an already closed
        // socket, which DatagramSocket allows.
        castController.release();
        release();
    }

    private void release () {
        // Cleared before taking the lock. The thread then either sees false before it creates a
        // socket, or it has already stored a socket that is closed below.
        running = false;
        synchronized (this) {
            if (null != socket) {
                // Closing unblocks a pending receive with an IOException, which ends the thread's
                // loop.
                socket.close();
            }
        }
        if (null != udpThread) {
            udpThread.interrupt();
        }
    }

    /********************************** 控制器事件 ***********************************/

    @Override
    public void onClick(View v) {
        // Each branch maps a control to an action code for sendControlAction. rl_video_info opens
        // the detail page instead of sending a packet.
        int id = v.getId();
        if (id == R.id.iv_upnp_music_next) {
            // 点击下一集
            sendControlAction(3);
        } else if (id == R.id.iv_upnp_music_play) {
            // 点击了播放/暂停
            togglePlay();
        } else if (id == R.id.iv_upnp_music_last) {
            // 上一集
            sendControlAction(4);
        } else if (id == R.id.rl_video_info) {
            openMovieDetail();
        }  else if (id == R.id.tv_exist) {
            // 关闭投屏
            sendControlAction(5);
            // After the TV is told to stop, the local cast state is cleared and the screen closes,
            // and finish also runs release.
            VideoPlayerManager.getInstance(this).stopCast();
            finish();
        }  else if (id == R.id.iv_back) {
            finish();
        }
    }

    // 打开视频详情
    public void openMovieDetail(){
        // Re-reads the current video, so the detail page matches what the TV plays now rather than
        // what was last shown.
        videoInfo = VideoPlayerManager.getInstance(this).getCurrentPlayVideoInfo();
        // fastPlay=1 is joined with an ampersand after whatever query getLocalLinks holds.
        String detailUrl = videoInfo.getLocalLinks() + "&fastPlay=1";

        String noTokenUrl = UrlUtils.buildUrl(detailUrl, false); // 详情（无 token）
        String navigateUrl = UrlUtils.buildUrl(detailUrl, true); // 详情（有 token）
        // Both URL forms go to the detail route under separate extras.
        ARouter.getInstance().build("/module_film/movie_detail")
                .withString("extra_navigate_url", navigateUrl)
                .withString("noTokenUrl", noTokenUrl)
                .navigation();
    }

    /**
     * 切换播放/暂停
     */
    private void togglePlay() {
        // The flag flips first, then 0 is sent when now playing and 1 when now paused, so the icon
        // and the command agree.
        playing = !playing;
        playButton.setImageResource(playing ? R.drawable.icon_upnp_stop : R.drawable.icon_upnp_play);
        sendControlAction(playing ? 0: 1);
    }

    /********************************** sdk回调事件 ***********************************/

    @Override
    public void onPacketReceived(final BasePacket packet) {
        Log.d(TAG, "onReceive: " + packet.getCtrlType());
        // Type 89 marks the TV as playing and refreshes the info. Type 91 carries a status handled
        // below, and all other types are ignored.
        switch (packet.getCtrlType()) {
            case 89:
                // 播放中更新视频信息
                playing = true;
                updateVideoInfo();
                break;
            case 91:
                // 投屏视频状态
                TaoVideoExistResp existPacket = (TaoVideoExistResp) packet;
                // Status 0 clears the cast state and 3 shows a no-previous-episode toast. Statuses
                // 2 and 1 set paused and playing, then refresh the info.
                if(existPacket.status == 0){
                    VideoPlayerManager.getInstance(this).stopCast();
                } else if(existPacket.status == 3) {
                    ToastUtil.show(this, "没有上一集了");
                } else if(existPacket.status == 2) {
                    playing = false;
                    updateVideoInfo();
                } else if(existPacket.status == 1) {
                    playing = true;
                    updateVideoInfo();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Kept so release can interrupt the listener.
     */
    UdpListenerThread udpThread;
    // 更新当前时间ui
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // setProgress also fires onProgressChanged, which updates currentProgress and the
            // label.
            seekBar.setProgress(msg.what);
            currentTimeText.setText(formatTime(msg.what));
        }
    };

    /********************************** 拖动快进事件 ***********************************/

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        currentTimeText.setText(formatTime(progress));
        // Stored for onStopTrackingTouch, which sends it as the seek target.
        currentProgress = progress;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // 停止拖动，设置当前位置
        sendControlAction(2);
    }

    /**
     * 控制电视播放
     */
    public void sendControlAction(int action) {
        PlayShortVideoActionReq packet = new PlayShortVideoActionReq();
        packet.action = action;
        // Only action 2 sets progressTime, to the last seek-bar position.
        if (action == 2) {
            packet.progressTime = currentProgress; // 拖动快进
        }
        ConnectManager.getInstance().sendPacket(packet);
    }

    /**
     * 格式化进度
     */
    private String formatTime(int progress) {
        StringBuilder mFormatBuilder = new StringBuilder();
        Formatter mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());

        // Seconds are split into hours, minutes and seconds: 3725 gives 01:02:05. Hours are not
        // wrapped.
        int seconds = progress % 60;
        int minutes = (progress / 60) % 60;
        int hours = progress / 3600;
        mFormatBuilder.setLength(0);
        return mFormatter.format("%02d:%02d:%02d", hours, minutes, seconds).toString();
    }

    class UdpListenerThread extends Thread {

        @Override
        public void run() {
            super.run();
            // Loops until release clears running, receiving one datagram per pass.
            while (running) {
                try {
                    // This lock is shared with release. running is re-checked and the socket is
                    // created under it, so release cannot miss a socket that is about to be
                    // created.
                    synchronized (PlayVideoToTvActivity.this) {
                        if (!running) {
                            break;
                        }
                        if (socket == null) {
                            // Bound lazily on this thread. A bind failure is logged and ends
                            // the listener.
                            socket = new DatagramSocket(33218);
                        }
                    }
                    // A fresh 1024-byte buffer is used for each datagram, and longer payloads are
                    // cut to that size.
                    byte[] buffer = new byte[1024];
                    DatagramPacket dp = new DatagramPacket(buffer, buffer.length);
                    socket.receive(dp);
                    InetAddress remotIp = dp.getAddress();
                    System.out.println("接收的ip地址" + remotIp.getHostAddress() + "|" + BoxManager.currentBox.getIp());
                    System.out.println("接收的端口::" + dp.getPort());
                    String str = "";
                    // Only datagrams whose sender matches the current box's IP are used; all
                    // others are dropped.
                    if (remotIp.getHostAddress().equals(BoxManager.currentBox.getIp())) { // 是电视的数据包
                        str = new String(buffer, 0, dp.getLength());
                        // The payload text must be a base-10 integer. Anything else throws
                        // NumberFormatException, which is ignored, and the loop continues.
                        handler.sendEmptyMessage(Integer.parseInt(str));
                    }
                } catch (NumberFormatException e) {

                } catch (IOException e) {
                    // Socket failures end the thread, including the close in release and a failed
                    // bind.
                    Log.e(TAG, "udp listener stopped", e);
                    break;
                } catch (Exception e) {
                    // Any other failure is logged and the loop continues, for example when there
                    // is no current box.
                    Log.e(TAG, "udp packet handling failed", e);
                }
            }
        }
    }

    @Override
    protected View createTitleBar() {
        // Supplies null where BaseActivity asks for a title bar view.
        return null;
    }

    @Override
    public void finish() {
        // release also runs here, so the listener stops as soon as the screen closes, before
        // onDestroy. The transition must follow super.finish to take effect.
        super.finish();
        release();
        overridePendingTransition(R.anim.push_static_out, R.anim.push_control_out);
    }
}
