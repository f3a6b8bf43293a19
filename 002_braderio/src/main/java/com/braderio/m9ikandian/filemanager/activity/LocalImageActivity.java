/*
 * Shows local images one at a time and lets the user step through them, rotate the view or delete
 * the file. handleIntent builds imageList and currentPosition from the launching intent: either a
 * single path, or every row of the picture category query, with the position moved to the row
 * whose path matches the passed path. initData and shiftPosition load imageList[currentPosition]
 * into mainImageView. D-pad left/right keys move the position, and the action layouts handle
 * rotate and delete. Every navigation path goes through shiftPosition, which clamps the index and
 * refreshes the counter text.
 */
package com.braderio.m9ikandian.filemanager.activity;

import com.braderio.t9ikandian.base.BaseActivity;
import android.content.Intent;
import android.database.Cursor;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braderio.m9ikandian.filemanager.bean.FileInfo;
import com.braderio.m9ikandian.filemanager.utils.FileCategoryHelper;
import com.braderio.m9ikandian.filemanager.utils.FileInfoFactory;
import com.braderio.m9ikandian.filemanager.utils.FileSortHelper;
import com.braderio.t9ikandian.http.image.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import com.braderio.m9ikandian.filemanager.R;

/**
 * @Description : 本地图片浏览界面
 */
public class LocalImageActivity extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener, View.OnKeyListener {

    private ImageView mainImageView, lastButton, nextButton;
    private RelativeLayout playLayout, rotateLayout, deleteLayout;
    private TextView positionText;

    private FileSortHelper sortHelper;
    private FileCategoryHelper categoryHelper;

    private String imageUrl;//传过来的当前点击或者的哟啊显示的图片路径

    /**
     * Keyed by cursor row index, so collectImages adds each row to imageList at most once.
     */
    private HashMap<Integer, FileInfo> imageMap = new HashMap<Integer, FileInfo>();
    private List<FileInfo> imageList;
    /**
     * Index into imageList of the shown image; -1 once the list has been emptied by deletes.
     */
    private int currentPosition;
    /**
     * Degrees for the next RotateAnimation. Both stay 0 until the first rotate click.
     */
    private float rotationStart, rotationEnd;


    /**
     * Re-reads the extras into a fresh list and reloads the image without recreating the views.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
        initData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_local_image;
    }

    /**
     * A position of -1 means the caller passed only a path, so the list holds that single file.
     * Otherwise the full picture list is queried and collectImages may replace the position.
     */
    @Override
    protected void handleIntent(Intent data) {
        imageList = new ArrayList<FileInfo>();
        currentPosition = data.getIntExtra("extra_image_position", -1);
        imageUrl = data.getStringExtra("extra_image_url");
        // If the path is also null, the list stays empty and the position stays -1.
        if (currentPosition == -1) {
            if (imageUrl != null) {
                FileInfo fileInfo = new FileInfo();
                fileInfo.setFilePath(imageUrl);
                imageList.add(fileInfo);
                currentPosition = 0;
            }
        } else {
            loadPictures();
        }

    }

    @Override
    protected void initViews() {
        findView(R.id.rl_return_btn).setOnClickListener(this);

        mainImageView = (ImageView) findView(R.id.iv_local_image);
        lastButton = (ImageView) findView(R.id.iv_image_to_last_lmactivity);
        nextButton = (ImageView) findView(R.id.iv_image_to_next_lmactivity);
        playLayout = (RelativeLayout) findView(R.id.rlt_play);
        rotateLayout = (RelativeLayout) findView(R.id.rlt_rolate);
        deleteLayout = (RelativeLayout) findView(R.id.rlt_delete);

        positionText = (TextView) findView(R.id.tv_image_position);

        lastButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        playLayout.setOnClickListener(this);
        rotateLayout.setOnClickListener(this);
        deleteLayout.setOnClickListener(this);

        lastButton.setOnKeyListener(this);
        nextButton.setOnKeyListener(this);
        playLayout.setOnKeyListener(this);
        rotateLayout.setOnKeyListener(this);
        deleteLayout.setOnKeyListener(this);

        rotationStart = 0;
        rotationEnd = 0;

        deleteLayout.setOnFocusChangeListener(this);
        playLayout.setOnFocusChangeListener(this);
        rotateLayout.setOnFocusChangeListener(this);
        nextButton.requestFocus();
        // Needs imageList already built by handleIntent. Position 0 of 5 shows "1/5".
        positionText.setText((currentPosition + 1) + "/" + imageList.size());//图片编号
    }

    @Override
    protected void initData() {
        // Guards against a position past the end of the list, for example after an empty query.
        if (imageList != null && imageList.size() > currentPosition) {
            ImageLoader.load(this, imageList.get(currentPosition).getFilePath(), mainImageView);
        }

    }

    @Override
    protected View getHeaderView() {
        return null;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rl_return_btn) {
            finish();
        } else if (id == R.id.iv_image_to_last_lmactivity || id == R.id.iv_image_to_next_lmactivity || id == R.id.rlt_play) {

        } else if (id == R.id.rlt_rolate) {
            // The first click animates 0→90. After that, each click moves start up by 90 and end
            // to start+90, giving 90→180 and then 180→270.
            if (rotationStart == 0 && rotationEnd == 0) {
                rotationEnd = 90;
            } else {
                rotationStart = rotationStart + 90;
                rotationEnd = rotationStart + 90;
            }
            RotateAnimation rotate = new RotateAnimation(rotationStart, rotationEnd, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotate.setDuration(500);
            // Keeps the rotated end state after the 500 ms animation instead of snapping back to
            // upright.
            rotate.setFillAfter(true);
            mainImageView.setAnimation(rotate);
        } else if (id == R.id.rlt_delete) {
            deleteCurrentImage();
        }
    }

    /**
     * Deletes the shown file from storage, drops it from the list and shows its neighbour, or
     * clears the view when nothing is left.
     */
    private void deleteCurrentImage() {
        if (currentPosition < 0 || currentPosition >= imageList.size()) {
            return;
        }
        String filePath = imageList.get(currentPosition).getFilePath();
        File file = new File(filePath);
        file.delete();
        imageList.remove(currentPosition);
        if (imageList.isEmpty()) {
            currentPosition = -1;
            mainImageView.setImageDrawable(null);
            positionText.setText("0/0");
            return;
        }
        // If a later image slid into this index, the decrement followed by a forward shift reloads
        // the same index. For example, deleting index 0 of 3 leaves 2 items and shows the former
        // second image at 0. Deleting the last item (index 2 of 3) fails the test, so the view
        // shifts back to index 1.
        if (currentPosition < imageList.size()) {
            currentPosition--;
            shiftPosition(true);
        } else {
            shiftPosition(false);
        }
    }

    /**
     * Acts only on key release; key-down events go to super. Enter and centre are consumed with no
     * action.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_UP) {
            int keyCode = event.getKeyCode();
            if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                shiftPosition(false);
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                shiftPosition(true);
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Moving past either end only clamps the index and returns, so the image and counter are not
     * reloaded.
     */
    private void shiftPosition(boolean forward) {
        if (forward) {
            currentPosition++;
        } else {
            currentPosition--;
        }
        if (currentPosition < 0) {
            currentPosition = 0;
            return;
        }
        if (currentPosition >= imageList.size()) {
            currentPosition = imageList.size() - 1;
            return;
        }
        ImageLoader.load(this, imageList.get(currentPosition).getFilePath(), mainImageView);
        positionText.setText((currentPosition + 1) + "/" + imageList.size());//图片编号
    }

    /**
     * Returning false lets key events continue to dispatchKeyEvent and default handling.
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        return false;
    }

    /**
     * Grows a focused action layout to 110% and restores it to 100% when focus leaves.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        float scaleSize = 1.0f;
        if (hasFocus) {
            scaleSize = 1.1f;
        }
        int viewId = v.getId();
        if (viewId == R.id.rlt_play) {
            playLayout.setScaleX(scaleSize);
            playLayout.setScaleY(scaleSize);
        } else if (viewId == R.id.rlt_rolate) {
            rotateLayout.setScaleX(scaleSize);
            rotateLayout.setScaleY(scaleSize);
        } else if (viewId == R.id.rlt_delete) {
            deleteLayout.setScaleX(scaleSize);
            deleteLayout.setScaleY(scaleSize);
        }
    }

    private void loadPictures() {
        sortHelper = new FileSortHelper();
        categoryHelper = new FileCategoryHelper(this);
        String cs = "/" + getString(R.string.category_picture);
        // Runs the picture category query in the order chosen by sortHelper. The cursor is closed
        // here after collectImages has copied the rows.
        Cursor cursor = categoryHelper.query(FileCategoryHelper.FileCategory.Picture, sortHelper.getSortMethod());
        collectImages(cursor);
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * Refills imageList and imageMap from the cursor in row order and returns the map's values.
     * Returns null for a null cursor and leaves the list untouched.
     */
    public Collection<FileInfo> collectImages(Cursor c) {
        if (c == null) {
            return null;
        } else {
            imageList.clear();
            imageMap.clear();
            if (c.moveToFirst()) {
                do {
                    Integer position = c.getPosition();
                    if (!imageMap.containsKey(position)) {
                        FileInfo info = buildFileInfo(c);
                        if (info != null) {
                            imageMap.put(position, info);
                            imageList.add(info);
                            // Matching the passed path sets the position to that entry's index. If
                            // several rows match, the last one wins.
                            if (info.getFilePath() != null && info.getFilePath().equals(imageUrl)) {
                                currentPosition = imageList.size() - 1;
                            }
                        }
                    }
                } while (c.moveToNext());
            }
            return imageMap.values();
        }
    }

    /**
     * Column 1 of the query row holds the file path. Returns null when the cursor has no rows; the
     * caller skips null results.
     */
    private FileInfo buildFileInfo(Cursor cursor) {
        if (cursor == null || cursor.getCount() == 0) {
            return null;
        }
        String filePath = cursor.getString(1);//路径

        return FileInfoFactory.create(filePath);
    }
}
