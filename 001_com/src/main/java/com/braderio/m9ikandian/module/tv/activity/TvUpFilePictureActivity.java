/*
 * Shows a four-column grid of pictures that arrive in the launching intent under "list", and
 * mirrors the current selection into a floating view. Each selection change from the adapter sets
 * the flag on that picture; refreshSelection then rebuilds a LocalFileEntity for every picture and
 * hands only the selected ones to the float view. The screen has no title bar; the back icon
 * finishes it.
 */
package com.braderio.m9ikandian.module.tv.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.braderio.m9ikandian.base.containers.BaseActivity;
import com.braderio.m9ikandian.base.entity.IconifiedText;
import com.braderio.m9ikandian.module.tv.adapter.UpnpImageAdapter;
import com.braderio.m9ikandian.module.tv.entity.LocalFileEntity;
import com.braderio.m9ikandian.module.tv.media.GridSpacingDecoration;
import com.braderio.m9ikandian.module.tv.view.UpFileFloatView;

import java.util.ArrayList;
import java.util.List;
import com.braderio.m9ikandian.module.tv.R;

public class TvUpFilePictureActivity extends BaseActivity implements View.OnClickListener, UpnpImageAdapter.ItemActionListener {

    private RecyclerView pictureList;
    /**
     * Comes from the "list" intent extra and can be null when that extra is absent, which
     * refreshSelection checks for.
     */
    private ArrayList<IconifiedText> pictures;
    private UpnpImageAdapter adapter;

    private ImageView backButton;
    UpFileFloatView floatView;


    List<LocalFileEntity> allFiles = new ArrayList<>();
    List<LocalFileEntity> selectedFiles = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_tv_up_file_pic;
    }

    @Override
    public void initPage(@Nullable Bundle savedInstanceState) {
        // Must run before setupPictures, because the adapter is built over this list.
        loadPictureList();
        initView();
        setupPictures();
    }

    @Override
    protected View createTitleBar() {
        // No title bar; the layout has its own back icon, iv_back.
        return null;
    }

    private void setupPictures() {
        adapter = new UpnpImageAdapter(TvUpFilePictureActivity.this, pictures, true, true);
        pictureList.setLayoutManager(new GridLayoutManager(this, 4));
        pictureList.setAdapter(adapter);
        // The spacing decoration uses the same column count, 4, as the layout manager.
        pictureList.addItemDecoration(new GridSpacingDecoration(4, TvUpFilePictureActivity.this));
        adapter.setListener(this);
    }

    private void initView(){
        pictureList = (RecyclerView)findView(R.id.rv_picture);
        floatView = (UpFileFloatView)findView(R.id.uf_view);

        backButton = (ImageView)findView(R.id.iv_back);
        backButton.setOnClickListener(this);
    }

    private void loadPictureList(){
        pictures = getIntent().getParcelableArrayListExtra("list");
    }

    @Override
    public void onItemClick(View v, int position) {

    }

    @Override
    public void onItemSelected(int position, boolean selected, IconifiedText item) {
        // position indexes pictures, the same list the adapter was built over.
        pictures.get(position).selected = selected;

        refreshSelection();
    }

    @Override
    public void onEditModeChanged(boolean editMode) {

    }

    private void refreshSelection() {
        // Both lists are rebuilt from scratch on every change. Example: 5 pictures with 2 selected
        // give 5 entries here and 2 sent to the float view.
        allFiles.clear();
        if(pictures != null){
            for (IconifiedText item:pictures){
                LocalFileEntity fileEntity = new LocalFileEntity();
                fileEntity._display_name = item.getText();
                fileEntity._data = item.getPath();
                // Duration and row id become strings through concatenation with an empty string.
                fileEntity.duration = item.getDuration()+"";
                fileEntity._id = item.getRowId()+"";
                fileEntity.isSelected = item.selected;
                fileEntity._size  = item.getBitSize();
                allFiles.add(fileEntity);
            }
            selectedFiles.clear();
            for (LocalFileEntity item:allFiles){
                if(item.isSelected){
                    selectedFiles.add(item);
                }
            }
            // The float view gets an update only when pictures is non-null.
            floatView.updateFileList(selectedFiles);
        }
    }



    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.iv_back){
            finish();
        }
    }
}
