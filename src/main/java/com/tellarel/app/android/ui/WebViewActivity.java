/*
 * Shows the app's web pages in one WebView under a three-tab bottom bar, where tabConfigs ties
 * each tab to a title, a start URL and two icon glyphs. onCreate reads the start URL, cookie and
 * tab from the intent; initView builds the tab table and may swap in the last saved tab and URL,
 * and initListener shows a loading dialog and starts WebViewInitTask. While a page loads,
 * showLoading hides the WebView behind the dialog, and hideLoadingDelayed reveals it 500 ms later
 * through ShowPageRunnable. The activity also reacts to network loss, file chooser results and a
 * back-key exit gesture, and on logout wipes caches, cookies and saved state.
 */
package com.tellarel.app.android.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.MediaStore.Images;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tellarel.app.android.BaseActivity;
import com.tellarel.app.android.R;
import com.tellarel.app.android.common.AppTasks;
import com.tellarel.app.android.common.Constants;
import com.tellarel.app.android.common.IconFonts;
import com.tellarel.app.android.domain.url.UrlHostChecker;
import com.tellarel.app.android.ui.receiver.NetStateListener;
import com.tellarel.app.android.ui.receiver.NetWorkBroadcastReceiver;
import com.tellarel.app.android.ui.update.ImageUtils;
import com.tellarel.app.android.ui.update.Logger;
import com.tellarel.app.android.ui.update.NetworkUtils;
import com.tellarel.app.android.ui.update.PreferenceUtils;

import java.io.File;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class WebViewActivity extends BaseActivity implements View.OnClickListener, NetStateListener {

	private String historyUrl;
	ProgressDialog loadingDialog;
	String webTitle;
	String setCookie;
	/**
	 * Start page: taken from the intent, forced to the tab 0 home URL when no tab was given, and
	 * replaced in initView by a saved URL.
	 */
	String beginUrl;
	WebView webView;

	// 拍照图片路径
	String imagePath;
	// 拍照图片Uri
	Uri imageUri;

	private TextView[] tabIcons;
	private TextView[] tabLabels;
	/**
	 * Index shared by tabConfigs, tabIcons and tabLabels, so it must stay within 0 to 2.
	 */
	int currentTab;
	private int selectedTab;

	private Handler handler = new Handler();

	/**
	 * 在webView.onPause()时需设置此标志
	 */
	private boolean webViewPaused = false;
	boolean pendingFlag = false;

	private long lastBackPressTime = 0;
	private long lastKeyLongPressTime = 0;
	private boolean exitPending = false;

	/**
	 * Per tab, a four-slot array: title string resource id, tab URL, normal icon glyph and
	 * selected icon glyph; filled in initView.
	 */
	private final SparseArray tabConfigs = new SparseArray(5);

	/**
	 * Keeps at most one no-network dialog up; each of that dialog's listeners clears it again.
	 */
	AtomicBoolean networkDialogShowing = new AtomicBoolean(false);
	AtomicBoolean logoutInProgress = new AtomicBoolean(false);

	/**
	 * Static, so one pending chooser callback is shared; onActivityResult ignores results while it
	 * is null and clears it after delivery.
	 */
	static ValueCallback fileChooserCallback;

	/**
	 * Switching tabs updates the bar and optionally loads the tab URL with no title; picking the
	 * current tab with loadPage reloads its URL and rebinds its title.
	 */
	private void selectTab(int tabIndex, boolean loadPage) {
		if (currentTab != tabIndex) {
			if (tabIndex == 0) {
				handleTabChange(tabIndex);
			}
			// Runs before currentTab changes, because updateTabViews reads currentTab to deselect
			// the old tab.
			updateTabViews(tabIndex);
			if (loadPage) {
				loadUrl((String) ((Object[]) tabConfigs.get(tabIndex))[1], null);
			}
			currentTab = tabIndex;
		} else if (loadPage) { // reload current page
			loadUrl((String) ((Object[]) tabConfigs.get(tabIndex))[1], getString(((Integer) ((Object[]) tabConfigs.get(tabIndex))[0])));
		}

	}

	/**
	 * Adds the source markers unless the URL already has vSource=, joining with & if a query
	 * exists and ? otherwise. Example: /mdp/mshop/vipCenter.do becomes
	 * /mdp/mshop/vipCenter.do?vSource=mobile&vType=android. A null title leaves the title as it
	 * is.
	 */
	void loadUrl(String url, String title) {
		boolean hasParam = url.contains("?");
		if (!url.contains("vSource=")) {
			if (hasParam) {
				url += "&vSource=mobile&vType=android";
			} else {
				url += "?vSource=mobile&vType=android";
			}
		}
		webView.loadUrl(url);
		if (title != null) {
			bindTitle(title);
		}
	}

	public static boolean startPage(Context ctx, String cookie) {
		String targetUrl = "http://www.app-host.example/mdp/mindexCtrl/mIndex.do";
		return startPageWithTitle(ctx, cookie, ctx.getString(R.string.tab_bottom_choose), targetUrl);
	}

	/**
	 * Starts the activity only when UrlHostChecker accepts targetUrl and returns whether it did;
	 * an empty title is left out, so onCreate reads null for webTitle.
	 */
	public static boolean startPageWithTitle(Context ctx, String cookie, String title, String targetUrl) {
		boolean result = true; // 地址是否安全
		if (UrlHostChecker.isTrustedUrl(targetUrl)) {
			Intent intent = new Intent(ctx, WebViewActivity.class);
			intent.putExtra("beginUrl", targetUrl);
			if (!TextUtils.isEmpty(title)) {
				intent.putExtra("webTitle", title);
			}
			intent.putExtra("setCookie", cookie);
			// Only the exact home URL selects tab 0; every other accepted URL opens with tab 1,
			// including the tab 2 page.
			if ("http://www.app-host.example/mdp/mindexCtrl/mIndex.do".equals(targetUrl)) {
				intent.putExtra("tabIndex", 0);
			} else {
				intent.putExtra("tabIndex", 1);
			}
			ctx.startActivity(intent);
		} else {
			result = false;
		}
		return result;
	}

	/**
	 * 将拍摄的图片保存至系统分享图片文件夹
	 * 
	 * @param imageFile
	 *            保存的file
	 */
	private void insertImageToGallery(File imageFile) {
		ContentValues values = new ContentValues();
		values.put(MediaStore.MediaColumns.DATA, imageFile.getAbsolutePath());
		values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
		ContentResolver cr = getContentResolver();
		cr.insert(Images.Media.EXTERNAL_CONTENT_URI, values);
	}

	/*
	 * 切换导航栏选中状态
	 */
	final void updateTabViews(int tabIndex) {
		// Deselects currentTab and sets its normal glyph (slot 2), then selects tabIndex with its
		// pressed glyph (slot 3); if both are equal the tab ends selected.
		tabIcons[currentTab].setSelected(false);
		tabIcons[currentTab].setText((String) ((Object[]) tabConfigs.get(currentTab))[2]);
		tabLabels[currentTab].setSelected(false);
		tabIcons[tabIndex].setSelected(true);
		tabIcons[tabIndex].setText((String) ((Object[]) tabConfigs.get(tabIndex))[3]);
		tabLabels[tabIndex].setSelected(true);
	}

	/**
	 * Called from onCreate after currentTab and beginUrl come from the intent; a saved tab from
	 * preferences overrides both.
	 */
	@Override
	protected void initView() {

		webView = (WebView) findViewById(R.id.webView);

		tabConfigs.put(0, new Object[] {
				R.string.tab_bottom_choose,
				"http://www.app-host.example/mdp/mindexCtrl/mIndex.do",
				getString(R.string.icon_layout_bottom_choose_normal),
				getString(R.string.icon_layout_bottom_choose_pressed)
		});
		tabConfigs.put(1, new Object[] {
				R.string.tab_bottom_shop,
				"http://www.app-host.example/mdp/mshop/vipCenter.do",
				getString(R.string.icon_layout_bottom_shop_normal),
				getString(R.string.icon_layout_bottom_shop_pressed)
		});
		tabConfigs.put(2, new Object[] {
				R.string.tab_bottom_profile,
				"http://www.app-host.example/mdp/mshop/vipCenter2.do",
				getString(R.string.icon_layout_bottom_profile_normal),
				getString(R.string.icon_layout_bottom_profile_pressed)
		});
		int tabCount = tabConfigs.size();

		// -1 means nothing was saved; clearSavedState removes this key, so after logout the intent
		// values are used.
		Integer tempTabIndex = (Integer) PreferenceUtils.get(this, "tabIndex", -1);
		if (tempTabIndex != -1) {
			// Defaults to the saved tab's own URL, so a saved tab without a saved URL opens that
			// tab's page; onSaveInstanceState writes both keys together.
			String tempBeginUrl = (String) PreferenceUtils.get(this, "historyUrl", (String) ((Object[]) tabConfigs.get(tempTabIndex))[1]);
			if (tempBeginUrl != null) {
				beginUrl = tempBeginUrl;
				currentTab = tempTabIndex;
			}
		}

		tabIcons = new TextView[tabCount];
		tabIcons[0] = (TextView) findViewById(R.id.ib_choose_font);
		tabIcons[1] = (TextView) findViewById(R.id.ib_shop_font);
		tabIcons[2] = (TextView) findViewById(R.id.ib_profile_font);
		Typeface iconFont = Typeface.createFromAsset(getAssets(), IconFonts.fontPath);
		for (TextView tv : tabIcons) {
			tv.setTypeface(iconFont);
		}
		tabIcons[currentTab].setSelected(true);
		tabIcons[currentTab].setText((String) ((Object[]) tabConfigs.get(currentTab))[3]);

		tabLabels = new TextView[tabCount];
		tabLabels[0] = (TextView) findViewById(R.id.tv_choose_font);
		tabLabels[1] = (TextView) findViewById(R.id.tv_shop_font);
		tabLabels[2] = (TextView) findViewById(R.id.tv_profile_font);
		tabLabels[currentTab].setSelected(true);
	}

	/**
	 * 删除path路径下的所有文件和目录
	 */
	public void deleteFileRecursively(File file) {
		// Children are deleted before their directory, since File.delete fails on a non-empty
		// directory; a path that does not exist is only logged.
		if (file.exists()) {
			if (file.isFile()) {
				file.delete();
			} else if (file.isDirectory()) {
				File files[] = file.listFiles();
				for (int i = 0; i < files.length; i++) {
					deleteFileRecursively(files[i]);
				}
			}
			file.delete();
		} else {
			Logger.error("delete file no exists " + file.getAbsolutePath());
		}
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void initListener() {

		loadingDialog = ProgressDialog.show(this, getString(R.string.prompt), getString(R.string.loading));

		new WebViewInitTask(this).execute();
	}

	/**
	 * Tab 0 has no title bar; other tabs show it with the title from slot 0 of their tabConfigs
	 * entry.
	 */
	public void handleTabChange(int tabIndex) {
		if (tabIndex != 0) {
			showTitleBar();
			bindTitle(getString(((Integer) ((Object[]) tabConfigs.get(tabIndex))[0])));
		} else {
			hideTitleBar();
		}
	}

	/**
	 * System.exit(0) ends the whole process, so code after a close call in callers does not run.
	 */
	@Override
	public void close() {
		NetWorkBroadcastReceiver.removeListener(this);
		System.exit(0);
	}

	protected void confirmQuit() {
		showDialogWithIcon(
				getString(R.string.prompt),
				getString(R.string.do_you_really_want_to_quit),
				android.R.drawable.ic_dialog_info,
				getString(R.string.positive),
				new QuitConfirmListener(this),
				getString(R.string.negative),
				new CancelDialogListener(this));
	}

	/**
	 * compareAndSet lets repeated quit confirmations start only one logout until
	 * LogoutResultCallback clears the flag.
	 */
	protected void logout() {
		if (logoutInProgress.compareAndSet(false, true)) {
			AppTasks.getUserService().logout(new LogoutResultCallback(this));
		}
	}

	public final boolean checkExternalStorage() {
		boolean externalStorageAvailable = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		if (!externalStorageAvailable) {
			Toast.makeText(this, "请插入手机存储卡再使用本功能", Toast.LENGTH_SHORT).show();
		}
		return externalStorageAvailable;
	}

	String tempImagePath = "";

	/*
	 * 准备上传图片，负责创建保存压缩图片的文件路径
	 */
	protected final void prepareImageChooser() {
		// Needs mounted storage; creates the temp directory, points tempImagePath at compress.jpg
		// inside it, then opens the chooser.
		if (checkExternalStorage()) {
			tempImagePath = Environment.getExternalStorageDirectory().getPath() + "/exampleapp/temp/";
			File tempPath = new File(tempImagePath);
			tempPath.mkdirs();
			tempImagePath += "compress.jpg";

			openImageChooser();
		}
	}

	/**
	 * Clears saved tab state, WebView cache, form data and history, all cookies, the two WebView
	 * databases and the two web cache directories; used on logout and from destroyWebView.
	 */
	public void clearAllCache() {
		clearSavedState();
		clearWebViewCache();
		clearCookies();
		try {
			deleteDatabase("webview.db");// 删除webview.db
			deleteDatabase("webviewCache.db");// 删除webviewCache.db
		} catch (Exception e) {
			Logger.error("删除webview.db、webviewCache.db失败 " + e.getMessage());
		}
		String fileDirName = this.getFilesDir().getAbsolutePath() + "/webcache", cacheDirName = this.getCacheDir().getAbsolutePath() + "/webviewCache";
		File fileDir = new File(fileDirName);
		File cacheDir = new File(cacheDirName);
		if (cacheDir.exists()) {
			deleteFileRecursively(cacheDir);
		}
		if (fileDir.exists()) {
			deleteFileRecursively(fileDir);
		}
	}

	/*
	 * 清除上次启动程序时保存的网页历史状态
	 */
	final void clearSavedState() {
		PreferenceUtils.remove(this, "historyUrl");
		PreferenceUtils.remove(this, "tabIndex");
	}

	/*
	 * 清理webview缓存
	 */
	private void clearWebViewCache() {
		try {
			webView.clearCache(true);
			webView.clearFormData();
			webView.clearHistory();
		} catch (Throwable e) {
			Logger.error("webview clearCache error" + e.getMessage());
		}
	}

	/*
	 * 清除cookie
	 */
	private void clearCookies() {
		try {
			// createInstance must come before CookieSyncManager.getInstance, which fails
			// otherwise; sync then pushes the removals.
			CookieSyncManager.createInstance(this);
			CookieManager.getInstance().removeAllCookie();
			CookieManager.getInstance().removeSessionCookie();
			CookieSyncManager.getInstance().sync();
			CookieSyncManager.getInstance().startSync();
		} catch (Exception e) {
			Logger.error("webview clearCookie error" + e.getMessage());
		}
	}

	/*
	 * 没有网络时的提示框
	 */
	final void showNoNetworkDialog() {
		// Only the caller that flips the flag from false to true builds a dialog, so repeated
		// network events while it is shown add none.
		if (networkDialogShowing.compareAndSet(false, true)) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.no_network);
			builder.setMessage(R.string.do_you_set_network);
			builder.setCancelable(false);
			builder.setPositiveButton(R.string.positive, new NetworkSettingsListener(this));

			builder.setNegativeButton(R.string.negative, new NetworkDialogNegativeListener(this));

			builder.setOnCancelListener(new NetworkDialogCancelListener(this));
			builder.show();
		}
	}

	/**
	 * Expects imagePath to hold the photo taken for request code 2; it is added to the gallery,
	 * then a compressed copy is written to tempImagePath.
	 */
	private void handleCameraResult() {
		File imageFile = new File(imagePath);
		insertImageToGallery(imageFile);
		ImageUtils.compressToFile(imageFile.getPath(), tempImagePath);
	}

	/*
	 * 打开安卓图片选择器（多种选择）
	 */
	private void openImageChooser() {
		ImageUtils.deleteFile(tempImagePath);
		Intent intent = new Intent();
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
			intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
		} else {
			intent.setAction(Intent.ACTION_GET_CONTENT);
		}
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType("image/*");
		// Request code 3 marks a chooser pick, whose Uri onActivityResult reads from the returned
		// intent.
		startActivityForResult(Intent.createChooser(intent, null), 3);
	}

	/**
	 * Order: schedule the dialog hide, stop loading, wipe caches, then detach the WebView from
	 * web_layout before destroy and drop the reference. The first three steps each catch their own
	 * exception so teardown continues.
	 */
	private void destroyWebView() {
		// 关闭loadingDialog
		try {
			hideLoadingDelayed();
		} catch (Exception e) {
			Logger.error("loadingProgressDialog dismiss exception " + e.getMessage());
		}

		if (webView != null) {
			try {
				webView.stopLoading();
			} catch (Exception e) {
				Logger.error("webview stopLoading exception  " + e.getMessage());
			}

			try {
				// 删除缓存
				clearAllCache();
			} catch (Exception e) {
				Logger.error("cacheDir delete exception  " + e.getMessage());
			}

			webView.getSettings().setBuiltInZoomControls(true);
			webView.setVisibility(View.GONE);
			ViewConfiguration.getZoomControlsTimeout();
			// 从视图中删除webView
			((FrameLayout) findViewById(R.id.web_layout)).removeView(webView);
			webView.destroy();
			webView = null;
		}
	}

	/**
	 * INVISIBLE rather than GONE keeps the WebView's layout space while the dialog covers the new
	 * load.
	 */
	final void showLoading() {
		if (loadingDialog != null && !loadingDialog.isShowing()) {
			loadingDialog.show();
		}
		// 加载新URL，暂时隐藏当前页面
		if (webView.getVisibility() != View.INVISIBLE) {
			webView.setVisibility(View.INVISIBLE);
		}
	}

	final void stopLoadingPage() {
		webView.stopLoading();
		hideLoadingDelayed();
	}

	/**
	 * 延迟显示页面并关闭加载框
	 */
	final void hideLoadingDelayed() {
		// Every call posts a new run 500 ms later; ShowPageRunnable checks visibility and dialog
		// state first, so extra runs change nothing.
		handler.postDelayed(showPageRunnable, 500);
	}

	private Runnable showPageRunnable = new ShowPageRunnable(this);

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_font:
			this.confirmQuit();
			break;
		}
	}

	/**
	 * Hands the image Uri to fileChooserCallback once, then clears it. Example: request 3 with
	 * RESULT_OK passes intent.getData(); a cancel, a null intent or another request code passes
	 * null.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		Uri result = null;
		// 没有等待结果的回调时不处理
		if (fileChooserCallback == null) {
			return;
		}
		if (resultCode == Activity.RESULT_OK && intent != null) {
			// Request code 2 is the camera path: the photo is stored and compressed, and imageUri
			// is returned.
			if (requestCode == 2) {
				handleCameraResult();
				result = imageUri;
			} else if (requestCode == 3) {
				result = intent.getData();
			}
		}
		try {
			WebViewActivity.fileChooserCallback.onReceiveValue(result);
			WebViewActivity.fileChooserCallback = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onActivityResult(requestCode, resultCode, intent);
	}

	/**
	 * Within 2000 ms of a back long press, the first press arms exitPending and the next closes
	 * the app. Otherwise back walks WebView history; with none left, a toast opens a 2000 ms
	 * window. Example: a press at t=0 shows the toast, a press at t=1500 closes, a press at t=2500
	 * instead shows the toast again.
	 */
	@Override
	public void onBackPressed() {
		if (lastKeyLongPressTime != 0 && System.currentTimeMillis() - lastKeyLongPressTime < 2000) {
			if (exitPending)
			{
				close();
			}
			exitPending = true;
		} else {
			exitPending = false;
			lastKeyLongPressTime = 0;
			if (System.currentTimeMillis() - lastBackPressTime > 2000) {
				if (webView.canGoBack()) {
					webView.goBack();
				} else {
					Toast.makeText(this.getApplicationContext(), getString(R.string.click_again_to_quit), Toast.LENGTH_SHORT).show();
					lastBackPressTime = System.currentTimeMillis();
				}
			} else {
				close();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_activity);
		// Expects extras, as startPageWithTitle always supplies them; a missing tabIndex (-1)
		// falls back to tab 0 and its home URL.
		Bundle bundle = getIntent().getExtras();
		beginUrl = bundle.getString("beginUrl");
		webTitle = bundle.getString("webTitle");
		setCookie = bundle.getString("setCookie");
		currentTab = bundle.getInt("tabIndex", -1);
		if (currentTab == -1) {
			currentTab = 0; // default on choose tab
			beginUrl = "http://www.app-host.example/mdp/mindexCtrl/mIndex.do";
		}

		TextView backTv = (TextView) findViewById(R.id.title_back_font);
		if (null != backTv) {
			backTv.setVisibility(View.GONE);
		}

		// initView relies on currentTab and beginUrl set above.
		initView();
		initData();
		initListener();

		NetWorkBroadcastReceiver.addListener(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		destroyWebView();

		webViewPaused = false;

	}

	@Override
	public boolean onKeyLongPress(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Toast.makeText(getApplicationContext(), getString(R.string.click_again_to_quit), Toast.LENGTH_SHORT).show();
			lastKeyLongPressTime = System.currentTimeMillis();
		}
		return super.onKeyLongPress(keyCode, event);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		if (id == R.id.action_share) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * WebView.onPause is invoked by reflection; if that throws, the exception is printed, the
	 * listener stays registered and webViewPaused stays false.
	 */
	@Override
	protected void onPause() {
		super.onPause();

		try {
			// 暂停webView
			if (webView != null) {
				webView.getClass().getMethod("onPause").invoke(webView, (Object[]) null);
				NetWorkBroadcastReceiver.removeListener(this);
				webViewPaused = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		historyUrl = savedInstanceState.getString("historyUrl");
	}

	/**
	 * Progress below 100 means the page is still loading, so the dialog is shown and the WebView
	 * hidden again.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		try {
			// 恢复webView
			if (webViewPaused) {
				if (webView != null) {
					webView.getClass().getMethod("onResume").invoke(webView, (Object[]) null);
					NetWorkBroadcastReceiver.addListener(this);
				}
				webViewPaused = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		int progress = webView.getProgress();
		if (progress < 100) {
			showLoading();
		}
	}

	/**
	 * The URL and tab also go to preferences, which let initView reopen the same page on a fresh
	 * start until clearSavedState removes them.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		historyUrl = webView.getUrl();
		PreferenceUtils.put(this, "historyUrl", historyUrl);
		PreferenceUtils.put(this, "tabIndex", currentTab);

		outState.putString("historyUrl", historyUrl);
	}

	@Override
	protected void onStop() {
		super.onStop();
		stopLoadingPage();
		webView.freeMemory();
		NetWorkBroadcastReceiver.removeListener(this);
	}

	/**
	 * Reads the new state under key now; unknown or no network shows the dialog, and other states
	 * leave any open dialog as it is.
	 */
	@Override
	public void onNetStateChanged(HashMap params) {
		Constants.NetState nowState = (Constants.NetState) params.get("now");
		switch (nowState) {
		case NET_UNKNOWN:
		case NET_NO:
			showNoNetworkDialog();
			break;
		default:
			break;
		}
	}

	/*
	 * 导航栏按钮点击事件
	 */
	public void onTabClicked(View v) {
		// Offline taps only show the no-network dialog. Online, the tapped container maps to tab
		// 0, 1 or 2; any other view keeps currentTab, which makes selectTab reload the current
		// page.
		if (!NetworkUtils.isNetworkConnected(this)) {
			showNoNetworkDialog();
		} else {
			switch (v.getId()) {
			case R.id.re_choose_font:
				selectedTab = 0;
				break;
			case R.id.re_shop_font:
				selectedTab = 1;
				break;
			case R.id.re_profile_font:
				selectedTab = 2;
				break;
			default:
				selectedTab = currentTab; // no action
				break;
			}
			selectTab(selectedTab, true);
		}
	}
}
