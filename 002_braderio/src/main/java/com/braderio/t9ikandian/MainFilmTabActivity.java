/*
 * Runs a TV-style main screen where a focus-driven tab strip switches between tab page fragments,
 * while a status bar shows network and USB state. The tab list comes from an intent extra or, if
 * that is empty, from a network request. applyTabData parses it, builds one fragment per tab keyed
 * by tab id, and adds only the first fragment; the others are added when focus settles on their
 * tab. Fragments report their load status through onRequestStatusChanged, and only the current
 * fragment's status drives the loading indicator. Key handling moves focus between the strip and
 * the page, retries failed loads and needs two back presses to leave.
 */
package com.braderio.t9ikandian;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.braderio.m9ikandian.filemanager.utils.FileUtils;
import com.braderio.t9ikandian.util.JsonUtils;
import com.braderio.t9ikandian.util.NetworkUtils;
import com.braderio.t9ikandian.base.BaseApp;
import com.braderio.t9ikandian.base.common.CommonUtils;
import com.braderio.t9ikandian.base.common.PrefUtils;
import com.braderio.t9ikandian.base.common.FocusCenterLineLayoutManager;
import com.braderio.t9ikandian.base.AppConfig;
import com.braderio.t9ikandian.component.activity.base.BaseMainActivity;
import com.braderio.t9ikandian.entity.DeviceIdModel;
import com.braderio.t9ikandian.http.retrofit.RetrofitClient;
import com.braderio.t9ikandian.http.retrofit.api.DeviceIdApi;
import com.braderio.t9ikandian.module.film.adapter.MainTabAdapter;
import com.braderio.t9ikandian.module.film.api.FilmTabApi;
import com.braderio.t9ikandian.module.film.common.VideoDetailsStore;
import com.braderio.t9ikandian.module.film.common.listener.RequestStatusListener;
import com.braderio.t9ikandian.module.film.entity.MainTabInfo;
import com.braderio.t9ikandian.module.film.evenbus.FocusStopEvent;
import com.braderio.t9ikandian.module.film.fragment.BaseMainTabFragment;
import com.braderio.t9ikandian.module.film.fragment.FilmAlbumFragment;
import com.braderio.t9ikandian.module.film.fragment.HomeFragment;
import com.braderio.t9ikandian.module.film.fragment.MainTabFragment;
import com.braderio.t9ikandian.module.film.fragment.ShortVideoFragment;
import com.braderio.t9ikandian.module.film.model.MainTabModel;
import com.braderio.t9ikandian.module.film.uikit.MainFilmTabRecyclerView;
import com.braderio.t9ikandian.tv.common.FileManagerHelper;
import com.braderio.t9ikandian.tv.component.service.manager.ClientManager;
import com.braderio.t9ikandian.tv.entity.StorageInfo;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainFilmTabActivity extends BaseMainActivity implements RequestStatusListener {
	private List<MainTabInfo> tabInfos = new ArrayList<>();
	private MainFilmTabRecyclerView tabRecyclerView;
	private MainTabAdapter tabAdapter;
	/**
	 * Tab id to fragment; the same id is the tag each fragment is added under, so lookups here and
	 * by tag agree.
	 */
	private Map<String, BaseMainTabFragment> tabFragments = new HashMap<>();
	/**
	 * Starts at 0 to match the home tab, which applyTabData always puts first and adds at once;
	 * previousTabIndex stays -1 until the first switch.
	 */
	private int currentTabIndex = 0;
	private int previousTabIndex = -1;
	/**
	 * Time in milliseconds of the last back press that showed the exit toast.
	 */
	private long lastBackPressTime;
	/**
	 * Saved under "list" in onSaveInstanceState so handleIntent can find fragments the system
	 * restored.
	 */
	private ArrayList<String> fragmentTags = new ArrayList<>();
	private String tabJson;
	/**
	 * Set when the tab request fails, so onStart can relaunch once the network is back.
	 */
	private boolean needRestart;
	private BaseMainTabFragment currentFragment;
	private TextView networkText;
	private TextView usbText;
	private ImageView usbIcon;
	private LinearLayout homeHintLayout;
	private ProgressBar loadingBar;
	private ImageView loadingIcon;
	private TextView loadingText;

	@Override
	protected void onStart() {
		// After a failed tab request only the fallback tabs are shown; coming back to the
		// foreground with a network starts a fresh instance and finishes this one, so the tab list
		// is fetched again.
		if (needRestart) {
			if (NetworkUtils.isNetworkConnected(MainFilmTabActivity.this)) {
				startActivity(new Intent(MainFilmTabActivity.this, MainFilmTabActivity.class));
				finish();
			}
		}
		super.onStart();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.as;
	}

	@Override
	protected void handleIntent(Intent intent) {
		// The device id request is asynchronous, so the rest of this method does not wait for it.
		checkDeviceId();
		//从首页传值判断是否获取到标签接口
		if (intent != null) {
			// When this extra is empty, loadTabData requests the tabs from the server instead.
			tabJson = intent.getStringExtra("extra_main_tab_json");
		}
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
				WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
		);

		//初始化公共参数类
		AppConfig.init(this);
		RetrofitClient.init(this);

		// On recreation the fragment manager brings back earlier fragments on its own; hiding each
		// one found by its saved tag keeps them from showing on top of each other.
		if (savedState != null) {
			ArrayList<String> list = savedState.getStringArrayList("list");
			if (list == null) {
				Log.d("MainFilmActivity", "initGetIntent: list is null");
			}
			fragmentTags = list;//恢复标签数组
			FragmentManager fm = getSupportFragmentManager();//获取fragment管理者
			FragmentTransaction ft = fm.beginTransaction();//开启事务
			for (String tag : fragmentTags) {//遍历获取fragment
				Fragment fragment = fm.findFragmentByTag(tag);
				if (fragment != null) {
					//判断如果不为空
					ft.hide(fragment);
				}
			}
			//提交事务
			ft.commit();
		}
	}

	@Override
	protected void initViews() {
		networkText = (TextView) findView(R.id.i2);
		usbText = (TextView) findView(R.id.i4);
		usbIcon = (ImageView) findView(R.id.i5);

		loadingBar = (ProgressBar) findView(R.id.i9);
		loadingIcon = (ImageView) findView(R.id.i_);
		loadingText = (TextView) findView(R.id.ia);

		homeHintLayout = (LinearLayout) findView(R.id.i6);
		initTabRecycler();

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		Log.d("MainFilmActivity", "onSaveInstanceState: onSaveInstanceState");
		super.onSaveInstanceState(outState);
		// Stores the tab ids so a recreated activity can look the restored fragments up by tag.
		outState.putStringArrayList("list", fragmentTags);
	}

	@Override
	protected void writeStorageTestFile() {
		// Starts the tab load and event registration before the USB file work below.
		loadTabData();
		registerEventBus();
		FileManagerHelper.getInstance(this);
		List<StorageInfo> usbStorages = getUsbStorages();
		// Only the first detected USB volume is used; with none, nothing is written.
		if (usbStorages.size() > 0) {
			StorageInfo storageInfo = usbStorages.get(0);
			File file = new File(storageInfo.getDirPath());
			// The app directory on the volume is created first, so the file stream below has a
			// parent folder to write into.
			if (!file.exists()) {
				file.mkdirs();
			}
			// Any older copy is deleted first, so the file always holds just this one write;
			// errors are only printed and the stream is closed in the finally block.
			File file2 = new File(file, "lalala.txt");
			if (file2.exists()) {
				file2.delete();
			}
			FileOutputStream fileOutputStream = null;
			try {
				fileOutputStream = new FileOutputStream(file2);
				fileOutputStream.write(("lalalalalalalalaalal").getBytes());
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (fileOutputStream != null) {
					try {
						fileOutputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Gets mount paths through the StorageManager method getVolumePaths, called by reflection. A
	 * reflection failure is printed and the volumes collected so far are returned, so callers get
	 * a list, possibly empty, and never null.
	 */
	private List<StorageInfo> getUsbStorages() {
		android.os.storage.StorageManager storageManager = (android.os.storage.StorageManager) BaseApp.appContext
				.getSystemService(Activity.STORAGE_SERVICE);
		List<StorageInfo> udiskList = new ArrayList<>();
		try {
			Method getVolumePathsMethod = storageManager.getClass().getMethod("getVolumePaths");
			String[] volumePaths = (String[]) getVolumePathsMethod.invoke(storageManager);
			if (volumePaths != null) {
				for (String volumePath : volumePaths) {
					// A path is kept if it contains one of the four markers and not "internal";
					// for example "/mnt/usbhost/sda1" passes, while "/mnt/internal_sd" is dropped
					// despite containing "sd".
					if ((volumePath.contains("udisk") || volumePath.contains("sd") || volumePath.contains("usbhost") || volumePath.contains("USB_DISK")) && !volumePath.contains("internal")) {
						File file = new File(volumePath);
						if (file.exists() && file.isDirectory()) {
							// Only existing directories whose reported length is nonzero get an
							// entry.
							if (file.length() != 0) {
								android.os.StatFs statFs = new android.os.StatFs(volumePath);
								long blockSize = statFs.getBlockSize();
								long blockCount = statFs.getBlockCount();
								long availCount = statFs.getAvailableBlocks();
								// Sizes are block count times block size, for example 1000 blocks
								// of 4096 bytes give 4,096,000 bytes; used space is total minus
								// available, clamped at 0.
								long total = blockCount * blockSize;
								long availSize = availCount * blockSize;
								long used = total > availSize ? total - availSize : 0;
								String usedStr = FileUtils.formatSize(used);
								String totalStr = FileUtils.formatSize(total);
								String space = usedStr + "/" + totalStr;
								Log.d("MainFilmActivity", "getUdiskData: " + volumePath + "        " + space);
								StorageInfo udiskInfo = new StorageInfo();
								// Names are numbered by order in the list, so the first kept
								// volume is "USB 1".
								udiskInfo.setName("USB " + (udiskList.size() + 1));
								udiskInfo.setTotalSpace(total);
								udiskInfo.setUsedSpace(used);
								udiskInfo.setAvailableSpace(availSize);
								udiskInfo.setPermission(true);
								udiskInfo.setRootPath(volumePath);
								// The app's own folder on the volume, which writeStorageTestFile
								// creates and writes into.
								udiskInfo.setDirPath(volumePath + File.separator + "9ikandian" + File.separator);
								udiskList.add(udiskInfo);
							}
						}
					}
				}
			}
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
		return udiskList;
	}

	public void registerEventBus() {
		EventBus.builder().throwSubscriberException(false).build();
		// Subscribes onFocusStopEvent; the matching unregister is in onDestroy.
		EventBus.getDefault().register(this);
	}

	@Override
	protected void updateUsbStatus(boolean isInsert) {
		if (isInsert) {
			if (ClientManager.getInstance().getStorageCount() > 0) {
				usbText.setText(R.string.ch);
				usbIcon.setImageResource(R.mipmap.cn);
			}
		} else {
			if (ClientManager.getInstance().getStorageCount() < 1) {
				usbText.setText(R.string.ci);
				usbIcon.setImageResource(R.mipmap.cp);
			}
		}
	}

	@Override
	protected void updateNetworkStatus() {
		// Guarded so the text view is touched only once the views exist; Wi-Fi is checked before
		// Ethernet, so it wins when both are up.
		if (isViewCreated) {
			if (NetworkUtils.isWifiConnected(this)) {
				networkText.setText(NetworkUtils.getWifiName(this));
			} else if (NetworkUtils.isEthernetConnected(this)) {
				networkText.setText(NetworkUtils.getEthernetName());
			} else {
				networkText.setText("无网络");
			}
		}
	}

	@Override
	protected View getExtraView() {
		return null;
	}

	private void initTabRecycler() {
		this.tabRecyclerView = (MainFilmTabRecyclerView) this.findViewById(R.id.i7);//初始化标签
		tabRecyclerView.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
		tabRecyclerView.setLayoutManager(new FocusCenterLineLayoutManager(this));
		// The adapter is given the tabInfos list itself, so applyTabData fills that list and then
		// only needs to notify the adapter.
		tabAdapter = new MainTabAdapter(tabInfos);
		// The adapter also decides the order in which tab children are drawn.
		tabRecyclerView.setChildDrawingOrderCallback(tabAdapter);
		tabRecyclerView.setAdapter(tabAdapter);
		// Fires when focus comes to rest on a tab. One transaction hides the previous page and
		// shows the new one, adding it under its id tag the first time.
		tabRecyclerView.setOnFocusChangedAndStopListener(new MainFilmTabRecyclerView.FocusChangedListener() {
			@Override
			public void onFocusChangedAndStop(int index, View view) {
				if (tabInfos.size() >= 0) {
					if (currentTabIndex != index) {
						previousTabIndex = currentTabIndex;
						currentTabIndex = index;
						String index_id = tabInfos.get(index).getId();//唯一标识
						// The previous page is found by its tab id, which is also its key in
						// tabFragments.
						String previousIndex_id = tabInfos.get(previousTabIndex).getId();//唯一标识
						FragmentManager fm = getSupportFragmentManager();
						FragmentTransaction ft = fm.beginTransaction();
						ft.hide(tabFragments.get(previousIndex_id));//把之前的Fragment隐藏起来
						//判断当前的fragment是否存在
						BaseMainTabFragment currentFragment = tabFragments.get(index_id);
						if (currentFragment.isAdded()) {
							//如果存在则显示
							ft.show(currentFragment);
						} else {
							//不存在则添加到事务中并显示
							ft.add(R.id.i8, currentFragment, index_id).show(currentFragment);
						}
						// The home hint is shown only for the fixed home tab id set in
						// applyTabData.
						if ("shouyeshouye".equals(index_id)) {
							homeHintLayout.setVisibility(View.VISIBLE);
						} else {
							homeHintLayout.setVisibility(View.INVISIBLE);
						}
						// Gives the short video page the tab view, which the name suggests it
						// returns focus to.
						if (currentFragment instanceof ShortVideoFragment) {
							((ShortVideoFragment) currentFragment).setVideoBackFocusView(view);
						}
						// Status callbacks only reach the indicator for the current page, so the
						// new page's status is applied here when it becomes current.
						updateLoadingState(currentFragment.getRequestStatus());

						ft.commit();
						// Updates the field, not the local, so key handling and status callbacks
						// act on the page now shown.
						MainFilmTabActivity.this.currentFragment = currentFragment;
					}
				}
			}

		});

		// Right from the tab strip moves focus into the page only when that page has loaded. The
		// key is still consumed while it is loading or failed, so focus stays on the strip; any
		// other key returns false.
		tabRecyclerView.setOnTabKeyDownListener(new MainFilmTabRecyclerView.TabKeyDownListener() {
			@Override
			public boolean onTabKeyDown(int keyCode) {
				if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
					if (currentFragment != null && currentFragment.getRequestStatus() == BaseMainTabFragment.REQUEST_DATA_SUCCESS) {
						if (currentFragment instanceof MainTabFragment) {
							((MainTabFragment) currentFragment).requestFocus();
						} else if (currentFragment instanceof HomeFragment) {
							((HomeFragment) currentFragment).requestFocus();
						} else if (currentFragment instanceof FilmAlbumFragment) {
							((FilmAlbumFragment) currentFragment).requestFocus();
						} else if (currentFragment instanceof ShortVideoFragment) {
							((ShortVideoFragment) currentFragment).requestFocus();
						} else {
							return false;
						}
						// Called only after focus has moved into one of the four known page types.
						currentFragment.tabShowStatics();
					}
					return true;
				}
				return false;
			}

		});

	}

	private void loadTabData() {
		if (TextUtils.isEmpty(tabJson)) {
			requestTabData();
		} else {
			applyTabData(tabJson);
		}
	}

	/**
	 * Empty or unparsable JSON returns before tabInfos or the fragments are touched.
	 */
	private void applyTabData(String json) {
		if (TextUtils.isEmpty(json)) {
			return;
		}
		MainTabModel mainTabModel = JsonUtils.fromJson(json, MainTabModel.class);//对源json数据进行处理
		if (mainTabModel == null) {
			return;
		}
		List<MainTabInfo> tabList = mainTabModel.getTitle();
		// Only the first tab with this name is removed; the break is needed because going on with
		// the for-each loop after a remove would throw ConcurrentModificationException.
		for (MainTabInfo tab : tabList) {
			if (TextUtils.equals(tab.getName(), "电视台")) {
				tabList.remove(tab);
				break;
			}
		}
		String videoDetails = mainTabModel.getVideoDetails();
		// Keeps the model's video details in VideoDetailsStore for later use.
		VideoDetailsStore.setVideoDetails(videoDetails);

		boolean showShortVideo = mainTabModel.isShowShortVideo();
		boolean splendidFilm = mainTabModel.isSplendidAlbum();//精选专辑字段是否显示
		// The home tab is always first, and its fixed id is what the focus listener compares
		// against for the hint.
		MainTabInfo title = new MainTabInfo();//焦点首页
		title.setName("首页");
		title.setId("shouyeshouye");//用来判断是否是首页
		tabInfos.clear();//清空标签
		tabInfos.add(title);
		// Server tabs are appended unless CommonUtils.shouldHideTabs returns true for this channel
		// and version code, in which case only home remains.
		if (!CommonUtils.shouldHideTabs(AppConfig.channel, AppConfig.versionCode)) {
			tabInfos.addAll(tabList);//把获取的数据添加进去
		}
		//遍历解析
		fragmentTags.clear();
		tabFragments.clear();
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		// Index 0 gets a HomeFragment and every other entry a MainTabFragment; for example three
		// server tabs give four entries, home plus three.
		for (int i = 0; i < tabInfos.size(); i++) {
			BaseMainTabFragment fragment = null;
			MainTabInfo info = tabInfos.get(i);
			if (i == 0) {
				fragment = HomeFragment.newInstance(info).setOnRequestDataStatusListener(MainFilmTabActivity.this);//实例化首页
			} else {
				fragment = MainTabFragment.newInstance(info).setOnRequestDataStatusListener(MainFilmTabActivity.this);//实例化单个标签
			}
			tabFragments.put(info.getId(), fragment);//添加进集合
			fragmentTags.add(info.getId());//为了以后去取的fragment
		}
		// The short video and album tabs are appended after the loop, so they always come after
		// the server tabs.
		if (showShortVideo) {
			//短视频
			MainTabInfo shortTab = new MainTabInfo();
			shortTab.setName("短视频");
			shortTab.setId("duanshiping");
			ShortVideoFragment shortFragment = ShortVideoFragment.newInstance(shortTab);
			shortFragment.setOnRequestDataStatusListener(MainFilmTabActivity.this);
			tabFragments.put(shortTab.getId(), shortFragment);//添加进集合
			tabInfos.add(shortTab);
		}
		if (splendidFilm) {//精选专辑是否显示
			MainTabInfo homeTab = new MainTabInfo();
			homeTab.setName("影视专辑");
			homeTab.setId("yingshizhuanji");
			BaseMainTabFragment filmFragment = FilmAlbumFragment.newInstance(homeTab).setOnRequestDataStatusListener(MainFilmTabActivity.this);
			tabFragments.put(homeTab.getId(), filmFragment);//添加进集合
			tabInfos.add(homeTab);
		}
		//刷新数据
		tabAdapter.notifyDataSetChanged();
		//默认选择第一个
		if (tabInfos.size() > 0) {
			// Only the first fragment is added now. Allowing state loss lets this commit go
			// through when the method runs from the network callback after the state was saved.
			String index_id = tabInfos.get(0).getId();
			ft.add(R.id.i8, tabFragments.get(index_id), index_id).commitAllowingStateLoss();
			currentFragment = tabFragments.get(index_id);
		}
	}

	/**
	 * Asynchronous; an empty response body is passed on to onFailure, so both paths end in
	 * applyTabData.
	 */
	private void requestTabData() {
		RetrofitClient.create(FilmTabApi.class).getMainTab(AppConfig.deviceId, AppConfig.versionName, AppConfig.channel, AppConfig.versionCode, AppConfig.appKey, "tv", "1")
				.enqueue(new Callback<String>() {
					@Override
					public void onResponse(Call<String> call, Response<String> response) {
						String json = response.body();
						if (!TextUtils.isEmpty(json)) {
							applyTabData(json);
						} else {
							onFailure(call, new IOException("empty tab response"));
						}
					}

					@Override
					public void onFailure(Call<String> call, Throwable t) {
						// Marks the activity for relaunch in onStart, then runs a model with an
						// empty tab list through the same applyTabData path, so the screen still
						// gets its home tab.
						needRestart = true;
						MainTabInfo title = new MainTabInfo();
						title.setName("首页");
						title.setId("shouyeshouye");
						List<MainTabInfo> tabInfoList = new ArrayList<>();
						MainTabModel mainTabModel2 = new MainTabModel();
						mainTabModel2.setTitle(tabInfoList);
						mainTabModel2.setShortVideo("0");
						mainTabModel2.setSplendidAlbum("0");
						String json2 = JsonUtils.toJson(mainTabModel2);
						applyTabData(json2);
					}
				});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the register in registerEventBus.
		EventBus.getDefault().unregister(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.d("MainFilmActivity", "onKeyDown: " + keyCode);
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			//如果返回键
			if (tabRecyclerView.getFocusedChild() == null && tabInfos.size() > 0) {
				handleFocusStop(KeyEvent.KEYCODE_DPAD_LEFT);
				tabAdapter.requestTabFocus();
				return true;
			} else {
				//在2秒内点击返回键分别弹出点击和第二次取消关闭吐司
				long t = System.currentTimeMillis();
				// A press more than 2000 ms after the last toast shows it again and is consumed.
				// For example, a press at 10,000 ms shows the toast, and a press at 11,500 ms
				// (1,500 ms later) goes on to super.onKeyDown.
				if (t - lastBackPressTime > 2000) {
					Toast.makeText(MainFilmTabActivity.this, "再次点击退出应用", Toast.LENGTH_SHORT).show();
					lastBackPressTime = t;
					return true;
				}
			}
		} else if ((keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER)) {
			// Enter or center on a page whose load failed retries it; only home and normal tab
			// pages retry, and the key is still passed to super afterward.
			if (currentFragment != null && currentFragment.getRequestStatus() == BaseMainTabFragment.REQUEST_DATA_FAILE) {
				if (currentFragment instanceof HomeFragment) {
					((HomeFragment) currentFragment).requestTabFilmData();
				} else if (currentFragment instanceof MainTabFragment) {
					((MainTabFragment) currentFragment).requestTabFilmData();
				}
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Delivered on the main thread, so handleFocusStop can touch views directly.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onFocusStopEvent(FocusStopEvent event) {
		handleFocusStop(event.getKeyCode());
	}

	private void handleFocusStop(int keyCode) {
		// Only a left stop does anything: the page records its last focused view, then the tab
		// strip takes focus.
		if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
			if (currentFragment != null && currentFragment instanceof MainTabFragment) {
				((MainTabFragment) currentFragment).setLastFocusView();
			} else if (currentFragment != null && currentFragment instanceof HomeFragment) {
				((HomeFragment) currentFragment).setLastFocusView();
			} else if (currentFragment != null && currentFragment instanceof FilmAlbumFragment) {
				((FilmAlbumFragment) currentFragment).setLastFocusView();
			} else if (currentFragment != null && currentFragment instanceof ShortVideoFragment) {
				((ShortVideoFragment) currentFragment).setLastFocusView();
			}
			tabAdapter.requestTabFocus();
		}
	}

	@Override
	public void onRequestStatusChanged(int status, BaseMainTabFragment fragment) {
		// Statuses from pages that are not current are ignored, so a hidden page finishing its
		// load cannot change the indicator.
		if (currentFragment == fragment) {
			updateLoadingState(status);
		}
	}

	private void updateLoadingState(int status) {
		// Start shows the progress bar, success hides everything, failure shows the icon and text;
		// any other value leaves the views as they are.
		if (status == BaseMainTabFragment.REQUEST_DATA_START) {
			loadingBar.setVisibility(View.VISIBLE);
			loadingIcon.setVisibility(View.GONE);
			loadingText.setVisibility(View.GONE);
		} else if (status == BaseMainTabFragment.REQUEST_DATA_SUCCESS) {
			loadingBar.setVisibility(View.GONE);
			loadingIcon.setVisibility(View.GONE);
			loadingText.setVisibility(View.GONE);
		} else if (status == BaseMainTabFragment.REQUEST_DATA_FAILE) {
			loadingBar.setVisibility(View.GONE);
			loadingIcon.setVisibility(View.VISIBLE);
			loadingText.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * @description 如果项目中无DeviceId或DeviceId已失效，则需要从云端获取
	 */
	private void checkDeviceId() {
		// The validity flag comes from preferences; fetchDeviceId sets it again on every result,
		// so a failure means the next check asks once more.
		boolean isCanUse = PrefUtils.isDeviceIdValid(this);
		// 如果本地不存在字段或者不合法那么去服务器请求新的deviceId并且保存
		if (!isCanUse) {
			Log.d("BaseActivity", "如果本地不存在字段或者不合法那么去服务器请求新的deviceId并且保存");
			fetchDeviceId();
		} else {
			Log.d("BaseActivity", "合法不重新保存");
		}
	}

	/**
	 * 获取云端设备ID
	 */
	private void fetchDeviceId() {
		Log.d("BaseActivity", "获取云端设备ID");

		RetrofitClient.create(DeviceIdApi.class)
				.getDeviceId(AppConfig.getDeviceParams(this))
				.enqueue(new Callback<String>() {
					@Override
					public void onResponse(Call<String> call, Response<String> response) {
						DeviceIdModel deviceIdModel = JsonUtils.fromJson(response.body(), DeviceIdModel.class);
						// A missing body or empty id counts as failure and leaves the flag false.
						if (deviceIdModel == null || TextUtils.isEmpty(deviceIdModel.getDeviceId())) {
							PrefUtils.setDeviceIdValid(MainFilmTabActivity.this, false);
							Log.d("BaseActivity", "获取云端设备ID失败");
							return;
						}
						// A good id is saved to storage and also placed in AppConfig.deviceId,
						// which later requests read.
						AppConfig.saveDeviceId(MainFilmTabActivity.this, deviceIdModel.getDeviceId());
						AppConfig.deviceId = deviceIdModel.getDeviceId();
						PrefUtils.setDeviceIdValid(MainFilmTabActivity.this, true);
						Log.d("BaseActivity", "获取云端设备ID成功" + AppConfig.deviceId);
					}

					@Override
					public void onFailure(Call<String> call, Throwable t) {
						PrefUtils.setDeviceIdValid(MainFilmTabActivity.this, false);
						Log.d("BaseActivity", "获取云端设备ID失败");
					}
				});
	}

	/**
	 * The tab list, for a tab's page that hands the focus back to it.
	 */
	public MainTabAdapter getTabBar() {
		return tabAdapter;
	}
}
