/*
 * Shows floating tips in a bottom-right overlay window and runs all window work on the looper
 * passed to the constructor. showVoiceTip swaps in a fresh voice tip and keeps one background
 * timer thread that hides it 3 s after the latest update. handleMessage dispatches on msg.what: 51
 * for voice orders, 19 for a short prompt, 1000 for a toast and 22 for parent-control and cleaning
 * status tips. The shared tipWindow and windowParams are created lazily by whichever of
 * showVoiceTip or case 22 runs first. The isFirst flag is shared between case 22 and the runnables
 * it posts.
 */
package com.braderio.t9ikandian.tv.common;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.braderio.t9ikandian.base.BaseApp;
import com.braderio.t9ikandian.base.common.CommonUtils2;
import com.braderio.t9ikandian.tv.R;
import com.braderio.t9ikandian.tv.common.window.FloatViewManager;
import com.braderio.t9ikandian.tv.network.packet.VoiceOrderPacket;

/**
 * A Handler whose messages and posted runnables all run on one looper thread, so most overlay show
 * and dismiss calls are serialised there.
 */
public class TipHandler extends Handler {

    private Context context;

    private FloatViewManager tipWindow;
    private View tipView;
    private TextView tipTitleView;
    private TextView tipInfoView;
    private Thread dismissThread;

    private View notificationView;
    private TextView notificationStartView;
    private TextView notificationEndView;
    private TextView notificationTimeView;
    private ImageView notificationLogoView;

    private WindowManager.LayoutParams windowParams;
    private long tipShownTime;

    /**
     * The looper chosen here decides which thread runs handleMessage and every runnable posted
     * from this class.
     */
    public TipHandler(Context context, Looper looper) {
        super(looper);
        this.context = context;
    }

    /**
     * Called from handleMessage for accepted voice packets. It stamps tipShownTime first so that a
     * running timer thread sees the update. An empty title or info keeps the layout's own text for
     * that field.
     */
    public void showVoiceTip(String title, String info) {
        tipShownTime = System.currentTimeMillis();
        // Holds the view shown before this call so it can be removed once the new view is built;
        // on the first call it is null and nothing is dismissed.
        View shownTip = tipView;
        if (tipWindow == null) {
            tipWindow = new FloatViewManager(BaseApp.appContext);
            tipView = LayoutInflater.from(BaseApp.appContext).inflate(R.layout.voice_order_tip, null);
            tipTitleView = (TextView) tipView.findViewById(R.id.tv_title_voice_tip);
            tipInfoView = (TextView) tipView.findViewById(R.id.tv_info_voice_tip);

            windowParams = new WindowManager.LayoutParams();
            windowParams.type = WindowManager.LayoutParams.TYPE_TOAST;
            windowParams.format = PixelFormat.RGBA_8888;
            windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            windowParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
            windowParams.y = 25;
            windowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            windowParams.windowAnimations = android.R.style.Animation_Toast;
        }

        tipView = LayoutInflater.from(BaseApp.appContext).inflate(R.layout.voice_order_tip, null);
        tipTitleView = (TextView) tipView.findViewById(R.id.tv_title_voice_tip);
        tipInfoView = (TextView) tipView.findViewById(R.id.tv_info_voice_tip);

        if (!TextUtils.isEmpty(title)) {
            tipTitleView.setText(title);
        }
        if (!TextUtils.isEmpty(info)) {
            tipInfoView.setText(info);
        }

        if (shownTip != null) {
            tipWindow.dismiss(shownTip);
        }
        tipWindow.show(tipView, windowParams);

        // hide the tip once 3 s have passed since the latest update
        synchronized (this) {
        // Only one timer thread exists at a time; later calls only move tipShownTime forward and
        // let the running thread extend its wait.
        if (dismissThread == null) {
            dismissThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // Sleep only for the time left, then check again, because each showVoiceTip
                    // call moves tipShownTime forward. For example, shown at 0 ms and updated at
                    // 2000 ms: the thread wakes at 3000 ms, sees 1000 ms passed, sleeps 2000 ms
                    // more, and dismisses at about 5000 ms.
                    // The field is cleared under the same lock as the check in showVoiceTip, so
                    // the next showVoiceTip after this point starts a new timer thread.
                    do {
                        long pastTime;
                        synchronized (TipHandler.this) {
                            pastTime = System.currentTimeMillis() - tipShownTime;
                            if (pastTime >= 3000l) {
                                dismissThread = null;
                                break;
                            }
                        }
                        SystemClock.sleep(3000 - pastTime);
                    } while (true);
                    // The dismiss is posted so it runs on the handler's thread. The elapsed time
                    // is tested again there: a showVoiceTip call that lands after the loop exits
                    // restarts the 3 s window, and the new timer thread it starts will hide the
                    // tip instead.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (System.currentTimeMillis() - tipShownTime >= 3000l) {
                                tipWindow.dismiss(tipView);
                            }
                        }
                    });
                }
            });

            dismissThread.start();
        }
        }
    }

    /**
     * True means the parent-control view has not yet been shown for the current arg2 15 sequence.
     * Values 16, 17 and the first inflation reset it to true, and the posted show for 15 sets it
     * to false. The delayed dismisses for 16 and 18 act only while it is still true.
     */
    private boolean isFirst = true;

    @Override
    public void handleMessage(Message msg) {
        // Any other msg.what value is ignored.
        switch (msg.what) {
            case 51: {
                // msg.obj must be a VoiceOrderPacket. dealOrder runs first, and the tip appears
                // only if it returns true and both the title and the keyword are non-null.
                VoiceOrderPacket packet = (VoiceOrderPacket) msg.obj;
                if (packet.dealOrder(context) && packet.getTitle() != null && packet.getKeyWord() != null) {
                    showVoiceTip(packet.getTitle(), packet.getKeyWord());
                }
                break;
            }

            case 19: {
                // This local manager is separate from the shared tipWindow field. The show and the
                // dismiss 3500 ms later are both posted to this handler, so they run in that order
                // on its thread.
                final FloatViewManager tipWindow = new FloatViewManager(context);
                final View view = LayoutInflater.from(context).inflate(R.layout.notification_prompt, null);
                post(new Runnable() {
                    @Override
                    public void run() {
                        tipWindow.show(view);
                    }
                });
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tipWindow.dismiss(view);
                    }
                }, 3500L);
                break;
            }

            case 1000:
                // String.valueOf turns a null obj into the text "null" rather than throwing.
                Toast.makeText(context, String.valueOf(msg.obj), Toast.LENGTH_SHORT).show();
                break;
            case 22: {
                // Same placement as in showVoiceTip: bottom-right, 25 px above the edge,
                // wrap-content and not focusable, so either path can create the shared window
                // first.
                if (tipWindow == null) {
                    tipWindow = new FloatViewManager(context);
                    windowParams = new WindowManager.LayoutParams();
                    windowParams.type = WindowManager.LayoutParams.TYPE_TOAST;
                    windowParams.format = PixelFormat.RGBA_8888;
                    windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
                    windowParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                    windowParams.y = 25;
                    windowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
                    windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    windowParams.windowAnimations = android.R.style.Animation_Toast;
                }
                // arg1 15 selects the parent-control view, and arg2 (15 to 18) picks the action.
                // Any other arg1 builds a cleaning status tip.
                if (msg.arg1 == 15) {
                    // The parent-control view and its children are inflated once and reused, so
                    // later messages only change text and visibility.
                    if (notificationView == null) {
                        isFirst = true;
                        notificationView = LayoutInflater.from(BaseApp.appContext).inflate(R.layout.notification_parent_contorl_info, null);
                        notificationTimeView = (TextView) notificationView.findViewById(R.id.tv_info_notification_parent_time);
                        notificationLogoView = (ImageView) notificationView.findViewById(R.id.img_logo);
                        notificationStartView = (TextView) notificationView.findViewById(R.id.tv_info_notification_parent_start);
                        notificationEndView = (TextView) notificationView.findViewById(R.id.tv_info_notification_parent_end);
                    }
                    // For arg2 15, msg.obj must be a String with the remaining time. The text is
                    // updated on every message, but the window is replaced and the logo starts
                    // shaking only while isFirst is true. Repeated 15s therefore refresh the text
                    // without re-adding the window.
                    if (msg.arg2 == 15) {
                        notificationStartView.setText("您还可以观看");
                        notificationTimeView.setText(((String) msg.obj));
                        notificationTimeView.setVisibility(View.VISIBLE);
                        notificationEndView.setVisibility(View.VISIBLE);
                        post(new Runnable() {
                            @Override
                            public void run() {
                                Log.d("isFirst", " 15 isFirst = " + isFirst);
                                if (isFirst) {
                                    isFirst = false;
                                    tipWindow.dismissAll();
                                    tipWindow.show(notificationView, windowParams);
                                    shakeView(notificationLogoView);
                                }
                            }
                        });
                    } else if (msg.arg2 == 16) {
                        // For arg2 16, msg.obj replaces the opening text and the time and end
                        // fields are hidden. Resetting isFirst makes the next 15 show the window
                        // again. The view is dismissed after 3500 ms unless a 15 has cleared
                        // isFirst in the meantime.
                        isFirst = true;
                        notificationStartView.setText(((String) msg.obj));
                        notificationTimeView.setVisibility(View.GONE);
                        notificationEndView.setVisibility(View.GONE);
                        notificationEndView.setText("电视");
                        post(new Runnable() {
                            @Override
                            public void run() {
                                Log.d("isFirst", " 16_1 isFirst = " + isFirst);
                                tipWindow.dismissAll();
                                tipWindow.show(notificationView, windowParams);
                            }
                        });
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (notificationView != null) {
                                    Log.d("isFirst", " 16_2 isFirst = " + isFirst);
                                    if (isFirst)
                                        tipWindow.dismiss(notificationView);
                                }
                            }
                        }, 3500L);
                    } else if (msg.arg2 == 17) {
                        Log.d("isFirst", " 17 isFirst = " + isFirst);
                        // For arg2 17, isFirst is reset and every overlay on the shared window is
                        // removed.
                        isFirst = true;
                        post(new Runnable() {
                            @Override
                            public void run() {
                                tipWindow.dismissAll();
                            }
                        });

                    } else if (msg.arg2 == 18) {
                        Log.d("isFirst", " 18 isFirst = " + isFirst);
                        // For arg2 18, the same remaining-time text as 15 is shown, but the window
                        // is always replaced and isFirst is left as it is. Example: after a 15 has
                        // set isFirst to false, an 18 updates the view and its 3500 ms dismiss
                        // does nothing, so the view stays.
                        notificationStartView.setText("您还可以观看");
                        notificationTimeView.setText(((String) msg.obj));
                        notificationTimeView.setVisibility(View.VISIBLE);
                        notificationEndView.setVisibility(View.VISIBLE);
                        post(new Runnable() {
                            @Override
                            public void run() {
                                Log.d("isFirst", " 18_1 isFirst = " + isFirst);
                                tipWindow.dismissAll();
                                tipWindow.show(notificationView, windowParams);
                            }
                        });
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (notificationView != null) {
                                    Log.d("isFirst", " 18_2 isFirst = " + isFirst);
                                    if (isFirst) {
                                        tipWindow.dismiss(notificationView);
                                    }
                                }
                            }
                        }, 3500L);
                    }
                } else {
                    // A fresh view is inflated for each cleaning message, so each delayed dismiss
                    // targets only the view it built.
                    isFirst = true;
                    final View cleanInfoView = LayoutInflater.from(context).inflate(R.layout.notification_clean_info, null);
                    TextView cleanInfoView_infoView = (TextView) cleanInfoView.findViewById(R.id.tv_info_notification_clean);
                    ImageView cleanInfoView_logo = (ImageView) cleanInfoView.findViewById(R.id.img_logo);

                    if (msg.arg1 == 1) {
                        // msg.obj must be an Integer here. For example, 20 becomes "20%" inside
                        // the text, where %n is a line break. The cast in the save call throws
                        // ClassCastException for any other type.
                        cleanInfoView_infoView.setText(String.format("电视已经完成加速 %n提升%s运行速度", msg.obj + "%"));
                        cleanInfoView_logo.setImageResource(R.drawable.ic_tv_clean_finish);
                        CommonUtils2.saveSpeedUpPercent(context, ((Integer) msg.obj).intValue());

                    } else if (msg.arg1 == 2) {
                        cleanInfoView_infoView.setText(context.getString(R.string.notification_clean_info_health));
                        // arg1 2 saves a speed-up percent of 0, while arg1 5 shows the same text
                        // but saves nothing.
                        CommonUtils2.saveSpeedUpPercent(context, 0);
                        cleanInfoView_logo.setImageResource(R.drawable.ic_tv_clean_finish);

                    } else if (msg.arg1 == 3) {
                        cleanInfoView_infoView.setText(String.format("已清理垃圾文件%n %s", msg.obj));
                        cleanInfoView_logo.setImageResource(R.drawable.ic_tv_clean_finish);
                    } else if (msg.arg1 == 4) {
                        cleanInfoView_infoView.setText(((String) msg.obj));
                        cleanInfoView_logo.setImageResource(R.drawable.ic_tv_clean_finish);
                    } else if (msg.arg1 == 5) {
                        cleanInfoView_infoView.setText(context.getString(R.string.notification_clean_info_health));
                        cleanInfoView_logo.setImageResource(R.drawable.ic_tv_clean_finish);
                    } else if (msg.arg1 == 6) {
                        cleanInfoView_infoView.setText(context.getString(R.string.notification_clean_info_cleaning));
                        cleanInfoView_logo.setImageResource(R.drawable.ic_tv_speed);
                    } else if (msg.arg1 == 7) {
                        cleanInfoView_infoView.setText(context.getString(R.string.notification_clean_info_cleaning_trash));
                        cleanInfoView_logo.setImageResource(R.drawable.ic_tv_trash_clean);
                    } else if (msg.arg1 == 8) {
                        cleanInfoView_infoView.setText(context.getString(R.string.notification_clean_info_test_speeding));
                        cleanInfoView_logo.setImageResource(R.drawable.ic_tv_speed_test);
                    } else if (msg.arg1 == 9) {
                        // arg1 9 clears the overlays directly on this thread instead of posting,
                        // and shows no new view.
                        tipWindow.dismissAll();
                    } else if (msg.arg1 == 10) {
//                        正在深度检测    ic_depth_test
                        cleanInfoView_infoView.setText(context.getString(R.string.depth_testing));
                        cleanInfoView_logo.setImageResource(R.drawable.ic_depth_test);
                    } else if (msg.arg1 == 11) {
                        cleanInfoView_infoView.setText(context.getString(R.string.net_speeding));
                        cleanInfoView_logo.setImageResource(R.drawable.ic_depth_test);
                    } else if (msg.arg1 == 12) {
                        cleanInfoView_infoView.setText(context.getString(R.string.net_speed_best_tips));
                        cleanInfoView_logo.setImageResource(R.drawable.ic_depth_test);
                    } else if (msg.arg1 == 13) {
                        // msg.obj is joined with "%", so an obj of 15 shows as "15%".
                        cleanInfoView_infoView.setText(String.format("已提速 %s", msg.obj + "%"));
                        cleanInfoView_logo.setImageResource(R.drawable.ic_depth_test);
                    } else if (msg.arg1 == 14) {
//                        操作文件中！
                        cleanInfoView_infoView.setText(context.getString(R.string.operate_file_open));
                        cleanInfoView_logo.setImageResource(R.drawable.ic_file_open);
                    }
                    // Each shown cleaning tip replaces everything on the shared window, including
                    // a parent-control view.
                    if (msg.arg1 != 9)
                        post(new Runnable() {
                            @Override
                            public void run() {
                                tipWindow.dismissAll();
                                tipWindow.show(cleanInfoView, windowParams);
                            }
                        });
                    // progress tips stay until a later message replaces them
                    if (msg.arg1 == 6 || msg.arg1 == 7 || msg.arg1 == 8 || msg.arg1 == 9 || msg.arg1 == 10 || msg.arg1 == 11) {
                        return;
                    }
                    // Reached for arg1 1 to 5, 12 to 14 and any unmatched value. An unmatched
                    // value shows the layout's default text and logo for 3500 ms.
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (cleanInfoView != null) {
                                tipWindow.dismiss(cleanInfoView);
                            }
                        }
                    }, 3500L);
                }
                break;
            }
        }
    }

    /**
     * Moves the view left by up to 5 px and back every 150 ms, reversing without end, so the shake
     * lasts until the view's animation is cleared or the view is removed.
     */
    private void shakeView(ImageView view) {
        TranslateAnimation anim = new TranslateAnimation(0, -5, 0, 0);
        anim.setInterpolator(new OvershootInterpolator());
        anim.setDuration(150);
        anim.setRepeatCount(TranslateAnimation.INFINITE);
        anim.setRepeatMode(TranslateAnimation.REVERSE);
        view.startAnimation(anim);
    }
}
