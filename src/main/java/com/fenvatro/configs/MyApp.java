/*
 * Application singleton that keeps process-wide state: the running instance set in onCreate, the
 * logged-in user, search criteria, tags, payment list, update config, an in-memory bitmap cache,
 * and a database and image thread pool that are created lazily. onCreate must run before
 * getInstance returns non-null. It also starts the map manager with a listener that reports
 * network and key errors by toast. Helpers read the package's version code and name, check
 * connectivity, create cache directories and post toasts to the main thread through one reused
 * Toast. First-open flags are keyed by version code in the app_config shared preferences.
 */
package com.fenvatro.configs;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKGeneralListener;
import com.fenvatro.bean.OrderBean;
import com.fenvatro.bean.ProductListBean;
import com.fenvatro.bean.SearchBean;
import com.fenvatro.bean.UserBean;
import com.fenvatro.bean.ZhifuBean;
import com.fenvatro.db.DbHelper;
import com.fenvatro.utils.Log;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MyApp extends Application {
	
	
	private static final String Tag = "Fenvatro_MALL";
	public static final String mStrKey = "YOUR_BAIDU_MAP_KEY";
	public BMapManager mBMapMan;
	/**
	 * Starts true and is set to false only by MyGeneralListener when permission state 300 is
	 * reported.
	 */
	boolean m_bKeyRight = true;
	public static String pids = null;

	/**
	 * Assigned in onCreate, so getInstance returns null before then; UpdateManager and
	 * MyGeneralListener reach the application through it.
	 */
	private static MyApp instance;
	public ArrayList<OrderBean.ItemBean> items = new ArrayList<OrderBean.ItemBean>();
	public ArrayList<ProductListBean> hot_products;
	private ExecutorService ImageLoadThreadPool;
	private DbHelper dbHelper;
	private SQLiteDatabase db;
	private UserBean user;
	private SearchBean search;
	private String[] tags;
	private Handler handler = new Handler();
	private Toast toast;
	private ConfigBean config;
	/**
	 * Values are soft references, so the garbage collector may clear bitmaps under memory pressure
	 * and a cached entry can return null.
	 */
	public HashMap<String, SoftReference<Bitmap>> ImageCache = new HashMap<String, SoftReference<Bitmap>>();
	private ArrayList<ZhifuBean> zhifubeans;

	public ArrayList<ZhifuBean> getZhifubeans() {
		return zhifubeans;
	}

	public void setZhifubeans(ArrayList<ZhifuBean> zhifubeans) {
		this.zhifubeans = zhifubeans;
	}

	public static MyApp getInstance() {
		return instance;
	}
	
	//记录用户首次打开当前版本,存在sp里面的这个值默认是true ,打开过之后设置为false
	public boolean getOpenTime(){
		// The key includes the version code, e.g. versionCode 12 uses open_app_first_12, so each
		// new version starts again with the default true.
		return getSharedPreferences("app_config", MODE_PRIVATE).getBoolean("open_app_first_"+getVersion(), true);
	}
	
	public void setOpenTime(){
		// commit writes synchronously, so a later getOpenTime in the same run already sees false.
		getSharedPreferences("app_config", MODE_PRIVATE).edit().putBoolean("open_app_first_"+getVersion(), false).commit();	
	}
	
	//取得应用版本号(versionCode)
	public int getVersion() {
		// Stays 0 if the package lookup throws, so callers get 0 rather than an exception.
		int version = 0;
		try {
			version = getApplicationContext().getPackageManager()
					.getPackageInfo(getApplicationContext().getPackageName(), 0).versionCode;
		} catch (Exception e) {
			Log.d(Tag, "获取应用版本失败", e);
		}
		return version;
	}

	public boolean checkApkExist(Context context, String packageName) {
		// A null or empty name returns false without querying; a lookup that throws
		// NameNotFoundException also ends in false.
		if (packageName == null || "".equals(packageName))
			return false;
		try {
			PackageManager manager = context.getPackageManager();
			manager.getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return false;
	}

	private static String installFileName;

	private void install_NewApk() {
		boolean exist = checkApkExist(getInstance().getApplicationContext(), getApplicationContext().getPackageName());
		if (exist) {
			delete_Apk();
			install_Apk();
		} else {
			install_Apk();
		}
	}

	 private void delete_Apk() {
	}

	private void install_Apk() {
		// installFileName is static and must hold a path before this runs, since new File with a
		// null path throws NullPointerException.
		File file = new File(installFileName);
		if (file.exists()) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setDataAndType(Uri.parse("file://" + file.toString()), "application/vnd.android.package-archive");
			getInstance().startActivity(intent);
		}
	}

	public String getVersionName() {
		// Returns the empty string if the lookup fails; UpdateManager compares this value with the
		// server's version string.
		String version = "";
		try {
			version = getApplicationContext().getPackageManager()
					.getPackageInfo(getApplicationContext().getPackageName(), 0).versionName;
		} catch (Exception e) {
			Log.d(Tag, "获取应用版本信息失败", e);
		}
		return version;
	}

	public String getIMEI() {
		return ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
	}

	public String getModel() {
		return android.os.Build.MODEL;
	}

	public ConfigBean getConfig() {
		return config;
	}

	public void setConfig(ConfigBean config) {
		this.config = config;
	}

	public void ShowToast(String msg) {
		// The Handler was created on the main thread with this object, so any thread may call this
		// and ToastHandler then runs on the main thread.
		handler.post(new ToastHandler(msg));
	}

	/**
	 * Static, so it holds no outer reference; it reaches the application through MyApp.instance,
	 * which onCreate sets before passing this listener to init.
	 */
	public static class MyGeneralListener implements MKGeneralListener {

		@Override
		public void onGetNetworkState(int iError) {
			Toast.makeText(MyApp.instance.getApplicationContext(),"您的网络出错啦！", Toast.LENGTH_LONG).show();
		}

		@Override
		public void onGetPermissionState(int iError) {
			// Only code 300 is treated as a wrong authorization key; every other code is ignored.
			if (iError == 300) {
				//授权Key错误：
				Toast.makeText(MyApp.instance.getApplicationContext(), "请在BMapApiDemoApp.java文件输入正确的授权Key！", Toast.LENGTH_LONG).show();
				MyApp.instance.m_bKeyRight = false;
			}
		}
	}

	private class ToastHandler implements Runnable {
		private String msg;
		
		private ToastHandler(String msg) {
			this.msg = msg;
		}

		@Override
		public void run() {
			// One Toast is reused and its text replaced, so a new message updates the toast
			// already shown instead of queuing another one.
			if (toast == null)
				toast = Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG);
			else
				toast.setText(msg);
			toast.show();
		}
	}

	public ExecutorService getImageLoadThreadPool() {
		// Created on first call with five threads per processor, e.g. 4 cores gives a fixed pool
		// of 20 threads, then reused.
		if (ImageLoadThreadPool == null) {
			// 自动分配线程数量
			int processors = Runtime.getRuntime().availableProcessors();
			ImageLoadThreadPool = Executors.newFixedThreadPool(processors * 5);
		}
		return ImageLoadThreadPool;
	}

	/**
	 * 缓存广告图片
	 * 
	 * @return
	 */
	public File AdCache() {
		File file = null;
		String cacheDir = File.separator + "ad_img";

		// Uses external storage when it is mounted, otherwise the app's internal cache directory.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
			file = new File(Environment.getExternalStorageDirectory(), cacheDir);
		else
			file = new File(getCacheDir(), cacheDir);

		if (!file.exists())
			file.mkdirs();
		return file;
	}

	public void setUser(UserBean user) {
		this.user = user;
	}

	public UserBean getLoginUser() {
		return user;
	}

	private DbHelper getDbHelper() {
		// The helper is created once on first use; getDb likewise opens one writable database and
		// returns that same handle afterwards.
		if (dbHelper == null) {
			dbHelper = new DbHelper(getApplicationContext());
		}
		return dbHelper;
	}

	public SQLiteDatabase getDb() {
		if (db == null) {
			db = getDbHelper().getWritableDatabase();
		}
		return db;
	}

	/**
	 * 判断网络是否可以用
	 * 
	 * @return
	 */
	public boolean checkNetwork() {
		boolean netSataus = false;
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		// Becomes true as soon as any network reports CONNECTED; a null manager or a null array
		// leaves it false.
		if (connectivityManager != null) {
			NetworkInfo[] infos = connectivityManager.getAllNetworkInfo();
			if (infos != null) {
				for (int i = 0; i < infos.length; i++) {
					if (infos[i].getState() == NetworkInfo.State.CONNECTED) {
						netSataus = true;
						break;
					}
				}
			}
		}
		return netSataus;
	}

	public void onCreate() {
		// instance is set before the map manager starts so the listener and getInstance callers
		// can already use it.
		instance = this;
		mBMapMan = new BMapManager(this);
		mBMapMan.init(mStrKey, new MyGeneralListener());
        mBMapMan.getLocationManager().setNotifyInternal(10, 5);

		
		
		
		
		super.onCreate();
	}

	public File ImageCache() {
		File file = new File(this.getCacheDir(), File.separator + "image");
		if (!file.exists())
			file.mkdirs();
		return file;
	}
	public File ImageDownload() {
		// Unlike AdCache there is no mounted check; this always targets external storage.
		File file = new File(Environment.getExternalStorageDirectory(), File.separator + "ICBC_Download");
		if (!file.exists())
			file.mkdirs();
		return file;
	}
	public SearchBean getSearch(boolean isnew) {
		//没有已有查询条件或要求新建时创建新的
		if (search == null||isnew)
			search = new SearchBean();
		return search;
	}

	public String[] getTags() {
		// Never returns null: when unset, or after setTags(null), an empty array is stored and
		// returned.
		if (tags == null)
			tags = new String[] {};
		return tags;
	}

	public void setTags(String[] tags) {
		this.tags = tags;
	}

	public void close(Context context){
		((Activity) context).finish();
	}

}
