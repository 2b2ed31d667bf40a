/*
 * Checks the entered username and password, then runs the login request on a LoginThread. That
 * thread drives a progress dialog through LoginHandler steps posted to the main-thread handler.
 * Threads serialize on the activity's monitor and compare their captured number with login_flag,
 * which rises after each finished attempt, so extra taps queued behind a running login do nothing.
 * On success the user is stored in MyApp and back(2) either tells the parent frame or closes the
 * page. Cancelling the dialog aborts the current request.
 */
package com.fenvatro.e13092516483625;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;

import com.fenvatro.bean.UserBean;
import com.fenvatro.configs.MyApp;
import com.fenvatro.utils.HttpTookit;
import com.fenvatro.utils.Parse;
import com.fenvatro.utils.UrlAddr;

import org.apache.commons.httpclient.methods.GetMethod;

/**
 * 会员登录。作为主框架的一页时，登录成功后通知父Activity显示用户页；单独打开时登录成功后关闭。
 */
public class LoginActivity extends Activity implements View.OnClickListener {
	private EditText username, pwd;
	private Handler handler = new Handler();
	private AlertDialog dialog;
	// 当前请求
	private GetMethod method;
	// 当前登录序号，每次请求结束后递增，旧线程不再处理
	private int login_flag = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);

		username = (EditText) findViewById(R.id.username);
		pwd = (EditText) findViewById(R.id.pwd);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.login).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			// Code 1 asks the parent frame for the home page; a standalone page just closes.
			back(1);
			break;
		case R.id.login:
			// 用户名和密码都不能为空，为空时不发请求
			if (username.getText().toString().trim().equals("")) {
				MyApp.getInstance().ShowToast("请输入用户名");
			} else if (pwd.getText().toString().equals("")) {
				MyApp.getInstance().ShowToast("请输入密码");
			} else {
				// The thread captures login_flag now. Example: two quick taps both capture 1. The
				// first thread logs in and raises login_flag to 2, so the second, waiting on the
				// lock, sees 1 != 2 and returns.
				new LoginThread(login_flag, username.getText().toString()
						.trim(), pwd.getText().toString()).start();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 在主框架中时通知父Activity切换页面（1 首页，2 用户页），否则关闭本页
	 */
	private void back(int code) {
		if (getParent() != null) {
			try {
				// The parent receives this through onActivityResult with request code 0 and result
				// code code. Any failure to create or send it is caught, and the page stays as it
				// is.
				PendingIntent pi = getParent().createPendingResult(0,
						new Intent(), PendingIntent.FLAG_UPDATE_CURRENT);
				pi.send(getParent(), code, new Intent());
			} catch (Exception e) {
			}
		} else {
			finish();
		}
	}

	// 登录线程
	private class LoginThread extends Thread {
		private int my_flag;
		private String name, password;

		private LoginThread(int my_flag, String name, String password) {
			this.my_flag = my_flag;
			this.name = name;
			this.password = password;
		}

		@Override
		public void run() {
			// 同一时间只处理一个登录请求，重复点击排队后的线程因序号过期而不做任何事
			synchronized (LoginActivity.this) {
				if (my_flag != login_flag) {
					return;
				}
				// Posted inside the lock, so only the thread that actually sends a request shows
				// the dialog.
				handler.post(new LoginHandler(1));
				method = new GetMethod(UrlAddr.Login(getResources().getString(
						R.string.configid), name, password));
				String result = HttpTookit.doGet(method, true);
				// 请求失败时 result 为 null，与密码错误区分开
				UserBean user = Parse.ParseUser(result);
				if (user != null) {
					MyApp.getInstance().setUser(user);
					handler.post(new LoginHandler(2));
				} else if (result == null) {
					MyApp.getInstance().ShowToast(
							getResources().getString(R.string.failed));
				} else {
					MyApp.getInstance().ShowToast(
							getResources().getString(R.string.login_failed));
				}
				// Posted on every path after the success step, so the main thread always closes
				// the dialog after any page switch.
				handler.post(new LoginHandler(3));
				// Raised inside the lock, so any thread queued behind this one finds its number
				// stale.
				login_flag++;
			}
		}
	}

	/**
	 * 1 显示登录中对话框，2 登录成功，3 关闭对话框
	 */
	private class LoginHandler implements Runnable {
		private int what;

		private LoginHandler(int what) {
			this.what = what;
		}

		@Override
		public void run() {
			switch (what) {
			case 1:
				if (dialog != null && dialog.isShowing()) {
					dialog.cancel();
				}
				dialog = new AlertDialog.Builder(LoginActivity.this)
						.setIcon(android.R.drawable.ic_dialog_alert)
						.setTitle(R.string.dialog_title)
						.setMessage(R.string.login_dialog_msg)
						.setPositiveButton(R.string.cancel,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// Sends the button through cancel() so the
										// OnCancelListener runs, the same as for the back key.
										dialog.cancel();
									}
								})
						.setOnCancelListener(
								new DialogInterface.OnCancelListener() {
									@Override
									public void onCancel(DialogInterface dialog) {
										// 取消对话框时中止正在进行的请求
										if (method != null) {
											method.abort();
										}
									}
								}).create();
				dialog.show();
				break;
			case 2:
				// 清空密码，退出登录后回到本页时需重新输入
				pwd.setText("");
				back(2);
				break;
			case 3:
				if (dialog != null && dialog.isShowing()) {
					// Uses dismiss() rather than cancel() so the abort listener does not fire for
					// a login that has already ended.
					dialog.dismiss();
				}
				break;
			default:
				break;
			}
		}
	}
}
