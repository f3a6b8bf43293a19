/*
 * Updates an app-update list as packets arrive. onPacketReceived takes download status packets
 * (control type 15) and install packets (control type 11), finds the matching row by package name
 * through indexOfPackage and findHolderByPackage, and writes progress and status into both the
 * row's views and the list's AppInfoModel. updateInfoMap links the two packet kinds. A package is
 * entered there by its first accepted download packet. Install packets change the model only for
 * packages already entered, so a download packet must come first for an install packet to have any
 * effect.
 */
package com.braderio.m9ikandian.module.tv.appupdate;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.braderio.m9ikandian.base.entity.AppInfoModel;
import com.braderio.m9ikandian.model.connect.listener.PacketListener;
import com.braderio.m9ikandian.model.connect.packet.BasePacket;
import com.braderio.m9ikandian.model.connect.packet.response.DownloadStatusResp;
import com.braderio.m9ikandian.model.connect.packet.response.InstallResp;
import com.braderio.m9ikandian.module.tv.fragment.TvAppUpdateFragment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.braderio.m9ikandian.module.tv.R;

/**
 * Function: This listener processes the install and download status packets
 * of app updates and reflects them in the update list.
 */
public class AppUpdateStatusHandler implements PacketListener {


    /**
     * Keyed by package name, it holds the same AppInfoModel objects taken from the list, so
     * changing an entry here changes the list's row data too.
     */
    private Map<String, AppInfoModel> updateInfoMap = new HashMap<>();
    private List<AppInfoModel> list;
    private RecyclerView recyclerView;

    public AppUpdateStatusHandler(List<AppInfoModel> list, RecyclerView recyclerView) {
        this.list = list;
        this.recyclerView = recyclerView;
    }

    /**
     * Get the {@link TvAppUpdateFragment.AppUpdateAdapter.AppUpdateHolder}
     * corresponding to the given packageName.
     *
     * @param packageName package name you want check the holder
     * @return the holder with defined package, or null if the package is not in the list
     */
    private TvAppUpdateFragment.AppUpdateAdapter.AppUpdateHolder findHolderByPackage(String packageName) {
        // The list index is used directly as the adapter position, so the list and the adapter
        // must keep the same order.
        int index = indexOfPackage(packageName);
        if (index < 0) {
            return null;
        } else {
            /**
             * Get the corresponding update status holder to update UI.
             */
            return (TvAppUpdateFragment.AppUpdateAdapter.AppUpdateHolder) recyclerView.findViewHolderForAdapterPosition(index);
        }
    }

    /**
     * Returns the index of the first occurrence of the specified package in
     * the list, or -1 if it is not there.
     */
    private int indexOfPackage(String packageName) {
        // Linear scan from the start; TextUtils.equals treats two nulls as equal, so a null
        // packageName matches the first entry whose package name is null.
        for (int i = 0; i < list.size(); i++) {
            if (TextUtils.equals(packageName, list.get(i).getPackageName())) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void onPacketReceived(BasePacket packet) {
        switch (packet.getCtrlType()) {
            case 15:
                DownloadStatusResp statusResp = (DownloadStatusResp) packet;
                // Only packets with type 32, status 1 and a non-empty package name move the
                // progress bar; any other download packet is ignored.
                if (statusResp.type == 32 && statusResp.status == 1 && !TextUtils.isEmpty(statusResp.packageName)) {
                    TvAppUpdateFragment.AppUpdateAdapter.AppUpdateHolder holder = findHolderByPackage(statusResp.packageName);

                    // Without a visible row nothing is recorded for this packet, not even in the
                    // stored model.
                    if (holder == null || holder.progressBar == null) {
                        break;
                    }

                    holder.progressBar.setProgress(statusResp.progress);

                    // First packet for a package: the model is taken from the list at the holder's
                    // position, marked updateStatus 1 and stored, and the status text is switched
                    // to the updating string once. Example: progress 40 for a new package sets the
                    // bar and model.progress to 40 and adds the map entry.
                    if (updateInfoMap.get(statusResp.packageName) == null) {
                        AppInfoModel appInfoModel = list.get(holder.getAdapterPosition());
                        appInfoModel.progress = statusResp.progress;
                        appInfoModel.updateStatus = 1;
                        updateInfoMap.put(statusResp.packageName, appInfoModel);

                        holder.statusText.setText(R.string.module_tv_updating);
                        // Colour 0 is fully transparent, which clears any background on the status
                        // text.
                        holder.statusText.setBackgroundColor(0);
                    } else {
                        // Later packets only refresh the stored model and background; the status
                        // text keeps the string set by the first packet.
                        holder.statusText.setBackgroundColor(0);
                        AppInfoModel appInfoModel = updateInfoMap.get(statusResp.packageName);
                        appInfoModel.progress = statusResp.progress;
                        appInfoModel.updateStatus = 1;
                    }
                }

                break;
            case 11:
                InstallResp installResp = (InstallResp) packet;
                // Install packets of other types are ignored. Status 0 sets updateStatus 2, status
                // 1 sets updateStatus 3, both with progress 100, and any other status changes
                // nothing.
                if (installResp.type == 32) {
                    TvAppUpdateFragment.AppUpdateAdapter.AppUpdateHolder holder = findHolderByPackage(installResp.packageName);
                    if (installResp.status == 0) {
                        // A package never entered by a download packet is skipped here, even when
                        // its row is visible.
                        AppInfoModel appInfoModel = updateInfoMap.get(installResp.packageName);
                        if (appInfoModel != null) {
                            appInfoModel.progress = 100;
                            appInfoModel.updateStatus = 2;
                            if (holder != null) {
                                // Got the holder, update on holder.
                                if (holder.statusText != null) {
                                    holder.statusText.setText(R.string.module_tv_updating);
                                    holder.progressBar.setProgress(100);
                                }
                            }
                        }
                    } else if (installResp.status == 1) {
                        AppInfoModel appInfoModel = updateInfoMap.get(installResp.packageName);
                        if (appInfoModel != null) {
                            appInfoModel.progress = 100;
                            // The model keeps updateStatus 3 and progress 100 even when no row is
                            // visible. A visible row has its text and bar removed from layout
                            // (GONE) and the done view shown.
                            appInfoModel.updateStatus = 3;
                            if (holder != null) {
                                if (holder.statusText != null) {
                                    holder.statusText.setVisibility(View.GONE);
                                    holder.progressBar.setVisibility(View.GONE);
                                    holder.doneView.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }
                }
                break;
            default:
                break;
        }
    }
}
