/*
 * Shows a folder of images in a four-column grid that can be flat, grouped by file date or grouped
 * by first letter, and lets the user select items or open a viewer that plays them over UPnP. The
 * list comes from the Intent, or from the first entry of UpnpPictureFragment.mediaList.
 * setDisplayMode sorts imageItems and builds dateItems or letterItems, which are copies with
 * header items inserted, plus the adapter positions of those headers. Touch and adapter callbacks
 * give adapter positions, and toDataPosition maps them back to imageItems, where selection flags
 * are kept. The mode flags are static and are read by the span lookup, the scroll listener and
 * every position helper.
 */
package com.braderio.m9ikandian.module.tv.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.braderio.m9ikandian.base.AppConfig;
import com.braderio.m9ikandian.base.containers.BaseActivity;
import com.braderio.m9ikandian.base.entity.IconifiedText;
import com.braderio.m9ikandian.common.PinyinUtil;
import com.braderio.m9ikandian.model.connect.ConnectManager;
import com.braderio.m9ikandian.module.tv.adapter.UpnpImageAdapter;
import com.braderio.m9ikandian.module.tv.fragment.UpnpPictureFragment;
import com.braderio.m9ikandian.module.tv.media.GridSpacingDecoration;
import com.braderio.m9ikandian.module.tv.media.UpnpPlayer;
import com.braderio.m9ikandian.module.tv.view.SortMenu;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;
import com.braderio.m9ikandian.module.tv.R;

/**
 * 显示upnp图片列表Activity
 */

public class UpnpImageActivity extends BaseActivity implements RecyclerView.OnItemTouchListener, View.OnClickListener, UpnpImageAdapter.ItemActionListener, SortMenu.OnPopupMenuClickListener {

    private RecyclerView recyclerView;
    private UpnpImageAdapter adapter;
    /**
     * In grouped modes this is re-sorted in place, so its order always matches the non-header
     * items of the current grouped list.
     */
    private ArrayList<IconifiedText> imageItems; // 要显示的Item的集合
    /**
     * Letter-sorted imageItems with a header item inserted before each run of equal first letters;
     * built once and then reused.
     */
    private ArrayList<IconifiedText> letterItems;
    /**
     * Newest-first imageItems with a header item inserted before each day; built once and then
     * reused.
     */
    private ArrayList<IconifiedText> dateItems;
    private ArrayList<IconifiedText> selectedItems = new ArrayList<IconifiedText>(); // 选中的文件的集合
    /**
     * Scratch state for isSameDateAsPrevious. lastDate keeps the last date seen, so the first item
     * of a fresh scan always starts a group.
     */
    private String currentDate;
    private String lastDate;
    /**
     * Ascending adapter positions of the date headers inside dateItems, used by isHeaderPosition
     * and toDataPosition.
     */
    private int[] mDateSplitIndexes;
    private GridLayoutManager layoutManager;
    /**
     * Static, so it is shared by every instance; true when no headers are shown and adapter
     * positions equal imageItems indexes.
     */
    public static boolean flatMode;
    private String title;
    private TextView titleText;
    private String TAG = "UpnpImageActivity";
    private ImageView showPopButton;

    private boolean isSendFile;
    // 切换视图的标志位
    public static boolean groupByDate;
    /**
     * Static like groupByDate; setDisplayMode keeps at most one of flatMode, groupByDate and
     * groupByLetter true.
     */
    public static boolean groupByLetter;
    public static boolean selectAll;
    /**
     * Last first letter seen by isSameLetterAsPrevious; like lastDate it is not reset between
     * scans.
     */
    private String lastLetter = "1";
    private TextView leftText;

    /**
     * Used to refresh the sticky top label only when the first visible row actually changes.
     */
    private int firstVisiblePosition = 0;
    private TextView recycleTopText;
    private boolean isEditMode = false;
    private ImageView backButton;
    private TextView topText;
    private SortMenu popupMenu;
    private TextView deleteButton;
    /**
     * Ascending adapter positions of the letter headers inside letterItems.
     */
    private int[] mLetterSplitIndexes;

    @Override
    public int getLayoutId() {
        return R.layout.activity_upnp_list;
    }

    @Override
    public void initPage(@Nullable Bundle savedInstanceState) {
        // Intent data must be loaded first: initViews passes the title to the menu and may call
        // updateTopText, which reads the grouped lists built here.
        loadIntentData(getIntent());
        initViews();
        initRecyclerView();
    }

    /**
     * 接收Intent携带的参数
     *
     * @param intent
     */
    protected void loadIntentData(Intent intent) {
        // May hold null. In that case the list and title fall back to the first media folder held
        // by UpnpPictureFragment.
        imageItems = intent.getParcelableArrayListExtra("list");
        title = intent.getStringExtra("title");

        if (imageItems == null) {
            imageItems = UpnpPictureFragment.mediaList.get(0).getPathList();
            title = UpnpPictureFragment.mediaList.get(0).getFolderName();
        } else {
            isEditMode = false;
        }
        isSendFile = intent.getBooleanExtra("isSendFile", false);

        // The saved mode is keyed by title, so title must already be set.
        int tabIndex = getSavedViewMode();//获取上次保存的视图索引
        setDisplayMode(tabIndex);
    }

    /**
     * 初始化View
     */
    protected void initViews() {
        recyclerView = (RecyclerView) findViewById(R.id.rv_upnp_images_videos);
        deleteButton = (TextView) findViewById(R.id.tv_upnp_list_delete);
        deleteButton.setOnClickListener(this);
        deleteButton.setText(R.string.start_upnp);
        topText = (TextView) findViewById(R.id.tv_upnp_top_text);
        popupMenu = new SortMenu(UpnpImageActivity.this);
        popupMenu.setMediaInfo("image", title);
        popupMenu.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupMenu.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupMenu.setOnPopupMenuClickListener(this);
        recycleTopText = (TextView) findViewById(R.id.tv_upnp_recycle_top);
        // In grouped modes the sticky label starts with the group of position 0.
        if (flatMode) {
            recycleTopText.setVisibility(View.GONE);
        } else {
            recycleTopText.setVisibility(View.VISIBLE);
            updateTopText(0);
        }

        backButton = (ImageView) findView(R.id.iv_back);
        showPopButton = (ImageView) findView(R.id.iv_upnp_image_top_show_pop);
        titleText = (TextView) findView(R.id.tv_upnp_image_title);
        leftText = (TextView) findView(R.id.tv_upnp_image_left);
        showPopButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        leftText.setOnClickListener(this);
    }

    /**
     * 初始化RecyclerView
     */
    protected void initRecyclerView() {
        initAdapter();
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);
        // The column count of 4 matches the span count used by the layout manager below.
        recyclerView.addItemDecoration(new GridSpacingDecoration(4, this));
        layoutManager = new GridLayoutManager(this, 4);
        // Header items span all 4 columns so each group starts on its own row; image cells take
        // one column.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (flatMode) {
                    return 1;
                } else {
                    if (groupByDate) {
                        // position is an adapter position, so it indexes the grouped list, not
                        // imageItems.
                        if (dateItems.get(position).isTimeSplit) {
                            return 4;
                        } else {
                            return 1;
                        }
                    } else if (groupByLetter) {
                        if (letterItems.get(position).isLetterSplit) {
                            return 4;
                        } else {
                            return 1;
                        }
                    } else {
                        return 1;
                    }
                }
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        selectAll = true;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Flat mode has no group label to keep in sync.
                if (!flatMode && firstVisiblePosition != layoutManager.findFirstVisibleItemPosition()) {
                    firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                    updateTopText(firstVisiblePosition);
                }
            }
        });

    }

    @Override
    protected View createTitleBar() {
        return null;
    }

    // 根据当前视图模式初始化适配器
    private void initAdapter() {
        // The adapter gets the list that matches the mode chosen by setDisplayMode, which must
        // already have run.
        if (groupByDate) {
            adapter = new UpnpImageAdapter(UpnpImageActivity.this, dateItems, isEditMode, isSendFile);
        } else if (groupByLetter) {
            adapter = new UpnpImageAdapter(UpnpImageActivity.this, letterItems, isEditMode, isSendFile);
        } else {
            adapter = new UpnpImageAdapter(UpnpImageActivity.this, imageItems, isEditMode, isSendFile);
        }
        adapter.setUpnpMode(isSendFile);
    }

    /**
     * Sets the sticky label to the group of the given adapter position. Header items carry the
     * path or text of their group's first image, so headers and images both give the right date or
     * letter.
     */
    private void updateTopText(int position) {
        String topTextStr = "";
        if (groupByDate) {
            topTextStr = formatDate(position);
        } else if (groupByLetter) {
            // defaultLetter is shared static state: the letter sort sets it to "Z" and the label
            // sets it to "#", so it is set again before each use.
            PinyinUtil.defaultLetter = "#";
            topTextStr = PinyinUtil.getFirstLetter(letterItems.get(position).getText());
        }
        recycleTopText.setText(topTextStr);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Restores the toolbar for the current edit state; in edit mode the title shows the
        // selection count and the action button is enabled only when something is selected.
        if (isEditMode) {
            deleteButton.setVisibility(isSendFile ? View.GONE : View.VISIBLE);
            setDeleteButtonEnabled(updateSelectionTitle());
            topText.setVisibility(View.GONE);
            leftText.setVisibility(View.VISIBLE);
            backButton.setVisibility(View.GONE);
        } else {
            deleteButton.setVisibility(View.GONE);
            leftText.setVisibility(View.GONE);
            topText.setVisibility(View.VISIBLE);
            backButton.setVisibility(View.VISIBLE);
        }

        // Removing before adding keeps each resume from registering the listener a second time.
        recyclerView.removeOnItemTouchListener(this);
        recyclerView.addOnItemTouchListener(this);
    }

    // 查询选中item的集合
    private void collectSelectedItems() {
        // Collects from imageItems, so the selection keeps the current sort order and never
        // includes headers.
        selectedItems.clear();
        for (int i = 0; i < imageItems.size(); i++) {
            if (imageItems.get(i).selected)
                selectedItems.add(imageItems.get(i));
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.tv_upnp_list_delete) {
            // This button is labelled start_upnp; it opens the viewer at the first item, which in
            // edit mode is the first selected item.
            openImageViewer(0);
        } else if (id == R.id.iv_back) {
            this.finish();
        } else if (id == R.id.tv_upnp_image_left) {
            // Leaves edit mode; selection flags on the items are not cleared here.
            adapter.setEditMode(false);
            adapter.notifyDataSetChanged();
            isEditMode = false;
            setEditModeUi(isEditMode);
        } else if (id == R.id.iv_upnp_image_top_show_pop) {
            if (popupMenu != null) {
                // Tells the menu which mode is saved for this title, so it can show the current
                // choice.
                popupMenu.refresh(getSavedViewMode(), title);
            }
            showPopupMenu();
        }
    }

    // 启动或者关闭删除按钮
    private void setDeleteButtonEnabled(boolean on) {
        if (on) {
            deleteButton.setSelected(true);
            deleteButton.setClickable(true);
        } else {
            deleteButton.setSelected(false);
            deleteButton.setClickable(false);
        }
    }

    private void showPopupMenu() {
        if (popupMenu != null) {
            // The x offset from the button's left edge is the display width minus the menu width,
            // which moves the menu toward the right side of the screen.
            int width = this.getWindowManager().getDefaultDisplay().getWidth();
            int x = width - popupMenu.getWidth();
            popupMenu.showAsDropDown(showPopButton, x, 0);
        }
    }

    // 打开图片浏览界面
    private void openImageViewer(int clickPosition) {
        Intent intent = new Intent(UpnpImageActivity.this, UpnpShowImagesActivity.class);
        // Without a connection the viewer is flagged with "native" and the player is not
        // initialised.
        if (!ConnectManager.getInstance().isConnected()) {
            intent.putExtra("native", true);
        } else {
            UpnpPlayer.getInstance().init(UpnpImageActivity.this);
        }

        if (isEditMode) {
            collectSelectedItems();
            intent.putExtra("list", selectedItems);
            UpnpPlayer.getInstance().setPlaylist(selectedItems, clickPosition);
        } else {
            intent.putExtra("list", imageItems);
            UpnpPlayer.getInstance().setPlaylist(imageItems, clickPosition);
        }
        intent.putExtra("currentPosition", clickPosition);
        startActivity(intent);
    }

    /**
     * Coordinates of the last ACTION_DOWN, used to judge the drag direction.
     */
    int x, y;

    /**
     * 拦截自己处理事件 编辑方式下
     *
     * @param rv
     * @param e
     * @return true拦截当前控件的touch事件 否则不拦截
     */
    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        // Only in edit mode, a drag that is more horizontal than vertical is taken over, so
        // onTouchEvent gets it for swipe selection. Vertical drags still scroll the list.
        if (isEditMode) {
            switch (e.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    x = (int) e.getX();
                    y = (int) e.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    float curX = e.getX();
                    float curY = e.getY();
                    // diffY holds the horizontal distance and diffX the vertical one; both are
                    // rounded by adding 0.5.
                    int diffY = (int) (curX - x + 0.5f);
                    int diffX = (int) (curY - y + 0.5f);
                    if (Math.abs(diffY) - Math.abs(diffX) > 0) {
                        return true;
                    } else {
                        return false;
                    }
            }
            return false;
        } else {
            return false;
        }


    }

    /**
     * RecyclerView实现滑动选择 实现OnItemTouchListener接口的函数
     */
    int lastTouchPosition = -1;

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        // Maps the finger's point to the adapter position of the cell under it.
        int childAdapterPosition = rv.getChildAdapterPosition(rv.findChildViewUnder(e.getX(), e.getY()));
        // Each cell is toggled once as the finger enters it; -1 and header rows are ignored.
        if (lastTouchPosition != childAdapterPosition && childAdapterPosition != -1
                && !isHeaderPosition(childAdapterPosition)) {
            lastTouchPosition = childAdapterPosition;
            // 分组视图下需将适配器位置转换为数据位置
            int exactPosition;
            // Both grouped modes use the same mapping, since toDataPosition checks the mode flags
            // itself.
            if (groupByDate)
                exactPosition = toDataPosition(childAdapterPosition);
            else if (groupByLetter) {
                exactPosition = toDataPosition(childAdapterPosition);
            } else
                exactPosition = childAdapterPosition;

            Log.e(TAG, "exactPosition = " + exactPosition);
            boolean on = !imageItems.get(exactPosition).selected;
            imageItems.get(exactPosition).selected = on;
            // The adapter is notified at the adapter position, while the flag is stored on the
            // imageItems entry.
            adapter.notifyItemChanged(childAdapterPosition);
            setDeleteButtonEnabled(updateSelectionTitle());
        }
    }

    /**
     * 实现OnItemTouchListener接口的函数
     *
     * @param disallowIntercept
     */
    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }

    /**
     * Linear scan of the header positions for the current mode; always false in flat mode.
     */
    private boolean isHeaderPosition(int position) {
        if (groupByDate) {
            for (int i = 0; i < mDateSplitIndexes.length; i++) {
                if (position == mDateSplitIndexes[i]) {
                    return true;
                }
            }
            return false;
        } else if (groupByLetter) {
            for (int i = 0; i < mLetterSplitIndexes.length; i++) {
                if (position == mLetterSplitIndexes[i]) {
                    return true;
                }
            }
            return false;
        } else {
            return false;
        }
    }

    /**
     * Converts an adapter position to an imageItems index by subtracting the headers that come
     * before it. With headers at 0, 3 and 7, position 5 passes 0 and 3 (count 2), stops at 7 and
     * gives 3. A position past the last header subtracts every header.
     */
    private int toDataPosition(int position) {
        int count = 0;
        if (groupByDate) {
            // Grouping was skipped (empty list), so positions are used as they are.
            if (mDateSplitIndexes == null) {
                return position;
            }
            for (int i = 0; i < mDateSplitIndexes.length; i++) {
                if (position <= mDateSplitIndexes[i]) {
                    Log.e(TAG, "count = " + count);
                    return position - count;
                }
                count++;
            }
        } else if (groupByLetter) {
            if (mLetterSplitIndexes == null) {
                return position;
            }
            for (int i = 0; i < mLetterSplitIndexes.length; i++) {
                if (position <= mLetterSplitIndexes[i]) {
                    Log.e(TAG, "count = " + count);
                    return position - count;
                }
                count++;
            }
        }
        return position - count;
    }

    /**
     * 选择资源的回调函数
     *
     * @param index    资源在适配器中索引
     * @param selected 是否被选中
     * @param info     对应的资源
     */
    @Override
    public void onItemSelected(int index, boolean selected, IconifiedText info) {
        // index is an adapter position and is mapped to imageItems before the flag is stored.
        int dataPosition = toDataPosition(index);
        imageItems.get(dataPosition).selected = selected;
        setDeleteButtonEnabled(updateSelectionTitle());
    }

    /**
     * 打开大图界面
     *
     * @param view 被点击的View
     * @param index 点击资源索引
     */
    @Override
    public void onItemClick(View view, int index) {
        int dataPosition = toDataPosition(index);
        openImageViewer(dataPosition);
    }

    @Override
    public void onEditModeChanged(boolean isEditMode) {
        // Flips the stored flag, then updates the toolbar from the argument.
        this.isEditMode = !this.isEditMode;
        adapter.notifyDataSetChanged();
        setEditModeUi(isEditMode);
    }


    private void setEditModeUi(boolean isEditMode) {
        if (isEditMode) {
            deleteButton.setVisibility(isSendFile ? View.GONE : View.VISIBLE);
            topText.setVisibility(View.GONE);
            leftText.setVisibility(View.VISIBLE);
            backButton.setVisibility(View.GONE);
            this.titleText.setText("请选择项目");
        } else {
            deleteButton.setVisibility(View.GONE);
            topText.setVisibility(View.VISIBLE);
            backButton.setVisibility(View.VISIBLE);
            leftText.setVisibility(View.GONE);
            this.titleText.setText("图片");
        }
    }

    /**
     * Counts selected items in imageItems, shows the count in the title and returns whether any
     * item is selected, which decides if the action button is enabled.
     */
    private boolean updateSelectionTitle() {
        int selectedCount = 0;
        for (int i = 0; i < imageItems.size(); i++) {
            if (imageItems.get(i).selected) {
                selectedCount++;
            }
        }
        if (selectedCount > 0) {
            titleText.setText(" 以选择" + selectedCount + "项");
            return true;
        } else {
            titleText.setText("选择项目");
            return false;
        }
    }

    /**
     * 获取文件最后编辑时间
     *
     * @param filePath 文件路径
     */
    private long getFileLastModified(String filePath) {
        File file = new File(filePath);
        return file.lastModified();
    }

    @Override
    public void onSortChanged(int index) {
        setDisplayMode(index);
        updateTopText(0);
        if (index == 0) {
            adapter.setData(dateItems);
            recycleTopText.setVisibility(View.VISIBLE);
        } else if (index == 1) {
            adapter.setData(letterItems);
            recycleTopText.setVisibility(View.VISIBLE);
        } else if (index == 2) {
            adapter.setData(imageItems);
            recycleTopText.setVisibility(View.GONE);
        }

        adapter.notifyDataSetChanged();
    }

    private void setDisplayMode(int tabIndex) {
        // With no images no mode is applied, so the static flags keep their earlier values.
        if (imageItems == null || imageItems.size() == 0) {
            return;
        }

        if (tabIndex == 0) {
            flatMode = false;
            groupByDate = true;
            groupByLetter = false;
            // First use builds the groups. Later uses only re-sort imageItems to match the
            // existing grouped list, because the other mode may have re-sorted it.
            if (dateItems == null) {
                buildDateGroups();
            } else {
                restoreImageOrder(dateItems);
            }
        } else if (tabIndex == 1) {
            if (letterItems == null) {
                buildLetterGroups();
            } else {
                restoreImageOrder(letterItems);
            }
            flatMode = false;
            groupByDate = false;
            groupByLetter = true;
        } else if (tabIndex == 2) {
            flatMode = true;
            groupByDate = false;
            groupByLetter = false;
        }
    }

    // Puts imageItems back into the order of an already built grouped list, leaving out headers.
    private void restoreImageOrder(ArrayList<IconifiedText> groupedItems) {
        // imageItems and the grouped list hold the same item objects, so rebuilding from it keeps
        // selection flags.
        imageItems.clear();
        for (IconifiedText item : groupedItems) {
            if (!item.isTimeSplit && !item.isLetterSplit) {
                imageItems.add(item);
            }
        }
    }

    /**
     * Sorts imageItems by first letter, then, on the first call only, finds the index where each
     * letter run starts. A header is inserted at start + i, where i is the number of headers
     * already added. Runs starting at 0, 2 and 5 give headers at 0, 3 and 7.
     */
    private void buildLetterGroups() {
        Collections.sort(imageItems, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                return compareItems((IconifiedText) o1, (IconifiedText) o2);
            }

            public int compareItems(IconifiedText item1, IconifiedText item2) {
                // Sets the letter used for names with no usable first letter, so those items sort
                // after "Y".
                PinyinUtil.defaultLetter = "Z";
                String letter1 = PinyinUtil.getFirstLetter(item1.getText());
                String letter2 = PinyinUtil.getFirstLetter(item2.getText());
                return letter1.compareTo(letter2);
            }
        });

        if (this.letterItems == null) {
            ArrayList<Integer> letterSplitTags = new ArrayList<>();
            boolean preSame;
            // 查询首字母变化的切割位置
            for (int i = 0; i < imageItems.size(); i++) {
                preSame = isSameLetterAsPrevious(i);
                if (!preSame) {
                    letterSplitTags.add(i);
                }
            }
            mLetterSplitIndexes = new int[letterSplitTags.size()];
            letterItems = new ArrayList<>();
            letterItems.addAll(imageItems);
            for (int i = 0; i < letterSplitTags.size(); i++) {
                IconifiedText timeString = new IconifiedText();
                timeString.isLetterSplit = true;
                // The header carries the text of the first item in its run, so updateTopText can
                // take its letter the same way as for an image.
                timeString.setText(imageItems.get(letterSplitTags.get(i)).getText());
                mLetterSplitIndexes[i] = letterSplitTags.get(i) + i;
                letterItems.add(mLetterSplitIndexes[i], timeString);
            }
        }
    }

    /**
     * Sorts imageItems newest first by file modification time, then, on the first call only,
     * builds dateItems with one header per calendar day. Header positions are day start + i, as in
     * buildLetterGroups.
     */
    private void buildDateGroups() {
        if (imageItems == null || imageItems.size() == 0) {
            return;
        }
        Collections.sort(imageItems, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                return compareItems((IconifiedText) o1, (IconifiedText) o2);
            }

            public int compareItems(IconifiedText item1, IconifiedText item2) {
                long time1 = getFileLastModified(item1.getPath());
                long time2 = getFileLastModified(item2.getPath());
                // Two times that differ by more than an int can hold are compared through this
                // long difference and its sign.
                long dts = time1 - time2;
                if (dts > 0)
                    return -1;
                else if (dts == 0)
                    return 0;
                else
                    return 1;
            }
        });
        if (this.dateItems == null) {
            ArrayList<Integer> timeSplitTags = new ArrayList<>();
            boolean preSame;
            // 查询同一天时间的切割位置
            for (int i = 0; i < imageItems.size(); i++) {
                preSame = isSameDateAsPrevious(i);
                if (!preSame) {
                    timeSplitTags.add(i);
                }
            }

            mDateSplitIndexes = new int[timeSplitTags.size()];
            dateItems = new ArrayList<>();
            dateItems.addAll(imageItems);
            for (int i = 0; i < timeSplitTags.size(); i++) {
                IconifiedText timeString = new IconifiedText();
                timeString.isTimeSplit = true;
                // The header takes the path of the first image of its day, so formatDate works on
                // header positions too.
                timeString.setPath(imageItems.get(timeSplitTags.get(i)).getPath());
                mDateSplitIndexes[i] = timeSplitTags.get(i) + i;
                dateItems.add(mDateSplitIndexes[i], timeString);
            }
        }
    }


    /**
     * Days are compared as text formatted in the default time zone, so all times on the same local
     * calendar day form one group.
     */
    public boolean isSameDateAsPrevious(int position) {
        long time = getFileLastModified(imageItems.get(position).getPath());
        currentDate = new SimpleDateFormat("yyyy年MM月dd日", Locale.getDefault()).format(time);
        if (currentDate.equals(lastDate)) {
            return true;
        } else {
            lastDate = currentDate;
            return false;
        }
    }

    /**
     * Takes an adapter position in dateItems and formats the file date of that header or image the
     * same way the groups were split.
     */
    public String formatDate(int position) {
        long time = getFileLastModified(dateItems.get(position).getPath());
        return new SimpleDateFormat("yyyy年MM月dd日", Locale.getDefault()).format(time);
    }

    private boolean isSameLetterAsPrevious(int position) {
        String currentLetter = PinyinUtil.getFirstLetter(imageItems.get(position).getText());
        if (lastLetter.equals(currentLetter)) {
            return true;
        } else {
            lastLetter = currentLetter;
            return false;
        }
    }


    /**
     * Defaults to 2, the flat mode, when nothing is saved for this title.
     */
    private int getSavedViewMode() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(AppConfig.mContext);
        return preferences.getInt(title, 2);//默认平铺模式
    }

}
