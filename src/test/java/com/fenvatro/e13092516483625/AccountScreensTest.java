/*
 * Drives the account screens against the server provided by ShopScreenTest. Most tests call
 * login() first, build a screen with Robolectric, then check its views, toasts, the intents its
 * taps start and the server's stored state. Replies from the server are waited for with await,
 * while checks that need no request read the state right after idling the main looper.
 */
package com.fenvatro.e13092516483625;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.fenvatro.bean.UserBean;
import com.fenvatro.configs.MyApp;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Login, user centre, password, points goods, collections, my discussions, addresses. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest extends ShopScreenTest {

	/**
	 * Sets the text directly on the EditText found under the given root, so no key events are
	 * sent. Passing the decor view lets any id in the window resolve.
	 */
	private static void type(View v, int id, String s) {
		((EditText) v.findViewById(id)).setText(s);
	}

	@Test
	public void loginNeedsBothFieldsAndTheRightPassword() throws Exception {
		final LoginActivity a = Robolectric.setupActivity(LoginActivity.class);
		View root = a.getWindow().getDecorView();
		type(root, R.id.username, "test");
		a.findViewById(R.id.login).performClick();
		// Only the password is empty here, so no request is expected and one idle of the main
		// looper is enough before reading the toast.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());

		type(root, R.id.pwd, "wrong1");
		a.findViewById(R.id.login).performClick();
		// A wrong password does reach the server, so its failure toast is polled with await rather
		// than read at once.
		assertTrue(await(() -> a.getString(R.string.login_failed).equals(ShadowToast.getTextOfLatestToast())));
		assertNull(MyApp.getInstance().getLoginUser());
		assertFalse(a.isFinishing());

		// This is the password the server accepts for "test", so this third click logs in and
		// finishes the screen.
		type(root, R.id.pwd, "123456");
		a.findViewById(R.id.login).performClick();
		assertTrue(await(a::isFinishing));
		UserBean u = MyApp.getInstance().getLoginUser();
		// The five fields come from the server's record for user "1", so a mapping error in
		// UserBean shows up here.
		assertEquals(Arrays.asList("1", "test", "100.00", "500", "2024-07-01 12:00:00"),
				Arrays.asList(u.getUid(), u.getUsername(), u.getMoney(), u.getIntegral(), u.getLastlogintime()));
		// the empty field sent nothing: two attempts reached the server
		assertEquals(2, server.requests().stream().filter(r -> r.startsWith("Login?")).count());
	}

	@Test
	public void userCentreShowsTheAccountOpensItsRowsAndLogsOut() throws Exception {
		// Logging in before the screen is built lets UserActivity fill its text views from the
		// stored user.
		login();
		UserActivity u = Robolectric.setupActivity(UserActivity.class);
		View root = u.getWindow().getDecorView();
		assertEquals("用户名：test", text(root, R.id.text01));
		assertEquals("账户余额：￥100.00", text(root, R.id.text02));
		assertEquals("我的积分：500", text(root, R.id.text05));
		// The order matches the rows on screen: indexes 0–3 are the children of list01 and 4–5 are
		// the children of list02. For example, i = 4 clicks child 0 of list02 and expects
		// ModifyActivity.
		Class<?>[] rows = { OrderListActivity.class, ScopeListActivity.class, CollectionListActivity.class,
				UserDicussActivity.class, ModifyActivity.class, AddrListActivity.class };
		LinearLayout list01 = (LinearLayout) u.findViewById(R.id.list01);
		LinearLayout list02 = (LinearLayout) u.findViewById(R.id.list02);
		for (int i = 0; i < rows.length; i++) {
			(i < 4 ? list01.getChildAt(i) : list02.getChildAt(i - 4)).performClick();
			// getNextStartedActivity removes the intent it returns, so each pass sees only the
			// intent started by its own click.
			assertEquals(rows[i].getName(), shadowOf(u).getNextStartedActivity().getComponent().getClassName());
		}
		// Logout is checked without waiting, so it clears the user on the main thread during the
		// click.
		u.findViewById(R.id.logout).performClick();
		assertNull(MyApp.getInstance().getLoginUser());
	}

	@Test
	public void modifyPasswordChecksInputThenChangesItAndLogsOut() throws Exception {
		login();
		final ModifyActivity m = Robolectric.setupActivity(ModifyActivity.class);
		View root = m.getWindow().getDecorView();
		// The three-letter new password is refused with user_text20 before any request is made.
		type(root, R.id.oldpwd, "123456");
		type(root, R.id.newpwd, "abc");
		type(root, R.id.confirm, "abc");
		m.findViewById(R.id.modify).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(m.getString(R.string.user_text20), ShadowToast.getTextOfLatestToast());
		// The new password is now long enough but no longer matches the confirm field, which still
		// holds "abc", so user_text17 is expected.
		type(root, R.id.newpwd, "abcdef1");
		m.findViewById(R.id.modify).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(m.getString(R.string.user_text17), ShadowToast.getTextOfLatestToast());

		type(root, R.id.confirm, "abcdef1");
		// Threads are taken before the valid submit, so ended() can pick out the thread this
		// request starts.
		Set<Thread> before = threads();
		m.findViewById(R.id.modify).performClick();
		assertTrue(await(m::isFinishing));
		// The server's record for user "1" now holds the new password, which shows the request was
		// sent with it.
		assertEquals("abcdef1", server.user("1").get("password"));
		assertNull(MyApp.getInstance().getLoginUser());
		// the request's thread ends with it
		assertTrue(ended(before, "ModifyActivity$ModifyThread"));
	}

	@Test
	public void pointsGoodsFromTheUserCentreOpenTheirProduct() throws Exception {
		login();
		UserActivity u = Robolectric.setupActivity(UserActivity.class);
		((LinearLayout) u.findViewById(R.id.list01)).getChildAt(1).performClick();
		// Child 1 of list01 is the points-goods row, the same one the user-centre test expects to
		// open ScopeListActivity.
		ScopeListActivity s = next(u, ScopeListActivity.class);
		ListView list = rows(s, 2);
		assertEquals(2, list.getCount()); // last page: no footer left
		assertEquals("兑换积分", text(s.getWindow().getDecorView(), R.id.title));
		// The rows are compared as a set, so the test does not depend on the order the server
		// returns them in.
		Set<String> shown = new HashSet<String>();
		for (int i = 0; i < 2; i++)
			shown.add(text(row(list, i), R.id.name) + "/" + text(row(list, i), R.id.collectiontime));
		assertEquals(new HashSet<String>(Arrays.asList("积分兑换：保温杯/兑换所需积分：200",
				"积分兑换：行李箱/兑换所需积分：800")), shown);

		View first = row(list, 0);
		list.performItemClick(first, 0, 0);
		// The row's tag under R.id.pic holds the product id that is passed on as "pid".
		assertEquals(first.getTag(R.id.pic), shadowOf(s).getNextStartedActivity().getStringExtra("pid"));
	}

	@Test
	public void collectionsOpenTheProductAndLongPressRemovesOne() throws Exception {
		login();
		final CollectionListActivity c = Robolectric.setupActivity(CollectionListActivity.class);
		ListView list = rows(c, 1);
		View r = row(list, 0);
		assertEquals("蓝牙耳机", text(r, R.id.name));
		list.performItemClick(r, 0, 0);
		assertEquals("104", shadowOf(c).getNextStartedActivity().getStringExtra("pid"));

		// The listener is called directly instead of simulating a long press, and the confirmation
		// dialog it shows is then read from ShadowAlertDialog.
		list.getOnItemLongClickListener().onItemLongClick(list, r, 0, 0);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(c.getString(R.string.collection_delete), shadowOf(confirm).getMessage().toString());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The user had one collection, so removing it empties the list and the nodata view becomes
		// visible.
		assertTrue(await(() -> c.findViewById(R.id.nodata).getVisibility() == View.VISIBLE));
		assertEquals(c.getString(R.string.collection_dsuccess), ShadowToast.getTextOfLatestToast());
		assertTrue(server.collections("1").isEmpty());
	}

	@Test
	public void myDiscussionsShowOnlyTheUsersOwn() throws Exception {
		login();
		UserDicussActivity d = Robolectric.setupActivity(UserDicussActivity.class);
		ListView list = rows(d, 2);
		assertEquals(2, list.getCount());
		assertEquals("我的评论", text(d.getWindow().getDecorView(), R.id.title));
		Set<String> shown = new HashSet<String>();
		for (int i = 0; i < 2; i++)
			shown.add(text(row(list, i), R.id.user_review_content));
		assertEquals(new HashSet<String>(Arrays.asList("质量很好，穿着舒服。", "手机运行流畅。")), shown);
	}

	@Test
	public void addressListShowsTheDefaultFirstAndChoosesNothingUnlessAsked() throws Exception {
		login();
		AddrListActivity a = Robolectric.setupActivity(AddrListActivity.class);
		ListView list = rows(a, 2);
		assertEquals("北京北京市朝阳区建国路1号", text(row(list, 0), R.id.addr));
		// The screen was started without extras, so tapping a row must not pick an address and
		// close the screen.
		list.performItemClick(row(list, 1), 1, 1);
		assertFalse(a.isFinishing());
	}
}
