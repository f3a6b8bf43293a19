/*
 * Builds a fixed grid of tool entries split into three titled sections and binds either a section
 * title or a tool cell per row. loadItems fills the list once in the constructor, so the order of
 * its add calls is the on-screen order. getItemViewType reads each entry's type, and
 * onCreateViewHolder inflates a title layout for TYPE_TITLE and a tool layout for anything else.
 * onBindItem then casts to the matching holder. Tool holders carry their entry's id so click
 * handling outside this adapter can tell which tool was tapped.
 */
package com.braderio.m9ikandian.module.tv.adapter;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.annotation.IdRes;
import android.support.annotation.StringRes;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.braderio.m9ikandian.base.adapter.BaseRecyclerAdapter;
import com.braderio.m9ikandian.module.tv.R;

import java.util.ArrayList;
import java.util.List;

public class ToolsAdapter extends BaseRecyclerAdapter<ToolsAdapter.ToolViewHolder> {
    private Context context;

    /**
     * Filled only by loadItems and never changed afterwards, so the count and positions stay fixed
     * for the adapter's lifetime.
     */
    private List<ToolItem> toolItems = new ArrayList<>();

    /**
     * Static fields initialize in textual order, so each ++typeCounter gives the next value:
     * ID_UPNP is 0, ID_RESERVED_1 is 1 and so on up to ID_DEPT_CLEAN at 12. Inserting or
     * reordering a line renumbers every id below it.
     */
    private static int typeCounter = 0;
    public static final int ID_UPNP = typeCounter;
    public static final int ID_RESERVED_1 = ++typeCounter;
    public static final int ID_RESERVED_2 = ++typeCounter;
    public static final int ID_TIMED_CLEANUP = ++typeCounter; // 定时清理
    public static final int ID_SCREENSHOT = ++typeCounter; // 截屏
    public static final int ID_FILE_MANAGER = ++typeCounter; // 文件管理
    public static final int ID_FLOW_MONITOR = ++typeCounter; // 流量监控
    public static final int ID_CLEAN_MANAGER_DATA = ++typeCounter; // 电视管家日志
    public static final int ID_ABOUT_TV = ++typeCounter; // 关于电视
    public static final int ID_CLEAN_DEEP_MANAGER = ++typeCounter; // 深度清理
    public static final int ID_CHECK_SCREEN = ++typeCounter;
    public static final int ID_PARENT_SETTING = ++typeCounter; // 家长设置
    public static final int ID_DEPT_CLEAN = ++typeCounter; // 电视清理

    /**
     * Compared against the entry's type both when creating and when binding holders, so a title
     * entry must carry exactly this value.
     */
    public static int TYPE_TITLE = 1;
    public static int TYPE_ITEM = 0;

    public static final int SPAN_COUNT = 3;

    public ToolsAdapter(Context context) {
        this.context = context;
        loadItems();
    }

    /**
     * Holds 14 entries: three titles with ids and resources of 0, followed by seven, three and one
     * tools respectively. Title rows get their text from content, while tool rows use string and
     * drawable resource ids and leave content empty.
     */
    private void loadItems() {
        toolItems.add(new ToolItem(0, 0, 0, TYPE_TITLE, "电视互动工具"));
        toolItems.add(new ToolItem(ID_UPNP, R.string.tv_upnp, R.drawable.ic_upnp, TYPE_ITEM, ""));
        toolItems.add(new ToolItem(ID_SCREENSHOT, R.string.text_tv_clean_scrennshot, R.drawable.ic_screen_shot, TYPE_ITEM, ""));
        toolItems.add(new ToolItem(ID_FILE_MANAGER, R.string.text_tv_file_manager, R.drawable.ic_file_manager, TYPE_ITEM, ""));
        toolItems.add(new ToolItem(ID_FLOW_MONITOR, R.string.text_tv_flow_monotor, R.drawable.ic_flow_monitor, TYPE_ITEM, ""));
        toolItems.add(new ToolItem(ID_DEPT_CLEAN, R.string.text_tv_dept_clean, R.drawable.ic_tv_depth_clean, TYPE_ITEM, ""));
        toolItems.add(new ToolItem(ID_CHECK_SCREEN, R.string.text_tv_check_screen, R.drawable.ic_check_screen, TYPE_ITEM, ""));
        toolItems.add(new ToolItem(ID_PARENT_SETTING, R.string.text_tv_parent_setting, R.drawable.ic_parent_setting, TYPE_ITEM, ""));

        toolItems.add(new ToolItem(0, 0, 0, TYPE_TITLE, "关于我的电视"));
        toolItems.add(new ToolItem(ID_CLEAN_MANAGER_DATA, R.string.text_tv_clean_manager_data, R.drawable.ic_tv_manager_log, TYPE_ITEM, ""));
        toolItems.add(new ToolItem(ID_ABOUT_TV, R.string.text_tv_about_tv, R.drawable.ic_tv_about_tv, TYPE_ITEM, ""));
        toolItems.add(new ToolItem(ID_TIMED_CLEANUP, R.string.text_tv_clean_timed_cleanup, R.drawable.ic_timed_cleanup, TYPE_ITEM, ""));

        toolItems.add(new ToolItem(0, 0, 0, TYPE_TITLE, "第三方工具"));
        toolItems.add(new ToolItem(ID_CLEAN_DEEP_MANAGER, R.string.text_tv_clean_deep_manager, R.drawable.ic_tv_cache_deep, TYPE_ITEM, ""));
    }

    /**
     * The view type is looked up again so the cast matches the holder that onCreateViewHolder
     * built for this position.
     */
    @Override
    public void onBindItem(RecyclerView.ViewHolder holder, int pos) {
        int type = getItemViewType(pos);
        if (type == TYPE_TITLE) {
            TitleViewHolder titleHolder = (TitleViewHolder) holder;
            titleHolder.titleView.setText(toolItems.get(pos).content);
        } else {
            ToolViewHolder itemHolder = (ToolViewHolder) holder;
            ToolItem item = toolItems.get(pos);
            // Copies the entry's id into the holder so whoever handles clicks can read which tool
            // this cell represents.
            itemHolder.itemId = item.id;
            itemHolder.iconView.setImageResource(item.iconId);
            itemHolder.nameView.setText(item.name);
        }
    }

    /**
     * Any viewType other than TYPE_TITLE gets a tool cell.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_TITLE) {
            return new TitleViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tool_title, parent, false));
        } else {
            return (new ToolViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tool_tv_clean, parent, false)));
        }

    }

    @Override
    public int getItemCount() {
        return toolItems.size();
    }

    /**
     * Row type comes straight from the entry, which is what lets titles and tools share one list.
     */
    @Override
    public int getItemViewType(int position) {
        return toolItems.get(position).type;
    }

    /**
     * name and iconId are resource ids, not text or images; title entries leave them at 0 and use
     * content instead.
     */
    private static class ToolItem {
        public int id;
        public int name;
        public int iconId;
        public int type;
        public String content;

        public ToolItem(@IdRes int id, @StringRes int name, @DrawableRes int iconId, int type, String content) {
            this.id = id;
            this.name = name;
            this.iconId = iconId;
            this.type = type;
            this.content = content;
        }
    }

    public class ToolViewHolder extends RecyclerView.ViewHolder {
        /**
         * Set during binding, not at creation, because a recycled holder can show a different tool
         * each time.
         */
        public int itemId;
        private ImageView iconView;
        private TextView nameView;

        public ToolViewHolder(View itemView) {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(R.id.iv_item_tool_tv_clean);
            nameView = (TextView) itemView.findViewById(R.id.tv_name_item_tool_tv_clean);
        }
    }

    public class TitleViewHolder extends RecyclerView.ViewHolder {

        private final TextView titleView;

        public TitleViewHolder(View itemView) {
            super(itemView);
            // Looks up the same view id as the tool holder's name view, but inside the separate
            // title layout.
            titleView = (TextView) itemView.findViewById(R.id.tv_name_item_tool_tv_clean);
        }
    }
}
