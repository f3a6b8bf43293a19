/*
 * Shows every picture found by a category query in a four-column grid. A click opens
 * LocalImageActivity with the file path and grid position. onCreate builds the views and an
 * adapter over imageInfos, then runs loadImages on the main thread. loadImages fills imageInfos
 * from the cursor, closes the cursor, and updates the counter and empty state. updateCheckedCount
 * shows "position/total" whenever the list is non-empty.
 */
package com.braderio.m9ikandian.filemanager.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braderio.m9ikandian.filemanager.adapter.PicAdapter;
import com.braderio.m9ikandian.filemanager.bean.FileInfo;
import com.braderio.m9ikandian.filemanager.layoututils.FocusGridLayoutManager;
import com.braderio.m9ikandian.filemanager.utils.FileCategoryHelper;
import com.braderio.m9ikandian.filemanager.utils.FileInfoFactory;
import com.braderio.m9ikandian.filemanager.utils.FileSortHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import com.braderio.m9ikandian.filemanager.R;

public class FileManagerPicActivity extends Activity implements
        PicAdapter.OnPicItemListener {

    private TextView checkedValueView;

    private RecyclerView imageListView;

    private ArrayList<FileInfo> imageInfos;

    private PicAdapter imageAdapter;

    private FileSortHelper sortHelper;
    private RelativeLayout defaultLayout;

    private FileCategoryHelper categoryHelper;
    /**
     * Keyed by cursor row position. It receives exactly the entries added to imageInfos, so its
     * size equals the list size and serves as the counter total.
     */
    private HashMap<Integer, FileInfo> fileInfoMap = new HashMap<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filepager_picture);
        initViews();
        initAdapter();
        // The query and the cursor read run on the main thread here, so onCreate returns only
        // after every row is read.
        loadImages();
    }

    private void initViews() {
        imageListView = (RecyclerView) findViewById(R.id.rv_file_list);
        checkedValueView = (TextView) findViewById(R.id.tv_current_checked_value);
        defaultLayout = (RelativeLayout)findViewById(R.id.rl_default_layout);
    }

    private void initAdapter() {
        imageInfos = new ArrayList<>();
        FocusGridLayoutManager manager = new FocusGridLayoutManager(FileManagerPicActivity.this,4);
        manager.setOrientation(FocusGridLayoutManager.VERTICAL);
        imageListView.setLayoutManager(manager);
        imageAdapter = new PicAdapter(FileManagerPicActivity.this, imageInfos);
        imageAdapter.setOnPicItemListener(this);
        imageListView.setAdapter(imageAdapter);
    }

    @Override
    public void onItemClick(int position) {
        // The click is ignored when the list is empty or the entry is null; otherwise the path and
        // index go to the viewer as extras.
        if(imageInfos!=null && imageInfos.size()>0 && imageInfos.get(position)!=null) {
            Intent intent = new Intent(FileManagerPicActivity.this, LocalImageActivity.class);
            intent.putExtra("extra_image_url",imageInfos.get(position).getFilePath());
            intent.putExtra("extra_image_position",position);
            startActivity(intent);
        }
    }

    @Override
    public void updateCheckedCount(final int position) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // With an empty list the counter is not touched, so it keeps its layout
                // visibility.
                if(imageInfos.size()>0) {
                    checkedValueView.setVisibility(View.VISIBLE);
                    checkedValueView.setText(position + "/" + imageInfos.size());
                }
            }
        });

    }

    // 加载图片列表
    private void loadImages() {
        sortHelper = new FileSortHelper();
        categoryHelper = new FileCategoryHelper(FileManagerPicActivity.this);
        String category = "/" + getString(R.string.category_picture);
        Cursor cursor = categoryHelper.query(FileCategoryHelper.FileCategory.Picture, sortHelper.getSortMethod());
        fillFromCursor(cursor);
        // The cursor is closed here once its rows are read.
        if (cursor != null) {
            cursor.close();
        }
        // loadImages is called on the main thread, where runOnUiThread executes this runnable
        // immediately rather than queuing it.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if(imageInfos.size()>0) {
                    checkedValueView.setVisibility(View.VISIBLE);
                    // Example: 12 images show "1/12" before the user moves focus.
                    checkedValueView.setText("1/" + fileInfoMap.size());
                }
                imageAdapter.notifyDataSetChanged();
                // An empty result shows the default layout and hides the counter.
                if(imageInfos.size()==0){
                    defaultLayout.setVisibility(View.VISIBLE);
                    checkedValueView.setVisibility(View.GONE);
                }
            }
        });
    }

    // 构造所有文件的信息
    public Collection<FileInfo> fillFromCursor(Cursor cursor) {
        if (cursor == null) {
            return null;
        }

        // The shared list is cleared and refilled in place, which is allowed here because this
        // runs on the main thread; loadImages then notifies the adapter.
        imageInfos.clear();
        fileInfoMap.clear();

        if (cursor.moveToFirst()) {
            do {
                Integer key = cursor.getPosition();
                if (!fileInfoMap.containsKey(key)) {
                    FileInfo  fileInfo = readFileInfo(cursor);
                    if (fileInfo != null) {
                        fileInfoMap.put(key, fileInfo);
                        imageInfos.add(fileInfo);
                    }
                }
            } while (cursor.moveToNext());
        }
        return fileInfoMap.values();
    }

    // 从游标当前行读取文件信息
    private FileInfo readFileInfo(Cursor c) {
        if (c == null || c.getCount() == 0) {
            return null;
        }
        // Column 1 of the category query's result is read as the file path.
        String filePath = c.getString(1);
        return FileInfoFactory.create(filePath);
    }
}
