/*
 * Drives the chapter screens under Robolectric against the stub CourseServer: VideoActivity's
 * playback, likes, sharing, downloads, comments with faces and orientation changes. It also covers
 * the all-comments and comments-about-me lists, the download list, FaceUtil's tag round trip and
 * NoticeUtil's notification settings. Activities start from intents that carry a chapter's server
 * JSON; the tests act on views, then poll with waitFor until both the screen and CourseServer's
 * state match. Rotation goes through one ActivityController so the same activity can be recreated
 * with new qualifiers. prepared hands a VideoView a ready MediaPlayer so positions and time texts
 * can be checked.
 */
package cn.edu.valnonex.cloud.course;

import static cn.edu.valnonex.cloud.course.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.net.URL;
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
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import cn.edu.valnonex.cloud.course.activity.LoginActivity;
import cn.edu.valnonex.cloud.course.activity.chapterActivity.ChapterActivity;
import cn.edu.valnonex.cloud.course.activity.commentActivity.CommentActivity;
import cn.edu.valnonex.cloud.course.activity.downActivity.DownActivity;
import cn.edu.valnonex.cloud.course.activity.videoActivity.VideoActivity;
import cn.edu.valnonex.cloud.course.entity.MsgHttp;
import cn.edu.valnonex.cloud.course.ui.MyListView;
import common.MyCacheUtil;
import common.MySharedPreferences;
import coursestub.CourseServer;
import util.FaceUtil;
import util.NoticeUtil;

/** Chapter jobs: video, comments about me, download list and download notice. */
@RunWith(RobolectricTestRunner.class)
public class ChapterJobsTest {

	/**
	 * JUnit runs freshServer before every test; the counts below (3 comments, 2 practice items,
	 * play numbers) are those of the server data it leaves.
	 */
	@Before
	public void setUp() {
		freshServer();
	}

	/** A chapter opened from ChapterActivity's chapter row, with a logged-in user. */
	@Test
	public void videoPlaysLikesSharesCommentsAndGoesFullScreen() {
		// Logged in, like and comment act instead of asking to log in, and this user's likes and
		// plays appear under CourseServer's id 2.
		login("teacher02", "123456");
		ChapterActivity course = start(ChapterActivity.class, BrowseJobsTest.chapterIntent(BrowseJobsTest.course(1)));
		ListView chapters = course.findViewById(R.id.course_lv);
		waitFor(() -> BrowseJobsTest.find(chapters, R.id.bg_btn) != null);
		BrowseJobsTest.find(chapters, R.id.bg_btn).performClick();
		// The video screen is built from the intent ChapterActivity fired, through the controller
		// c, so the same activity can be recreated for the orientation changes later.
		ActivityController<VideoActivity> c = Robolectric.buildActivity(VideoActivity.class, shadowOf(course).getNextStartedActivity()).setup();
		VideoActivity a = c.get();
		waitFor(() -> "http://course.example/upload/v1.mp4".equals(videoUri(a))
				&& group(a, R.id.comment_lly).getChildCount() == 3 && group(a, R.id.practice_lly).getChildCount() == 2);
		assertTrue(texts(a.getWindow().getDecorView()).containsAll(Arrays.asList("Java简介", "播放：12次", "10:00",
				"建议补充一些练习。", "谢谢支持，继续加油。", "老师讲得很清楚！", "1.Java源文件的扩展名是？", "A..java\nB..class\nC..jar\nD..js")));
		// The page shows 12 plays while the server's playNumber reads 13 after opening, and
		// CourseServer.plays(2) starts with chapter 1; after the round trip through landscape it
		// must still be 13.
		assertEquals(13, chapter(1).get("playNumber").getAsInt());
		assertEquals(Integer.valueOf(1), CourseServer.plays(2).get(0));
		assertFalse(a.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));   // left to the system

		View practice = group(a, R.id.practice_lly).getChildAt(0);
		// See-answer reveals the correct option and the teacher's remark for the first practice
		// item.
		practice.findViewById(R.id.see_answer_btn).performClick();
		assertTrue(texts(practice).containsAll(Arrays.asList("正确答案：A", "教师点评:源文件以.java结尾，编译后为.class")));

		// Three taps toggle the like on, off and on again; each waits for both the server list and
		// the icon, and the final liked state is checked again after rotation.
		a.findViewById(R.id.like_lly).performClick();
		waitFor(() -> CourseServer.likes(2).contains(1) && likeIcon(a) == R.drawable.ic_like_true);
		a.findViewById(R.id.like_lly).performClick();
		waitFor(() -> !CourseServer.likes(2).contains(1) && likeIcon(a) == R.drawable.ic_like);
		a.findViewById(R.id.like_lly).performClick();
		waitFor(() -> CourseServer.likes(2).contains(1) && likeIcon(a) == R.drawable.ic_like_true);

		a.findViewById(R.id.share_lly).performClick();
		// Sharing starts a chooser whose wrapped EXTRA_INTENT carries the chapter title directly
		// followed by a share link with type=chapter and value set to the chapter id.
		Intent share = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Java简介http://course.example//Share_share?type=chapter&value=1", share.getStringExtra(Intent.EXTRA_TEXT));
		// The download item opens the video's own address with ACTION_VIEW.
		a.findViewById(R.id.down_lly).performClick();
		Intent down = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, down.getAction());
		assertEquals("http://course.example/upload/v1.mp4", down.getDataString());

		View row = group(a, R.id.comment_lly).getChildAt(2);   // oldest: 王同学's comment 1
		// Tapping a row's background opens the popup as a reply, so the stored comment gets toId
		// 1, while the comment button below sends toId 0. Comments list newest first, so the new
		// reply makes 4 rows.
		row.findViewById(R.id.bg_rly).performClick();
		View pop = latestPopup().getContentView();
		((EditText) pop.findViewById(R.id.comment_content_et)).append("同意");
		pop.findViewById(R.id.comment_send_btn).performClick();
		waitFor(() -> group(a, R.id.comment_lly).getChildCount() == 4);
		assertEquals(1, lastComment().get("toId").getAsInt());
		assertEquals("同意", lastComment().get("content").getAsString());

		a.findViewById(R.id.comment_btn).performClick();
		pop = latestPopup().getContentView();
		((EditText) pop.findViewById(R.id.comment_content_et)).append("好课");
		// The face button shows a grid of faces, and item 0 inserts face0 at the cursor. The sent
		// content is the text plus its img tag, and the list shows that tag as an image span, read
		// back as the object replacement character U+FFFC.
		pop.findViewById(R.id.comment_brow_iv).performClick();
		GridView faces = (GridView) group(pop, R.id.trip_made_face_rly).getChildAt(0);
		shadowOf(faces).performItemClick(0);
		pop.findViewById(R.id.comment_send_btn).performClick();
		waitFor(() -> group(a, R.id.comment_lly).getChildCount() == 5);
		JsonObject sent = lastComment();
		assertEquals("好课<img src='face0'/>", sent.get("content").getAsString());
		assertEquals(0, sent.get("toId").getAsInt());
		assertEquals("好课\uFFFC", ((TextView) group(a, R.id.comment_lly).getChildAt(0).findViewById(R.id.content_tv)).getText().toString());
		a.findViewById(R.id.comment_btn).performClick();   // a sent comment is no draft any more
		assertEquals("", draft());
		assertEquals("评论成功", ShadowToast.getTextOfLatestToast());

		// Full screen only requests landscape; Robolectric does not rotate by itself, so the
		// qualifiers are switched and the activity is recreated through c.
		a.findViewById(R.id.full_screen_iv).performClick();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, a.getRequestedOrientation());
		RuntimeEnvironment.setQualifiers("+land");
		c.recreate();
		VideoActivity full = c.get();
		// The landscape layout has no comment button and plays the same address in video_vv2.
		assertNull(full.findViewById(R.id.comment_btn));
		VideoView vv2 = full.findViewById(R.id.video_vv2);
		assertEquals(View.VISIBLE, vv2.getVisibility());
		assertEquals("http://course.example/upload/v1.mp4", shadowOf(vv2).getVideoURIString());

		// back to portrait: the same opening goes on from the full-screen position, with no second play
		vv2.seekTo(45000);
		// Back in portrait, the 45000 ms reached in landscape must carry to video_vv1. playNumber
		// stays 13, and the like, 5 comments and 2 practice items come back.
		full.findViewById(R.id.full_screen_iv).performClick();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, full.getRequestedOrientation());
		RuntimeEnvironment.setQualifiers("+port");
		c.recreate();
		VideoActivity back = c.get();
		settle();
		assertEquals(13, chapter(1).get("playNumber").getAsInt());
		assertEquals(45000, prepared(back.findViewById(R.id.video_vv1)).getCurrentPosition());
		assertEquals(R.drawable.ic_like_true, likeIcon(back));
		assertEquals(5, group(back, R.id.comment_lly).getChildCount());
		assertEquals(2, group(back, R.id.practice_lly).getChildCount());
		// A separate start on chapter 2 begins at position 0, so the carried position belongs to
		// the one opening only.
		VideoActivity next = start(VideoActivity.class, chapterIntent(2));
		waitFor(() -> videoUri(next) != null);
		assertEquals(0, prepared(next.findViewById(R.id.video_vv1)).getCurrentPosition());
	}

	/** Video checks: logged out, like asks to log in and comment is refused; no or bad chapter closes; comments about me, logged out, closes. */
	@Test
	public void chapterScreensAskForLoginAndAChapter() {
		// Logged out, the like opens a popup whose confirm button starts LoginActivity, and the
		// comment button only shows a toast.
		VideoActivity a = start(VideoActivity.class, chapterIntent(1));
		waitFor(() -> group(a, R.id.comment_lly).getChildCount() == 3);
		a.findViewById(R.id.like_lly).performClick();
		View pop = latestPopup().getContentView();
		assertTrue(texts(pop).contains("功能不可用"));
		pop.findViewById(R.id.true_btn).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		a.findViewById(R.id.comment_btn).performClick();
		assertEquals("请先登陆！", ShadowToast.getTextOfLatestToast());

		// A missing chapterInfo extra and text that is not JSON both make VideoActivity toast and
		// finish. The toast is reset each pass so the second case cannot pass on the first one's
		// text.
		for (String bad : new String[] { null, "{not json" }) {
			ShadowToast.reset();
			Activity v = start(VideoActivity.class, new Intent(RuntimeEnvironment.getApplication(), VideoActivity.class)
					.putExtra("chapterInfo", bad));
			assertEquals("章节信息有误", ShadowToast.getTextOfLatestToast());
			assertTrue(v.isFinishing());
		}
		// CommentActivity with no one logged in finishes right after its toast.
		Activity comments = start(CommentActivity.class);
		assertEquals("请先登陆！", ShadowToast.getTextOfLatestToast());
		assertTrue(comments.isFinishing());
	}

	/** Video rule: the like icon shows each chapter's own state (student01 likes chapter 3, not chapter 1). */
	@Test
	public void likeIconFollowsEachChapter() {
		login("student01", "123456");
		VideoActivity liked = start(VideoActivity.class, chapterIntent(3));
		// The icon follows each chapter: chapter 3 shows liked, chapter 1 shows unliked after
		// settling, and liking chapter 1 adds it to CourseServer.likes(3).
		waitFor(() -> likeIcon(liked) == R.drawable.ic_like_true);
		VideoActivity other = start(VideoActivity.class, chapterIntent(1));
		waitFor(() -> videoUri(other) != null);
		settle();
		assertEquals(R.drawable.ic_like, likeIcon(other));
		other.findViewById(R.id.like_lly).performClick();
		waitFor(() -> CourseServer.likes(3).contains(1));
	}

	/** Video rules: the page shows the 5 newest comments; the all-comments list shows 10, and more when scrolled to its end. */
	@Test
	public void allCommentsPageByTen() throws Exception {
		// Ten posted comments join chapter 1's three, 13 in all. The page shows the 5 newest with
		// c9 first, and the all-comments list shows its header plus the first 10. Scrolling adds
		// the last 3, so position 13 holds the oldest original comment.
		for (int i = 0; i < 10; i++) post("Comment_add?sendUser=1&chapterId=1&content=c" + i);
		VideoActivity a = start(VideoActivity.class, chapterIntent(1));
		a.findViewById(R.id.comment_rly).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.all_comment_lly).getVisibility());
		MyListView lv = a.findViewById(R.id.all_comment_lv);
		waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 1 + 10
				&& group(a, R.id.comment_lly).getChildCount() == 5);   // the 5 newest on the page itself
		assertTrue(texts(group(a, R.id.comment_lly).getChildAt(0)).contains("c9"));
		shadowOf(lv).populateItems();
		waitFor(() -> lv.getAdapter().getCount() == 1 + 13);
		assertTrue(texts(lv.getAdapter().getView(13, null, lv)).contains("老师讲得很清楚！"));
	}

	/** MyVideoView time texts: the length from seconds, the play time from the position, the seek bar in percent. */
	@Test
	public void videoTimesShowMinutesAndSeconds() throws Exception {
		VideoActivity a = start(VideoActivity.class, chapterIntent(2));
		waitFor(() -> "http://learning.example/upload/v2.mp4".equals(videoUri(a)));
		VideoView vv = a.findViewById(R.id.video_vv1);
		// Chapter 2's length reads 8:00 before any player is involved.
		assertEquals("8:00", text(a, R.id.max_time_tv));
		// With duration 120000 ms and position 65000 ms, the play time shows 1:05. The seek bar
		// shows 65000 * 100 / 120000 = 54, truncated from 54.17, and the buffering callback's 80
		// percent goes straight to the secondary progress.
		shadowOf(vv).setDuration(120000);
		vv.seekTo(65000);
		MediaPlayer mp = prepared(vv);
		// Reads the buffering listener the video view set on the player, so a buffering update can
		// be fed in by hand.
		MediaPlayer.OnBufferingUpdateListener buffering = ReflectionHelpers.getField(mp, "mOnBufferingUpdateListener");
		buffering.onBufferingUpdate(mp, 80);
		assertEquals("1:05", text(a, R.id.play_time_tv));
		SeekBar sb = a.findViewById(R.id.video_sb);
		assertEquals(54, sb.getProgress());
		assertEquals(80, sb.getSecondaryProgress());
	}

	/** FaceUtil: a face put in at the cursor travels as its img tag and reads back as that face's picture. */
	@Test
	public void faceTagsRoundTrip() {
		Activity host = Robolectric.setupActivity(Activity.class);
		EditText et = new EditText(host);
		et.setText("ab");
		// The cursor sits between a and b, so the face tag lands there and the field holds it as
		// exactly one ImageSpan.
		et.setSelection(1);
		new FaceUtil(host).insertFace(et, "face3");
		assertEquals("a<img src='face3'/>b", et.getText().toString());
		assertEquals(1, et.getText().getSpans(0, et.length(), ImageSpan.class).length);
		// Reading the stored text back turns the tag into U+FFFC with an ImageSpan whose source is
		// the face name and which has a drawable.
		Spanned back = (Spanned) new FaceUtil(host).getCharSequence(et.getText().toString());
		assertEquals("a\uFFFCb", back.toString());
		ImageSpan[] spans = back.getSpans(0, back.length(), ImageSpan.class);
		assertEquals("face3", spans[0].getSource());
		assertNotNull(spans[0].getDrawable());
		assertEquals("x\uFFFC", new FaceUtil(host).getCharSequence("x<img src='nosuch'/>").toString());   // a name with no face
	}

	/** Answers to my comments, 10 a page; tapping one answers it and the list reloads. */
	@Test
	public void commentsAboutMePageAndAnswer() throws Exception {
		// Ten answers from user 2 to comment 1 join the one answer already there, 11 in all. The
		// first page shows the header plus 10, the scroll adds 1, and position 11 holds the
		// oldest.
		for (int i = 0; i < 10; i++) post("Comment_add?sendUser=2&chapterId=1&toId=1&content=a" + i);
		login("student01", "123456");
		CommentActivity a = start(CommentActivity.class);
		MyListView lv = a.findViewById(R.id.so_lv);
		waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 1 + 10);
		shadowOf(lv).populateItems();
		waitFor(() -> lv.getAdapter().getCount() == 1 + 11);
		View oldest = lv.getAdapter().getView(11, null, lv);
		assertTrue(texts(oldest).containsAll(Arrays.asList("张老师", "谢谢支持，继续加油。", "老师讲得很清楚！")));
		// Answering sends the reply and reloads the list to its first page of 10. The next popup's
		// draft starts empty, and the stored reply has sendUser 3, chapterId 1 and toId 2.
		oldest.findViewById(R.id.bg_rly).performClick();
		View pop = latestPopup().getContentView();
		((EditText) pop.findViewById(R.id.comment_content_et)).append("不客气");
		pop.findViewById(R.id.comment_send_btn).performClick();
		waitFor(() -> lv.getAdapter().getCount() == 1 + 10);
		assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
		lv.getAdapter().getView(1, null, lv).findViewById(R.id.bg_rly).performClick();
		assertEquals("", draft());
		JsonObject sent = lastComment();
		assertEquals(Arrays.asList(3, 1, 2, "不客气"), Arrays.asList(sent.get("sendUser").getAsInt(),
				sent.get("chapterId").getAsInt(), sent.get("toId").getAsInt(), sent.get("content").getAsString()));
		// pullAgainAfterFailure gets the text of the row to expect and a Runnable that posts one
		// more answer straight to the server.
		pullAgainAfterFailure(lv, "again", () -> {
			try {
				post("Comment_add?sendUser=2&chapterId=1&toId=1&content=again");
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
	}

	/** The chapters kept in the download list show as rows; a row opens VideoActivity with its chapter. */
	@Test
	public void downloadListOpensItsChapters() {
		// With nothing saved, the list holds only its header row, so its count is 1.
		DownActivity empty = start(DownActivity.class);
		assertEquals(1, ((MyListView) empty.findViewById(R.id.so_lv)).getAdapter().getCount());
		List<MsgHttp> saved = new ArrayList<MsgHttp>();
		// Chapters 1 and 3 are saved through MyCacheUtil, each as a MsgHttp whose value is the
		// chapter's JSON, and DownActivity lists them. Row 2, after the header and chapter 1, is
		// chapter 3.
		for (int id : new int[] { 1, 3 }) {
			MsgHttp m = new MsgHttp();
			m.setValue(chapter(id).toString());
			saved.add(m);
		}
		new MyCacheUtil(RuntimeEnvironment.getApplication()).setMsgHttps(saved);
		DownActivity a = start(DownActivity.class);
		MyListView lv = a.findViewById(R.id.so_lv);
		assertEquals(1 + 2, lv.getAdapter().getCount());
		View row = lv.getAdapter().getView(2, null, lv);
		assertEquals(Arrays.asList("类与对象", "类的定义与对象的创建", "8次播放"), texts(row));
		// The row's button starts VideoActivity with that chapter, and starting it plays chapter
		// 3's video and shows its title.
		row.findViewById(R.id.bg_btn).performClick();
		Intent open = shadowOf(a).getNextStartedActivity();
		assertEquals(VideoActivity.class.getName(), open.getComponent().getClassName());
		VideoActivity v = start(VideoActivity.class, open);
		waitFor(() -> "http://course.example/upload/v3.mp4".equals(videoUri(v)));
		assertTrue(texts(v.getWindow().getDecorView()).contains("类与对象"));
	}

	/** Notification 1 opens DownActivity; STATE_NOTICE_IS_CLOSE keeps it from being swiped away, STATE_NOTICE "false" cancels it. */
	@Test
	public void downloadNoticeFollowsSettings() {
		Context app = RuntimeEnvironment.getApplication();
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Notification id 1 carries the title and text, has FLAG_NO_CLEAR under the default
		// settings, and its content intent targets DownActivity.
		new NoticeUtil().addNotificaction(app, "视频下载", "Java简介", false);
		Notification n = shadowOf(nm).getNotification(1);
		assertEquals("视频下载", shadowOf(n).getContentTitle());
		assertEquals("Java简介", shadowOf(n).getContentText());
		assertTrue((n.flags & Notification.FLAG_NO_CLEAR) != 0);
		assertEquals(DownActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());

		MySharedPreferences settings = new MySharedPreferences(app);
		// With STATE_NOTICE_IS_CLOSE set to "false", the same id is posted again without
		// FLAG_NO_CLEAR. With STATE_NOTICE also set to "false", no notification is left at all.
		settings.setString("STATE_NOTICE_IS_CLOSE", "false");
		new NoticeUtil().addNotificaction(app, "视频下载", "类与对象", false);
		assertEquals(0, shadowOf(nm).getNotification(1).flags & Notification.FLAG_NO_CLEAR);
		settings.setString("STATE_NOTICE", "false");
		new NoticeUtil().addNotificaction(app, "视频下载", "类与对象", false);
		assertEquals(0, shadowOf(nm).size());
	}

	// ------------------------------------------------------------------ helpers

	private static Intent chapterIntent(int id) {
		// The chapter goes in as its server JSON text, and openTime as the current time in
		// milliseconds, in string form.
		return new Intent(RuntimeEnvironment.getApplication(), VideoActivity.class)
				.putExtra("chapterInfo", chapter(id).toString()).putExtra("openTime", "" + System.currentTimeMillis());
	}

	/**
	 * Linear search of the server's chapters by chapterId, giving null when none matches. It
	 * returns the server's own object, so playNumber reflects server changes.
	 */
	private static JsonObject chapter(int id) {
		for (com.google.gson.JsonElement e : CourseServer.state().getAsJsonArray("chapters"))
			if (e.getAsJsonObject().get("chapterId").getAsInt() == id) return e.getAsJsonObject();
		return null;
	}

	/**
	 * The comment the server stored last; with no comments, get(-1) throws.
	 */
	private static JsonObject lastComment() {
		com.google.gson.JsonArray l = CourseServer.state().getAsJsonArray("comments");
		return l.get(l.size() - 1).getAsJsonObject();
	}

	/** Calls the course server directly, to build seed data the way the app's requests do. */
	private static void post(String apiQuery) throws Exception {
		// Opening and closing the stream performs the request; the response body is never read.
		new URL("http://course.example//appf/" + apiQuery).openStream().close();
	}

	private static String videoUri(Activity a) {
		VideoView vv = a.findViewById(R.id.video_vv1);
		// Null when the layout has no video_vv1, as in landscape.
		return vv == null ? null : shadowOf(vv).getVideoURIString();
	}

	/** Hands the video view a prepared player, as Android does once the video can play, and returns that player. */
	private static MediaPlayer prepared(VideoView vv) {
		// A 120000 ms media entry for data source "v" lets the shadow player prepare. The video
		// view's prepared listener then gets the player, and idling the main looper runs the work
		// it posted.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("v"), new ShadowMediaPlayer.MediaInfo(120000, 0));
		MediaPlayer mp = new MediaPlayer();
		try {
			mp.setDataSource("v");
			mp.prepare();
		} catch (IOException e) {
			throw new AssertionError(e);
		}
		shadowOf(vv).getOnPreparedListener().onPrepared(mp);
		shadowOf(Looper.getMainLooper()).idle();
		return mp;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static ViewGroup group(Activity a, int id) {
		return (ViewGroup) a.findViewById(id);
	}

	private static ViewGroup group(View v, int id) {
		return (ViewGroup) v.findViewById(id);
	}

	private static int likeIcon(Activity a) {
		// The resource id the like image was created from, compared with ic_like and ic_like_true.
		return shadowOf(((ImageView) a.findViewById(R.id.like_iv)).getDrawable()).getCreatedFromResId();
	}

	private static String draft() {
		// The text left in the comment field of the newest popup.
		return ((EditText) latestPopup().getContentView().findViewById(R.id.comment_content_et)).getText().toString();
	}

	private static PopupWindow latestPopup() {
		// The popup shown last in the application; callers read it right after the click that
		// opens one.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}
}
