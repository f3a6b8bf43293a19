/*
 * Measures network download speed and shows it on a dial: a needle image rotated to an angle
 * derived from KB/s, a number with a KB or MB unit, and a text rating. initData starts a single
 * download of a test file through FileDownloader. Its progress callback reports live speeds about
 * once per second, completion reports the overall rate, and an error reports 0. After a final
 * result, a speed-up button appears. Its dialog either finishes the activity or restarts
 * measurement with startSampling, which takes fifteen one-second NetSpeedTester readings and then
 * shows their average. testCompleted switches showSpeed between live and final display, and
 * onDestroy removes pending ticks and the test file.
 */
package com.braderio.t9ikandian.component.activity;

import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.braderio.t9ikandian.R;
import com.braderio.t9ikandian.base.BaseActivity;
import com.braderio.t9ikandian.base.BaseApp;
import com.braderio.t9ikandian.base.StoragePaths;
import com.braderio.t9ikandian.component.dialog.NetSpeedUpDialog;
import com.braderio.t9ikandian.component.utils.percent.ProportionRelativeLayout;
import com.braderio.t9ikandian.component.view.FitTextView;
import com.braderio.t9ikandian.http.retrofit.RetrofitClient;
import com.braderio.t9ikandian.tv.common.NetSpeedTester;
import com.braderio.t9ikandian.tv.entity.AppTrafficInfo;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import okhttp3.HttpUrl;

public class NetSpeedActivity extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener {

    private ImageView needleView;
    private TextView speedValue;
    private TextView unitLabel;
    private FitTextView resultHint;
    private FitTextView statusText;
    private FitTextView qualityText;

    private FitTextView speedUpLabel;

    /**
     * Previous and target needle angles. updateDegrees moves toDegree into fromDegree before
     * computing a new target, so each animation starts where the last one ended.
     */
    private int fromDegree;
    private int toDegree;
    /**
     * Counts handler ticks in startSampling: ticks 1 to 15 each take a sample, and tick 16 ends
     * the run.
     */
    private int tickCount;

    /**
     * Mean KB/s from the last startSampling run, passed to NetSpeedUpDialog. It stays 0 until
     * showAverageSpeed sets it.
     */
    private int averageSpeed;
    private long startTime;
    /**
     * Time and byte count of the previous live update in progress(), so each update measures only
     * the bytes received since then. Both start at 0, so the first progress call always passes the
     * one-second check.
     */
    private long lastUpdateTime;
    private int lastTotalBytes;
    /**
     * True while a test is running. showSpeed sets it false once a final result is shown, and only
     * then does clicking the test area finish the activity instead of showing a toast.
     */
    private boolean canExit = true;

    private ProportionRelativeLayout testArea;
    private ProportionRelativeLayout speedUpButton;
    private final int defaultMode = 1;
    private List<AppTrafficInfo> downloadTraffic = new ArrayList<>();
    private List<AppTrafficInfo> uploadTraffic = new ArrayList<>();
    private List<AppTrafficInfo> appTrafficList = new ArrayList<>();
    /**
     * Selects showSpeed's branch: true means a final result and false means a live reading.
     * startSampling only starts a run while this is true, so it cannot begin during live download
     * updates or another sampling run.
     */
    boolean testCompleted = true;

    @Override
    protected int getLayoutId() {
        return R.layout.au;
    }

    @Override
    protected void handleIntent(Intent intent) {

    }

    @Override
    protected void initViews() {
        testArea = (ProportionRelativeLayout) findView(R.id.io);
        speedUpButton = (ProportionRelativeLayout) findView(R.id.iq);
        speedUpButton.setVisibility(View.GONE);
        statusText = (FitTextView) findView(R.id.ip);
        speedUpLabel = (FitTextView) findView(R.id.ir);
        qualityText = (FitTextView) findView(R.id.in);
        speedValue = (TextView) findView(R.id.fs);
        resultHint = (FitTextView) findView(R.id.im);
        unitLabel = (TextView) findView(R.id.il);
        needleView = (ImageView) findView(R.id.ik);

        testArea.setOnClickListener(this);
        testArea.setOnFocusChangeListener(this);
        speedUpButton.setOnClickListener(this);
        speedUpButton.setOnFocusChangeListener(this);
        findViewById(R.id.ij).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        String path = StoragePaths.getDownloadDir(this);
        // Any earlier copy at this path is deleted before the test; onDestroy deletes it again.
        File file = new File(path + "testDownloadSpeed");
        if (file.exists()) {
            file.delete();
        }

        // FileDownloader.init takes an Application, hence the cast of BaseApp.appContext.
        FileDownloader.init((Application) BaseApp.appContext);
        String url = "https://cdn.example/jitvfileserver/action/img/eXdfZGF0YS8yMDE3MDgwMy9fMTUwMTczMjA2MjEwOHwrfDQ1NzU1Mg==";
        // the setting t9i.server points the test file's host at that server
        HttpUrl server = RetrofitClient.serverUrl();
        if (server != null) {
            url = HttpUrl.parse(url).newBuilder().scheme(server.scheme()).host(server.host()).port(server.port()).build().toString();
        }
        FileDownloader.getImpl()
                .create(url)
                .setPath(file.getAbsolutePath())
                .setListener(
                        new FileDownloadListener() {
                            @Override
                            protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                                // startTime is taken when the task becomes pending, so
                                // completed()'s elapsed time also covers any wait before data
                                // starts flowing.
                                startTime = System.currentTimeMillis();

                            }

                            @Override
                            protected void started(BaseDownloadTask task) {

                            }

                            @Override
                            protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                                Log.i("NetSpeedActivity", "下载进度:" + (float) soFarBytes / totalBytes);
                                // Live updates are throttled to one per period longer than 1000
                                // ms. The byte delta is always divided by one second even if more
                                // time passed. For example, soFarBytes 300000 with lastTotalBytes
                                // 100000 gives 200000 / 1024 = 195 KB/s after integer division.
                                if (System.currentTimeMillis() - lastUpdateTime > 1 * 1000) {
                                    int timeCount = 1;
                                    int speed = (soFarBytes - lastTotalBytes) / 1024 / timeCount;
                                    lastTotalBytes = soFarBytes;
                                    lastUpdateTime = System.currentTimeMillis();
                                    // Marking the test as running makes showSpeed use its live
                                    // branch, which shows KB/s or MB/s text without the final
                                    // rating.
                                    testCompleted = false;
                                    showSpeed(speed);
                                }
                            }

                            @Override
                            protected void completed(BaseDownloadTask task) {
                                Log.i("NetSpeedActivity", "completed");
                                testCompleted = true;
                                long deltaTime = System.currentTimeMillis() - startTime;

                                Log.d("NetSpeedActivity", "completed: time: " + deltaTime);
                                Log.d("NetSpeedActivity", "completed: total: " + task.getSmallFileTotalBytes());
                                // Bytes × 1000 / ms gives bytes per second, and / 1024 then gives
                                // KB/s; the 1000L keeps the product in long. For example,
                                // 2,097,152 bytes in 4000 ms gives 524288 B/s, which is 512 KB/s.
                                int speed = (int) (task.getSmallFileTotalBytes() * 1000L / deltaTime / 1024L);
                                Log.d("NetSpeedActivity", "completed: speed: " + speed);
                                showSpeed(speed);
                            }

                            @Override
                            protected void warn(BaseDownloadTask task) {

                            }

                            @Override
                            protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                            }

                            @Override
                            protected void error(BaseDownloadTask task, Throwable e) {
                                Log.e("NetSpeedActivity", "error", e);
                                // A failed download is shown as a final result of 0, which selects
                                // the slowest rating text.
                                testCompleted = true;
                                showSpeed(0);
                            }
                        })
                .start();
    }

    /**
     * Per-second KB/s readings of the current startSampling run, cleared each time a run starts.
     * sampling is true while the NetSpeedTester test is active, so onDestroy knows to stop it.
     */
    private List<Integer> speedSamples = new ArrayList<>();
    private boolean sampling;

    /**
     * Created with the activity on the main thread, so the runnables it posts run there and may
     * update views.
     */
    protected Handler handler = new Handler();

    /**
     * The first tick runs after 100 ms and each later tick after 1000 ms. Ticks 1 to 15 call
     * measureSpeed(1000), store the value and show it live. Tick 16 shows the average and stops
     * the tester. Nothing happens while testCompleted is false.
     */
    private void startSampling() {
        if (testCompleted) {
            NetSpeedTester.startSpeedTest(this);
            sampling = true;
            tickCount = 0;
            speedSamples.clear();

            Runnable command = new Runnable() {
                @Override
                public void run() {
                    tickCount++;

                    if (tickCount > 15) {
                        NetSpeedTester.getAverageSpeed();
                        testCompleted = true;
                        showAverageSpeed();
                        NetSpeedTester.stopSpeedTest(NetSpeedActivity.this);
                        sampling = false;
                    } else {
                        int tempSpeed = NetSpeedTester.measureSpeed(1000);
                        speedSamples.add(tempSpeed);
                        testCompleted = false;
                        showSpeed(tempSpeed);
                        handler.postDelayed(this, 1000);
                    }
                }
            };

            handler.postDelayed(command, 100);
        }
    }

    /**
     * Integer mean of the samples: for example, 300, 400 and 501 sum to 1201, and 1201 / 3 = 400.
     * With no samples, averageSpeed and the display are left unchanged.
     */
    private void showAverageSpeed() {
        if (speedSamples != null && speedSamples.size() > 0) {
            int totalSpeed = 0;

            for (int i = 0; i < speedSamples.size(); i++) {
                totalSpeed += speedSamples.get(i);
            }

            averageSpeed = totalSpeed / speedSamples.size();
            showSpeed(averageSpeed);
        }
    }

    /**
     * speed is in KB/s. In the final branch, values of 1024 or more are shown in MB with two
     * decimals using rounding mode 4 (ROUND_HALF_UP): 1536 becomes 1.5, which is shown as "1.50".
     * In the live branch, -1 is ignored, 1024 itself still shows as "1024" KB/s, and the unit text
     * goes into qualityText rather than unitLabel.
     */
    private void showSpeed(int speed) {
        if (testCompleted) {
            canExit = false;
            statusText.setText("检测完成");
            unitLabel.setVisibility(View.VISIBLE);

            if (speed < 1024) {
                speedValue.setText("" + speed);
                unitLabel.setText("KB");
            } else {
                // 保留两位小数
                String str = Double.toString(speed / 1024.0);
                // Building the BigDecimal from the printed double string keeps the short decimal
                // form, so rounding works on digits like "1.5" and not on the double's binary
                // expansion.
                BigDecimal bd = new BigDecimal(str);
                str = bd.setScale(2, 4).toPlainString();

                speedValue.setText(str);
                unitLabel.setText("MB");
            }

            // Rating bands: exactly 0, below 250, below 850, and 850 or more KB/s.
            if (speed == 0) {
                qualityText.setText("网速比蜗牛还要慢");
            } else if (speed < 250) {
                qualityText.setText("可以观看标清视频");
            } else if (speed < 850) {
                qualityText.setText("可以观看高清视频");
            } else {
                qualityText.setText("可以观看蓝光视频");
            }

            // updateDegrees must run first because it sets both angles that rotateNeedle reads.
            updateDegrees(speed);
            rotateNeedle(fromDegree, toDegree);
            resultHint.setVisibility(View.VISIBLE);
            speedUpButton.setVisibility(View.VISIBLE);
        } else {
            if (speed != -1) {
                if (speed > 1024) {
                    // 保留两位小数
                    String str = Double.toString(speed / 1024.0);
                    BigDecimal bd = new BigDecimal(str);
                    str = bd.setScale(2, 4).toPlainString();

                    speedValue.setText(str);
                    qualityText.setText("MB/s");
                } else {
                    speedValue.setText("" + speed);
                    qualityText.setText("KB/s");
                }

                updateDegrees(speed);
                rotateNeedle(fromDegree, toDegree);
            }
        }
    }

    private void rotateNeedle(float from, float to) {
        // The needle pivots about its own center (0.5, 0.5). setFillAfter keeps it at the final
        // angle after the 900 ms linear turn.
        RotateAnimation ra = new RotateAnimation(from, to, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        ra.setInterpolator(new LinearInterpolator());
        ra.setDuration(900);
        ra.setFillAfter(true);
        needleView.setAnimation(ra);
    }

    /**
     * Piecewise linear mapping from KB/s to degrees: 0–100 maps to 0–45, 100–500 to 45–90,
     * 500–1024 to 90–135, and 1024–10240 to 135–180. Speeds above 10240 stay at 180.
     */
    private void updateDegrees(int speed) {
        // For example, 300 KB/s gives 45 + 45*200/400 = 67 after integer division, and 2048 KB/s
        // gives 135 + 45*1024/9216 = 140.
        fromDegree = toDegree;

        if (speed < 100) {
            toDegree = 45 * speed / 100;
        } else if (speed < 500) {
            toDegree = 45 + 45 * (speed - 100) / 400;
        } else if (speed < 1024) {
            toDegree = 90 + 45 * (speed - 500) / 524;
        } else {
            toDegree = Math.min(180, 135 + 45 * (speed - 1024) / 9216);
        }
        Log.d("BaseActivity", "formDegree = " + fromDegree + "  toDegree = " + toDegree);
    }

    @Override
    protected View getHeaderView() {
        return null;
    }

    @Override
    protected void onDestroy() {
        // Pending ticks are removed first so none runs after destruction and touches views. The
        // tester is stopped only if a sampling run was still active.
        handler.removeCallbacksAndMessages(null);
        if (sampling) {
            NetSpeedTester.stopSpeedTest(this);
            sampling = false;
        }
        super.onDestroy();

        String path = StoragePaths.getDownloadDir(this);
        File file = new File(path + "testDownloadSpeed");
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * The test area finishes the activity only after a final result (canExit false); during a test
     * it shows a toast. In the speed-up dialog, option 0 finishes, and any other option resets
     * canExit, hides the button and starts a new sampling run.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.io:
                if (canExit) {
                    Toast.makeText(this, "网速检测中...", Toast.LENGTH_SHORT).show();
                } else {
                    finish();
                }
                break;
            case R.id.iq:
                NetSpeedUpDialog dialog = NetSpeedUpDialog.newInstance(appTrafficList, averageSpeed);
                dialog.setListener(new NetSpeedUpDialog.OnChoiceListener() {
                    @Override
                    public void onChoice(int option) {
                        if (option == 0) {
                            finish();
                        } else {
                            canExit = true;
                            speedUpButton.setVisibility(View.GONE);
                            statusText.setText("检测网速中...");
                            startSampling();
                        }
                    }
                });
                dialog.show(getSupportFragmentManager(), "");
                break;
            case R.id.ij:
                finish();
                break;
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Every view registered for focus swaps between the same two background images on focus
        // and blur.
        if (hasFocus) {
            v.setBackgroundResource(R.mipmap.bz);
        } else {
            v.setBackgroundResource(R.mipmap.c0);
        }

        switch (v.getId()) {
            case R.id.io:
                if (hasFocus) {
                    statusText.setTextColor(Color.WHITE);
                } else {
                    statusText.setTextColor(Color.WHITE);
                }
                break;

            case R.id.iq:
                if (hasFocus) {
                    speedUpLabel.setTextColor(Integer.MAX_VALUE);
                } else {
                    speedUpLabel.setTextColor(Integer.MAX_VALUE);
                }
                break;
        }
    }

}
