/*
 * Lets the user review a list of images passed in the Intent, shown in a four-column grid by
 * ImageListAdapter, and returns the adapter's remaining items to the caller. Both the back key and
 * the back icon go through finishWithResult. If items remain, they are returned with resultCode
 * 3031. If none remain, a confirm dialog is shown; its callback stops the UPnP player, turns off
 * slideshow and repeat, resets the connection state and finishes without a result.
 */
package com.braderio.m9ikandian.module.tv.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.braderio.m9ikandian.base.containers.BaseActivity;
import com.braderio.m9ikandian.base.entity.IconifiedText;
import com.braderio.m9ikandian.model.connect.state.ConnectStateManager;
import com.braderio.m9ikandian.module.tv.adapter.ImageListAdapter;
import com.braderio.m9ikandian.module.tv.dialog.DialogUpnpConnect;
import com.braderio.m9ikandian.module.tv.media.UpnpPlayer;

import java.util.ArrayList;
import com.braderio.m9ikandian.module.tv.R;

/**
 * Upnp选择图片Activity
 *
 */

public class UpnpImageListActivity extends BaseActivity implements View.OnClickListener, DialogUpnpConnect.UpnpConnectListener {

    private ArrayList<IconifiedText> imageList = new ArrayList<>();
    private ImageListAdapter adapter;
    private RecyclerView recyclerView;

    /**
     * Static and mutable, so it is shared by every instance; callers must compare the result
     * against this same value.
     */
    public static int resultCode = 3031;
    private DialogUpnpConnect backDialog;

    @Override
    public int getLayoutId() {
        return R.layout.activity_upnp_list_activity;
    }

    @Override
    public void initPage(@Nullable Bundle savedInstanceState) {
        imageList.clear();
        // The "list" extra must be present; addAll throws NullPointerException on null.
        ArrayList<IconifiedText> arrayList = getIntent().getParcelableArrayListExtra("list");
        imageList.addAll(arrayList);
        initViews();
    }

    @Override
    protected View createTitleBar() {
        return null;
    }

    /**
     * 初始化view
     */
    protected void initViews() {
        recyclerView = (RecyclerView) findViewById(R.id.rv_upnp_images_videos);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        adapter = new ImageListAdapter(this, imageList);
        recyclerView.setAdapter(adapter);
        findView(R.id.iv_back).setOnClickListener(this);
    }

    private void finishWithResult() {
        // The adapter's current items are used, since they may differ from the list received.
        imageList = adapter.getItems();
        if (imageList.size() == 0) {
            backDialog = new DialogUpnpConnect();
            backDialog.setTexts(getString(R.string.back_tips),
                    getString(R.string.back_tips_content),
                    getString(R.string.cancel),
                    getString(R.string.confirm));
            backDialog.setListener(this);
            backDialog.show(getSupportFragmentManager(), "");
        } else {
            Intent i = new Intent();
            i.putExtra("list", imageList);
            setResult(resultCode, i);
            this.finish();
        }
    }

    @Override
    public void onDialogClick(View v) {
        // Runs when the dialog reports a click, and ends the playback session before the screen
        // closes.
        UpnpPlayer.getInstance().stopAndClear();
        UpnpPlayer.getInstance().slideshowEnabled = false;
        UpnpPlayer.getInstance().repeatAll = false;
        ConnectStateManager.getInstance().reset();
        finish();
    }

    @Override
    public void onBackPressed() {
        finishWithResult();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finishWithResult();
        }
    }
}
