/*
 * Checks, under Robolectric, the rules that course browsing rests on: Course.addAll merging pages,
 * TwoChapterAdapter grouping consecutive chapters, CourseActivity's load-more stopping at a
 * partial page, and HomeActivity showing cached lists on a second start. Entities are built from
 * inline JSON with Gson, or the stub CourseServer's JSON state is edited in place. The real
 * activities are then driven, and waitFor polls until the screen matches.
 */
package cn.edu.valnonex.cloud.course;

import static cn.edu.valnonex.cloud.course.BrowseJobsTest.*;
import static cn.edu.valnonex.cloud.course.TestSupport.*;
import static org.junit.Assert.*;

import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.edu.valnonex.cloud.course.activity.chapterActivity.adapter.TwoChapterAdapter;
import cn.edu.valnonex.cloud.course.activity.courseActiviity.CourseActivity;
import cn.edu.valnonex.cloud.course.activity.homeActivity.HomeActivity;
import cn.edu.valnonex.cloud.course.entity.Course;
import cn.edu.valnonex.cloud.course.entity.ServiceChapterInfo;
import common.MyCacheUtil;
import coursestub.CourseServer;

/** The rules the browsing jobs rest on: merging pages, chapter groups, the multiple-of-10 load-more rule, the caches. */
@RunWith(RobolectricTestRunner.class)
public class BrowseRulesTest {

	/**
	 * JUnit runs this before every test; the counts asserted below are taken against the server
	 * data in place after freshServer.
	 */
	@Before
	public void setUp() {
		freshServer();
	}

	@Test
	public void courseAddAllMergesOnlyPagesWithCoursesAndTeachers() {
		// Two one-course pages merge into 2 courses, with their teachers kept in page order. Then
		// null, an empty Course and a page whose userInfo list is empty must each leave both lists
		// at 2. So addAll merges only a page that has both courses and users.
		Course c = course("[{\"courseTitle\":\"A\"}]", "[{\"infoName\":\"T\"}]");
		c.addAll(course("[{\"courseTitle\":\"B\"}]", "[{\"infoName\":\"U\"}]"));
		assertEquals(2, c.size());
		assertEquals("U", c.getUserInfo().get(1).getInfoName());
		c.addAll(null);
		c.addAll(new Course());
		c.addAll(course("[{\"courseTitle\":\"C\"}]", "[]"));
		assertEquals(2, c.size());
		assertEquals(2, c.getUserInfo().size());
	}

	@Test
	public void chaptersGroupByRunsOfTypeNamedByTheirFirstChapter() {
		// Consecutive chapters with the same typeNumber form one group. Here that is types 1,1,
		// then type 2 plus the chapter with no typeNumber, then 1 again, giving 3 groups of 2, 2
		// and 1. The later run of type 1 stays its own group rather than joining the first.
		TwoChapterAdapter a = new TwoChapterAdapter(RuntimeEnvironment.getApplication(), chapters(
				"{typeNumber:1,typeName:'一',chapterTitle:'a'}", "{typeNumber:1,chapterTitle:'b'}",
				"{typeNumber:2,typeName:'null',chapterTitle:'c'}", "{chapterTitle:'d'}", "{typeNumber:1,typeName:'再一',chapterTitle:'e'}"));
		assertEquals(3, a.getGroupCount());
		assertEquals(Arrays.asList(2, 2, 1), Arrays.asList(a.getChildrenCount(0), a.getChildrenCount(1), a.getChildrenCount(2)));
		ViewGroup parent = new ListView(RuntimeEnvironment.getApplication());
		// A header shows its group's first typeName plus a space, and the typeName string "null"
		// gives the default 章节列表 header. Collapsed group 0 lists its count as a second text, while
		// expanded group 1 lists one text.
		assertEquals(Arrays.asList("一 ", "共2节"), texts(a.getGroupView(0, false, null, parent)));
		assertEquals(Arrays.asList("章节列表 "), texts(a.getGroupView(1, true, null, parent)));
		assertEquals("再一 ", ((TextView) a.getGroupView(2, true, null, parent).findViewById(R.id.name_tv)).getText());
		// Child 1 of group 1 is the chapter with no typeNumber, so it joined the run started by
		// the type 2 chapter.
		assertEquals("d", ((TextView) a.getChildView(1, 1, false, null, parent).findViewById(R.id.title_tv)).getText());
		assertEquals(0, new TwoChapterAdapter(RuntimeEnvironment.getApplication(), chapters()).getGroupCount());
	}

	@Test
	public void loadMoreOnlyWhileTheListHoldsAFullMultipleOfTen() {
		// 3 + 10 courses: pages of 10 and 3; a later page exists only once the server gains courses
		addCourses(2, 10);
		// Class 2 now holds 13 courses, so the first page fills 10 rows and scrolling to its end
		// loads the remaining 3.
		CourseActivity full = start(CourseActivity.class, classIntent("2", "数学"));
		ListView lv = (ListView) full.findViewById(R.id.course_lv);
		waitFor(() -> rows(lv) == 10);
		scrollToEnd(lv);
		waitFor(() -> rows(lv) == 13);
		// 13 is not a multiple of 10, so even with 10 more courses on the server, the next scroll
		// to the end asks for no further page and the row count stays 13.
		addCourses(2, 10);
		scrollToEnd(lv);
		settle();
		assertEquals(13, rows(lv));
	}

	@Test
	public void homeTabsShowTheirCachedListsWhenTheNetworkIsRefused() {
		// The first start shows 10 hot-course rows, 3 categories and the banner pager.
		HomeActivity first = start(HomeActivity.class);
		ViewGroup hot = (ViewGroup) first.findViewById(R.id.hot_course_lly);
		GridView grid = (GridView) first.findViewById(R.id.classify_lv);
		waitFor(() -> hot.getChildCount() == 10 && grid.getAdapter() != null && grid.getAdapter().getCount() == 3
				&& first.findViewById(R.id.banner_rly).findViewById(R.id.vPager) != null);
		// Renaming the first server course means a fresh server load would show a different title
		// from the one seen on the first start.
		JsonObject java = CourseServer.state().getAsJsonArray("courses").get(0).getAsJsonObject();
		java.addProperty("courseTitle", "Java新版");
		new MyCacheUtil(first).setWifi(true);

		// With setWifi(true) stored, the second start still shows the old title, the same three
		// categories and the banner, so these lists are not reloaded from the edited server.
		HomeActivity home = start(HomeActivity.class);
		settle();
		assertEquals("Java程序设计", texts(home.findViewById(R.id.hot_course_lly)).get(0));
		assertEquals(Arrays.asList("计算机", "数学", "外语"), titles((GridView) home.findViewById(R.id.classify_lv)));
		assertNotNull(home.findViewById(R.id.banner_rly).findViewById(R.id.vPager));
	}

	private static Course course(String courses, String users) {
		// The keys are unquoted, which Gson's fromJson reads leniently; the result holds
		// courseInfo and userInfo as separate lists.
		return new Gson().fromJson("{courseInfo:" + courses + ",userInfo:" + users + "}", Course.class);
	}

	private static List<ServiceChapterInfo> chapters(String... json) {
		// Each chapter object is wrapped into one JSON array; with no arguments this is [] and
		// gives an empty list.
		return new Gson().fromJson("[" + String.join(",", json) + "]", new TypeToken<List<ServiceChapterInfo>>() {}.getType());
	}

	/** Adds n courses of a class to the server (copies of course 1). */
	private static void addCourses(int classifyId, int n) {
		JsonArray courses = CourseServer.state().getAsJsonArray("courses");
		List<JsonObject> added = new ArrayList<JsonObject>();
		// Copies are collected before any is added, so courses.size() stays fixed while ids are
		// chosen and every copy comes from the unchanged first course. With 3 server courses the
		// ids are 1003 to 1012, and a second call on the 13 courses then present gives 1013 to
		// 1022.
		for (int i = 0; i < n; i++) {
			// deepCopy keeps the edits below off the first server course.
			JsonObject c = courses.get(0).getAsJsonObject().deepCopy();
			c.addProperty("courseId", 1000 + courses.size() + i);
			c.addProperty("classifyId", classifyId);
			added.add(c);
		}
		for (JsonObject c : added) courses.add(c);
	}
}
