package cn.edu.valnonex.cloud.course;

import static cn.edu.valnonex.cloud.course.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.edu.valnonex.cloud.course.activity.FeelbackActivity;
import cn.edu.valnonex.cloud.course.activity.SendMessageActivity;
import cn.edu.valnonex.cloud.course.activity.UserActivity;
import cn.edu.valnonex.cloud.course.activity.chapterActivity.ChapterActivity;
import cn.edu.valnonex.cloud.course.activity.friendActivity.FriendActivity;
import cn.edu.valnonex.cloud.course.activity.learningActivity.LearningActivity;
import cn.edu.valnonex.cloud.course.activity.messageActivity.MessageActivity;
import cn.edu.valnonex.cloud.course.activity.noticeActivity.NoticeActivity;
import cn.edu.valnonex.cloud.course.activity.playAndLikeActivity.LikeActivity;
import cn.edu.valnonex.cloud.course.activity.playAndLikeActivity.PlayListActivity;
import cn.edu.valnonex.cloud.course.activity.soUserActivity.SoUserActivity;
import cn.edu.valnonex.cloud.course.activity.videoActivity.VideoActivity;
import cn.edu.valnonex.cloud.course.ui.MyListView;
import coursestub.CourseServer;

/** My lists, friends, messages, notices and feedback, from their screens. */
@RunWith(RobolectricTestRunner.class)
public class SocialJobsTest {

	@Before
	public void setUp() {
		freshServer();
	}

	/** The learning list shows the joined courses; long-press removes one, then clears after a confirm (its cancel keeps the list). */
	@Test
	public void learningListRemovesOneThenClears() {
		Activity out = start(LearningActivity.class);
		assertEquals("请先登陆！", ShadowToast.getTextOfLatestToast());
		assertTrue(out.isFinishing());

		add("learning", "id", 2, "userId", 3, "courseId", 2, "time", 1600000000);
		login("student01", "123456");
		Activity a = start(LearningActivity.class);
		ListView lv = a.findViewById(R.id.course_lv);
		waitFor(() -> count(lv) == 2);
		assertTrue(texts(lv).containsAll(Arrays.asList("C语言程序设计", "Java程序设计", "张老师")));
		longPress(row(lv, "C语言程序设计").findViewById(R.id.bg_btn));
		assertNull(shadowOf(a).getNextStartedActivity());   // the menu only, no course opened behind it
		tap("移除本条");
		waitFor(() -> count(lv) == 1);
		assertEquals(Arrays.asList(1), CourseServer.learning(3));
		row(lv, "Java程序设计").findViewById(R.id.bg_btn).performLongClick();
		tap("清空列表");
		tap("取消");
		settle();
		assertEquals(1, count(lv));
		assertEquals(1, CourseServer.learning(3).size());
		row(lv, "Java程序设计").findViewById(R.id.bg_btn).performLongClick();
		tap("清空列表");
		tap("确定");
		waitFor(() -> count(lv) == 0);
		assertTrue(CourseServer.learning(3).isEmpty());
	}

	/** The play list pages past 10, a row opens the video, long-press removes one, then clears plays only. */
	@Test
	public void playListPagesOpensRemovesAndClears() {
		add("operations", "id", 50, "userId", 3, "chapterId", 3, "state", 0, "time", 1600000000);
		for (int i = 1; i <= 10; i++) {
			add("chapters", "chapterId", 100 + i, "courseId", 1, "chapterTitle", "补充" + i, "chapterContent", "内容" + i);
			add("operations", "id", 100 + i, "userId", 3, "chapterId", 100 + i, "state", 0, "time", 1500009000 + i);
		}
		login("student01", "123456");
		PlayListActivity a = start(PlayListActivity.class);
		ListView lv = a.findViewById(R.id.course_lv);
		waitFor(() -> count(lv) == 10);
		scrollToEnd(lv);
		waitFor(() -> count(lv) == 12);
		row(lv, "Java简介");
		row(lv, "补充5").findViewById(R.id.bg_btn).performClick();
		Intent video = shadowOf(a).getNextStartedActivity();
		assertEquals(VideoActivity.class.getName(), video.getComponent().getClassName());
		assertTrue(video.getStringExtra("chapterInfo").contains("\"chapterId\":105"));

		longPress(row(lv, "类与对象").findViewById(R.id.bg_btn));
		assertNull(shadowOf(a).getNextStartedActivity());
		tap("移除本条");
		waitFor(() -> count(lv) == 11);
		assertFalse(CourseServer.plays(3).contains(3));
		row(lv, "Java简介").findViewById(R.id.bg_btn).performLongClick();
		tap("清空列表");
		tap("确定");
		waitFor(() -> count(lv) == 0);
		assertTrue(CourseServer.plays(3).isEmpty());
		assertEquals(Arrays.asList(3), CourseServer.likes(3));
	}

	/** playAndLikeAdapter sends the like list's state on both deletes: the play of the same chapter stays. */
	@Test
	public void likeListDeletesTouchLikesOnly() {
		add("operations", "id", 50, "userId", 3, "chapterId", 1, "state", 1, "time", 1600000000);
		login("student01", "123456");
		ListView lv = start(LikeActivity.class).findViewById(R.id.course_lv);
		waitFor(() -> count(lv) == 2);
		row(lv, "Java简介").findViewById(R.id.bg_btn).performLongClick();
		tap("移除本条");
		waitFor(() -> count(lv) == 1);
		assertEquals(Arrays.asList(3), CourseServer.likes(3));
		row(lv, "类与对象").findViewById(R.id.bg_btn).performLongClick();
		tap("清空列表");
		tap("确定");
		waitFor(() -> count(lv) == 0);
		assertTrue(CourseServer.likes(3).isEmpty());
		assertEquals(Arrays.asList(1), CourseServer.plays(3));
	}

	/** Friends list; a row opens the friend, the message button writes to the friend's id, long-press deletes. */
	@Test
	public void friendsOpenMessageAndDelete() {
		login("student01", "123456");
		CourseServer.stop();   // no network as the list opens: it fails, and a pull loads it
		FriendActivity a = start(FriendActivity.class);
		ListView lv = a.findViewById(R.id.so_lv);
		waitFor(() -> "网络错误".equals(ShadowToast.getTextOfLatestToast()));
		CourseServer.start();
		pull(lv);
		waitFor(() -> count(lv) == 1);
		row(lv, "张老师").findViewById(R.id.bg_btn).performClick();
		Activity user = start(UserActivity.class, shadowOf(a).getNextStartedActivity());
		assertTrue(texts(user.getWindow().getDecorView()).contains("张老师"));

		row(lv, "张老师").findViewById(R.id.add_btn).performClick();
		Activity send = start(SendMessageActivity.class, shadowOf(a).getNextStartedActivity());
		assertTrue(texts(send.findViewById(R.id.title_rly)).contains("张老师"));
		assertEquals(View.GONE, send.findViewById(R.id.title_lly).getVisibility());
		((TextView) send.findViewById(R.id.title_et)).setText("请教问题");
		((TextView) send.findViewById(R.id.content_et)).setText("第二章怎么学？");
		send.findViewById(R.id.send_btn).performClick();
		waitFor(() -> CourseServer.inbox(1).size() == 1);
		assertEquals("请教问题", CourseServer.inbox(1).get(0).get("msgTitle").getAsString());

		longPress(row(lv, "张老师").findViewById(R.id.bg_btn));
		assertNull(shadowOf(a).getNextStartedActivity());
		tap("删除好友");
		waitFor(() -> count(lv) == 0);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertTrue(CourseServer.friends(3).isEmpty());
	}

	/** A search lists matching users, load more asks the next pages of the same search, a row opens the user, add makes a friend. */
	@Test
	public void findUsersPagesOpensAndAdds() {
		for (int i = 1; i <= 20; i++) add("users", "id", 10 + i, "userId", 10 + i, "user", "s" + i, "infoName", "同学" + i);
		login("student01", "123456");
		SoUserActivity a = start(SoUserActivity.class);
		MyListView lv = a.findViewById(R.id.so_lv);
		((TextView) a.findViewById(R.id.so_et)).setText("同学");
		a.findViewById(R.id.so_btn).performClick();
		waitFor(() -> count(lv) == 10);
		scrollToEnd(lv);
		waitFor(() -> count(lv) == 20);
		scrollToEnd(lv);
		waitFor(() -> count(lv) == 21);
		scrollToEnd(lv);
		settle();
		assertEquals(21, count(lv));
		row(lv, "同学20");

		row(lv, "同学2").findViewById(R.id.bg_rly).performClick();
		Intent user = shadowOf(a).getNextStartedActivity();
		assertEquals(UserActivity.class.getName(), user.getComponent().getClassName());
		assertTrue(user.getStringExtra("userInfo").contains("\"userId\":12"));
		row(lv, "同学2").findViewById(R.id.add_btn).performClick();
		waitFor(() -> CourseServer.friends(3).contains(12));
		assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
	}

	/** Logged out it closes; a valid message to a user name lands in that user's inbox; open goes to the friends. */
	@Test
	public void sendMessageToUserName() {
		assertTrue(start(SendMessageActivity.class).isFinishing());
		assertEquals("请先登陆", ShadowToast.getTextOfLatestToast());

		login("student01", "123456");
		SendMessageActivity a = start(SendMessageActivity.class);
		fill(a, "teacher02", "你好啊", "一起学习吧");
		a.findViewById(R.id.send_btn).performClick();
		waitFor(() -> CourseServer.inbox(2).size() == 1);
		JsonObject m = CourseServer.inbox(2).get(0);
		assertEquals(3, m.get("sendId").getAsInt());
		assertEquals("一起学习吧", m.get("msgContent").getAsString());
		waitFor(() -> a.isFinishing());
		assertEquals("发送成功", ShadowToast.getTextOfLatestToast());

		SendMessageActivity b = start(SendMessageActivity.class);
		b.findViewById(R.id.open_btn).performClick();
		assertEquals(FriendActivity.class.getName(), shadowOf(b).getNextStartedActivity().getComponent().getClassName());
		assertTrue(b.isFinishing());
	}

	/** SendMessageActivity checks name, then title, then content, sending nothing; an unknown name shows the server's remark. */
	@Test
	public void sendMessageChecksInOrder() {
		login("student01", "123456");
		SendMessageActivity a = start(SendMessageActivity.class);
		String[][] cases = { { "", "ab", "abcd", "请输入用户名！" }, { "nobody", "ab", "abcd", "标题不能少于三个字！" },
				{ "nobody", "abc", "abcd", "内容不能少于五个字！" } };
		for (String[] c : cases) {
			fill(a, c[0], c[1], c[2]);
			a.findViewById(R.id.send_btn).performClick();
			assertEquals(c[3], ShadowToast.getTextOfLatestToast());
		}
		settle();
		assertEquals(1, CourseServer.state().getAsJsonArray("messages").size());
		fill(a, "nobody", "abc", "abcde");
		a.findViewById(R.id.send_btn).performClick();
		waitFor(() -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(a.isFinishing());
		assertEquals(1, CourseServer.state().getAsJsonArray("messages").size());
	}

	/** Inbox paged, each row names sender and receiver, reply goes to the other party; menu rows switch to the outbox and back, and "写信" writes (the menu closes). */
	@Test
	public void messagesInboxOutboxAndReply() {
		for (int i = 1; i <= 10; i++)
			add("messages", "id", 10 + i, "sendId", 2, "toId", 3, "msgTitle", "来信" + i, "msgContent", "内容" + i, "sendTime", 1600000000 + i);
		add("messages", "id", 30, "sendId", 3, "toId", 2, "msgTitle", "回信", "msgContent", "收到", "sendTime", 1600000100);
		login("student01", "123456");
		MessageActivity a = start(MessageActivity.class);
		ListView lv = a.findViewById(R.id.so_lv);
		waitFor(() -> count(lv) == 10);
		scrollToEnd(lv);
		waitFor(() -> count(lv) == 11);
		View first = row(lv, "主题：欢迎加入");
		assertTrue(texts(first).containsAll(Arrays.asList("发件人：张老师", "收件人：王同学")));
		first.findViewById(R.id.return_btn).performClick();
		Intent reply = shadowOf(a).getNextStartedActivity();
		assertEquals(SendMessageActivity.class.getName(), reply.getComponent().getClassName());
		assertEquals("1", reply.getStringExtra("userName"));
		assertEquals("张老师", reply.getStringExtra("titleStr"));

		View menu = a.findViewById(R.id.right_lly).findViewById(R.id.bg_rly);
		menu.performClick();
		tap("发件箱");
		waitFor(() -> count(lv) == 1);
		assertTrue(texts(row(lv, "主题：回信")).containsAll(Arrays.asList("发件人：王同学", "收件人：李老师")));
		menu.performClick();
		tap("收件箱");
		waitFor(() -> count(lv) == 10);
		assertTrue(texts(row(lv, "主题：来信10")).contains("发件人：李老师"));
		pullAgainAfterFailure(lv, "主题：新来信", () -> add("messages", "id", 40, "sendId", 2, "toId", 3, "msgTitle", "新来信",
				"msgContent", "内容", "sendTime", 1600000200));
		menu.performClick();
		tap("写信");
		assertEquals(SendMessageActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
	}

	/** Notices of the user's courses and to everyone, paged; a course notice opens its course, an everyone notice nothing. */
	@Test
	public void noticesPageAndOpenCourse() {
		for (int i = 1; i <= 10; i++) add("notices", "id", 10 + i, "courseId", 0, "content", "通知" + i, "createTime", 1400000000 + i);
		login("student01", "123456");
		NoticeActivity a = start(NoticeActivity.class);
		ListView lv = a.findViewById(R.id.so_lv);
		waitFor(() -> count(lv) == 10);
		CourseServer.stop();   // a load-more with no network fails; the next one asks the same page again
		scrollToEnd(lv);
		waitFor(() -> "网络错误".equals(ShadowToast.getTextOfLatestToast()));
		CourseServer.start();
		scrollToEnd(lv);
		waitFor(() -> count(lv) == 12);
		row(lv, "通知：通知2");
		row(lv, "通知：本周六凌晨系统维护。").findViewById(R.id.top_rly).performClick();
		settle();
		assertNull(shadowOf(a).getNextStartedActivity());
		row(lv, "课程：Java程序设计").findViewById(R.id.top_rly).performClick();
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
		assertEquals(ChapterActivity.class.getName(), next[0].getComponent().getClassName());
		assertTrue(next[0].getStringExtra("course").contains("\"courseTitle\":\"Java程序设计\""));
		pullAgainAfterFailure(lv, "通知：新通知", () -> add("notices", "id", 30, "courseId", 0, "content", "新通知", "createTime", 1700000000));
	}

	/** Feedback under 5 characters is refused; otherwise the server keeps content, contact and version. */
	@Test
	public void feedbackSends() {
		FeelbackActivity a = start(FeelbackActivity.class);
		((TextView) a.findViewById(R.id.content_et)).setText("很好用");
		a.findViewById(R.id.putin_btn).performClick();
		assertEquals("反馈的内容最少5个字哦！", ShadowToast.getTextOfLatestToast());
		settle();
		assertTrue(CourseServer.feedbacks().isEmpty());
		((TextView) a.findViewById(R.id.content_et)).setText("课程很好用！");
		((TextView) a.findViewById(R.id.contt_et)).setText("qq:12345");
		CourseServer.stop();   // no network: the loading popup closes and the screen stays
		a.findViewById(R.id.putin_btn).performClick();
		waitFor(() -> "网络错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
		assertFalse(a.isFinishing());
		CourseServer.start();
		a.findViewById(R.id.putin_btn).performClick();
		waitFor(() -> a.isFinishing());
		assertEquals("反馈成功！", ShadowToast.getTextOfLatestToast());
		JsonObject f = CourseServer.feedbacks().get(0);
		assertEquals("课程很好用！", f.get("content").getAsString());
		assertEquals("qq:12345", f.get("contt").getAsString());
		assertEquals("android:1.0", f.get("version").getAsString());
	}

	// ---------------------------------------------------------------- helpers

	/** Adds a row to a table of the course server (seed data a job needs beyond data.json). */
	private static void add(String table, Object... kv) {
		JsonObject o = new JsonObject();
		for (int i = 0; i < kv.length; i += 2) {
			if (kv[i + 1] instanceof Number) o.addProperty((String) kv[i], (Number) kv[i + 1]);
			else o.addProperty((String) kv[i], (String) kv[i + 1]);
		}
		CourseServer.state().getAsJsonArray(table).add(o);
	}

	/** Rows of a MyListView, without its header. */
	private static int count(ListView lv) {
		return lv.getAdapter() == null ? -1 : lv.getAdapter().getCount() - lv.getHeaderViewsCount();
	}

	/** Scrolls to the last row as a user does, so the list's load-more runs. */
	private static void scrollToEnd(ListView lv) {
		lv.setSelection(lv.getAdapter().getCount() - 1);
		shadowOf(lv).populateItems();
	}

	/** Scrolls the list until the row holding the text is shown, and returns it. */
	private static View row(ListView lv, String text) {
		for (int p = 0; p < lv.getAdapter().getCount(); p++) {
			lv.setSelection(p);
			shadowOf(lv).populateItems();
			View v = shadowOf(lv).findItemContainingText(text);
			if (v != null) return v;
		}
		throw new AssertionError("no row with " + text);
	}

	private static void fill(Activity a, String name, String title, String content) {
		((TextView) a.findViewById(R.id.user_name_et)).setText(name);
		((TextView) a.findViewById(R.id.title_et)).setText(title);
		((TextView) a.findViewById(R.id.content_et)).setText(content);
	}

	/** Taps the row named in the latest popup window (menus and confirm boxes). */
	private static void tap(String name) {
		PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(p.isShowing());
		button(p.getContentView(), name).performClick();
	}

	private static Button button(View v, String name) {
		if (v instanceof Button && name.equals(((Button) v).getText().toString())) return (Button) v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				Button b = button(((ViewGroup) v).getChildAt(i), name);
				if (b != null) return b;
			}
		return null;
	}
}
