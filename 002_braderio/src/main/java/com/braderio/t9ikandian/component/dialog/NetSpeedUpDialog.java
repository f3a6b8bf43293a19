/*
 * Shows a full-screen, non-cancelable dialog that lists apps with their traffic rates, removes
 * them one at a time, then shows a speed-up figure. newInstance packs the list and a network speed
 * into the arguments. initViews reads them back, sums each entry's diff and hands the same list to
 * an inner adapter. A handler runnable, first posted after 2 s, removes the top row every 0.5 s;
 * once the list is empty it switches panels and writes the result. The two buttons cancel pending
 * handler work, dismiss the dialog and report 1 or 0 to an optional OnChoiceListener.
 */
package com.braderio.t9ikandian.component.dialog;

import android.os.Bundle;
import android.os.Handler;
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
import com.braderio.t9ikandian.util.MemoryUtils;
import com.braderio.t9ikandian.base.BaseRecyclerAdapter;
import com.braderio.t9ikandian.tv.component.dialog.BaseDialog;
import com.braderio.t9ikandian.tv.entity.AppTrafficInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class NetSpeedUpDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Starts empty so the size checks in onStart and initViews work when no arguments were set.
     * After initViews it is the list from the arguments, shared with the adapter and shrunk by the
     * removal loop.
     */
    private List<AppTrafficInfo> trafficList = new ArrayList<>();
    /**
     * Handler bound to the thread that creates the dialog; it runs the removal loop, and both
     * button clicks clear all of its pending work.
     */
    private Handler handler = new Handler();
    private int tickCount = 0;
    private TextView statusText;
    private TextView speedValueText;
    /**
     * Sum of every entry's diff, taken before any entry is removed, so the result does not depend
     * on how far the removal loop has got.
     */
    private long totalDiff;
    /**
     * Passed in by the caller; zero selects the fixed result "5" instead of the division.
     */
    private long netSpeed;

    public interface OnChoiceListener {
        public void onChoice(int which);
    }

    private OnChoiceListener listener;

    /**
     * The list is cast to Serializable, so the caller must pass a serializable List
     * implementation; both values are read back from the bundle by initViews.
     */
    public static NetSpeedUpDialog newInstance(List<AppTrafficInfo> list, long netSpeed) {
        Bundle args = new Bundle();
        args.putSerializable("extra_data", (Serializable) list);
        args.putLong("extra_net", netSpeed);
        NetSpeedUpDialog speedUpDialog = new NetSpeedUpDialog();
        speedUpDialog.setArguments(args);
        return speedUpDialog;
    }

    @Override
    public void onStart() {
        // Stretches the dialog window to full screen in both directions.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        super.onStart();
        // Memory cleaning only runs when there are entries to show.
        if (trafficList.size() > 0) {
            MemoryUtils.cleanMemory(getActivity());
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.bx;
    }

    @Override
    protected void initViews() {
        if (getArguments() != null) {
            trafficList = (List<AppTrafficInfo>) getArguments().getSerializable("extra_data");
            for (int i = 0; i < trafficList.size(); i++) {
                AppTrafficInfo info = trafficList.get(i);
                totalDiff += info.getDiff();
            }
            netSpeed = getArguments().getLong("extra_net");
        }


        final PercentRelativeLayout loadingLayout = (PercentRelativeLayout) findView(R.id.lz);
        final PercentRelativeLayout speedUpLayout = (PercentRelativeLayout) findView(R.id.m5);
        final TextView finishText = (TextView) findView(R.id.m2);
        TextView cancelText = (TextView) findView(R.id.m3);
        TextView confirmText = (TextView) findView(R.id.m4);
        cancelText.setOnClickListener(this);
        confirmText.setOnClickListener(this);
        statusText = (TextView) findView(R.id.m0);
        speedValueText = (TextView) findView(R.id.m1);
        loadingLayout.setOnClickListener(this);
        speedUpLayout.setOnClickListener(this);
        // An empty list skips the animation: the loading panel stays up and no removal loop is
        // posted.
        if (trafficList.size() == 0) {
            loadingLayout.setVisibility(View.VISIBLE);
            speedUpLayout.setVisibility(View.GONE);
        } else {
            loadingLayout.setVisibility(View.GONE);
            speedUpLayout.setVisibility(View.VISIBLE);
            RecyclerView recyclerView = (RecyclerView) findView(R.id.m8);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            final AppAdapter adapter = new AppAdapter();
            recyclerView.setAdapter(adapter);

            // removes one app per tick, then shows the speed-up result
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {


                    // Each tick removes the top entry and only then notifies the adapter, because
                    // onBindViewHolder reads trafficList directly. With 4 entries, removals run at
                    // 2, 2.5, 3 and 3.5 s and the result appears at 4 s.
                    if (trafficList.size() > 0) {
                        trafficList.remove(0);
                        adapter.notifyItemRemoved(0);
                        handler.postDelayed(this, 500);
                    } else {
                        loadingLayout.setVisibility(View.VISIBLE);
                        speedUpLayout.setVisibility(View.GONE);
                        finishText.setVisibility(View.VISIBLE);
                        statusText.setText("已提速");
                        double num;
                        // A zero speed would make the divisor zero, so a fixed value is shown
                        // instead.
                        if (netSpeed == 0) {
                            speedValueText.setText("5");
                        } else {
                            // totalDiff is widened to double before dividing, so the fraction is
                            // kept, rounded to one decimal. For example, totalDiff 25000 and
                            // netSpeed 1000 give 25000 / 10000 = 2.5, shown as "2.5".
                            num = Math.round((double) totalDiff / (netSpeed * 10) * 10) / 10.0;

                            // Clamping: a result below 1 shows 1.0, and one above 100 is replaced
                            // by a random whole number from 70 to 99, since nextInt(30) returns 0
                            // to 29. The text comes from a double, so it keeps a decimal, e.g.
                            // "85.0".
                            if (num < 1) num = 1;
                            if (num > 100) {
                                Random random = new Random();
                                num = 70 + random.nextInt(30);
                            }
                            speedValueText.setText(num + "");
                        }


                    }
                }
            }, 2000);
        }

        // Focus starts on the confirm button, so directional keys operate the dialog from there.
        confirmText.requestFocus();

    }

    @Override
    protected void initData() {
        // The back key and outside touches cannot close the dialog; only the two buttons do.
        setCancelable(false);
    }

    @Override
    public void onClick(View v) {
        // Both buttons first remove all pending handler work so the removal loop cannot touch the
        // views after dismissal. The two panels also send clicks here but match no case.
        switch (v.getId()) {
            case R.id.m3:
                handler.removeCallbacksAndMessages(null);
                dismiss();
                if (listener != null) {
                    listener.onChoice(1);
                }
                break;
            // Confirm reports 0 before dismissing, whereas cancel dismisses first and then reports
            // 1.
            case R.id.m4:
                handler.removeCallbacksAndMessages(null);
                if (listener != null) {
                    listener.onChoice(0);
                }
                dismiss();
            default:
                break;
        }
    }

    private class AppAdapter extends BaseRecyclerAdapter<AppAdapter.AppViewHolder> {

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            AppViewHolder vh = (AppViewHolder) holder;
            AppTrafficInfo info = trafficList.get(position);
            vh.iconView.setImageDrawable(info.getIcon());
            vh.nameText.setText(info.getAppName());
            // Shows the entry's per-second diff as a readable size with "/s" appended.
            vh.speedText.setText(Formatter.formatFileSize(getActivity(), info.getDiff()) + "/s");
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new AppViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.dv, parent, false));
        }

        @Override
        public int getItemCount() {
            return trafficList.size();
        }

        public class AppViewHolder extends RecyclerView.ViewHolder {

            private TextView speedText;
            private TextView nameText;
            private ImageView iconView;

            public AppViewHolder(View itemView) {
                super(itemView);
                iconView = (ImageView) itemView.findViewById(R.id.u8);
                nameText = (TextView) itemView.findViewById(R.id.u_);
                speedText = (TextView) itemView.findViewById(R.id.u9);
            }
        }
    }

    /**
     * Optional; with no listener set, the buttons just close the dialog.
     */
    public void setListener(OnChoiceListener listener) {
        this.listener = listener;
    }
}
