/*
 * Bottom share sheet that sends a web link to QQ, WeChat, WeChat Moments or Weibo through the
 * UMeng share SDK. newInstance packs title, description, link and thumbnail URL into the
 * arguments. initData reads them, requests a short URL in the background, and starts a thread that
 * downloads the thumbnail and builds the ShareAction. onClick refuses to share until that thread
 * has published shareAction, then picks the platform, checks the target app is installed, reports
 * the outcome and dismisses; onTouch only swaps pressed and normal icons.
 */
package com.braderio.m9ikandian.base.dialog;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.braderio.m9ikandian.base.BitmapUtil;
import com.braderio.m9ikandian.base.ToastUtil;
import com.braderio.m9ikandian.base.net.RequestCallback;
import com.braderio.m9ikandian.base.net.api.ApiClient;
import com.braderio.m9ikandian.base.net.request.EventReporter;
import com.braderio.m9ikandian.base.net.request.TidbitsRequest;
import com.braderio.m9ikandian.base.entity.ShortUrlModel;
import com.braderio.m9ikandian.common.JsonUtils;
import com.braderio.m9ikandian.common.NetworkUtils;
import com.braderio.m9ikandian.common.util.AppUtils;
import com.braderio.m9ikandian.share.DefaultShareListener;

import java.util.List;
import com.zsdgan.fjpsghish.R;

/**
 * 分享对话框
 */
public class ShareSelectDialog extends BaseBottomDialog implements View.OnClickListener, View.OnTouchListener {
    private final String LOG_TAG = ShareSelectDialog.class.getSimpleName();

    private static final String EXTRA_NAME = "extra_name";
    private static final String EXTRA_INFO = "extra_info";
    private static final String ARG_URL = "extra_url";
    public static final String SHORT_URL_API = "http://api.t.sina.com.cn/short_url/shorten.json?source=YOUR_APP_KEY&url_long=";
    private static final String ARG_IMG_URL = "extra_img_url";

    /**
     * Share title, also sent as the label of every reported event.
     */
    private String name;
    private String info;
    private boolean addContentUrl;
    private UMImage shareImage;
    /**
     * Gains &isShare=1 on the background thread when valid, so reads after shareAction is set see
     * the suffix.
     */
    private String mUrl;
    /**
     * Filled by the short URL callback and tested only for null, in the Weibo branch. It stays
     * null if the request fails or returns an empty list.
     */
    private String shortUrl;
    private UMShareListener shareListener;
    /**
     * Written once, as the background thread's last step. Being volatile, it makes shareImage,
     * shareUrlValid, mUrl and the listener written before it visible to a UI thread that reads it
     * non-null; null means setup is still running.
     */
    private volatile ShareAction shareAction;
    private boolean shareUrlValid;

    private ImageView qqIcon;
    private ImageView wechatIcon;
    private ImageView circleIcon;
    private ImageView sinaIcon;

    public static ShareSelectDialog newInstance(@NonNull String name, @NonNull String info, @NonNull String url, String imgUrl) {
        Bundle args = new Bundle();
        args.putString(EXTRA_NAME, name);
        args.putString(EXTRA_INFO, info);
        args.putString(ARG_URL, url);
        args.putString(ARG_IMG_URL, imgUrl);
        ShareSelectDialog dialog = new ShareSelectDialog();
        dialog.setArguments(args);
        return dialog;
    }
    public static ShareSelectDialog newInstanceWithContentUrl(@NonNull String name, @NonNull String info, @NonNull String url, String imgUrl, boolean isAddContentUrl) {
        Bundle args = new Bundle();
        args.putString(EXTRA_NAME, name);
        args.putString(EXTRA_INFO, info);
        args.putString(ARG_URL, url);
        args.putString(ARG_IMG_URL, imgUrl);
        // initData reads this flag with false as the default, so dialogs made by newInstance never
        // append the link.
        args.putBoolean("needAddContentUrl",isAddContentUrl);
        ShareSelectDialog dialog = new ShareSelectDialog();
        dialog.setArguments(args);
        return dialog;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.select_share_dialog;
    }

    @Override
    protected void initViews() {
        RelativeLayout qqLayout = (RelativeLayout) findView(R.id.rl_qq_sel_share_dialog);
        qqLayout.setOnClickListener(this);
        qqLayout.setOnTouchListener(this);
        RelativeLayout wechatLayout = (RelativeLayout) findView(R.id.rl_we_chat_sel_share_dialog);
        wechatLayout.setOnClickListener(this);
        wechatLayout.setOnTouchListener(this);
        RelativeLayout circleLayout = (RelativeLayout) findView(R.id.rl_we_circle_sel_share_dialog);
        circleLayout.setOnClickListener(this);
        circleLayout.setOnTouchListener(this);
        RelativeLayout sinaLayout = (RelativeLayout) findView(R.id.rl_sina_sel_share_dialog);
        sinaLayout.setOnClickListener(this);
        sinaLayout.setOnTouchListener(this);

        qqIcon = (ImageView) findView(R.id.iv_qq_sel_share_dialog);
        wechatIcon = (ImageView) findView(R.id.iv_wechat_sel_share_dialog);
        circleIcon = (ImageView) findView(R.id.iv_circle_sel_share_dialog);
        sinaIcon = (ImageView) findView(R.id.iv_sina_sel_share_dialog);

        findView(R.id.tv_back_share_bottom_dialog).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        final Bundle arguments = getArguments();
        name = arguments.getString(EXTRA_NAME);
        info = arguments.getString(EXTRA_INFO);
        mUrl = arguments.getString(ARG_URL);

        addContentUrl = arguments.getBoolean("needAddContentUrl",false);
        // Appends the raw link to the description unless the description already holds the page
        // marker. For example, info Watch and a link ending in ?id=3 give Watch followed directly
        // by the link, with no separator. This runs before the thread adds &isShare=1.
        if(addContentUrl && !info.contains("?isMyFramentPage=1")){
            info +=mUrl;
        }

        // Skipped when an earlier initData on this instance already got a short URL. The request
        // receives mUrl as it is at this moment, before the background thread changes it.
        if (shortUrl == null) {
            new TidbitsRequest(ApiClient.getInstance()).getShortUrl(mUrl, new RequestCallback() {
                @Override
                public void onSuccess(Object data) {
                    parseShortUrl((String) data);
                }

                public void parseShortUrl(String data) {
                    if (!TextUtils.isEmpty(data)) {
                        // The reply is parsed as a JSON list and only the first entry's url_short
                        // is kept; an empty body or empty list leaves shortUrl null.
                        List<ShortUrlModel> list = JsonUtils.parseList(data, ShortUrlModel.class);
                        if (list != null && list.size() > 0) {
                            ShortUrlModel model = list.get(0);
                            shortUrl = model.getUrl_short();
                        }
                    }
                }
                // Failures are ignored, which leaves shortUrl null.
                @Override
                public void onFailure(int code, String msg) {

                }
            });
        }
        // The thumbnail download runs off the UI thread. activity is already set because
        // BaseDialog assigns it before calling initData.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String imgUrl = arguments.getString(ARG_IMG_URL);
                try {
                    // An invalid image URL or any exception during download or image creation
                    // falls back to the launcher icon as thumbnail.
                    if (isValidUrl(imgUrl)) {
                        Bitmap bitmap = BitmapUtil.getBitmapFromUrl(imgUrl);
                        shareImage = new UMImage(activity, bitmap);
                    } else {
                        shareImage = new UMImage(activity, R.mipmap.ic_launcher);
                    }
                } catch (Exception e) {
                    shareImage =new UMImage(activity, R.mipmap.ic_launcher);
                    e.printStackTrace();
                }
                final ShareAction action = new ShareAction(activity);
                // An invalid link still gets an action but is marked unshareable, so onClick shows
                // an error instead. A valid link gets &isShare=1; for example, one ending in ?id=3
                // ends in ?id=3&isShare=1.
                if (!isValidUrl(mUrl)) {
                    Log.e(LOG_TAG, "share Url is null or not right url !");
                    shareUrlValid = false;
                } else {
                    shareUrlValid = true;
                    mUrl += "&isShare=1";
                }
                // A listener passed to setShareListener after this point no longer reaches the
                // built action, except through the Weibo branch, which sets the callback again.
                if (shareListener == null) {
                    shareListener = new DefaultShareListener(activity);
                }
                UMWeb web = new UMWeb(mUrl);
                web.setTitle(name);
                web.setThumb(shareImage);
                web.setDescription(info);
                action.withMedia(web).setCallback(shareListener);
                shareAction = action;
            }
        }).start();
    }

    public void setShareListener(UMShareListener listener) {
        this.shareListener = listener;
    }

    private boolean isValidUrl(String url) {
        // True only for a non-null string starting with http; anything starting with https already
        // passes the first test, while one starting with ftp fails.
        return !(url == null || (url.indexOf("http") != 0 && url.indexOf("https") != 0));
    }

    @Override
    public void onClick(View v) {
        boolean sharePlatform = false;
        if (v.getId() == R.id.tv_back_share_bottom_dialog) {
            dismiss();
        } else {
            // No connection only shows a toast; the share attempt still continues.
            if (!NetworkUtils.isConnected(getActivity())) {
                ToastUtil.show(getActivity(), "请先连接网络！");
            }
            // Clicks before the background thread finishes, or with an invalid link, return
            // without dismissing, so the user can try again.
            if (shareAction == null) {
                ToastUtil.show(getActivity(),R.string.please_wait_share_is_init);
                return;
            } else if (!shareUrlValid) {
                ToastUtil.show(activity, R.string.unable_to_share);
                return;
            }
            if (v.getId() == R.id.rl_qq_sel_share_dialog) {
                // QQ's platform is set before the install check. Without QQ installed, event 79 is
                // reported and nothing is shared; otherwise 78 is reported and sharing goes ahead.
                shareAction.setPlatform(SHARE_MEDIA.QQ);
                if (AppUtils.getPackageInfo(getActivity(), "com.tencent.mobileqq") == null) {
                    ToastUtil.show(getActivity(), "请先安装QQ再分享！");
                    reportShare(79,"qq");
                } else {
                    reportShare(78,"qq");
                    sharePlatform = true;
                }
            } else if (v.getId() == R.id.rl_we_chat_sel_share_dialog) {
                // WeChat and Moments both need the WeChat package, and the platform is set only
                // once that package is found.
                if (AppUtils.getPackageInfo(getActivity(), "com.tencent.mm") == null) {
                    ToastUtil.show(getActivity(), "请先安装微信再分享！");
                    reportShare(79,"微信");
                } else {
                    shareAction.setPlatform(SHARE_MEDIA.WEIXIN);
                    reportShare(78,"微信");
                    sharePlatform = true;
                }
            } else if (v.getId() == R.id.rl_we_circle_sel_share_dialog) {
                if (AppUtils.getPackageInfo(getActivity(), "com.tencent.mm") == null) {
                    ToastUtil.show(getActivity(), "请先安装微信再分享！");
                    reportShare(79,"朋友圈");
                } else {
                    shareAction.setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE);
                    reportShare(78,"朋友圈");
                    sharePlatform = true;
                }
            } else if (v.getId() == R.id.rl_sina_sel_share_dialog) {
                // With a short URL present, fresh media is built from the current mUrl,
                // description and thumbnail, and the callback is reset to the current listener
                // before Weibo is chosen.
                if (shortUrl != null) {
                    UMWeb web = new UMWeb(mUrl);
                    web.setTitle(name);
                    web.setThumb(shareImage);
                    web.setDescription(info);
                    shareAction.withMedia(web).setCallback(shareListener);
                    shareAction.setPlatform(SHARE_MEDIA.SINA);
                } else {
                    Toast.makeText(activity, "正在初始化微博，请稍后", Toast.LENGTH_SHORT).show();
                }
                // Weibo shares whether or not its app is installed; only the reported event
                // differs, 79 without the package and 78 with it.
                if (AppUtils.getPackageInfo(getActivity(), "com.sina.weibo") == null) {
                    reportShare(79,"微博");
                    sharePlatform = true;
                } else {
                    reportShare(78,"微博");
                    sharePlatform = true;
                }
            } else {
                sharePlatform = true;
            }
            if (sharePlatform) {
                shareAction.share();
            }
            // The sheet closes after every platform click, whether or not sharing started.
            dismiss();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only DOWN and UP swap icons. Returning false leaves the event to the layout, so its
        // click listener still fires.
        int action = event.getAction();
        if (v.getId() == R.id.rl_qq_sel_share_dialog) {
            if (action == MotionEvent.ACTION_DOWN) {
                qqIcon.setImageResource(R.mipmap.share_qq_bottom_dialog_pressed);
            } else if (action == MotionEvent.ACTION_UP) {
                qqIcon.setImageResource(R.mipmap.share_qq_bottom_dialog_normal);
            }
        } else if (v.getId() == R.id.rl_we_chat_sel_share_dialog) {
            if (action == MotionEvent.ACTION_DOWN) {
                wechatIcon.setImageResource(R.mipmap.share_wechat_bottom_dialog_pressed);
            } else if (action == MotionEvent.ACTION_UP) {
                wechatIcon.setImageResource(R.mipmap.share_wechat_bottom_dialog_normal);
            }
        } else if (v.getId() == R.id.rl_we_circle_sel_share_dialog) {
            if (action == MotionEvent.ACTION_DOWN) {
                circleIcon.setImageResource(R.mipmap.share_friend_bottom_dialog_pressed);
            } else if (action == MotionEvent.ACTION_UP) {
                circleIcon.setImageResource(R.mipmap.share_friend_bottom_dialog_normal);
            }
        } else if (v.getId() == R.id.rl_sina_sel_share_dialog) {
            if (action == MotionEvent.ACTION_DOWN) {
                sinaIcon.setImageResource(R.mipmap.share_sina_bottom_dialog_pressed);
            } else if (action == MotionEvent.ACTION_UP) {
                sinaIcon.setImageResource(R.mipmap.share_sina_bottom_dialog_normal);
            }
        }
        return false;
    }

    /**
     * Sends the event id with the fixed category share, the platform label and the share title.
     */
    public void reportShare(int eventId, String shareGroup) {
        EventReporter eventReporter = new EventReporter(ApiClient.getInstance());
        eventReporter.report(eventId, "share",
                shareGroup, name);
    }
}
