/*
 * Splits the list of TV apps into pages of nine and shows each page as a three-column grid inside
 * a ViewPager. getCount gives the number of pages. instantiateItem builds a page view, slices its
 * nine apps into a fresh AppPageAdapter and adds the view to the container, and destroyItem
 * removes it again. Tapping an app sends an open-app request through the ConnectManager singleton.
 * It then records the app as recently used in the database and sends a broadcast.
 */
package com.braderio.m9ikandian.module.tv.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braderio.m9ikandian.base.AppContext;
import com.braderio.m9ikandian.base.db.DatabaseHelper;
import com.braderio.m9ikandian.base.entity.AppInfoModel;
import com.braderio.m9ikandian.base.entity.RecentUsedInfo;
import com.braderio.m9ikandian.common.ImageLoader;
import com.braderio.m9ikandian.model.connect.ConnectManager;
import com.braderio.m9ikandian.model.connect.packet.requst.OpenAppReq;
import com.braderio.m9ikandian.module.tv.R;
import com.braderio.m9ikandian.uikit.ReRoundImageView;

import java.util.ArrayList;
import java.util.List;

public class TvAppsPagerAdapter extends PagerAdapter {
    private List<AppInfoModel> list;
    private Context context;

    public TvAppsPagerAdapter(Context context, List<AppInfoModel> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // Rounds up to whole pages: 18 apps give 2 pages, 20 give 20/9+1 = 3, and an empty list
        // gives 0.
        return list.size() % 9 == 0 ? list.size() / 9 : list.size() / 9 + 1;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * The inflated page view is also the key object returned to the pager, which is why
     * isViewFromObject compares by identity.
     */
    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View inflate = View.inflate(context, R.layout.item_tv_apps_system_vp, null);
        RecyclerView rcv = (RecyclerView) inflate.findViewById(R.id.llt_rcv);
        rcv.setLayoutManager(new GridLayoutManager(context, 3));

        // Takes indices position*9 to position*9+8 and stops at the end of the list. With 20 apps,
        // page 2 gets only indices 18 and 19.
        List<AppInfoModel> newList = new ArrayList<>();
        for (int i = 0; i < 9; i++) {
            if (position * 9 + i < list.size()) {
                newList.add(list.get(position * 9 + i));
            }
        }
        // Each page gets its own adapter over its slice, so the pages never share binding state.
        rcv.setAdapter(new AppPageAdapter(newList));
        container.addView(inflate);
        return inflate;
    }

    /**
     * Removing the view that instantiateItem returned is enough, since that view is the page's
     * only record.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * Binds one page's apps. It uses the outer adapter's context for image loading and broadcasts,
     * not the context of the page view.
     */
    class AppPageAdapter extends RecyclerView.Adapter {
        private List<AppInfoModel> list;

        public AppPageAdapter(List<AppInfoModel> list) {
            this.list = list;
        }


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new AppViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_tv_system_apps_vp, null));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            AppViewHolder appViewHolder = (AppViewHolder) holder;
            final AppInfoModel appInfo = list.get(position);
            appViewHolder.nameView.setText(appInfo.appName);
            ImageLoader.loadImage(context, appInfo.appIcon, appViewHolder.iconView, R.drawable.image_load_error);
            // Sends the open request first, then records recent use; each tap sends a new
            // OpenAppReq.
            appViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OpenAppReq req = new OpenAppReq();
                    req.packageName = appInfo.packageName;
                    req.appName = appInfo.appName;
                    ConnectManager.getInstance().sendPacket(req);
                    notifyRecentUsed(appInfo.packageName, appInfo.appIcon);
                }
            });
        }


        @Override
        public int getItemCount() {
            return list.size();
        }

        /**
         * Does nothing if either the package name or the icon is empty. Otherwise it stores the
         * entry through the DatabaseHelper singleton and then sends a broadcast with the
         * recent-used action so listeners can refresh.
         */
        private void notifyRecentUsed(String packageName, String appIcon) {
            if (!TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(appIcon)) {
                DatabaseHelper.getInstance(AppContext.mContext).addRecentUsed(new RecentUsedInfo(packageName, appIcon));
                Intent intent = new Intent();
                intent.setAction("com.broadcast.recent.used");
                context.sendBroadcast(intent);
            }
        }

        public class AppViewHolder extends RecyclerView.ViewHolder {
            public TextView nameView;
            public ReRoundImageView iconView;
            public RelativeLayout backgroundView;

            public AppViewHolder(View itemView) {
                super(itemView);
                nameView = (TextView) itemView.findViewById(R.id.tv_name_item_batch_uninstall);
                iconView = (ReRoundImageView) itemView.findViewById(R.id.iv_icon_item_batch_uninstall);
                backgroundView = (RelativeLayout) itemView.findViewById(R.id.view_item_batch_uninstall_bg);
            }
        }
    }
}
