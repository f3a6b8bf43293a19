/*
 * Measures the network from both ends and shows the results. onStart times an HTTP upload of a
 * bundled asset from the phone, pings the connected box on a worker thread, and sends a
 * DepthSpeedTestReq packet so the TV measures its own upload; the TV's reply arrives in
 * onPacketReceived. Each of these three paths sets its own volatile done flag. A Runnable on the
 * main Handler checks the flags every 2 seconds and, once all are set, fills the result views and
 * sends the packet again with showToast 1. The download speed is not measured here; it comes from
 * the "speed" intent extra.
 */
package com.braderio.m9ikandian.module.tv.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import com.bumptech.glide.Glide;
import com.braderio.m9ikandian.base.AppUrls;
import com.braderio.m9ikandian.base.AppContext;
import com.braderio.m9ikandian.base.net.RequestCallback;
import com.braderio.m9ikandian.base.net.api.DataManager;
import com.braderio.m9ikandian.base.net.request.DataRequest;
import com.braderio.m9ikandian.base.containers.BaseActivity;
import com.braderio.m9ikandian.model.connect.listener.PacketListener;
import com.braderio.m9ikandian.model.connect.ConnectManager;
import com.braderio.m9ikandian.model.connect.box.BoxManager;
import com.braderio.m9ikandian.model.connect.packet.BasePacket;
import com.braderio.m9ikandian.model.connect.packet.requst.DepthSpeedTestReq;
import com.braderio.m9ikandian.module.tv.R;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;

public class DepthNetSpeedTestActivity extends BaseActivity implements View.OnClickListener, PacketListener {

    private ImageView leftCircleImage;
    private ImageView rightCircleImage;
    private TextView phoneSpeedContent;
    private TextView tvSpeedContent;
    private LinearLayout phoneResultLayout;
    private LinearLayout tvResultLayout;
    private TextView transmissionSpeedSize;
    private TextView networkDelaySize;
    private TextView downloadSpeedSize;
    private TextView tvUploadSpeedSize;
    private TextView networkBandwidthSize;
    private TextView transmissionUnit;
    private TextView downloadSpeedUnit;
    private TextView tvUploadSpeedUnit;
    private ProgressBar tvNetProgress;
    private ProgressBar phoneNetProgress;
    private TextView cancelTitle;
    private TextView completeTitle;
    /**
     * Null between onPause and the next onResume; scheduleSpeedCheck posts nothing while it is
     * null.
     */
    private Handler handler;
    private Runnable speedCheckTask;
    private String tag = "DepthNetSpeActivitty";
    /**
     * Written by the TV reply and the upload callback and read by the poll task on the main
     * thread, hence volatile. Both values are divided by 1024 before display.
     */
    private volatile long tvUploadSpeed = 0;
    private volatile long phoneUploadSpeed = 0;
    /**
     * Each flag is set by one measurement and reset in initData and again in onStart, so each
     * start waits for fresh results.
     */
    private volatile boolean phoneUploadDone;
    private volatile boolean tvUploadDone;
    private volatile boolean pingDone;
    /**
     * Shown unchanged when no ping output line contains "avg"; otherwise replaced by the text that
     * pingServer cuts out.
     */
    private String pingDelay = "35.52";
    /**
     * Taken from the "speed" extra, default 0. It is shown through setSpeedText without scaling
     * and picks the bandwidth figure.
     */
    private int downloadSpeed;

    @Override
    public int getLayoutId() {
        return R.layout.activity_depth_speed_test;
    }

    @Override
    public void initPage(@Nullable Bundle savedInstanceState) {
        downloadSpeed = getIntent().getIntExtra("speed", 0);
        initViews();
        initData();
    }

    @Override
    protected View createTitleBar() {
        return null;
    }

    private void initViews() {
        cancelTitle = (TextView) findView(R.id.tv_cancel_title_depth_speed_ac);
        cancelTitle.setOnClickListener(this);
        completeTitle = (TextView) findView(R.id.tv_complete_title_depth_speed_ac);
        completeTitle.setOnClickListener(this);
        leftCircleImage = (ImageView) findView(R.id.iv_left_circle_depth);
        rightCircleImage = (ImageView) findView(R.id.iv_right_circle_depth);
        phoneSpeedContent = (TextView) findView(R.id.tv_phone_speed_test_content);
        tvSpeedContent = (TextView) findView(R.id.tv_tv_speed_test_content);
        phoneResultLayout = (LinearLayout) findView(R.id.ll_phone_test_result_depth_ac);
        tvResultLayout = (LinearLayout) findView(R.id.ll_tv_test_result_depth_ac);
        transmissionSpeedSize = (TextView) findView(R.id.tv_transmisson_speed_size);
        transmissionUnit = (TextView) findView(R.id.tv_depth_transmisson_unit);
        networkDelaySize = (TextView) findView(R.id.tv_network_delay_size);
        downloadSpeedSize = (TextView) findView(R.id.tv_download_speed_size);
        downloadSpeedUnit = (TextView) findView(R.id.tv_download_speed_size_unit);
        tvUploadSpeedSize = (TextView) findView(R.id.tv_tv_upload_speed_size);
        tvUploadSpeedUnit = (TextView) findView(R.id.tv_tv_upload_speed_size_unit);
        networkBandwidthSize = (TextView) findView(R.id.tv_network_bandwidth_size);
        tvNetProgress = (ProgressBar) findView(R.id.pb_tv_net_test);
        phoneNetProgress = (ProgressBar) findView(R.id.pb_phone_net_test);
        // The results and the complete button stay hidden until the poll task finds all three
        // measurements done.
        phoneResultLayout.setVisibility(View.GONE);
        tvResultLayout.setVisibility(View.GONE);
        completeTitle.setVisibility(View.GONE);
    }

    private void initData(){
        // Registered once per instance and removed in onDestroy, so TV replies arrive for the
        // whole life of the screen.
        ConnectManager.getInstance().addPacketListener(this);
        tvUploadDone = false;
        phoneUploadDone = false;
        pingDone = false;
    }

    private void sendDepthSpeedTest(int showToast) {
        DepthSpeedTestReq packet = new DepthSpeedTestReq();
        // The value is 0 when the test starts, and 1 when results are shown, on cancel and on
        // back.
        packet.showToast = showToast;
        ConnectManager.getInstance().sendPacket(packet);
    }


    @Override
    protected void onStart() {
        super.onStart();
        tvUploadDone = false;
        phoneUploadDone = false;
        pingDone = false;
        // Runs on the main thread up to request.post, so the whole asset is read into memory
        // before the ping thread starts.
        uploadTestFile();
        new Thread(new Runnable() {
            @Override
            public void run() {
                pingServer();
            }
        }).start();
        showLoadingGif(leftCircleImage,true);
        sendDepthSpeedTest(0);
        // A new handler and poll task are made on each start. onPause nulls the handler, so any
        // later scheduleSpeedCheck posts nothing until onResume makes a new one.
        handler = new Handler();
        speedCheckTask = new Runnable() {
            @Override
            public void run() {
                // Until every flag is set, the task reposts itself every 2 seconds. Only the
                // completing pass sends showToast 1, which is why the complete button does not
                // send it.
                if (pingDone&&phoneUploadDone&&tvUploadDone) {
                    Glide.with(DepthNetSpeedTestActivity.this).load(R.mipmap.ic_circle).into(rightCircleImage);
                    tvNetProgress.setVisibility(View.GONE);
                    phoneSpeedContent.setText("检测完成，延迟越小，网速越好");
                    tvSpeedContent.setText("检测完成，结果仅供参考");
                    tvResultLayout.setVisibility(View.VISIBLE);
                    phoneResultLayout.setVisibility(View.VISIBLE);
                    completeTitle.setVisibility(View.VISIBLE);
                    cancelTitle.setVisibility(View.GONE);
                    // Upload speeds are divided by 1024 before setSpeedText; for example, 524288
                    // becomes 512 and shows "512" with "KB/S".
                    setSpeedText(transmissionSpeedSize,transmissionUnit,phoneUploadSpeed/1024);
                    networkDelaySize.setText(pingDelay);
                    setSpeedText(downloadSpeedSize,downloadSpeedUnit,downloadSpeed);
                    setSpeedText(tvUploadSpeedSize,tvUploadSpeedUnit,tvUploadSpeed/1024);
                    networkBandwidthSize.setText(calculateBandwidth()+"");
                    sendDepthSpeedTest(1);
                } else {
                    handler.postDelayed(this, 2000);
                }
            }
        };
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A non-null task with a null handler means onPause ran after onStart. The poll restarts
        // only if the phone upload has already finished, because a callback that fired while
        // paused posted nothing, and only if results are not yet shown. If the upload is still
        // running, its callback schedules the poll.
        if (handler == null && speedCheckTask != null) {
            handler = new Handler();
            if (phoneUploadDone && completeTitle.getVisibility() != View.VISIBLE) {
                scheduleSpeedCheck();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (handler != null) {
            handler.removeCallbacks(speedCheckTask);
            handler = null;
        }
    }

    /**
     * Maps downloadSpeed to a fixed figure by band: up to 256 gives 2, up to 1024 gives 8, up to
     * 2048 gives 10, up to 6400 gives 50 and up to 12800 gives 100. Above that it is speed*8/1024
     * in integer math, so 20000 gives 160000/1024 = 156. The default 0 falls in the first band and
     * gives 2.
     */
    private int calculateBandwidth() {
        if (downloadSpeed <= 1024) {
            if (downloadSpeed<=256){
                return 2;
            }
            return 8;
        } else if (downloadSpeed > 1024 && downloadSpeed <= 2048) {
            return 10;
        } else if (downloadSpeed > 2048 && downloadSpeed <= 6400) {
            return 50;
        } else if (downloadSpeed > 6400 && downloadSpeed <= 12800) {
            return 100;
        } else {
            return downloadSpeed * 8 / 1024;
        }
    }

    /**
     * Below 1024 the value is shown as a whole number with "KB/S". From 1024 up it is divided by
     * 1024 and rounded half up to two places with "MB/S", so 1536 shows "1.50" and 1100 shows
     * "1.07". The unit view may be null.
     */
    private void setSpeedText(TextView textView, TextView textUnit, long speed) {
        if (speed < 1024) {
            textView.setText(speed + "");
            if (textUnit != null) {
                textUnit.setText("KB/S");
            }
        } else {
            String valueString = Double.toString((double) speed / 1024);
            BigDecimal bigDecimal = new BigDecimal(valueString);
            valueString = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
            textView.setText(valueString);
            if (textUnit != null) {
                textUnit.setText("MB/S");
            }
        }

    }

    /**
     * Puts the animated image on imageView. With isHideLeft false it also sets the left circle
     * back to the static image, which is how the animation moves from left to right once the phone
     * upload ends.
     */
    private void showLoadingGif(ImageView imageView, boolean isHideLeft) {
        Glide.with(this).load(R.mipmap.gif_depth).into(imageView);
        if (!isHideLeft) {
            Glide.with(this).load(R.mipmap.ic_circle).into(leftCircleImage);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ConnectManager.getInstance().removePacketListener(this);
    }

    private void uploadTestFile(){
        Log.d(tag,tag+"url = "+ AppUrls.baseTvUrl+"/mobile/");
        // The start time is taken before the asset is read, so reading the file counts in the
        // measured upload time.
        final long startTime = System.currentTimeMillis();
        try {
            DataRequest request = new DataRequest(DataManager.getInstance());
            InputStream is = AppContext.getInstance().getAssets().open("tv_server.apk");
            byte[] bytes;
            try {
                bytes = DepthNetSpeedTestActivity.readStreamToBytes(is);
            } finally {
                is.close();
            }
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/octet-stream"), bytes);
            request.post(requestBody, new RequestCallback() {
                @Override
                public void onSuccess(Object data) {
                    ResponseBody body = (ResponseBody) data;
                    // Elapsed time is truncated to whole seconds and raised to at least 1, so a
                    // sub-second upload does not divide by zero. For example, 6.8 s gives 6, and
                    // 3145728/6 gives 524288.
                    long time = (System.currentTimeMillis() - startTime) / 1000;
                    if(time==0) time = 1;
                    phoneUploadSpeed = 3145728/time;
                    phoneUploadDone = true;
                    Log.d(tag,"phoneUploadSpeed =  "+phoneUploadSpeed);
                    scheduleSpeedCheck();
                }

                @Override
                public void onFailure(int code, String msg) {
                    // A failed upload still counts as done, with speed 0, so the poll can finish.
                    phoneUploadSpeed = 0;
                    phoneUploadDone = true;
                    scheduleSpeedCheck();
                }
            });
        }catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void scheduleSpeedCheck(){
        // Swaps the progress bars even while the handler is null, so the visible state moves on
        // while paused. The first check runs 2 seconds after posting.
        phoneNetProgress.setVisibility(View.GONE);
        tvNetProgress.setVisibility(View.VISIBLE);
        if (handler != null && speedCheckTask != null) {
            showLoadingGif(rightCircleImage, false);
            handler.postDelayed(speedCheckTask, 2000);
        }
    }

    public static byte[] readStreamToBytes(InputStream inputStream)
            throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] buffer = new byte[100];
        int len;
        // Reads 100 bytes at a time until read returns 0 or -1, keeping the whole stream in
        // memory.
        while ((len = inputStream.read(buffer, 0, 100)) > 0) {
            baos.write(buffer, 0, len);
        }
        return baos.toByteArray();
    }

    @Override
    public void onPacketReceived(BasePacket packet) {
        // Control type 68 is handled as the TV's reply to DepthSpeedTestReq: its upload speed is
        // stored and the TV flag is set. Other packets are only logged.
        if (packet.getCtrlType() == 68) {
            DepthSpeedTestReq rep = (DepthSpeedTestReq) packet;
            tvUploadSpeed = rep.getUploadSpeed();
            tvUploadDone = true;
        }
        Log.d(tag,"getCtrlType = "+packet.getCtrlType());
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        sendDepthSpeedTest(1);
    }

    @Override
    public void onClick(View v) {
        // Cancel finishes and tells the TV with showToast 1. Complete only finishes, because the
        // completing poll already sent that packet.
        int id = v.getId();
        if (id == R.id.tv_cancel_title_depth_speed_ac) {
            finish();
            sendDepthSpeedTest(1);
        } else if (id == R.id.tv_complete_title_depth_speed_ac) {
            finish();
        }
    }

    public void pingServer(){
        int i = 0;
        Process p = null;
        BufferedReader buf = null;
        try {
            // Runs the system ping with four probes to the current box IP and reads its standard
            // output line by line.
            p = Runtime.getRuntime().exec("ping -c 4 "+ BoxManager.currentBox.getIp());
            buf = new BufferedReader(new InputStreamReader(p.getInputStream()));
            String str = new String();//ping的状态
            while ((str=buf.readLine())!=null){
                if (str.contains("avg")){
                    // From the line containing "avg", takes the text between the first "/" at or
                    // after index 20 and the next "." after it. For "rtt min/avg/max/mdev =
                    // 10.123/35.521/40.2/1.1 ms" that gives "35", the whole-number part of the
                    // second value.
                    i = str.indexOf("/",20 );//ping的平均值所在的位置
                    int j = str.indexOf(".",i);
                    Log.d(tag,"延迟:str.substring(i+1, j) ");
                    pingDelay = str.substring(i + 1, j);
                    pingDone = true;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (buf != null) {
                try {
                    buf.close();
                    p.getErrorStream().close();
                    p.getOutputStream().close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (p != null) {
                p.destroy();
            }
        }
        // Set after cleanup whatever happened, so a failed or silent ping never holds back the
        // poll; pingDelay then keeps its last value.
        pingDone = true;
    }
}
