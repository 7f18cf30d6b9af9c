/*
 * Drives the browsing screens under Robolectric against the stub CourseServer. Each test starts a
 * screen, waits for server answers to fill its views, taps views and checks the next started
 * Intent, a toast or the server state. Some tests change CourseServer.state() before starting a
 * screen so that the server answers with the changed data. The helpers at the end reach list and
 * grid rows by calling the adapter's getView for each position, and read navigation through
 * ShadowActivity.getNextStartedActivity, which removes each recorded Intent as it returns it.
 */
package cn.edu.valnonex.cloud.course;

import static cn.edu.valnonex.cloud.course.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.webkit.WebView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import cn.edu.valnonex.cloud.course.activity.FeelbackActivity;
import cn.edu.valnonex.cloud.course.activity.HotActivity;
import cn.edu.valnonex.cloud.course.activity.MainActivity;
import cn.edu.valnonex.cloud.course.activity.SendMessageActivity;
import cn.edu.valnonex.cloud.course.activity.WebActivity;
import cn.edu.valnonex.cloud.course.activity.chapterActivity.ChapterActivity;
import cn.edu.valnonex.cloud.course.activity.commentActivity.CommentActivity;
import cn.edu.valnonex.cloud.course.activity.courseActiviity.CourseActivity;
import cn.edu.valnonex.cloud.course.activity.homeActivity.HomeActivity;
import cn.edu.valnonex.cloud.course.activity.learningActivity.LearningActivity;
import cn.edu.valnonex.cloud.course.activity.playAndLikeActivity.PlayListActivity;
import cn.edu.valnonex.cloud.course.activity.soActivity.SoActivity;
import cn.edu.valnonex.cloud.course.activity.soUserActivity.SoUserActivity;
import cn.edu.valnonex.cloud.course.activity.videoActivity.VideoActivity;
import common.MyCacheUtil;
import coursestub.CourseServer;

/** Browsing jobs, each from its real start against the course server. */
@RunWith(RobolectricTestRunner.class)
public class BrowseJobsTest {

	@Before
	public void setUp() {
		// Runs before every test, because several tests change CourseServer.state().
		freshServer();
	}

	@Test
	public void launchShowsSplashThenHome() {
		MainActivity main = start(MainActivity.class, new Intent(Intent.ACTION_MAIN));
		// The splash starts nothing at once; only after 1200 ms of main-looper time does
		// HomeActivity start and the splash finish.
		assertNull(shadowOf(main).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
		assertEquals(HomeActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertTrue(main.isFinishing());
		// The default of true means a missing preference counts as a first open; after the splash
		// it is stored as false.
		assertFalse(main.getSharedPreferences("first_open_app1", 0).getBoolean("FIRST", true));
	}

	@Test
	public void deepLinkOpensCourseChapterOrHome() {
		// A course link fetches course 1 and opens ChapterActivity with its JSON, and a chapter
		// link opens VideoActivity. Any other type falls back to the splash-then-home path, and an
		// unknown id such as 999 only toasts, finishes and starts nothing.
		Intent course = waitNext(deepLink("course", "1"));
		assertEquals(ChapterActivity.class.getName(), course.getComponent().getClassName());
		assertTrue(course.getStringExtra("course").contains("Java程序设计"));
		Intent chapter = waitNext(deepLink("chapter", "1"));
		assertEquals(VideoActivity.class.getName(), chapter.getComponent().getClassName());
		assertTrue(chapter.getStringExtra("chapterInfo").contains("Java简介"));
		MainActivity other = deepLink("x", "1");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
		assertEquals(HomeActivity.class.getName(), shadowOf(other).getNextStartedActivity().getComponent().getClassName());
		MainActivity unknown = deepLink("course", "999");
		waitFor(() -> "未知错误".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(unknown.isFinishing());
		assertNull(shadowOf(unknown).getNextStartedActivity());
	}

	@Test
	public void homeTabShowsBannersHotCoursesAndMenu() {
		// The controller is kept so the end of the test can pause, stop and destroy this same
		// screen.
		ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class).setup();
		HomeActivity home = c.get();
		ViewGroup hot = (ViewGroup) home.findViewById(R.id.hot_course_lly);
		// Ten hot-course rows must arrive; each row gives three texts, so the first six texts are
		// the title, teacher and learner count of courses 1 and 2.
		waitFor(() -> hot.getChildCount() == 10);
		assertEquals(Arrays.asList("Java程序设计", "张老师", "120人在学", "高等数学", "李老师", "100人在学"), texts(hot).subList(0, 6));
		// Child 1 is the second hot course, so the Intent carries that course's JSON.
		hot.getChildAt(1).findViewById(R.id.bg_rly).performClick();
		assertTrue(next(home).getStringExtra("course").contains("高等数学"));

		ViewGroup bannerRly = (ViewGroup) home.findViewById(R.id.banner_rly);
		// The banner pager exists only after the banner answer has arrived.
		waitFor(() -> bannerRly.findViewById(R.id.vPager) != null);
		// Banner 0 opens its link directly. Banners 1 and 2 need a server round trip first, so
		// they use waitNext instead of next.
		clickBanner(bannerRly, 0);
		Intent web = next(home);
		assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("http://learning.example/news.html", web.getStringExtra("url"));
		clickBanner(bannerRly, 1);
		Intent course = waitNext(home);
		assertEquals(ChapterActivity.class.getName(), course.getComponent().getClassName());
		assertTrue(course.getStringExtra("course").contains("Java程序设计"));
		clickBanner(bannerRly, 2);
		assertTrue(waitNext(home).getStringExtra("chapterInfo").contains("Java简介"));

		Class<?>[] screens = {HotActivity.class, LearningActivity.class, PlayListActivity.class, CommentActivity.class};
		int[] buttons = {R.id.menu_btn1, R.id.menu_btn2, R.id.menu_btn3, R.id.menu_btn4};
		// The four menu buttons map, in order, to the four screens in the array.
		for (int i = 0; i < 4; i++) {
			home.findViewById(buttons[i]).performClick();
			assertEquals(screens[i].getName(), next(home).getComponent().getClassName());
		}

		// the banner turns every 5 s; once the screen has closed, replies to it are dropped and the banner stops
		ViewPager banner = (ViewPager) bannerRly.findViewById(R.id.vPager);
		int at = banner.getCurrentItem();
		// 5100 ms is just past one 5 s turn, so the pager has moved exactly one page.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5100));
		assertEquals(at + 1, banner.getCurrentItem());
		// This tap starts a request; the screen is destroyed before its reply is handled.
		clickBanner(bannerRly, 2);
		c.pause().stop().destroy();
		settle();
		assertNull(shadowOf(home).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		// A next-task time of zero means the main looper has nothing left scheduled, so the banner
		// timer has stopped.
		assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
	}

	@Test
	public void homeTitleBarTabsMenuAndBack() {
		HomeActivity home = start(HomeActivity.class);
		ViewPager pager = (ViewPager) home.findViewById(R.id.vPager);
		home.findViewById(R.id.bt_rly2).performClick();
		assertEquals(1, pager.getCurrentItem());
		// The tapped tab gets the highlight colour while the other tab falls back to grey.
		assertEquals(0xff1cc0c9, ((TextView) home.findViewById(R.id.bt_tv2)).getCurrentTextColor());
		assertEquals(0xff666666, ((TextView) home.findViewById(R.id.bt_tv1)).getCurrentTextColor());
		// The first left title item moves the pager to its third page.
		titleItem(home, R.id.left_lly, 0).performClick();
		assertEquals(2, pager.getCurrentItem());
		titleItem(home, R.id.right_lly, 0).performClick();
		assertEquals(SoActivity.class.getName(), next(home).getComponent().getClassName());

		menu(home, "添加朋友");
		assertEquals("请先登陆", ShadowToast.getTextOfLatestToast());
		// Clearing the toasts makes the next check prove that this second tap showed its own
		// toast.
		ShadowToast.reset();
		menu(home, "发新消息");
		assertEquals("请先登陆", ShadowToast.getTextOfLatestToast());
		// Neither of the two logged-out taps started a screen.
		assertNull(next(home));
		menu(home, "反馈");
		assertEquals(FeelbackActivity.class.getName(), next(home).getComponent().getClassName());
		// Picking a row closes the popup.
		assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());

		login("student01", "123456");
		// A new HomeActivity is started so that the logged-in state is read afresh.
		HomeActivity in = start(HomeActivity.class);
		menu(in, "添加朋友");
		assertEquals(SoUserActivity.class.getName(), next(in).getComponent().getClassName());
		menu(in, "发新消息");
		assertEquals(SendMessageActivity.class.getName(), next(in).getComponent().getClassName());

		in.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		// The first back press only warns and keeps the screen open.
		assertFalse(in.isFinishing());
		// the second press finishes and then calls System.exit(0), which is kept from ending the test JVM
		SecurityManager old = System.getSecurityManager();
		// Permits every other permission check so the test can go on, and turns exit into an
		// exception that carries the status code.
		System.setSecurityManager(new SecurityManager() {
			@Override public void checkPermission(Permission perm) {}
			@Override public void checkExit(int status) { throw new SecurityException("exit " + status); }
		});
		try {
			in.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			fail("expected System.exit");
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			// Restored in finally so that later tests run without this manager, whatever happened.
			System.setSecurityManager(old);
		}
		// The screen was finishing before exit was called.
		assertTrue(in.isFinishing());
	}

	@Test
	public void courseTabGridOpensClassCourses() {
		HomeActivity home = start(HomeActivity.class);
		GridView grid = (GridView) home.findViewById(R.id.classify_lv);
		// The grid has an adapter only after the class list answer, which has three entries.
		waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3);
		assertEquals(Arrays.asList("计算机", "数学", "外语"), titles(grid));
		// Position 1 is the second class, so its id "2" and its title go into the extras.
		grid.getAdapter().getView(1, null, grid).findViewById(R.id.title_tv).performClick();
		Intent i = next(home);
		assertEquals(CourseActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("2", i.getStringExtra("classifyId"));
		assertEquals("数学", i.getStringExtra("classifyTitle"));
	}

	@Test
	public void classCoursesListPagesAndCache() {
		CourseActivity bad = start(CourseActivity.class);
		// Without classifyId the screen toasts and closes itself.
		assertEquals("课程分类有误", ShadowToast.getTextOfLatestToast());
		assertTrue(bad.isFinishing());
		CourseActivity a = start(CourseActivity.class, classIntent("1", "计算机"));
		ListView lv = (ListView) a.findViewById(R.id.course_lv);
		// The first page has 10 rows; reaching the end loads a second page of 2, for 12 rows, so
		// index 11 is the last course.
		waitFor(() -> rows(lv) == 10);
		assertEquals(Arrays.asList("Java程序设计", "C语言程序设计"), titles(lv).subList(0, 2));
		scrollToEnd(lv);
		waitFor(() -> rows(lv) == 12);
		assertEquals("Python程序设计", titles(lv).get(11));
		row(lv, 11).findViewById(R.id.bg_rly).performClick();
		assertTrue(next(a).getStringExtra("course").contains("Python程序设计"));

		// the next start shows the cached first page even when the network is refused (wifi only)
		new MyCacheUtil(a).setWifi(true);
		CourseActivity again = start(CourseActivity.class, classIntent("1", "计算机"));
		ListView lv2 = (ListView) again.findViewById(R.id.course_lv);
		settle();
		// With wifi-only on and no wifi network, the request is refused, yet the first 10 rows
		// still show.
		assertEquals(10, rows(lv2));

	}

	@Test
	public void hotCoursesListPages() {
		HotActivity a = start(HotActivity.class);
		ListView lv = (ListView) a.findViewById(R.id.course_lv);
		waitFor(() -> rows(lv) == 10);
		scrollToEnd(lv);
		// Hot courses: 10 rows on the first page plus 7 on the second make 17, so index 16 is the
		// last row.
		waitFor(() -> rows(lv) == 17);
		assertEquals("日语入门", titles(lv).get(16));
		row(lv, 0).findViewById(R.id.bg_rly).performClick();
		assertTrue(next(a).getStringExtra("course").contains("Java程序设计"));
		new MyCacheUtil(a).setWifi(true);
		HotActivity again = start(HotActivity.class);
		settle();
		assertEquals(10, rows((ListView) again.findViewById(R.id.course_lv)));
	}

	@Test
	public void courseDetailShowsChaptersLinksAndJoins() {
		// A course extra that does not parse as JSON gives a toast and closes the screen.
		ChapterActivity bad = start(ChapterActivity.class, chapterIntent("{bad"));
		assertEquals("课程有误", ShadowToast.getTextOfLatestToast());
		assertTrue(bad.isFinishing());

		// A material without a link, added to course 1, makes the materials area show three rows;
		// the third row is the one that cannot be opened.
		JsonObject noLink = new JsonObject();
		noLink.addProperty("id", 3);
		noLink.addProperty("courseId", 1);
		noLink.addProperty("title", "讲义");
		CourseServer.state().getAsJsonArray("materials").add(noLink);
		ChapterActivity a = start(ChapterActivity.class, chapterIntent(course(1)));
		ListView lv = (ListView) a.findViewById(R.id.course_lv);
		// Waits until both the web-link and materials areas exist and hold their server rows: 2
		// links and 3 materials.
		waitFor(() -> find(lv, R.id.web_re_lly) != null && ((ViewGroup) find(lv, R.id.web_re_lly)).getChildCount() == 2
				&& ((ViewGroup) find(lv, R.id.materialse_lly)).getChildCount() == 3);
		List<String> shown = listTexts(lv);
		// The chapter titles end with a space, so they must match exactly, space included.
		for (String s : new String[] {"课程名称：Java程序设计", "120人在学", "第一章 Java基础 ", "Java简介", "开发环境搭建",
				"第二章 面向对象 ", "类与对象", "继承与多态", "网址：http://learning.example/java/tutorial.html", "资料名称：示例代码"})
			assertTrue(s + " in " + shown, shown.contains(s));
		// The last lesson of chapter one comes before the heading of chapter two, so lessons are
		// grouped under their own chapter.
		assertTrue(shown.indexOf("开发环境搭建") < shown.indexOf("第二章 面向对象 "));
		assertFalse(shown.contains("暂无推荐网站"));
		((ViewGroup) find(lv, R.id.web_re_lly)).getChildAt(1).findViewById(R.id.bg_lly).performClick();
		assertEquals("http://learning.example/java/api.html", next(a).getStringExtra("url"));
		((ViewGroup) find(lv, R.id.materialse_lly)).getChildAt(0).findViewById(R.id.bg_lly).performClick();
		Intent view = next(a);
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://learning.example/upload/java-1.pdf", view.getDataString());
		((ViewGroup) find(lv, R.id.materialse_lly)).getChildAt(2).findViewById(R.id.bg_lly).performClick();
		assertEquals("无法打开该资料", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(a).getNextStartedActivity());
		// Logged out, joining only toasts.
		find(lv, R.id.join_btn).performClick();
		assertEquals("请先登陆！", ShadowToast.getTextOfLatestToast());

		login("student01", "123456");
		ChapterActivity other = start(ChapterActivity.class, chapterIntent(course(2)));
		ListView lv2 = (ListView) other.findViewById(R.id.course_lv);
		// Course 2 has neither links nor materials, so both placeholder texts must be visible.
		waitFor(() -> find(lv2, R.id.not_materials_tv) != null && find(lv2, R.id.not_web_re_tv).getVisibility() == View.VISIBLE
				&& find(lv2, R.id.not_materials_tv).getVisibility() == View.VISIBLE);
		find(lv2, R.id.join_btn).performClick();
		waitFor(() -> "加入学习成功！".equals(ShadowToast.getTextOfLatestToast()));
		// Joining is checked on the server, where course 2 is now in the learning list for user id
		// 3.
		assertTrue(CourseServer.learning(3).contains(2));
	}

	@Test
	public void searchListsMatchesAndLoadsTheNextPageOfTheSameSearch() {
		JsonArray courses = CourseServer.state().getAsJsonArray("courses");
		// Adds 20 copies of course 1, with ids 100 to 119, whose titles contain the search word.
		// With the 3 matching courses already on the server, that makes 23 matches: pages of 10,
		// 10 and 3, then an empty fourth page.
		for (int i = 0; i < 20; i++) {
			JsonObject c = courses.get(0).getAsJsonObject().deepCopy();
			c.addProperty("courseId", 100 + i);
			c.addProperty("courseTitle", "程序设计专题" + i);
			courses.add(c);
		}
		SoActivity a = start(SoActivity.class);
		((TextView) a.findViewById(R.id.so_et)).setText("程序设计");
		a.findViewById(R.id.so_btn).performClick();
		ListView lv = (ListView) a.findViewById(R.id.so_lv);
		waitFor(() -> rows(lv) == 10);
		scrollToEnd(lv);
		waitFor(() -> rows(lv) == 20);
		scrollToEnd(lv);   // a third page, and after it an empty fourth that starts no more requests
		waitFor(() -> rows(lv) > 20);
		scrollToEnd(lv);
		settle();
		List<String> titles = titles(lv);
		assertEquals(23, titles.size());
		// Every row matches the search, so the later pages kept the same search word.
		for (String t : titles) assertTrue(t, t.contains("程序设计"));
		row(lv, 22).findViewById(R.id.bg_rly).performClick();
		assertEquals(ChapterActivity.class.getName(), next(a).getComponent().getClassName());
	}

	@Test
	public void updateCheckOffersTheNewVersionOrSaysLatest() {
		HomeActivity home = start(HomeActivity.class);
		menu(home, "检查更新");
		// The popup text shows only after the version answer reports a newer version.
		waitFor(() -> texts(latestPopup()).contains("检查到当前有更新版本，是否需要升级？"));
		latestPopup().findViewById(R.id.true_btn).performClick();
		Intent view = waitNext(home);
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://learning.example/upload/app-1.1.apk", view.getDataString());

		// Removing the second version entry leaves no newer version, so the same menu row only
		// toasts.
		CourseServer.state().getAsJsonArray("versions").remove(1);
		menu(home, "检查更新");
		waitFor(() -> "您已经是最新版本".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void shareAppHandsTheTextToAndroidShare() {
		HomeActivity home = start(HomeActivity.class);
		menu(home, "分享应用");
		Intent chooser = next(home);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the actual share Intent in EXTRA_INTENT.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("快来示例云课堂学习吧！http://course.example//Share_share", send.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals("示例云课堂http://course.example//Share_share", send.getStringExtra(Intent.EXTRA_SUBJECT));
	}

	@Test
	public void webPageLoadsItsUrl() {
		WebActivity a = start(WebActivity.class, new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
				.putExtra("url", "http://learning.example/news.html"));
		// The page's URL comes straight from the "url" extra.
		assertEquals("http://learning.example/news.html", shadowOf((WebView) a.findViewById(R.id.web_wv)).getLastLoadedUrl());
		// The first left title item closes the page.
		titleItem(a, R.id.left_lly, 0).performClick();
		assertTrue(a.isFinishing());
	}

	// ---------------------------------------------------------------- helpers

	static MainActivity deepLink(String type, String value) {
		// Builds the share-style link that MainActivity receives, with type and value as query
		// parameters.
		return start(MainActivity.class, new Intent(Intent.ACTION_VIEW,
				Uri.parse("http://course.example//Share_share?type=" + type + "&value=" + value)));
	}

	static Intent next(Activity a) {
		// Each call removes the Intent it returns, so a second call yields the following Intent or
		// null.
		return shadowOf(a).getNextStartedActivity();
	}

	static Intent waitNext(Activity a) {
		// The one-element array lets the lambda keep the Intent it removed while checking; without
		// it the Intent would be lost.
		Intent[] i = new Intent[1];
		waitFor(() -> (i[0] = next(a)) != null);
		return i[0];
	}

	static Intent classIntent(String id, String title) {
		return new Intent(RuntimeEnvironment.getApplication(), CourseActivity.class)
				.putExtra("classifyId", id).putExtra("classifyTitle", title);
	}

	static Intent chapterIntent(String course) {
		return new Intent(RuntimeEnvironment.getApplication(), ChapterActivity.class).putExtra("course", course);
	}

	/** A course of the server as the app passes it on (its JSON). */
	static String course(int id) {
		// Assumes course id n sits at index n - 1 of the server's courses array; course(2), for
		// example, reads element 1.
		return CourseServer.state().getAsJsonArray("courses").get(id - 1).toString();
	}

	static View titleItem(Activity a, int side, int index) {
		// The side container's child at index is a title item, and the tap target is its bg_rly.
		return ((ViewGroup) a.findViewById(side)).getChildAt(index).findViewById(R.id.bg_rly);
	}

	static View latestPopup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	/** Opens the home title bar menu and taps the row with this title. */
	static void menu(HomeActivity home, String title) {
		// The second right title item opens the popup menu whose rows are searched by their title
		// text.
		titleItem(home, R.id.right_lly, 1).performClick();
		ViewGroup rows = (ViewGroup) latestPopup().findViewById(R.id.bg_lly);
		for (int i = 0; i < rows.getChildCount(); i++)
			if (title.equals(((TextView) rows.getChildAt(i).findViewById(R.id.tv)).getText().toString())) {
				rows.getChildAt(i).findViewById(R.id.bg_rly).performClick();
				return;
			}
		// Reached only when no row has this title.
		fail("no menu row " + title);
	}

	static void clickBanner(ViewGroup bannerRly, int index) {
		// instantiateItem builds the page view for the index directly, so no swipe is needed to
		// reach it.
		ViewPager pager = (ViewPager) bannerRly.findViewById(R.id.vPager);
		((View) pager.getAdapter().instantiateItem(pager, index)).findViewById(R.id.guide_viewpager_bg_iv).performClick();
	}

	/** Lays the list out and scrolls it to its last row, as a user reaching the bottom does. */
	static void scrollToEnd(ListView lv) {
		// Items are populated before and after the selection moves, so the last row's view exists
		// at the bottom position.
		shadowOf(lv).populateItems();
		lv.setSelection(lv.getCount() - 1);
		shadowOf(lv).populateItems();
	}

	/** Data rows of a list (headers and footers left out). */
	static int rows(ListView lv) {
		ListAdapter a = lv.getAdapter();
		// A null adapter means the first answer has not arrived yet and counts as 0 rows.
		return a == null ? 0 : a.getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	static View row(ListView lv, int i) {
		// Position i counts data rows only; the header count is added to reach the adapter
		// position.
		return lv.getAdapter().getView(lv.getHeaderViewsCount() + i, null, lv);
	}

	/** The title_tv texts of a list's rows, from the first data position. */
	static List<String> titles(android.widget.AbsListView lv) {
		List<String> out = new ArrayList<String>();
		ListAdapter a = (ListAdapter) lv.getAdapter();
		// A GridView has no headers or footers, so its whole adapter range is read.
		int end = lv instanceof ListView ? a.getCount() - ((ListView) lv).getFooterViewsCount() : a.getCount();
		for (int i = lv instanceof ListView ? ((ListView) lv).getHeaderViewsCount() : 0; i < end; i++)
			out.add(((TextView) a.getView(i, null, lv).findViewById(R.id.title_tv)).getText().toString());
		return out;
	}

	/** All texts of a list's positions (headers, groups, children, footers). */
	static List<String> listTexts(ListView lv) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) out.addAll(texts(lv.getAdapter().getView(i, null, lv)));
		return out;
	}

	/** The first view with this id in a list's positions, or null. */
	static View find(ListView lv, int id) {
		ListAdapter a = lv.getAdapter();
		// Positions are searched in order, so the first match wins; a missing adapter yields null.
		for (int i = 0; a != null && i < a.getCount(); i++) {
			View v = a.getView(i, null, lv).findViewById(id);
			if (v != null) return v;
		}
		return null;
	}
}
