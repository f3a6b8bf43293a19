/*
 * Shows a three-column grid of TV apps that is passed in as a serialized list. Tapping an app
 * opens it on the TV and records it as recently used. A long press switches to edit mode, where
 * non-system apps show an uninstall badge, a tap offers to uninstall, and items can be dragged to
 * reorder. The adapter, the click handlers and ItemTouchCallback all read and change the same list
 * field by position, so a drag changes the order the taps and the bindings see. Loaded icons are
 * kept in iconCache by url, and the host must be a TvAppsManagerActivity.
 */
package com.braderio.m9ikandian.module.tv.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.braderio.m9ikandian.base.AppContext;
import com.braderio.m9ikandian.base.ToastUtil;
import com.braderio.m9ikandian.base.adapter.BaseRecyclerAdapter;
import com.braderio.m9ikandian.base.containers.BaseFragment;
import com.braderio.m9ikandian.base.db.DatabaseHelper;
import com.braderio.m9ikandian.base.dialog.ComDialog;
import com.braderio.m9ikandian.base.entity.AppInfoModel;
import com.braderio.m9ikandian.base.entity.RecentUsedInfo;
import com.braderio.m9ikandian.model.connect.ConnectManager;
import com.braderio.m9ikandian.model.connect.packet.requst.OpenAppReq;
import com.braderio.m9ikandian.model.connect.packet.requst.UnInstallAppReq;
import com.braderio.m9ikandian.module.tv.R;
import com.braderio.m9ikandian.module.tv.activity.TvAppsManagerActivity;
import com.braderio.m9ikandian.common.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TvAppCategoryFragment extends BaseFragment {

    /**
     * Holds the same value as the literal key used in newInstance and onInitView.
     */
    public static final String EXTRA_APPS_KEY = "extra_apps";

    private RecyclerView recyclerView;
    private AppAdapter adapter;
    /**
     * Starts empty and is replaced by the argument list when arguments exist; drags reorder it in
     * place.
     */
    private List<AppInfoModel> list = new ArrayList<>();
    private boolean isEditMode;

    private ItemTouchHelper itemTouchHelper;
    private ComDialog uninstallDialog;
    /**
     * True between a finger going down and coming up on the grid; clearView reads it to decide
     * whether to rebind everything.
     */
    private boolean isTouching;
    private TvAppsManagerActivity appsManagerActivity;

    /**
     * 创建一个应用Fragment
     *
     * @param apps 要显示的数据源
     * @return 返回Fragment
     */
    public static TvAppCategoryFragment newInstance(List<AppInfoModel> apps) {
        Bundle args = new Bundle();
        // The cast needs the passed list to be Serializable, as ArrayList is.
        args.putSerializable("extra_apps", (Serializable) apps);
        TvAppCategoryFragment fragment = new TvAppCategoryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_tv_app_category;
    }

    @Override
    public void onInitView(View contentView, @Nullable Bundle savedInstanceState) {
        // The cast fixes the host type; the activity is used for broadcasts, the dialog, app
        // refresh and edit-mode callbacks.
        appsManagerActivity = (TvAppsManagerActivity) getActivity();
        Bundle args = getArguments();
        if (args != null) {
            // With no arguments the empty list from the field initializer stays in place.
            list = (List<AppInfoModel>) args.getSerializable("extra_apps");
        }
        recyclerView = (RecyclerView) findView(R.id.rv_tv_app_category_ac);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    isTouching = false;
                } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    isTouching = true;
                }
                // Returning false leaves the event to the RecyclerView and the ItemTouchHelper, so
                // this listener only records the touch state.
                return false;
            }
        });
        itemTouchHelper = new ItemTouchHelper(new ItemTouchCallback());
        itemTouchHelper.attachToRecyclerView(recyclerView);
        adapter = new AppAdapter();
        adapter.setOnItemLongClickListener(new BaseRecyclerAdapter.LongClickListener() {
            @Override
            public void onItemLongClick(RecyclerView.ViewHolder holder, int position) {
                // A long press on any item puts the whole grid into edit mode.
                setEditMode(true);
            }
        });
        adapter.setItemClickListener(new BaseRecyclerAdapter.ItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, int position) {
                final AppInfoModel model = list.get(position);
                // In edit mode a tap offers to uninstall the app, and system apps are refused with
                // a toast. In normal mode a tap opens the app on the TV and records it.
                if (isEditMode) {
                    if (model.getIsSystem()) {
                        ToastUtil.show(getActivity(), "此应用为系统应用，无法卸载！");
                    } else {
                        showUninstallDialog(model);
                    }
                } else {
                    OpenAppReq req = new OpenAppReq();
                    req.packageName = model.packageName;
                    req.appName = model.appName;
                    ConnectManager.getInstance().sendPacket(req);
                    recordRecentUsed(model.packageName, model.appIcon);
                }
            }
        });
        recyclerView.setAdapter(adapter);
    }

    private void recordRecentUsed(String pkgName, String appIcon) {
        // A recent-used entry needs both a package name and an icon; if either is empty, nothing
        // is stored or broadcast.
        if (TextUtils.isEmpty(pkgName) || TextUtils.isEmpty(appIcon)) {
            return;
        }
        DatabaseHelper.getInstance(AppContext.mContext).addRecentUsed(new RecentUsedInfo(pkgName, appIcon));
        Intent intent = new Intent();
        // The broadcast is sent after the database insert, so receivers can read the new entry.
        intent.setAction("com.broadcast.recent.used");
        appsManagerActivity.sendBroadcast(intent);
    }

    private void showUninstallDialog(final AppInfoModel model) {
        // The dialog is built once and reused. Its listener is replaced on every call, so the
        // right button acts on the app tapped last.
        if (uninstallDialog == null) {
            uninstallDialog = new ComDialog.Builder(appsManagerActivity)
                    .setTitle(getString(R.string.uninstall_tip))
                    .setInfo(getString(R.string.uninstall_info_uninstall_dialog)).build();
        }
        uninstallDialog.setListener(new ComDialog.ButtonClickListener() {
            @Override
            public void onLeftClick() {
            }

            @Override
            public void onRightClick() {
                uninstallApp(model);
                // The refresh is requested right after the uninstall packet is sent, without
                // waiting for any reply.
                appsManagerActivity.refreshApps();
            }
        });
        uninstallDialog.show(getChildFragmentManager(), "");
    }

    private void uninstallApp(AppInfoModel model) {
        UnInstallAppReq req = new UnInstallAppReq();
        req.packageName = model.packageName;
        req.appName = model.appName;
        ConnectManager.getInstance().sendPacket(req);
    }

    // Icons already loaded, keyed by icon url
    private Map<String, Bitmap> iconCache = new HashMap<>();

    private class AppAdapter extends BaseRecyclerAdapter<AppAdapter.AppViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_app_info, parent, false);
            return new AppViewHolder(view);
        }

        @Override
        public void onBindItem(RecyclerView.ViewHolder holder, int position) {
            final AppInfoModel model = list.get(position);
            final AppViewHolder appHolder = (AppViewHolder) holder;
            // The badge depends on both edit mode and the system flag, so switching edit mode
            // needs a full rebind.
            if (isEditMode && !model.getIsSystem()) {
                appHolder.ivUninstall.setVisibility(View.VISIBLE);
            } else {
                appHolder.ivUninstall.setVisibility(View.GONE);
            }
            // A cached bitmap skips loading. Glide.clear cancels any request still pending on this
            // recycled ImageView so it cannot replace the cached image.
            Bitmap bitmap = iconCache.get(model.appIcon);
            if (bitmap == null) {
                ImageLoader.load(AppContext.mContext, model.appIcon, appHolder.ivLogo, new RequestListener<String, Bitmap>() {
                    @Override
                    public boolean onException(Exception e, String s, Target<Bitmap> target, boolean isFirstResource) {
                        appHolder.ivLogo.setImageResource(R.mipmap.image_load_error);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, String model1, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        // Each successful load is cached by url; returning false in both callbacks
                        // leaves the rest of the handling to Glide.
                        iconCache.put(model.appIcon, resource);
                        return false;
                    }
                });
            } else {
                Glide.clear(appHolder.ivLogo);
                appHolder.ivLogo.setImageBitmap(bitmap);
            }
            appHolder.tvName.setText(model.appName);
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        public class AppViewHolder extends RecyclerView.ViewHolder {
            private ImageView ivLogo;
            private ImageView ivUninstall;
            private TextView tvName;

            public AppViewHolder(View itemView) {
                super(itemView);
                ivLogo = (ImageView) itemView.findViewById(R.id.iv_logo_item_app);
                ivUninstall = (ImageView) itemView.findViewById(R.id.iv_uninstall_item_app);
                tvName = (TextView) itemView.findViewById(R.id.tv_name_item_app);
            }
        }
    }

    public void setEditMode(boolean isEditMode) {
        // An unchanged value returns early, so the host is only told about real changes.
        if (this.isEditMode == isEditMode) {
            return;
        }
        this.isEditMode = isEditMode;
        // Rebinding every item shows or hides the uninstall badges.
        adapter.notifyDataSetChanged();
        appsManagerActivity.onEditModeChanged(isEditMode);
    }

    public void notifyDataSetChanged() {
        adapter.notifyDataSetChanged();
    }

    public class ItemTouchCallback extends ItemTouchHelper.Callback {
        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // Items can be dragged in all four directions; the swipe flags are 0, so onSwiped is
            // not triggered.
            return makeMovementFlags(ItemTouchHelper.LEFT | ItemTouchHelper.UP | ItemTouchHelper.RIGHT | ItemTouchHelper.DOWN, 0);
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder srcHolder, RecyclerView.ViewHolder tarHolder) {
            int fromPosition = srcHolder.getAdapterPosition();
            int toPosition = tarHolder.getAdapterPosition();
            // Removing and then inserting moves one item. Dragging from 0 to 2 in [A, B, C] gives
            // [B, C] and then [B, C, A], which matches notifyItemMoved(0, 2).
            AppInfoModel model = list.remove(fromPosition);
            list.add(toPosition, model);
            adapter.notifyItemMoved(fromPosition, toPosition);
            return true;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

        }

        @Override
        public boolean isLongPressDragEnabled() {
            // A drag starts from a long press only while the grid is in edit mode.
            return isEditMode;
        }

        @Override
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            super.clearView(recyclerView, viewHolder);
            // The full rebind after a drag runs only when isTouching says no finger is down.
            if (!isTouching) {
                adapter.notifyDataSetChanged();
            }
            AppAdapter.AppViewHolder appViewHolder = (AppAdapter.AppViewHolder) viewHolder;
            // Restores the full opacity that onSelectedChanged lowered.
            appViewHolder.ivLogo.setImageAlpha(255);
            appViewHolder.tvName.setAlpha(1f);
        }

        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            super.onSelectedChanged(viewHolder, actionState);
            // ItemTouchHelper passes null when a drag ends, so only a picked-up item is dimmed, to
            // image alpha 100 of 255 and text alpha 0.3.
            if (viewHolder != null) {
                AppAdapter.AppViewHolder appViewHolder = (AppAdapter.AppViewHolder) viewHolder;
                appViewHolder.ivLogo.setImageAlpha(100);
                appViewHolder.tvName.setAlpha(0.3f);
            }
        }

        @Override
        public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }

        @Override
        public void onChildDrawOver(Canvas c, RecyclerView recyclerView,
                                    RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
            super.onChildDrawOver(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }
    }
}
