/*
 * Runs an in-app upgrade. A notice dialog offers the upgrade, a download dialog shows progress
 * while a worker thread streams the package from the configured URL to external storage, and
 * finishing the download launches the system installer. The worker and the UI talk through
 * mHandler messages and the shared progress and interceptFlag fields. A failure shows an error
 * dialog with retry or cancel, and the cancel paths notify the optional onCancelListener. MyApp's
 * config must be set before construction, because the save file name is taken from its download
 * URL when the fields are initialised.
 */
package com.fenvatro.configs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.fenvatro.e13092516483625.R;
import com.fenvatro.widget.CustomDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class UpdateManager {
	public Context mContext; // 上下文环境
	private static final int DOWN_UPDATE = 1;// 定义下载中
	private static final int DOWN_OVER = 2;// 下载结束
	private String savePath = Environment.getExternalStorageDirectory() + "/" + "MyApp/Download/";// 下载保存路径
	/**
	 * Takes the text after the last slash of the download URL, e.g. a URL ending in
	 * /files/shop.apk saves to savePath plus shop.apk; getConfig must not be null here.
	 */
	private String saveFileName = savePath + MyApp.getInstance().getConfig().getDownUrl().substring(MyApp.getInstance().getConfig().getDownUrl().lastIndexOf("/") + 1);// 保存的文件名
	private ProgressBar mProgress;// 进度条
	private int progress;// 进度
	private Dialog downloadDialog;// 下载对话框
	private Thread downLoadThread; // 线程
	/**
	 * Set by showError to stop the download loop, and cleared by the retry button before a new
	 * attempt.
	 */
	private boolean interceptFlag = false;// 中止下载标志
	private onCancelListener onCancelListener;
	private static final String TAG = "APP.UPDATE";
	// 定义接口
	public interface onCancelListener {
		public void onCancel(Context ctx);
	}

	// 设置取消监听
	public void setOnCancelListener(onCancelListener listener) {
		onCancelListener = listener;
	}

	// 创建Handler通知更新
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 更新
			case DOWN_UPDATE:
				mProgress.setProgress(progress);
				break;
			// 下载完成
			case DOWN_OVER:
				// The progress dialog is closed before the downloaded file goes to installApk.
				downloadDialog.dismiss();
				installApk();
				break;
			default:
				break;
			}
		};
	};

	// 构造函数
	public UpdateManager(Context context) {
		this.mContext = context;
	}

	// 检测软件更新
	public void checkUpdateInfo() {
		showNoticeDialog(); // 显示对话框
	}

	// 显示软件更新通知
	private void showNoticeDialog() {
		// 对话框通知用户升级程序
		CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
		builder.setTitle("软件升级");
		String msg = "当前版本为" + MyApp.getInstance().getVersionName() + "，发现新版本，";
		// Differing version strings give an optional update with a skip button; equal strings give
		// the required-upgrade wording and a dialog that cannot be cancelled.
		if (!MyApp.getInstance().getConfig().getVersion().equals(MyApp.getInstance().getVersionName())) {
			msg += "建议立即更新使用。";
			builder.setNegativeButton("跳过", new android.content.DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
					if (onCancelListener != null) {
						onCancelListener.onCancel(mContext);
					}
				}
			});
		} else {
			msg += "需升级后才能正常使用。";
			builder.setCancelable(false);

		}
		// When the server version is empty, the local version code is shown instead of the server
		// version in parentheses.
		builder.setMessage(msg + "\n新版本" + (MyApp.getInstance().getConfig().getVersion().equals("") ? MyApp.getInstance().getVersion() : "(" + MyApp.getInstance().getConfig().getVersion() + ")"));
		builder.setMessageGravity(Gravity.LEFT);
		builder.setPositiveButton("升级", new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Only a differing version starts the download; with equal versions the click just
				// notifies the cancel listener.
				if (!MyApp.getInstance().getConfig().getVersion().equals(MyApp.getInstance().getVersionName())) {
					showDownloadDialog();// 显示下载对话框
					dialog.cancel();
				} else {
					if (onCancelListener != null) {
						onCancelListener.onCancel(mContext);
					}
				}
			}
		});
		Dialog noticeDialog = builder.create();
		noticeDialog.show();
	}

	// 显示软件下载对话框
	private void showDownloadDialog() {
		// 构造软件下载对话框
		CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
		builder.setTitle("软件版本更新");
		// 给下载对话框增加进度条
		final LayoutInflater inflater = LayoutInflater.from(mContext);
		// The layout must contain a ProgressBar with id progress, which the DOWN_UPDATE handler
		// updates.
		View v = inflater.inflate(R.layout.progress, null);
		v.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		mProgress = (ProgressBar) v.findViewById(R.id.progress);
		builder.setContentView(v);
		downloadDialog = builder.create();
		// Not cancellable, so it stays open until DOWN_OVER or showError closes it.
		downloadDialog.setCancelable(false);
		downloadDialog.show();
		// 下载文件
		downloadApk();
	}

	// 创建下载线程
	private Runnable mdownApkRunnable = new Runnable() {
		@Override
		public void run() {
			// Gives the worker its own Looper so showError, which runs on this thread, can build
			// dialogs; the final Looper.loop blocks until a quit call stops it.
			Looper.prepare();
			try {
				URL url = new URL(MyApp.getInstance().getConfig().getDownUrl());
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				conn.connect();
				// 获取文件大小
				int length = conn.getContentLength();
				// 创建输入流
				InputStream is = conn.getInputStream();
				File file = new File(savePath);
				// 判断文件目录是否存在
				if (!file.exists()) {
					file.mkdirs();
				}
				File apkFile = new File(saveFileName);
				FileOutputStream fos = new FileOutputStream(apkFile);
				int count = 0;
				byte buf[] = new byte[1024];
				// Each pass reads up to 1024 bytes and posts a progress update; the loop also ends
				// once interceptFlag is set.
				do {
					int numread = is.read(buf);
					// Progress is bytes so far over the reported content length times 100, e.g.
					// 51200 of 204800 bytes gives 25.
					count += numread;
					// 计算进度条位置
					progress = (int) (((float) count / length) * 100);
					// 更新进度
					mHandler.sendEmptyMessage(DOWN_UPDATE);
					// read returns -1 at end of stream; that last read sends DOWN_OVER and leaves
					// the loop without writing.
					if (numread <= 0) {
						// 下载完成通知安装
						mHandler.sendEmptyMessage(DOWN_OVER);
						break;
					}
					// 写入文件
					fos.write(buf, 0, numread);
				} while (!interceptFlag);// 中止标志置位时停止下载.
				// After the streams close, the looper is quit before Looper.loop is reached, so
				// that call returns at once and the thread ends.
				fos.close();
				is.close();
				// 下载结束，没有错误对话框要处理，线程随之结束
				Looper.myLooper().quit();
			} catch (MalformedURLException e) {
				// Each exception type maps to its own message; after showError the thread falls
				// through to Looper.loop and waits for the error dialog's buttons.
				Log.e(TAG, "下载升级包失败（URL解析失败）", e);
				showError("连接更新服务器失败，请确保网络通畅后重试");
			} catch (FileNotFoundException e) {
				Log.e(TAG, "下载升级包失败（SDCARD不可写）", e);
				showError("SD卡不存在或内存已满，请插入SD卡或清空数据后重试");
			} catch (IOException e) {
				Log.e(TAG, "下载升级包失败（连接URL失败）", e);
				showError("连接更新服务器失败，请确保网络通畅后重试");
			} catch (Exception e) {
				Log.e(TAG, "下载升级包失败", e);
				showError("下载升级包失败，请重试");
			}
			Looper.loop();
		}
	};

	// 下载文件
	private void downloadApk() {
		// Each attempt gets a new thread, so a retry starts a fresh download that overwrites the
		// same file.
		downLoadThread = new Thread(mdownApkRunnable);
		downLoadThread.start();
	}

	// 下载错误
	private void showError(String msg) {
		// Runs on the download thread; setting interceptFlag stops a loop that is still running,
		// and the retry button clears it before restarting.
		downloadDialog.cancel();
		interceptFlag = true;
		CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
		builder.setTitle("升级失败");
		builder.setMessage(msg);
		builder.setPositiveButton("重试", new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				interceptFlag = false;
				showDownloadDialog();
				dialog.cancel();
			}
		});
		builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Cancel acts only when the versions differ: with a listener it notifies it,
				// closes the dialog and quits the looper, and without one the process exits; with
				// equal versions the button does nothing.
				if (!MyApp.getInstance().getConfig().getVersion().equals(MyApp.getInstance().getVersionName())) {
					if (onCancelListener != null) {
						onCancelListener.onCancel(mContext);
						dialog.cancel();
						Looper.myLooper().quit();// 错误对话框已关闭，下载线程结束
					} else {
						System.exit(0);
					}
				}
			}
		});
		// Not cancellable, so the user must choose retry or cancel.
		builder.setCancelable(false);
		Dialog errorDialog = builder.create();
		errorDialog.show();
	}

	// 安装APK
	private void installApk() {
		File apkfile = new File(saveFileName);
		// Does nothing if the file is missing; FLAG_ACTIVITY_NEW_TASK lets the install start even
		// when mContext is not an Activity.
		if (apkfile.exists()) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setDataAndType(Uri.parse("file://" + apkfile.toString()), "application/vnd.android.package-archive");
			mContext.startActivity(intent);
		}
	}
}
