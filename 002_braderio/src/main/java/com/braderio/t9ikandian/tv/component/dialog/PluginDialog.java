package com.braderio.t9ikandian.tv.component.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.braderio.t9ikandian.tv.R;

/**
 * 遥控插件的提示弹窗
 */
public class PluginDialog extends DialogFragment {
    private String info;
    private TextView infoView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_plugin, container, false);
        infoView = (TextView) view.findViewById(R.id.tv_info_plugin_dialog);
        infoView.setText(info);
        return view;
    }

    public void setInfo(String info) {
        this.info = info;
        if (infoView != null) {
            infoView.setText(info);
        }
    }
}
