/*
 * Shows a titled vertical list of banner images, and each row also loads a QR code image into a
 * second view. Pressing the D-pad center key opens a full-screen QR code dialog. initContent
 * creates the adapter and attaches it, and only afterwards does initData fill bannerUrls and call
 * notifyDataSetChanged. initData therefore depends on the adapter field that initContent sets. The
 * inner adapter reads the activity's bannerUrls directly, so its item count follows that list.
 */
package com.braderio.t9ikandian.component.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.braderio.t9ikandian.R;
import com.braderio.t9ikandian.base.BaseApp;
import com.braderio.t9ikandian.base.BaseRecyclerAdapter;
import com.braderio.t9ikandian.base.BaseTitleActivity;
import com.braderio.t9ikandian.base.common.CommonUtils2;
import com.braderio.t9ikandian.http.image.ImageLoader;
import com.braderio.t9ikandian.tv.component.dialog.QRCodeDialog;

import java.util.ArrayList;
import java.util.List;

public class MainBannerActivity extends BaseTitleActivity {
    private BannerAdapter adapter;
    /**
     * Owned by the activity and read by the inner adapter for both the row count and each row's
     * image URL. Changes must happen on the main thread and be followed by a notify call, as
     * initData does.
     */
    private List<String> bannerUrls = new ArrayList<>();

    @Override
    protected int getContentLayoutId() {
        return R.layout.a1;
    }

    @Override
    protected void initContent() {
        RecyclerView listView = (RecyclerView) findView(R.id.cj);
        listView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new BannerAdapter();
        listView.setAdapter(adapter);
    }

    @Override
    protected String getTitleText() {
        return "特色功能";
    }

    @Override
    protected void initData() {
        // Four fixed image URLs are added once here, giving the list four rows.
        bannerUrls.add("https://cdn.example/jitvfileserver/action/img/eXdfZGF0YS8yMDE4MDIwMi9fMTUxNzU0MzczMTc3OHwrfDI3MDc3Mg==");
        bannerUrls.add("https://cdn.example/jitvfileserver/action/img/eXdfZGF0YS8yMDE4MDIwMi9fMTUxNzU0Mzc0NDQ2MnwrfDEzNzc4NA==");
        bannerUrls.add("https://cdn.example/jitvfileserver/action/img/eXdfZGF0YS8yMDE4MDIwMi9fMTUxNzU0Mzc1Njg2NnwrfDM2MDcyMQ==");
        bannerUrls.add("https://cdn.example/jitvfileserver/action/img/eXdfZGF0YS8yMDE4MDIwMi9fMTUxNzU0Mzc2ODM1OHwrfDU1NTE4Ng==");
        // The adapter was attached in initContent while the list was still empty, so this notify
        // is what makes the rows appear.
        adapter.notifyDataSetChanged();
    }

    private class BannerAdapter extends BaseRecyclerAdapter<BannerAdapter.BannerViewHolder> {

        /**
         * The holder is cast to BannerViewHolder, which is safe because onCreateViewHolder only
         * ever creates that type.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            BannerViewHolder h = (BannerViewHolder) holder;
            ImageLoader.load(MainBannerActivity.this, bannerUrls.get(position), h.bannerImage);
            // The QR code URL is looked up again for every bound row. When it is empty, the icon
            // view is not touched and keeps whatever image a recycled row already showed.
            String qrcodeUrl = CommonUtils2.getQrCodeUrl(MainBannerActivity.this);
            if (!TextUtils.isEmpty(qrcodeUrl)) {
                ImageLoader.load(BaseApp.appContext, qrcodeUrl, h.iconImage, R.mipmap.e6);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
            return new BannerViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.cu, parent, false));
        }

        @Override
        public int getItemCount() {
            return bannerUrls.size();
        }

        public class BannerViewHolder extends RecyclerView.ViewHolder {
            private ImageView bannerImage;
            private ImageView iconImage;

            public BannerViewHolder(View itemView) {
                super(itemView);
                bannerImage = (ImageView) itemView.findViewById(R.id.ro);
                iconImage = (ImageView) itemView.findViewById(R.id.rq);
            }

        }
    }

    /**
     * The center key shows the dialog but still falls through to super.onKeyDown, so default key
     * handling also runs. Because setCancelable(false) is used, Back does not dismiss the dialog.
     * The close listener is attached after show() and has an empty body.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_CENTER:
                QRCodeDialog dialog = new QRCodeDialog();
                dialog.setFullScreen(true);
                dialog.setCancelable(false);
                dialog.show(getSupportFragmentManager(), "");

                dialog.setOnCloseListener(new QRCodeDialog.OnCloseListener() {
                    @Override
                    public void onClose() {
                    }
                });
                break;
        }
        return super.onKeyDown(keyCode, event);
    }
}
