/*
 * Lets a signed-in user change their password. The three fields are checked on the main thread,
 * then a background ModifyThread sends the old and new password in a GET request, parses the reply
 * and, on success, clears the signed-in user and closes the screen. Progress is shown by
 * ModifyHandler runnables posted to the main-thread handler, and cancelling that dialog aborts the
 * shared GetMethod. modify_flag lets only one request run per value, so repeated taps during a
 * request are dropped.
 */
package com.fenvatro.e13092516483625;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.fenvatro.bean.RegisterBean;
import com.fenvatro.configs.MyApp;
import com.fenvatro.utils.HttpTookit;
import com.fenvatro.utils.Parse;
import com.fenvatro.utils.UrlAddr;

import org.apache.commons.httpclient.methods.GetMethod;

/**
 * Listens to its own back, submit and row clicks, dispatched by view id in onClick.
 */
public class ModifyActivity extends Activity implements View.OnClickListener{
	private EditText oldpwd,newpwd,confirm;
	private InputMethodManager imm;
	private Handler handler=new Handler();
	private AlertDialog dialog;
	/**
	 * Shared between the worker thread, which sets it, and the dialog's cancel listener, which
	 * aborts it on the main thread.
	 */
	private GetMethod method;
	/**
	 * Counter captured by each ModifyThread at tap time and raised after each request: two taps
	 * during one request both capture 1, the first run raises it to 2, and the second thread sees
	 * 1 != 2 and does nothing.
	 */
	private int modify_flag=1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without a signed-in user the screen closes at once and no views are bound; the worker
		// later reads the user id to build the request.
		if(MyApp.getInstance().getLoginUser()==null){
			finish();
		}else{
			setContentView(R.layout.modify);
			imm=(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			oldpwd=(EditText) findViewById(R.id.oldpwd);
			newpwd=(EditText) findViewById(R.id.newpwd);
			confirm=(EditText) findViewById(R.id.confirm);
			findViewById(R.id.back).setOnClickListener(this);
			findViewById(R.id.modify).setOnClickListener(this);
			// Each row layout is clickable, so tapping anywhere on a row focuses its field and
			// raises the keyboard.
			findViewById(R.id.layout01).setOnClickListener(this);
			findViewById(R.id.layout02).setOnClickListener(this);
			findViewById(R.id.layout03).setOnClickListener(this);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		imm.hideSoftInputFromWindow(confirm.getApplicationWindowToken(), 0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.modify:
			// Each pattern accepts 6 to 16 characters other than line breaks, so "abc12" (5)
			// fails; the checks run old, new, then match, so only the first failing one shows its
			// message.
			if(oldpwd.getText().toString().matches("^.{6,16}$")){
				if(newpwd.getText().toString().matches("^.{6,16}$")){
					if(newpwd.getText().toString().equals(confirm.getText().toString())){
						new ModifyThread(modify_flag).start();
					}else{
						MyApp.getInstance().ShowToast(getResources().getString(R.string.user_text17));
					}
				}else{
					MyApp.getInstance().ShowToast(getResources().getString(R.string.user_text20));
				}
			}else{
				MyApp.getInstance().ShowToast(getResources().getString(R.string.user_text19));
			}
			break;
		case R.id.layout01:
			oldpwd.requestFocus();
			imm.showSoftInput(oldpwd, InputMethodManager.SHOW_IMPLICIT);
			break;
		case R.id.layout02:
			newpwd.requestFocus();
			imm.showSoftInput(newpwd, InputMethodManager.SHOW_IMPLICIT);
			break;
		case R.id.layout03:
			confirm.requestFocus();
			imm.showSoftInput(confirm, InputMethodManager.SHOW_IMPLICIT);
			break;
		default:
			break;
		}
	}
	private class ModifyThread extends Thread{
		private int my_flag=0;
		private ModifyThread(int flag){
			this.my_flag=flag;
		}
		@Override
		public void run() {
			// Prepared so that the toasts shown from this thread have a looper; it is quit at the
			// end, so the thread ends with the request.
			Looper.prepare();
			// Locking on the activity makes threads run one at a time, so the flag check, the
			// request and the increment are never interleaved.
			synchronized (ModifyActivity.this) {
				if(my_flag==modify_flag){
					handler.post(new ModifyHandler(1));
					method=new GetMethod(UrlAddr.ModifyPwd(getResources().getString(R.string.configid),
							MyApp.getInstance().getLoginUser().getUid(), oldpwd.getText().toString(), newpwd.getText().toString()));
					// A null bean is treated as a network or parse failure; state 1 is success,
					// and any other state shows the server's message.
					RegisterBean bean=Parse.ParseRegister(HttpTookit.doGet(method, true));
					if(bean==null){
						MyApp.getInstance().ShowToast(getResources().getString(R.string.failed));
					}else{
						if(bean.getState()==1){
							MyApp.getInstance().setUser(null);
							MyApp.getInstance().ShowToast(getResources().getString(R.string.modify_success));
							finish();
						}else{
							MyApp.getInstance().ShowToast(bean.getMsg());
						}
					}
					// Posted after the ModifyHandler that creates the progress dialog, so it closes
					// that dialog, even when the request failed.
					handler.post(new ModifyHandler(2));
					modify_flag++;
				}
			}
			Looper.myLooper().quit();
		}
	}
	/**
	 * Runnable posted to the main-thread handler: case 1 shows the progress dialog, case 2 closes
	 * it.
	 */
	private class ModifyHandler implements Runnable{
		private int what;
		private ModifyHandler(int what){
			this.what=what;
		}
		@Override
		public void run() {
			switch (what) {
			case 1:
				// Any dialog still showing is cancelled first, so the field always refers to the
				// one on screen.
				if(dialog!=null&&dialog.isShowing()){
					dialog.cancel();
				}
				dialog=new AlertDialog.Builder(ModifyActivity.this)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle(R.string.dialog_title)
				.setMessage(R.string.dialog_msg)
				.setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				}).setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						// Fires both from the button and from case 2's cancel; in the latter case
						// doGet has already returned.
						if(method!=null){
							method.abort();
						}
					}
				}).create();
				dialog.show();
				break;
			case 2:
				if(dialog!=null){
					dialog.cancel();
				}
				break;
			default:
				break;
			}
		}
	}
}
