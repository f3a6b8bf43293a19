/*
 * Receives push messages through a push SDK's intent-service callbacks and turns each JSON payload
 * into app actions. onReceiveMessageData reads the payload's type, sets the badge count,
 * broadcasts some types inside the app, logs the raw text and posts dispatchPushData to mHandler.
 * Dispatch then either acts at once (clearing the login cookies, offering an update) or starts a
 * worker thread that downloads an optional image and builds a custom notification view. The
 * notification itself is posted back through mHandler, which also owns the notificationIds list,
 * so each notification gets a random id not used before by this instance. Image bytes come from
 * downloadImage and readStream over a plain HttpURLConnection.
 */
package com.braderio.m9ikandian.component.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.RemoteViews;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.braderio.m9ikandian.common.util.AppUtils;
import com.braderio.m9ikandian.utils.app.BitmapUtils;
import com.braderio.m9ikandian.common.JsonUtils;
import com.braderio.m9ikandian.base.net.api.ApiClient;
import com.braderio.m9ikandian.base.net.request.EventReporter;
import com.braderio.m9ikandian.base.AppContext;
import com.braderio.m9ikandian.base.UrlUtils;
import com.braderio.m9ikandian.base.containers.SimpleWebActivity;
import com.braderio.m9ikandian.base.dialog.ComDialog;
import com.braderio.m9ikandian.base.entity.AppLoginModel;
import com.braderio.m9ikandian.base.entity.FilmNotificationModel;
import com.braderio.m9ikandian.base.entity.SportNotificationModel;
import com.braderio.m9ikandian.base.AppConfig;
import com.braderio.m9ikandian.base.ApiConstants;
import com.braderio.m9ikandian.base.NotificationSettings;
import com.braderio.m9ikandian.base.AppPrefs;
import com.braderio.m9ikandian.base.ToastUtil;
import com.braderio.m9ikandian.base.UpdateManager;
import com.braderio.m9ikandian.base.push.count.PushCountStore;
import com.braderio.m9ikandian.common.base.M9iApp;
import com.braderio.m9ikandian.common.update.UpdateState;
import com.braderio.m9ikandian.component.activity.SplashActivity;
import com.braderio.m9ikandian.component.dialog.LoginOutDialog;
import com.braderio.m9ikandian.model.connect.ConnectManager;
import com.braderio.m9ikandian.model.connect.packet.requst.LiveReservedPacket;
import com.braderio.m9ikandian.module.film.component.activity.AlbumDetailActivity;
import com.braderio.m9ikandian.module.film.component.activity.MovieDetailActivity;
import com.braderio.m9ikandian.module.film.component.activity.PlayLiveDetailActivity;
import com.braderio.m9ikandian.module.film.component.activity.SportDetailActivity;
import com.braderio.m9ikandian.module.me.activity.LoginActivity;
import com.braderio.m9ikandian.module.me.activity.PushMessageActivity;
import com.braderio.m9ikandian.module.me.fragment.FragmentMy;
import com.zsdgan.fjpsghish.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class MyIntentService extends GTIntentService {
    /**
     * Action and extras of the broadcast built in sendPushBroadcast: the payload type and its raw
     * JSON text.
     */
    public static final String ACTION_PUSH_MSG = "com.action.push_msg";
    public static final String EXTRA_PUSH_MSG_TYPE = "extra_push_msg_type";
    public static final String EXTRA_PUSH_MSG_DATA = "extra_push_msg_data";
    /**
     * Put on the splash-screen intent for system pushes that arrive while no activity is current.
     */
    public static final String EXTRA_PUSH_TYPE = "extra_push_type";

    /**
     * Event type reported to the server when a message arrives without a payload.
     */
    public static final String PUSH_TYPE_106 = "106";

    /**
     * Values matched against the payload's "type" field. dispatchPushData and sendPushBroadcast
     * compare them with equals, so case and spelling must match the payload exactly.
     */
    public static final String TYPE_EPISODE_RENEWAL = "episodeRenewal";
    public static final String TYPE_PPTV_APPOINTMENT = "pptvAppointment";
    public static final String TYPE_SPORT_NORMAL = "sportNomal";
    public static final String TYPE_SYSTEM = "system";
    public static final String TYPE_FEEDBACK = "feedback";
    public static final String TYPE_UPDATE_TIPS = "updateTips";
    public static final String TYPE_MANUAL = "manual";
    public static final String TYPE_REPLY = "reply";
    public static final String TYPE_PRAISE = "praise";
    public static final String TYPE_SHORT_VIDEO = "shortvideo";
    public static final String TYPE_TV_RESERVE = "TVReserve";
    public static final String TYPE_CLEAN_COOKIES = "cleanCookies";
    private final String LOG_TAG = "MyIntentService";
    /**
     * The application-wide context taken in the constructor. It is used for broadcasts,
     * notifications and the update dialog instead of the context passed to each callback.
     */
    private Context mContext;

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the service, and
     * that thread must have one. Dispatch and every notification post run on that looper, one
     * after another.
     */
    private Handler mHandler;

    /**
     * Ids already given to notifications by this instance. Both contains and add run only inside
     * runnables posted to mHandler, so the checks never overlap.
     */
    private List<Integer> notificationIds;
    /**
     * The id picked most recently. It serves as both the notify id and the PendingIntent request
     * code.
     */
    private int notificationId;

    /**
     * The callback contexts are not kept; every later step uses the application instance.
     */
    public MyIntentService() {
        mContext = M9iApp.getInstance();
        mHandler = new Handler();
        notificationIds = new ArrayList<>();
    }

    @Override
    public void onReceiveServicePid(Context context, int pid) {

    }

    @Override
    public void onReceiveMessageData(final Context context, final GTTransmitMessage msg) {
        final byte[] payload = msg.getPayload();
        // A missing payload is only reported; no badge, broadcast, dispatch or log entry follows.
        if (payload == null) {
            new EventReporter(ApiClient.getInstance()).report(ApiConstants.cid, PUSH_TYPE_106, AppPrefs.getDeviceInfo(AppContext.mContext));
        } else {
            // The bytes are decoded with the platform's default charset.
            final String data = new String(payload);
            Log.d(LOG_TAG, "data-------->" + data);
            try {
                JSONObject json = new JSONObject(data);
                // optString returns an empty string, not null, when "type" is absent, so
                // dispatchPushData's switch gets a non-null value and reaches default.
                String type = json.optString("type");

                // Runs only after the JSON has parsed; a JSONException skips the badge, broadcast,
                // dispatch and log steps alike.
                setBadgeCount(context, 1);

                sendPushBroadcast(data, type);

                final String finalType = type;
                // Dispatch is posted so that it, and the notification runnables it posts later,
                // all run on mHandler's thread in the order the messages arrived.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        dispatchPushData(data, finalType);
                    }
                });

                // Static and shared by all instances: each parsed payload is appended, followed by
                // a newline.
                MyIntentService.receivedLog.append(data);
                MyIntentService.receivedLog.append("\n");//换行
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public static StringBuilder receivedLog = new StringBuilder();

    @Override
    public void onReceiveClientId(Context context, String clientid) {

        Log.e(LOG_TAG, "onReceiveClientId -> clientid = " + clientid);

        // Binds the alias ApiConstants.cid, not the client id just received; the result is only
        // logged.
        boolean result = PushManager.getInstance().bindAlias(context, ApiConstants.cid);
        Log.i(LOG_TAG, "绑定的CID：" + ApiConstants.cid);
        Log.d(LOG_TAG, "bindPush: " + result);

    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {

    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {

    }

    /**
     * Each case handles one payload type. The notification cases start a new thread because both
     * show methods block on an image download before they post back to mHandler. Types with no
     * case, such as reply or praise, do nothing here and reach the app only through
     * sendPushBroadcast.
     */
    private void dispatchPushData(final String data, final String type) {
        Log.i(LOG_TAG, "push data: " + data);
        if (!TextUtils.isEmpty(data)){
            switch (type) {
                case TYPE_SYSTEM:
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // System and manual pushes honour the user's push switch. Feedback and
                            // both sport types below are shown without checking it.
                            if (NotificationSettings.isPushEnabled()) {
                                showFilmNotification(data, type);
                            }
                        }
                    }).start();
                    break;
                case TYPE_CLEAN_COOKIES:
                    SharedPreferences spf = PreferenceManager.getDefaultSharedPreferences(AppConfig.mContext);
                    // Logout on request from the server: the stored token is blanked and every
                    // WebView cookie is removed. FragmentMy.needReload and
                    // LoginActivity.tokenCleared are set, and the "action_clean_usertokon"
                    // broadcast is sent.
                    spf.edit().putString("token", "").apply();
                    CookieSyncManager.createInstance(AppConfig.mContext);  //Create a singleton CookieSyncManager within a context
                    CookieManager cookieManager = CookieManager.getInstance(); // the singleton CookieManager instance
                    cookieManager.removeAllCookie();// Removes all cookies.
                    FragmentMy.needReload = true;
                    Intent intent = new Intent("action_clean_usertokon");
                    mContext.sendBroadcast(intent);
                    Log.d("GTIntentService", "handlerData: "+ M9iApp.getInstance().getActivity());

                    // With no current activity (the app in the background) no dialog is built or shown.
                    LoginOutDialog cleanDialog = M9iApp.getInstance().getActivity() == null ? null
                            : new LoginOutDialog.Builder(M9iApp.getInstance().getActivity()).build();
                    LoginActivity.tokenCleared = true;
                    AppLoginModel appLoginModel = new AppLoginModel();
                    // Posted as a sticky event, so a subscriber that registers after this point
                    // still receives the login-state change.
                    EventBus.getDefault().postSticky(appLoginModel);
                    // The dialog is shown last, after the token, cookies and flags have all been
                    // cleared.
                    if (cleanDialog != null) {
                        cleanDialog.show();
                    }
                    break;
                case TYPE_FEEDBACK:
                    //feedback反馈进这里
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            showFilmNotification(data, type);
                        }
                    }).start();
                    break;
                case TYPE_MANUAL:
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            if (NotificationSettings.isPushEnabled()) {
                                showFilmNotification(data, type);
                            }
                        }
                    }).start();
                    break;
                case TYPE_PPTV_APPOINTMENT:
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            showSportNotification(data, type);
                        }
                    }).start();
                    break;
                case TYPE_SPORT_NORMAL:
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            showSportNotification(data, type);
                        }
                    }).start();
                    break;
                case TYPE_UPDATE_TIPS:
                    FilmNotificationModel updateModel = JsonUtils.fromJson(data, FilmNotificationModel.class);
                    // Offers the update only when the pushed version code is above the installed
                    // one and no download is running. For example, pushed 42 with 41 installed
                    // shows the dialog; 41 with 41 installed does not.
                    if (updateModel.getVersionCode() > AppUtils.getVersionCode(mContext) &&
                            !UpdateState.isDownloading()) {
                        showUpdateDialog();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Called on a worker thread. It builds the view with the film layout, then posts the intent
     * and notification work to mHandler.
     */
    private void showSportNotification(String data, String type) {
        SportNotificationModel notificationModel = JsonUtils.fromJson(data, SportNotificationModel.class);

        if (notificationModel != null) {

            // Missing fields become empty strings, so the view and URL code below never receive
            // null.
            String title = notificationModel.getName() == null ? "" : notificationModel.getName();
            String info = "";
            // Only pptvType "1" gets the fixed invitation line; any other value leaves the info
            // text empty.
            if ("1".equals(notificationModel.getPptvType())) {
                info = "留你一席，速来观战";
            }
            String imgUri = notificationModel.getImg() == null ? "" : notificationModel.getImg();
            String url = notificationModel.getUrl() == null ? "" : notificationModel.getUrl();

            //下载图片
            Bitmap largeIcon = null;
            if (!TextUtils.isEmpty(imgUri)) {
                // A failed download or bytes that don't decode leave largeIcon null, and the
                // layout's own image stays in place.
                byte[] imgData = downloadImage(imgUri);
                if (imgData != null) {
                    largeIcon = BitmapFactory.decodeByteArray(imgData, 0, imgData.length);
                    if (largeIcon != null) {
                        largeIcon = BitmapUtils.scale(largeIcon, 124, 104);
                    }
                }
            }

            // Time of receipt, formatted as 24-hour hours and minutes.
            String time = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date());
            RemoteViews remoteViews = new RemoteViews(mContext.getPackageName(), R.layout.notification_film);
            remoteViews.setTextViewText(R.id.tv_title_film_notification, title);
            remoteViews.setTextViewText(R.id.tv_info_film_notification, info);
            remoteViews.setTextViewText(R.id.tv_time_film_notification, time);
            if (largeIcon != null) {
                remoteViews.setImageViewBitmap(R.id.iv_icon_film_notification, largeIcon);
            }
            final String finalUrl = url;
            final String finalTitle = title;
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent();
                    // Both callers pass one of these two types, so the intent always opens
                    // SportDetailActivity with the URL built by UrlUtils.
                    if (TYPE_PPTV_APPOINTMENT.equals(type) || TYPE_SPORT_NORMAL.equals(type)) {
                        String prefix = UrlUtils.buildUrl(finalUrl);
                        intent.putExtra("extra_navigate_url", prefix);
                        intent.setClass(mContext, SportDetailActivity.class);
                    }

                    // Draws random ints until one not in notificationIds comes up. The id is also
                    // the PendingIntent request code: with flags 0, a request for an equal intent
                    // with the same code returns the existing PendingIntent and its old extras, so
                    // a fresh code keeps each notification's own URL.
                    Random random = new Random();
                    notificationId = random.nextInt();
                    while (notificationIds.contains(notificationId)) {
                        notificationId = random.nextInt();
                    }

                    PendingIntent pendingIntent = PendingIntent.getActivity(mContext, notificationId, intent, 0);
                    notificationIds.add(notificationId);
                    NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(NOTIFICATION_SERVICE);
                    Notification notification = new NotificationCompat.Builder(mContext)
                            .setContent(remoteViews)
                            .setContentIntent(pendingIntent)
                            .setAutoCancel(true)
                            .setTicker(finalTitle)
                            .setSmallIcon(Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP ? R.mipmap.ic_launcher_6 : R.mipmap.ic_launcher)
                            .setPriority(Notification.PRIORITY_MAX)
                            .setVisibility(Notification.VISIBILITY_PUBLIC)
                            .build();

                    // Sound and vibration are OR-ed into the defaults bits only when the matching
                    // setting is on.
                    if (NotificationSettings.isSoundEnabled()) {
                        notification.defaults |= Notification.DEFAULT_SOUND;
                    }
                    if (NotificationSettings.isVibrateEnabled()) {
                        notification.defaults |= Notification.DEFAULT_VIBRATE;
                    } else {
                        // With vibration off, a pattern of zero-length steps is set, so no
                        // vibration time is given.
                        notification.vibrate = new long[]{0, 0, 0, 0, 0, 0, 0, 0, 0};
                    }
                    // Distinct ids keep each push as its own notification instead of replacing an
                    // earlier one.
                    notificationManager.notify(notificationId, notification);
                }
            });
        }
    }

    /**
     * Built on first use and then kept, so later update pushes reuse the same dialog and its
     * listener.
     */
    private ComDialog updateDialog;

    /**
     * Showing needs a current activity to host the dialog. Without one, or while the dialog is
     * already added, the call only creates the dialog the first time and shows nothing.
     */
    private void showUpdateDialog() {
        if (updateDialog == null) {
            updateDialog = new ComDialog.Builder(mContext)
                    .setInfo("想看更多精彩猛片\n点击下面【现在去】")
                    .setCancelText("取消")
                    .setOkText("现在去").build();
            updateDialog.setListener(new ComDialog.ButtonClickListener() {
                @Override
                public void onLeftClick() {

                }

                @Override
                public void onRightClick() {
                    // Confirming shows a toast and starts the download through UpdateManager; the
                    // cancel callback adds nothing.
                    ToastUtil.show(mContext, "正火速下载中，请稍后！");
                    UpdateManager.getInstance(mContext).startDownload();
                }
            });
        }
        if (AppContext.getInstance().getActivity() != null && !updateDialog.isAdded())
            updateDialog.show(AppContext.getInstance().getActivity().getSupportFragmentManager(), "");
    }

    /**
     * Called on a worker thread for system, manual and feedback pushes. It parses the payload
     * again into the film model, builds a view chosen by type, then posts the intent and
     * notification work to mHandler.
     */
    private void showFilmNotification(String data, final String type) {
        Log.i(LOG_TAG, "notification data: " + data);
        final FilmNotificationModel filmModel = JsonUtils.fromJson(data, FilmNotificationModel.class);

        final String title = filmModel.getName() == null ? "" : filmModel.getName();
        String info = filmModel.getInfo() == null ? "" : filmModel.getInfo();
        final String imgUri = filmModel.getImg() == null ? "" : filmModel.getImg();
        String url = filmModel.getUrl() == null ? "" : filmModel.getUrl();
        final String ticker = filmModel.getTicker() == null ? "" : filmModel.getTicker();
        final String resourceType = filmModel.getResourceType() == null ? "" : filmModel.getResourceType();
        //下载图片
        Bitmap largeIcon = null;
        // Same image handling as the sport path: a failed download or decode leaves the layout's
        // own image.
        if (!TextUtils.isEmpty(imgUri)) {
            byte[] imgData = downloadImage(imgUri);
            if (imgData != null) {
                largeIcon = BitmapFactory.decodeByteArray(imgData, 0, imgData.length);
                if (largeIcon != null) {
                    largeIcon = BitmapUtils.scale(largeIcon, 124, 104);
                }
            }
        }

        String time = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date());
        RemoteViews remoteViews = null;
        // The layout depends on the type: system and manual use the film layout, while feedback
        // and both sport types use the message layout. Any other type leaves remoteViews null, and
        // no notification is posted.
        if (TYPE_SYSTEM.equals(type) || TYPE_MANUAL.equals(type)) {
            remoteViews = new RemoteViews(mContext.getPackageName(), R.layout.notification_film);
            remoteViews.setTextViewText(R.id.tv_title_film_notification, title);
            remoteViews.setTextViewText(R.id.tv_info_film_notification, info);
            remoteViews.setTextViewText(R.id.tv_time_film_notification, time);
            if (largeIcon != null) {
                remoteViews.setImageViewBitmap(R.id.iv_icon_film_notification, largeIcon);
            }
        } else if (TYPE_FEEDBACK.equals(type)) {
            remoteViews = new RemoteViews(mContext.getPackageName(), R.layout.notification_msg);
            remoteViews.setTextViewText(R.id.tv_title_msg_notification, title);
            remoteViews.setTextViewText(R.id.tv_info_msg_notification, info);
            remoteViews.setTextViewText(R.id.tv_time_msg_notification, time);
            if (largeIcon != null) {
                remoteViews.setImageViewBitmap(R.id.iv_icon_msg_notification, largeIcon);
            }
        } else if (TYPE_PPTV_APPOINTMENT.equals(type)) {
            remoteViews = new RemoteViews(mContext.getPackageName(), R.layout.notification_msg);
            remoteViews.setTextViewText(R.id.tv_title_msg_notification, title);
            remoteViews.setTextViewText(R.id.tv_info_msg_notification, info);
            remoteViews.setTextViewText(R.id.tv_time_msg_notification, time);
            if (largeIcon != null) {
                remoteViews.setImageViewBitmap(R.id.iv_icon_msg_notification, largeIcon);
            }
        } else if (TYPE_SPORT_NORMAL.equals(type)) {
            remoteViews = new RemoteViews(mContext.getPackageName(), R.layout.notification_msg);
            remoteViews.setTextViewText(R.id.tv_title_msg_notification, title);
            remoteViews.setTextViewText(R.id.tv_info_msg_notification, info);
            remoteViews.setTextViewText(R.id.tv_time_msg_notification, time);
            if (largeIcon != null) {
                remoteViews.setImageViewBitmap(R.id.iv_icon_msg_notification, largeIcon);
            }
        }

        if (remoteViews != null) {
            final String finalUrl = url;
            final String finalTitle = title;
            final RemoteViews finalRemoteViews = remoteViews;
            final String finalTicker = ticker;
            final String finalResourceType = resourceType;
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent();
                    if (TYPE_SYSTEM.equals(type)) {
                        // With an activity current, only URLs containing "selectchannel=zhibotai"
                        // or "VideoDetails" get a target. The live check comes first, so a URL
                        // containing both opens the live page.
                        if (M9iApp.getInstance().getActivity() != null) {
                            //当前在APP中
                            if (finalUrl.contains("selectchannel=zhibotai")) {
                                intent.setClass(mContext, PlayLiveDetailActivity.class);
                                intent.putExtra("extra_navigate_url", UrlUtils.buildUrl(finalUrl));
                                // The live reservation also goes to the TV, but only while
                                // AppConfig.isConnected is set and an activity is current.
                                if (AppConfig.isConnected) {
                                    ConnectManager.getInstance().sendPacket(new LiveReservedPacket(finalTitle, filmModel.getChannelName()));
                                }
                            } else if (finalUrl.contains("VideoDetails")) {
                                intent.setClass(mContext, MovieDetailActivity.class);
                                intent.putExtra("extra_navigate_url", UrlUtils.buildUrl(finalUrl) + "&typeId=54");
                            }
                        } else {
                            //不在APP中，点击通知启动APP
                            intent.setClass(mContext, SplashActivity.class);
                            // The splash intent carries the push type and the built URL as extras.
                            intent.putExtra(EXTRA_PUSH_TYPE, TYPE_SYSTEM);
                            intent.putExtra("extra_navigate_url", UrlUtils.buildUrl(finalUrl));
                        }
                        // Every system-push intent gets show=false, whichever target was chosen.
                        intent.putExtra("show", false);
                    } else if (TYPE_FEEDBACK.equals(type)) {
                        // Feedback opens the URL as received, without UrlUtils.buildUrl.
                        intent.putExtra("extra_navigate_url", finalUrl);
                        intent.setClass(mContext, PushMessageActivity.class);
                    } else if (TYPE_MANUAL.equals(type)) {
                        //按资源类型打开对应页面
                        if ("video".equals(finalResourceType)) {
                            // typeId=54 is added as a new query or as one more parameter: "detail"
                            // becomes "detail?typeId=54", and "detail?id=3" becomes
                            // "detail?id=3&typeId=54".
                            if (finalUrl.contains("?")) {
                                intent.putExtra("extra_navigate_url", finalUrl + "&typeId=54");
                            } else {
                                intent.putExtra("extra_navigate_url", finalUrl + "?typeId=54");
                            }
                            intent.setClass(mContext, MovieDetailActivity.class);
                        } else if ("zhuanti".equals(finalResourceType)) {
                            intent.putExtra("extra_navigate_url", finalUrl);
                            intent.setClass(mContext, SimpleWebActivity.class);
                        } else if ("zhuanji".equals(finalResourceType)) {
                            intent.putExtra("extra_navigate_url", finalUrl);
                            intent.setClass(mContext, AlbumDetailActivity.class);
                        }
                    }

                    // Same id choice as in showSportNotification: the id is unused by this
                    // instance and also serves as the PendingIntent request code.
                    Random random = new Random();
                    notificationId = random.nextInt();
                    while (notificationIds.contains(notificationId)) {
                        notificationId = random.nextInt();
                    }

                    PendingIntent pendingIntent = PendingIntent.getActivity(mContext, notificationId, intent, 0);
                    notificationIds.add(notificationId);
                    NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(NOTIFICATION_SERVICE);
                    // The ticker here is the payload's own ticker field, while sport notifications
                    // use the title.
                    Notification notification = new NotificationCompat.Builder(mContext)
                            .setContent(finalRemoteViews)
                            .setContentIntent(pendingIntent)
                            .setAutoCancel(true)
                            .setTicker(finalTicker)
                            .setSmallIcon(Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP ? R.mipmap.ic_launcher_6 : R.mipmap.ic_launcher)
                            .setPriority(Notification.PRIORITY_MAX)
                            .setVisibility(Notification.VISIBILITY_PUBLIC)
                            .build();

                    if (NotificationSettings.isSoundEnabled()) {
                        notification.defaults |= Notification.DEFAULT_SOUND;
                    }
                    if (NotificationSettings.isVibrateEnabled()) {
                        notification.defaults |= Notification.DEFAULT_VIBRATE;
                    } else {
                        notification.vibrate = new long[]{0, 0, 0, 0, 0, 0, 0, 0, 0};
                    }
                    notificationManager.notify(notificationId, notification);
                }
            });
        }
    }

    /**
     * Blocking GET of the whole image body into memory. It returns null when the URL is malformed
     * or the connection fails before readStream, and callers treat null as no image.
     */
    public byte[] downloadImage(String urlStr) {
        byte[] image = null;
        try {
            URL url = new URL(urlStr);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            // Only a 5000 ms read timeout is set; the connect timeout stays at the connection's
            // default.
            conn.setReadTimeout(5000);
            InputStream inputStream = conn.getInputStream();
            image = readStream(inputStream);
            inputStream.close();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return image;
    }

    public byte[] readStream(InputStream inputStream) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        try {
            // Copies the stream in 1024-byte chunks until read returns -1 at the end of the
            // stream.
            byte[] buffer = new byte[1024];
            int len = 0;
            while ((len = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return outputStream.toByteArray();
    }

    /**
     * @param data 推送数据
     * @param type 推送类型
     * 推送广播
     */
    private void sendPushBroadcast(String data, String type) {
        // Only these six types are broadcast. The rest, such as feedback, manual, updateTips and
        // both sport types, are handled only by dispatchPushData; system goes both ways.
        if (!TextUtils.isEmpty(type) &&
                (type.equals(TYPE_REPLY) || type.equals(TYPE_PRAISE) || type.equals(TYPE_SYSTEM)
                        || type.equals(TYPE_SHORT_VIDEO) || type.equals(TYPE_TV_RESERVE)
                        || type.equals(TYPE_EPISODE_RENEWAL))) {
            Intent pushMsgIntent = new Intent(ACTION_PUSH_MSG);
            pushMsgIntent.putExtra(EXTRA_PUSH_MSG_TYPE, type);
            pushMsgIntent.putExtra(EXTRA_PUSH_MSG_DATA, data);
            mContext.sendBroadcast(pushMsgIntent);
        }
    }

    /**
     * count 为 0 时按 1 处理
     */
    public void setBadgeCount(Context context, int count) {
        // Zero is stored as 1; every other value, negative ones included, is stored as given. The
        // only caller here passes 1.
        if (count == 0) {
            PushCountStore.setCount(context, 1);
        } else {
            PushCountStore.setCount(context, count);
        }
    }
}
