/*
 * Android activity listing videos found by the category helper's video query in a four-column
 * grid. onCreate wires the views, creates the adapter over an empty fileList, then loadVideos
 * queries, reads the cursor into fileList and fileMap, closes it and redraws. Clicking an item
 * plays it in LocalVideoActivity with its path and name. The counter shows the adapter-reported
 * position over fileMap's size.
 */
package com.braderio.m9ikandian.filemanager.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braderio.m9ikandian.filemanager.adapter.VideoListAdapter;
import com.braderio.m9ikandian.filemanager.bean.FileInfo;
import com.braderio.m9ikandian.filemanager.layoututils.FocusGridLayoutManager;
import com.braderio.m9ikandian.filemanager.utils.FileCategoryHelper;
import com.braderio.m9ikandian.filemanager.utils.FileInfoFactory;
import com.braderio.m9ikandian.filemanager.utils.FileSortHelper;
import com.braderio.m9ikandian.filemanager.utils.TimeUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import com.braderio.m9ikandian.filemanager.R;

public class FileManagerVideoActivity extends Activity implements VideoListAdapter.VideoAdapterListener {


    private RecyclerView fileListView;
    private TextView checkedValueView;
    private RelativeLayout emptyLayout;
    private VideoListAdapter adapter;
    private List<FileInfo> fileList;
    private FileSortHelper sortHelper;
    private FileCategoryHelper categoryHelper;
    /**
     * Keyed by cursor row position and holding the same entries as fileList; its size is the total
     * shown in the counter.
     */
    private HashMap<Integer,FileInfo> fileMap=new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filepager_video);
        initViews();
        initAdapter();
        loadVideos();

    }

    private void initViews() {
        fileListView= (RecyclerView) findViewById(R.id.rv_file_list);
        checkedValueView = (TextView) findViewById(R.id.tv_current_checked_value);
        emptyLayout= (RelativeLayout) findViewById(R.id.rl_default_layout);
    }

    private void initAdapter() {
        // Created before the adapter because the adapter keeps this list and readCursor fills it
        // in place.
        fileList=new ArrayList<>();
        FocusGridLayoutManager layoutManager = new FocusGridLayoutManager(this,4);
        layoutManager.setOrientation(FocusGridLayoutManager.VERTICAL);
        fileListView.setLayoutManager(layoutManager);
        adapter=new VideoListAdapter(this,fileList);
        adapter.setOnItemListener(this);//监听
        fileListView.setAdapter(adapter);
    }

    @Override
    public void onItemClick(int pos) {
        Intent videoIntent=new Intent(this, LocalVideoActivity.class);
        videoIntent.putExtra("extra_url", fileList.get(pos).getFilePath());
        videoIntent.putExtra("extra_name", fileList.get(pos).getFileName());
        startActivity(videoIntent);
    }

    @Override
    public void updateCheckedCount(final int num) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // The counter is only updated while there is at least one video.
                if (fileList.size()>0){
                    checkedValueView.setVisibility(View.VISIBLE);
                    checkedValueView.setText(num+"/"+fileMap.size());
                }

            }
        });
    }

    private void loadVideos(){

        sortHelper=new FileSortHelper();
        categoryHelper=new FileCategoryHelper(this);

        String mCurrentPath="/"+getString(R.string.category_video);

        // Runs the video category query ordered by a fresh FileSortHelper's sort method.
        Cursor c = categoryHelper.query(
                FileCategoryHelper.FileCategory.Video, sortHelper.getSortMethod());

        readCursor(c);//读取视频文件

        // With a null cursor readCursor returns early, the list stays empty and the empty layout
        // is shown.
        if (c != null) {
            c.close();
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (fileList.size()>0){
                    checkedValueView.setVisibility(View.VISIBLE);
                    // Starts at the first item, e.g. "1/8" for eight videos.
                    checkedValueView.setText("1/"+fileMap.size());
                }

                adapter.notifyDataSetChanged();

                if (fileList.size()==0){
                    emptyLayout.setVisibility(View.VISIBLE);
                    checkedValueView.setVisibility(View.GONE);
                }

            }
        });


    }

    public Collection<FileInfo> readCursor(Cursor c) {

        if (c == null) {
            return null;
        }

        fileList.clear();//先清空
        fileMap.clear();

        if (c.moveToFirst()) {
            do {
                // Row positions are distinct within one pass over the cleared map, so each row
                // passes the containsKey check.
                Integer id=c.getPosition();
                if (!fileMap.containsKey(id)){
                    FileInfo vinfo = buildFileInfo(c);
                    if (vinfo != null) {

                        //去除dat文件
                        if (!TextUtils.isEmpty(vinfo.filePath)){
                            // Any path whose last three characters are "dat" is skipped, e.g.
                            // "clip.dat", and it never reaches fileMap or fileList.
                            if (vinfo.filePath.endsWith("dat")) continue;
                        }

                        String duration=c.getString(c.getColumnIndex(MediaStore.Video.Media.DURATION));

                        if (!TextUtils.isEmpty(duration)){
                            // The media store duration is a millisecond string; a non-numeric
                            // value makes Integer.valueOf throw NumberFormatException.
                            vinfo.videoDuring= TimeUtils.formatTime(Integer.valueOf(duration));
                        }

                        fileMap.put(id, vinfo);
                       fileList.add(vinfo);
                    }

                }
            } while (c.moveToNext());

        }

        // loadVideos ignores this return value; fileList is what the adapter shows.
        return fileMap.values();
    }

    private FileInfo buildFileInfo(Cursor c) {
        // An empty cursor yields null, so no entry is added.
        if (c==null||c.getCount()==0) return null;
        // Column 1 of the query's result is read as the file path handed to FileInfoFactory.
        String path = c.getString(1);

        return FileInfoFactory.create(path);
    }
}
