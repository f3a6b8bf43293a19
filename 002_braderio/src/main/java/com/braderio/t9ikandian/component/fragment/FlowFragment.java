/*
 * Shows live network rates: device-wide receive and send speeds, plus a per-app list. onStart
 * records a baseline from TrafficStats and TrafficStatsManager. A handler loop then runs the first
 * round after 1 s and later rounds every 5 s, dividing later deltas by 5 to give per-second
 * values. Each round replaces the per-app list, pairs entries with the previous round by package
 * name, refreshes the whole adapter and updates the two speed texts. onStop clears the resumed
 * flag and removes pending callbacks to end the loop.
 */
package com.braderio.t9ikandian.component.fragment;

import android.net.TrafficStats;
import android.os.Handler;
import android.text.TextUtils;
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
import com.braderio.t9ikandian.tv.entity.AppTrafficInfo;

import java.util.ArrayList;
import java.util.List;

public class FlowFragment extends BaseFragment {


    private TextView rxSpeedText;

    private TextView txSpeedText;
    private AppTrafficAdapter adapter;
    /**
     * Current round's per-app entries. The adapter reads its rows from this list, and each
     * sampling round replaces it.
     */
    private List<AppTrafficInfo> appTraffics = new ArrayList<>();
    private Handler handler = new Handler();

    /**
     * Device-wide byte totals from the previous round, subtracted to get each interval's traffic.
     */
    private long lastRxBytes;
    private long lastTxBytes;
    /**
     * Per-app entries from the previous round, searched by package name in previousTotal.
     */
    private List<AppTrafficInfo> lastSnapshot = new ArrayList<>();

    @Override
    protected int getLayoutResource() {
        return R.layout.ch;
    }

    @Override
    protected void initView(View rootView) {
        rxSpeedText = (TextView) findView(R.id.nz);
        txSpeedText = (TextView) findView(R.id.o0);
        RecyclerView recyclerView = (RecyclerView) findView(R.id.o1);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // With no item animator, the full refresh each round redraws rows without change
        // animations.
        recyclerView.setItemAnimator(null);
        adapter = new AppTrafficAdapter();
        adapter.setHasStableIds(true);
        recyclerView.setAdapter(adapter);

    }

    @Override
    protected void initData() {

    }

    /**
     * True only for the round that runs 1 s after startSampling; it selects a divisor of 1 instead
     * of 5.
     */
    private boolean firstRound;

    // first sample after 1s, then every 5s (values averaged per second)
    private void startSampling() {
        // Baseline for the first round: the snapshot and totals taken now are compared 1 s later.
        firstRound = true;
        lastSnapshot = TrafficStatsManager.getInstalledTraffic(getActivity());
        lastRxBytes = TrafficStats.getTotalRxBytes();
        lastTxBytes = TrafficStats.getTotalTxBytes();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Ends the loop without reposting once onStop has cleared the flag.
                if (!resumed) return;
                appTraffics = TrafficStatsManager.getInstalledTraffic(getActivity());
                for (int i = 0; i < appTraffics.size(); i++) {
                    long previous = previousTotal(appTraffics.get(i));
                    if (firstRound) {
                        // Entries are paired with the previous round by package; an app that
                        // was not in that round shows no rate yet. The first round covers 1 s and
                        // is used as is. Later rounds cover 5 s and are divided by 5, so 500000
                        // bytes gives 100000 bytes per second.
                        appTraffics.get(i).setDiff(appTraffics.get(i).getTotal() - previous);
                    } else {
                        appTraffics.get(i).setDiff((appTraffics.get(i).getTotal() - previous) / 5);
                    }
                }
                // Copies this round's entries into the snapshot that the next round compares
                // against.
                lastSnapshot.clear();
                lastSnapshot.addAll(appTraffics);
                adapter.notifyDataSetChanged();


                long curRxBytes = TrafficStats.getTotalRxBytes();
                long curTxBytes = TrafficStats.getTotalTxBytes();
                // Device-wide deltas over the interval. For example, a received total rising from
                // 10,000,000 to 10,500,000 in a 5 s round shows 500,000 / 5 = 100,000 bytes per
                // second, formatted as a size.
                long rxDiff = curRxBytes - lastRxBytes;
                long txDiff = curTxBytes - lastTxBytes;
                lastRxBytes = curRxBytes;
                lastTxBytes = curTxBytes;

                if (firstRound) {
                    rxSpeedText.setText(Formatter.formatFileSize(context, rxDiff) + "/S");
                    txSpeedText.setText(Formatter.formatFileSize(context, txDiff) + "/S");
                } else {

                    rxSpeedText.setText(Formatter.formatFileSize(context, rxDiff / 5) + "/S");
                    txSpeedText.setText(Formatter.formatFileSize(context, txDiff / 5) + "/S");
                }
                firstRound = false;

                // Reposts itself, so rounds are 5 s apart plus the time each round takes.
                handler.postDelayed(this, 5000);
            }
        }, 1000);
    }

    /**
     * Linear scan by package name, where the first match wins. An app absent from the previous
     * round returns its own total, so its diff is 0.
     */
    private long previousTotal(AppTrafficInfo info) {
        for (AppTrafficInfo last : lastSnapshot) {
            if (TextUtils.equals(last.getPackageName(), info.getPackageName())) {
                return last.getTotal();
            }
        }
        return info.getTotal();
    }

    private class AppTrafficAdapter extends BaseRecyclerAdapter<AppTrafficAdapter.AppTrafficViewHolder> {

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            AppTrafficViewHolder vh = (AppTrafficViewHolder) holder;
            final AppTrafficInfo info = appTraffics.get(position);
            vh.speedText.setText(Formatter.formatFileSize(context, info.getDiff()) + "/S");
            vh.nameText.setText(info.getAppName());
            vh.iconView.setImageDrawable(info.getIcon());
        }

        /**
         * Ids are positions, matching the stable-id flag set in initView.
         */
        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new AppTrafficViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.dk, parent, false));
        }

        @Override
        public int getItemCount() {
            return appTraffics.size();
        }

        public class AppTrafficViewHolder extends RecyclerView.ViewHolder {
            TextView speedText;
            TextView nameText;
            ImageView iconView;
            PercentRelativeLayout itemLayout;

            public AppTrafficViewHolder(View itemView) {
                super(itemView);
                speedText = (TextView) itemView.findViewById(R.id.tl);
                nameText = (TextView) itemView.findViewById(R.id.tk);
                iconView = (ImageView) itemView.findViewById(R.id.tj);
                itemLayout = (PercentRelativeLayout) itemView.findViewById(R.id.ti);
                // Focus swaps the row background and both text colors, marking the current row
                // during key navigation through the list.
                itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (hasFocus) {
                            itemLayout.setBackgroundResource(R.color.fu);
                            speedText.setTextColor(getContext().getResources().getColor(R.color.fq));
                            nameText.setTextColor(getContext().getResources().getColor(R.color.fq));
                        } else {
                            itemLayout.setBackgroundResource(R.color.aq);
                            speedText.setTextColor(getContext().getResources().getColor(R.color.fr));
                            nameText.setTextColor(getContext().getResources().getColor(R.color.fr));
                        }
                    }
                });
            }
        }
    }

    /**
     * Cleared in onStop and set again in onStart; the running loop checks it before each round.
     */
    private boolean resumed = true;

    @Override
    public void onStart() {
        super.onStart();
        resumed = true;
        // Every start takes a fresh baseline and posts a new loop; onStop removes all pending
        // callbacks so the old loop does not continue.
        startSampling();
    }

    @Override
    public void onStop() {
        super.onStop();
        resumed = false;
        handler.removeCallbacksAndMessages(null);
    }
}
