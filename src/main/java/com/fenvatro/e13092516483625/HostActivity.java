/*
 * Hosts the app's tab screens inside one ActivityGroup and checks for a newer version at startup.
 * Each tab selection or child result calls show, which starts or reuses a child activity through
 * the local activity manager and puts that child window's decor view into the content frame.
 * Children reply by sending a pending result with request code 0 to this activity, and
 * onActivityResult handles it.
 */
package com.fenvatro.e13092516483625;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.RadioGroup;

import com.fenvatro.configs.ConfigBean;
import com.fenvatro.configs.MyApp;
import com.fenvatro.configs.UpdateManager;
import com.fenvatro.utils.GuideActivity;
import com.fenvatro.utils.HttpTookit;
import com.fenvatro.utils.Parse;
import com.fenvatro.utils.UrlAddr;

/**
 * 启动页及底部标签框架：首页、购物车、我的、更多(未登录时"我的"显示登录页)
 */
public class HostActivity extends ActivityGroup implements
		RadioGroup.OnCheckedChangeListener {

	private Handler handler = new Handler();
	// 标签页容器
	private FrameLayout content;
	// 底部标签
	private RadioGroup tabs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 当前版本首次打开时先显示引导页，引导页结束后再回到这里
		if (MyApp.getInstance().getOpenTime()) {
			startActivity(new Intent(this, GuideActivity.class));
			// Returning here skips setContentView, so none of the fields below is set in this
			// instance.
			finish();
			return;
		}
		setContentView(R.layout.host);
		content = (FrameLayout) findViewById(R.id.content);
		tabs = (RadioGroup) findViewById(R.id.tabs);
		tabs.setOnCheckedChangeListener(this);
		show(MainActivity.class, false);

		// 检查新版本
		new VersionThread().start();
	}

	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.tab01:
			show(MainActivity.class, false);
			break;
		case R.id.tab02:
			// 购物车在 onResume 中重新读取
			show(CartActivity.class, false);
			break;
		case R.id.tab03:
			// 重建以显示当前用户；未登录时 UserActivity 会通过 code 2 要求显示登录页
			show(UserActivity.class, true);
			break;
		case R.id.tab04:
			show(MoreActivity.class, false);
			break;
		}
	}

	/**
	 * 子页面通过 getParent().createPendingResult(0, ..) 发来的结果：
	 * code 1 回到首页；code 2 未登录时显示登录页，已登录时显示(重建的)"我的"
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != 0)
			return;
		if (resultCode == 1) {
			// check moves the selection without calling onCheckedChanged, so the page is shown
			// exactly once here.
			check(R.id.tab01);
			show(MainActivity.class, false);
		} else if (resultCode == 2) {
			check(R.id.tab03);
			if (MyApp.getInstance().getLoginUser() == null)
				show(LoginActivity.class, false);
			else
				show(UserActivity.class, true);
		}
	}

	/**
	 * 选中标签但不触发切换
	 */
	private void check(int id) {
		// With the listener left in place, tabs.check would call onCheckedChanged and show the
		// tab's page a second time.
		tabs.setOnCheckedChangeListener(null);
		tabs.check(id);
		tabs.setOnCheckedChangeListener(this);
	}

	/**
	 * 在容器中显示子页面，recreate 为 true 时重建页面以显示最新数据
	 */
	private void show(Class<?> cls, boolean recreate) {
		Intent intent = new Intent(this, cls);
		if (recreate)
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// The simple class name is the child id, so showing the same class again reuses the
		// running child unless CLEAR_TOP asks for it to be rebuilt.
		Window window = getLocalActivityManager().startActivity(
				cls.getSimpleName(), intent);
		View view = window.getDecorView();
		// Only one child view is attached to the frame at a time; the previous one is detached
		// first.
		content.removeAllViews();
		content.addView(view, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/**
	 * 取服务器上的版本号和下载地址，版本不同时提示升级
	 */
	private class VersionThread extends Thread {
		@Override
		public void run() {
			final ConfigBean bean = Parse.ParseConfig(HttpTookit.doGet(
					UrlAddr.Version(getString(R.string.configid)), true));
			// A failed fetch leaves the stored config unchanged and shows nothing.
			if (bean == null)
				return;
			MyApp.getInstance().setConfig(bean);
			// Any difference from the installed version name counts as an update, not only a
			// higher version.
			if (!bean.getVersion().equals(MyApp.getInstance().getVersionName())) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						// The check runs on the UI thread and is skipped if the host is already
						// finishing.
						if (!isFinishing())
							new UpdateManager(HostActivity.this).checkUpdateInfo();
					}
				});
			}
		}
	}
}
