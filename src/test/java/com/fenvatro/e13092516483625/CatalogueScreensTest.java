/*
 * Opens each catalogue screen with the Intent extras its caller would pass, then waits until its
 * list or article is visible. It checks the rows shown and the intent that tapping the first row
 * starts. intent builds each explicit Intent, shownList waits for and checks the list, and
 * clickFirst taps a row and collects the started screen.
 */
package com.fenvatro.e13092516483625;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;

import com.fenvatro.Enum.CommendType;
import com.fenvatro.Enum.ProductSort;
import com.fenvatro.Enum.ProductType;
import com.fenvatro.Enum.SortType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The catalogue screens opened with their callers' extras, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CatalogueScreensTest extends ShopScreenTest {

	private static Intent intent(Class<?> screen) {
		return new Intent(RuntimeEnvironment.getApplication(), screen);
	}

	/** Waits for the screen's list, checks the first row's text and returns the list. */
	private static AbsListView shownList(Activity a, int count, String firstName) throws InterruptedException {
		// Casting to AbsListView lets both list and grid screens share this helper. The list
		// turning visible is used as the sign that loading has finished.
		AbsListView list = (AbsListView) a.findViewById(R.id.list);
		assertTrue(await(() -> list.getVisibility() == View.VISIBLE));
		assertEquals(count, list.getAdapter().getCount());
		// The row is built from the adapter, not read from a laid-out child, so the check works
		// even if the list has not been laid out yet.
		View row = list.getAdapter().getView(0, null, list);
		assertEquals(firstName, text(row, R.id.name));
		return list;
	}

	/** Clicks the first row and returns the screen it opens. */
	private static Intent clickFirst(Activity a, AbsListView list) {
		// getNextStartedActivity removes the intent it returns, so each click yields only the
		// screen that click started.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void productListShowsBestSellersAndSearchResults() throws Exception {
		// as MainActivity's column 1: all default products by sales
		Intent i = intent(ProductListActivity.class).putExtra("type", ProductType.Default.key())
				.putExtra("productName", "").putExtra("classId", "").putExtra("brandId", "")
				.putExtra("sortField", ProductSort.SalesVolume.key()).putExtra("sortType", SortType.DESC.key())
				.putExtra("timelimit", "");
		Activity a = Robolectric.buildActivity(ProductListActivity.class, i).setup().get();
		// With no name, class or brand filter, all six default products are listed, and product
		// 104 comes first by sales.
		AbsListView list = shownList(a, 6, "蓝牙耳机");
		assertEquals(1, server.requests().size()); // page 1 is asked once, not by two racing loads
		Intent next = clickFirst(a, list);
		assertEquals(ProductActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("104", next.getStringExtra("pid"));

		// as SearchActivity: filtered by name, titled with title_name
		i.putExtra("productName", "手机").putExtra("title_name", "搜索结果");
		// The same Intent is reused with two more extras, so the sort and type stay the same and
		// only the name filter and title change. "手机" matches a single product.
		a = Robolectric.buildActivity(ProductListActivity.class, i).setup().get();
		shownList(a, 1, "智能手机X1");
		assertEquals("搜索结果", text(a, R.id.title));
	}

	@Test
	public void pictureViewerOpensAtTappedPicture() {
		String[] pics = { server.baseUrl() + "img/p101a.png", server.baseUrl() + "img/p101b.png" };
		Intent i = intent(PictureViewer.class).putExtra("pics", pics).putExtra("position", 1);
		Activity a = Robolectric.buildActivity(PictureViewer.class, i).setup().get();
		ViewPager pager = (ViewPager) a.findViewById(R.id.viewPager);
		assertEquals(2, pager.getAdapter().getCount());
		// The "position" extra of 1 picks the second of the two pictures as the current page.
		assertEquals(1, pager.getCurrentItem());
		// each page's download button saves its picture
		assertTrue(pager.getChildCount() > 0);
		for (int p = 0; p < pager.getChildCount(); p++)
			assertNotNull(shadowOf((View) pager.getChildAt(p).findViewById(R.id.download)).getOnClickListener());
	}

	@Test
	public void productDiscussionsShowTheProductsReviews() throws Exception {
		Intent i = intent(ProductDicussActivity.class).putExtra("title", "纯棉休闲T恤").putExtra("pid", "101");
		Activity a = Robolectric.buildActivity(ProductDicussActivity.class, i).setup().get();
		AbsListView list = (AbsListView) a.findViewById(R.id.list);
		assertTrue(await(() -> list.getVisibility() == View.VISIBLE));
		assertEquals(2, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("尺码偏大一点。", text(row, R.id.user_review_content));
		// The "title" extra becomes the screen title, and "pid" 101 selects that product's two
		// reviews.
		assertEquals("纯棉休闲T恤", text(a, R.id.title));
	}

	@Test
	public void homeListsOpenTheirItems() throws Exception {
		Activity a = Robolectric.buildActivity(CommendListActivity.class,
				intent(CommendListActivity.class).putExtra("type", CommendType.New.key())).setup().get();
		// The New list holds three products, and the first row opens product 101.
		assertEquals("101", clickFirst(a, shownList(a, 3, "纯棉休闲T恤")).getStringExtra("pid"));

		a = Robolectric.buildActivity(IndustryActivity.class, intent(IndustryActivity.class)).setup().get();
		Intent news = clickFirst(a, shownList(a, 3, "商城夏季大促开启"));
		assertEquals(WebActivity.class.getName(), news.getComponent().getClassName());
		// getIntExtra defaults to 0 here, so a news row that sent no "mode" would fail this check.
		assertEquals(2, news.getIntExtra("mode", 0));
		assertEquals("1", news.getStringExtra("id"));

		a = Robolectric.buildActivity(BrandListActivity.class, intent(BrandListActivity.class)).setup().get();
		Intent classify = clickFirst(a, shownList(a, 3, "服装鞋帽"));
		assertEquals(BrandDetailListActivity.class.getName(), classify.getComponent().getClassName());
		assertEquals("1", classify.getStringExtra("scid"));

		a = Robolectric.buildActivity(BrandProductActivity.class,
				intent(BrandProductActivity.class).putExtra("SupplierId", "2")).setup().get();
		assertEquals("103", clickFirst(a, shownList(a, 3, "智能手机X1")).getStringExtra("pid"));
	}

	@Test
	public void webShowsNewsItemAndAboutUs() throws Exception {
		Activity a = Robolectric.buildActivity(WebActivity.class,
				intent(WebActivity.class).putExtra("mode", 2).putExtra("id", "2")).setup().get();
		View article = a.findViewById(R.id.article);
		assertTrue(await(() -> article.getVisibility() == View.VISIBLE));
		assertEquals("新品手机X1上市", text(a, R.id.article_title));
		WebView content = (WebView) a.findViewById(R.id.content);
		// The article body is passed to the WebView through loadDataWithBaseURL, so the last data
		// loaded that way must contain the item's text.
		assertTrue(shadowOf(content).getLastLoadDataWithBaseURL().data.contains("今日上市"));

		// Mode 1 with no id shows the about-us page. The views are looked up again because a now
		// refers to the new screen.
		a = Robolectric.buildActivity(WebActivity.class, intent(WebActivity.class).putExtra("mode", 1)).setup().get();
		View about = a.findViewById(R.id.article);
		assertTrue(await(() -> about.getVisibility() == View.VISIBLE));
		content = (WebView) a.findViewById(R.id.content);
		assertTrue(shadowOf(content).getLastLoadDataWithBaseURL().data.contains("关于我们"));
	}
}
