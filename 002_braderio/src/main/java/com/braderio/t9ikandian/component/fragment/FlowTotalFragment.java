/*
 * Shows how much network traffic installed apps have used, over the last seven days or over all
 * stored history, as one total and a list sorted by usage. initView reads the flow type from the
 * arguments and binds the list and text views. initData uses those views, so it relies on initView
 * having run. It sums stored records from AppDatabaseManager, merges each app's live figure from
 * TrafficStatsManager with that app's stored records, sorts the apps and refreshes the screen. The
 * inner adapter reads the shared appTraffic list directly, so the list must be filled before
 * notifyDataSetChanged is called.
 */
package com.braderio.t9ikandian.component.fragment;

import android.os.Bundle;
import android.support.percent.PercentRelativeLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.braderio.t9ikandian.R;
import com.braderio.t9ikandian.base.BaseFragment;
import com.braderio.t9ikandian.base.BaseRecyclerAdapter;
import com.braderio.t9ikandian.tv.common.manager.TrafficStatsManager;
import com.braderio.t9ikandian.tv.db.AppDatabaseManager;
import com.braderio.t9ikandian.tv.entity.AppTrafficInfo;

import java.util.ArrayList;
import java.util.List;

public class FlowTotalFragment extends BaseFragment {
    /**
     * Every stored traffic record from the database; it is used only to build totalFlow.
     */
    private List<AppTrafficInfo> allTraffic = new ArrayList<>();
    /**
     * One entry per installed app. After initData each entry's total is live plus stored traffic,
     * and the adapter shows the entries in this order.
     */
    private List<AppTrafficInfo> appTraffic = new ArrayList<>();
    /**
     * Sum shown at the top; it starts at zero and only initData adds to it.
     */
    private long totalFlow;
    private FlowTotalAdapter adapter;
    private TextView totalView;
    private TextView titleView;
    /**
     * 1 selects the seven-day window and any other value selects all history; initView sets it
     * from the "extra_flow_type" argument.
     */
    private int flowType=0;

    /**
     * 7 × 24 × 60 × 60 × 1000 = 604,800,000 ms, which fits in int arithmetic before it is widened
     * to long.
     */
    private final long weekMillis = 7*24*60*60*1000;

    /**
     * Factory that puts the flow type into the arguments, where initView reads it back; arguments
     * are kept when the framework recreates the fragment.
     */
    public static FlowTotalFragment newInstance(int flowType){
        Bundle args=new Bundle();
        args.putInt("extra_flow_type",flowType);
        FlowTotalFragment fragment=new FlowTotalFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.ci;
    }


    @Override
    protected void initData() {
        // Loads every stored record, whatever app it belongs to, and builds the stored part of
        // totalFlow with the window rule below.
        allTraffic = AppDatabaseManager.getInstance(getActivity()).getAllTraffic();
        for (AppTrafficInfo info :allTraffic) {
            if (flowType==1){
                // A record counts when its time is at most weekMillis before now; for example, a
                // record 6 days old is added and one 8 days old is not.
                if (System.currentTimeMillis()-info.getTime()<=weekMillis) {
                    totalFlow += info.getTotal();
                }
            }else {
                totalFlow += info.getTotal();
            }
        }
        appTraffic = TrafficStatsManager.getInstalledTraffic(getActivity());
        for (AppTrafficInfo traffic : appTraffic) {
            // For each installed app, its stored records are looked up by package name and summed
            // with the same window rule.
            List<AppTrafficInfo> trafficInfos = AppDatabaseManager.getInstance(getActivity()).getTrafficByPackage(traffic.getPackageName());
            long total=0;
            for (AppTrafficInfo info : trafficInfos) {
                if (flowType==1){
                    if (System.currentTimeMillis()-info.getTime()<=weekMillis) {
                        total += info.getTotal();
                    }
                }else {
                    total += info.getTotal();
                }
            }
            // setTotal replaces the live figure with live plus stored. For example, 30 MB live and
            // 120 MB stored shows 150 MB. Only the 30 MB live part is added to totalFlow, because the
            // stored records were already summed above.
            traffic.setTotal(total+traffic.getTotal());

            totalFlow += traffic.getTotal() - total;
        }
        // sort by traffic, largest first
        Boolean isFinish=true;
        // Repeats passes until one makes no move, and each pass shifts a larger next entry in
        // front of the current one. For totals 5, 9, 7 the first pass gives 9, 5, 7 and then 9, 7,
        // 5; the second pass moves nothing and ends the loop.
        while (isFinish){
            isFinish=false;
            for (int i=0;i<appTraffic.size()-1;i++){
                AppTrafficInfo bean= appTraffic.get(i);
                AppTrafficInfo nextBean= appTraffic.get(i+1);
                if (bean.getTotal()<nextBean.getTotal()){
                    appTraffic.remove(i+1);
                    appTraffic.add(i,nextBean);
                    isFinish=true;
                }
            }
        }
        // formatFileSize treats totalFlow as a byte count and renders it in readable units.
        totalView.setText(Formatter.formatFileSize(getActivity(), totalFlow));
        adapter.notifyDataSetChanged();
    }



    @Override
    protected void initView(View view) {
        // Without arguments flowType stays 0, which is the all-history mode.
        if (getArguments()!=null)
        flowType=getArguments().getInt("extra_flow_type");
        RecyclerView apps = (RecyclerView) findView(R.id.o5);
        apps.setLayoutManager(new LinearLayoutManager(getActivity()));
        apps.setItemAnimator(null);
        adapter = new FlowTotalAdapter();
        // With stable ids on, getItemId below supplies the ids; it returns the position, so an id
        // follows a row slot rather than a particular app.
        adapter.setHasStableIds(true);
        apps.setAdapter(adapter);
        totalView = (TextView) findView(R.id.o4);
        titleView = (TextView) findView(R.id.o3);
        // The title wording is the seven-day text when flowType is 1 and the history text
        // otherwise.
        String title=flowType==1?"7天消耗总流量":"历史消耗总流量";
        titleView.setText(title);
    }

    /**
     * Adapter over the fragment's appTraffic list; the row count and each row's size, name and
     * icon come straight from that field.
     */
    private class FlowTotalAdapter extends BaseRecyclerAdapter<FlowTotalAdapter.AppTrafficViewHolder> {

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            AppTrafficViewHolder appTrafficViewHolder = (AppTrafficViewHolder) holder;
            AppTrafficInfo appTrafficInfo = appTraffic.get(position);
            appTrafficViewHolder.sizeView.setText(Formatter.formatFileSize(FlowTotalFragment.this.context, appTrafficInfo.getTotal()));
            appTrafficViewHolder.nameView.setText(appTrafficInfo.getAppName());
            appTrafficViewHolder.iconView.setImageDrawable(appTrafficInfo.getIcon());
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new AppTrafficViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.dk, parent, false));
        }

        @Override
        public int getItemCount() {
            return appTraffic.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public class AppTrafficViewHolder extends RecyclerView.ViewHolder {
            TextView sizeView, nameView;
            ImageView iconView;
            PercentRelativeLayout rootLayout;

            public AppTrafficViewHolder(View itemView) {
                super(itemView);
                sizeView = ((TextView) itemView.findViewById(R.id.tl));
                nameView = ((TextView) itemView.findViewById(R.id.tk));
                iconView = ((ImageView) itemView.findViewById(R.id.tj));
                rootLayout = ((PercentRelativeLayout) itemView.findViewById(R.id.ti));
                // Swaps the row background and both text colors when the row gains or loses focus,
                // so the focused row stands apart from the others.
                itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (hasFocus) {
                            rootLayout.setBackgroundResource(R.color.fu);
                            sizeView.setTextColor(getContext().getResources().getColor(R.color.fq));
                            nameView.setTextColor(getContext().getResources().getColor(R.color.fq));
                        } else {
                            rootLayout.setBackgroundResource(R.color.aq);
                            sizeView.setTextColor(getContext().getResources().getColor(R.color.fr));
                            nameView.setTextColor(getContext().getResources().getColor(R.color.fr));
                        }
                    }
                });
            }
        }
    }
}
