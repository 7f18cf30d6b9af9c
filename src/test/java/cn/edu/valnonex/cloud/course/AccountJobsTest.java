/*
 * Robolectric tests that drive the account screens through their views: register, login, password
 * change, profile editing with head-image upload, the home my tab and another user's page. Each
 * test clicks and types, then checks toasts, finishing state, the cached user from MyCacheUtil and
 * the server state from CourseServer. Asynchronous work is awaited with waitFor or settle, and the
 * helpers at the end fill forms, read text and walk the gallery-pick and crop flow.
 */
package cn.edu.valnonex.cloud.course;

import static cn.edu.valnonex.cloud.course.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.edu.valnonex.cloud.course.activity.InfoActivity;
import cn.edu.valnonex.cloud.course.activity.LoginActivity;
import cn.edu.valnonex.cloud.course.activity.PassActivity;
import cn.edu.valnonex.cloud.course.activity.RegisterActivity;
import cn.edu.valnonex.cloud.course.activity.UserActivity;
import cn.edu.valnonex.cloud.course.activity.commentActivity.CommentActivity;
import cn.edu.valnonex.cloud.course.activity.friendActivity.FriendActivity;
import cn.edu.valnonex.cloud.course.activity.homeActivity.HomeActivity;
import cn.edu.valnonex.cloud.course.activity.homeActivity.fragment.MyFragment;
import cn.edu.valnonex.cloud.course.activity.learningActivity.LearningActivity;
import cn.edu.valnonex.cloud.course.activity.messageActivity.MessageActivity;
import cn.edu.valnonex.cloud.course.activity.noticeActivity.NoticeActivity;
import cn.edu.valnonex.cloud.course.activity.playAndLikeActivity.LikeActivity;
import cn.edu.valnonex.cloud.course.activity.playAndLikeActivity.PlayListActivity;
import cn.edu.valnonex.cloud.course.entity.ServiceUserInfo;
import com.google.gson.JsonObject;
import common.MyCacheUtil;
import coursestub.CourseServer;
import util.MD5Util;
import util.PathUtil;

/** Login, register, password, profile, the my tab and the user page, each from its screen. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
	@Before
	public void setUp() {
		// Runs before every test; the counts asserted below, such as three users, assume the
		// server state it sets up.
		freshServer();
	}

	@Test
	public void registerChecksInputThenRegistersOnce() {
		RegisterActivity a = start(RegisterActivity.class);
		// Each row holds username, password, nickname and expected toast, with exactly one field
		// one character short of its minimum.
		String[][] bad = {{"abcde", "123456", "小明", "用户名不能小于6个字符"},
				{"abcdef", "12345", "小明", "密码不能小于6个字符"}, {"abcdef", "123456", "明", "昵称不能小于2个字符"}};
		for (String[] b : bad) {
			fill(a, b[0], b[1], b[2]);
			settle();
			assertEquals(b[3], ShadowToast.getTextOfLatestToast());
		}
		// No rejected form reached the server: there are still three users.
		assertEquals(3, CourseServer.state().getAsJsonArray("users").size());
		fill(a, "newuser1", "secret1", "小明");
		// The screen finishing is the success signal for a valid registration.
		waitFor(a::isFinishing);
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
		assertEquals("小明", cachedUser().getInfoName());
		// The server record keeps the password exactly as typed.
		assertEquals("secret1", serverUser(cachedUser().getUserId()).get("pass").getAsString());
		RegisterActivity again = start(RegisterActivity.class);
		fill(again, "newuser1", "secret2", "小红");
		// The same username again is refused, and a count of four shows no second record was
		// added.
		waitFor(() -> "用户名已存在".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(again.isFinishing());
		assertEquals(4, CourseServer.state().getAsJsonArray("users").size());
	}

	@Test
	public void loginRefusesWrongPassThenLogsIn() {
		LoginActivity a = start(LoginActivity.class);
		((TextView) a.findViewById(R.id.user_et)).setText("student01");
		((TextView) a.findViewById(R.id.pass_et)).setText("wrong1");
		a.findViewById(R.id.login_btn).performClick();
		// A wrong password gives an error toast, leaves nobody cached and keeps the screen open.
		waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(cachedUser());
		assertFalse(a.isFinishing());
		((TextView) a.findViewById(R.id.pass_et)).setText("123456");
		a.findViewById(R.id.login_btn).performClick();
		waitFor(a::isFinishing);
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		// student01 is user 3, the id the later tests use too.
		assertEquals(3, (int) cachedUser().getUserId());
		LoginActivity b = start(LoginActivity.class);
		b.findViewById(R.id.register_btn).performClick();
		assertEquals(RegisterActivity.class.getName(), shadowOf(b).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void passChangesPasswordAndLogsOut() {
		PassActivity none = start(PassActivity.class);
		// Opened without a login, the screen toasts and finishes at once.
		assertEquals("请先登陆！", ShadowToast.getTextOfLatestToast());
		assertTrue(none.isFinishing());
		login("student01", "123456");
		PassActivity a = start(PassActivity.class);
		// The two new passwords differ only in the last letter, so the mismatch toast appears.
		passes(a, "123456", "abcdef", "abcdeg");
		settle();
		assertEquals("两次密码不一致!", ShadowToast.getTextOfLatestToast());
		passes(a, "123456", "abcdef", "abcdef");
		waitFor(a::isFinishing);
		assertEquals("abcdef", serverUser(3).get("pass").getAsString());
		// A successful change logs the user out and opens the login screen; logging in with the
		// new password shows the server took it.
		assertNull(cachedUser());
		assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		login("student01", "abcdef");
		assertEquals(3, (int) cachedUser().getUserId());
	}

	@Test
	public void infoSavesFieldsAndUploadsHeadImage() throws Exception {
		login("student01", "123456");
		InfoActivity a = start(InfoActivity.class);
		// The fields are prefilled from the logged-in user's profile.
		assertEquals("王同学", text(a, R.id.info_et1));
		assertEquals("20", text(a, R.id.info_et6));
		assertEquals("示例大学", text(a, R.id.info_et7));
		((TextView) a.findViewById(R.id.info_et2)).setText("13900000003");
		// One click checks the sex box, which the server and the cache then store as 女.
		a.findViewById(R.id.sex_cb).performClick();
		a.findViewById(R.id.ok_btn).performClick();
		waitFor(a::isFinishing);
		assertEquals("13900000003", serverUser(3).get("infoPhone").getAsString());
		assertEquals("女", serverUser(3).get("infoSex").getAsString());
		assertEquals("女", cachedUser().getInfoSex());
		assertEquals("13900000003", cachedUser().getInfoPhone());

		InfoActivity b = start(InfoActivity.class);
		// Reopening reads the saved 女 back as a checked box.
		assertTrue(((CheckBox) b.findViewById(R.id.sex_cb)).isChecked());
		uploadHead(b, (ImageView) b.findViewById(R.id.head_iv), "http://courses.example/");

		// a user handed in shows as given, without the save button
		String li = "{\"userId\":2,\"infoName\":\"李老师\",\"infoSex\":\"男\",\"infoSchool\":\"示例大学\"}";
		InfoActivity c = start(InfoActivity.class, new Intent(RuntimeEnvironment.getApplication(), InfoActivity.class).putExtra("userInfo", li));
		assertEquals("李老师", text(c, R.id.name_tv));
		assertEquals("示例大学", text(c, R.id.info_et7));
		// 男 maps to an unchecked box, the reverse of the 女 case above.
		assertFalse(((CheckBox) c.findViewById(R.id.sex_cb)).isChecked());
		assertEquals(View.GONE, c.findViewById(R.id.ok_btn).getVisibility());
	}

	@Test
	public void myTabShowsUserBadgesRowsWifiCacheAndExit() throws Exception {
		// The junk file is 1536 × 1024 bytes, that is 1.5 × 1024 × 1024, so the cache row reads
		// 1.5 M before clearing and 0 M after.
		File junk = new File(new PathUtil().getImgCachePath(), "junk.bin");
		Files.write(junk.toPath(), new byte[1536 * 1024]);
		HomeActivity out = start(HomeActivity.class);
		MyFragment my = myTab(out);
		// Logged out, the not-logged-in panel shows and a login-only row just toasts.
		assertEquals(View.VISIBLE, my.getView().findViewById(R.id.not_login_rly).getVisibility());
		my.getView().findViewById(R.id.my_bg_rly2).performClick();
		assertEquals("请登陆后使用本功能", ShadowToast.getTextOfLatestToast());
		my.getView().findViewById(R.id.register_btn).performClick();
		assertEquals(RegisterActivity.class.getName(), shadowOf(out).getNextStartedActivity().getComponent().getClassName());

		login("student01", "123456");
		HomeActivity home = start(HomeActivity.class);
		View v = myTab(home).getView();
		assertEquals(View.GONE, v.findViewById(R.id.not_login_rly).getVisibility());
		assertEquals("王同学", text(v, R.id.name_tv));
		// Unread badges load asynchronously; for user 3 they read 1 message, 1 comment and 2
		// notices.
		waitFor(() -> v.findViewById(R.id.not_read_msg_tv).getVisibility() == View.VISIBLE);
		assertEquals("1", text(v, R.id.not_read_msg_tv));
		assertEquals("1", text(v, R.id.not_read_about_tv));
		assertEquals("2", text(v, R.id.not_read_notice_tv));
		// rows and screens are parallel arrays: the i-th row must open the i-th activity.
		int[] rows = {R.id.yes_login_rly, R.id.my_bg_rly1, R.id.my_bg_rly2, R.id.my_bg_rly4, R.id.my_bg_rly5,
				R.id.my_bg_rly51, R.id.my_bg_rly6, R.id.my_bg_rly7, R.id.my_bg_rly71};
		Class<?>[] screens = {InfoActivity.class, LearningActivity.class, LikeActivity.class, PlayListActivity.class,
				MessageActivity.class, CommentActivity.class, NoticeActivity.class, FriendActivity.class, PassActivity.class};
		// Earlier starts are cleared so that each getNextStartedActivity returns the start caused
		// by the click just made.
		shadowOf(home).clearNextStartedActivities();
		for (int i = 0; i < rows.length; i++) {
			v.findViewById(rows[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		}

		// The my tab is expected to build image URLs on a different host than InfoActivity, so the
		// expected cache file name differs as well.
		uploadHead(home, (ImageView) v.findViewById(R.id.head_iv), "http://course-host.example/");

		assertEquals("1.5 M", text(v, R.id.my_tv9));
		v.findViewById(R.id.my_bg_rly9).performClick();
		PopupWindow confirm = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// Confirming in the popup deletes the cache, including the junk file.
		confirm.getContentView().findViewById(R.id.true_btn).performClick();
		assertEquals("缓存清理成功", ShadowToast.getTextOfLatestToast());
		assertFalse(junk.exists());
		assertEquals("0 M", text(v, R.id.my_tv9));

		// Turning on wifi-only mode makes the login screen refuse to connect, as the toast shows.
		v.findViewById(R.id.my_cb8).performClick();
		assertTrue(new MyCacheUtil(home).getWifi());
		LoginActivity l = start(LoginActivity.class);
		l.findViewById(R.id.login_btn).performClick();
		settle();
		assertEquals("您设置了只在WIFI下联网，非WIFI状态下网络不可用", ShadowToast.getTextOfLatestToast());

		// Exit clears the cached user and goes to the login screen.
		v.findViewById(R.id.exit_btn).performClick();
		assertNull(cachedUser());
		assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void userPageShowsUserAndAddsFriend() {
		Intent bad = new Intent(RuntimeEnvironment.getApplication(), UserActivity.class).putExtra("userInfo", "{");
		// Malformed JSON in the extra makes the page toast and close.
		assertTrue(start(UserActivity.class, bad).isFinishing());
		assertEquals("参数错误！", ShadowToast.getTextOfLatestToast());
		login("student01", "123456");
		String li = "{\"userId\":2,\"infoName\":\"李老师\",\"infoSex\":\"女\",\"infoSchool\":\"示例大学\",\"infoHeadImg\":\"img/head/2.png\"}";
		UserActivity a = start(UserActivity.class, new Intent(RuntimeEnvironment.getApplication(), UserActivity.class).putExtra("userInfo", li));
		assertTrue(texts(a.getWindow().getDecorView()).containsAll(Arrays.asList("李老师", "示例大学")));
		// Here 女 shows as a checked box, the same mapping InfoActivity uses.
		assertTrue(((CheckBox) a.findViewById(R.id.sex_cb)).isChecked());
		a.findViewById(R.id.ok_btn).performClick();
		waitFor(() -> "添加成功".equals(ShadowToast.getTextOfLatestToast()));
		// User 3 keeps friend 1 and gains user 2.
		assertEquals(Arrays.asList(1, 2), CourseServer.friends(3));
	}

	/** Head image as the app's result path takes it: gallery pick, crop into the file the app names, upload, profile, round view;
	 *  an empty crop, which the server refuses, closes the loading popup and says so. */
	private static void uploadHead(Activity host, ImageView headIv, String imgBase) throws Exception {
		Intent crop = pickAndCrop(host, headIv);
		// The crop intent names its output file, and the test writes into it what a cropper would
		// leave there.
		File out = new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		// Zero bytes first, for the failure path.
		Files.write(out.toPath(), new byte[0]);
		shadowOf(host).receiveResult(crop, Activity.RESULT_OK, new Intent());
		waitFor(() -> "头像修改失败".equals(ShadowToast.getTextOfLatestToast()));
		// The loading popup must be closed after the failure.
		assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());

		crop = pickAndCrop(host, headIv);
		BufferedImage red = new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB);
		// i runs over all 1600 pixels, with x = i % 40 and y = i / 40, painting the 40 × 40 image
		// red.
		for (int i = 0; i < 1600; i++) red.setRGB(i % 40, i / 40, 0xff0000);
		ImageIO.write(red, "jpg", out);
		// These bytes are kept to compare with the server's copy and with the loader's cache file.
		byte[] picked = Files.readAllBytes(out.toPath());
		shadowOf(host).receiveResult(crop, Activity.RESULT_OK, new Intent());
		// The upload is done once the cached user's head path moves under the server's upload/img/
		// area.
		waitFor(() -> cachedUser().getInfoHeadImg().startsWith("upload/img/"));
		String path = cachedUser().getInfoHeadImg();
		assertEquals(path, serverUser(3).get("infoHeadImg").getAsString());
		assertArrayEquals(picked, CourseServer.file(path));
		// The cache name is the MD5 of the screen's image base plus the stored path, so imgBase
		// must match the calling screen.
		File shown = new File(new PathUtil().getImgCachePath(), new MD5Util().getMD5(imgBase + path));
		waitFor(shown::exists);   // the loader keeps what it downloaded for the view under the url's MD5
		assertArrayEquals(picked, Files.readAllBytes(shown.toPath()));
		// Lets the main-thread image callback run before the drawable is read.
		settle();
		assertEquals(250, ((BitmapDrawable) headIv.getDrawable()).getBitmap().getWidth());   // the round copy
	}

	private static Intent pickAndCrop(Activity host, ImageView headIv) {
		// Clicking the head image starts a gallery pick for external images; answering it with
		// media item 7 must start a crop of that same item.
		headIv.performClick();
		Intent pick = shadowOf(host).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
		shadowOf(host).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		Intent crop = shadowOf(host).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertEquals("content://media/external/images/media/7", crop.getData().toString());
		return crop;
	}

	private static MyFragment myTab(HomeActivity home) throws Exception {
		// bt_rly3 switches the home screen to the my tab.
		home.findViewById(R.id.bt_rly3).performClick();
		settle();
		// The fragment is read from HomeActivity's private myFragment field by reflection, so
		// renaming that field breaks this helper.
		java.lang.reflect.Field f = HomeActivity.class.getDeclaredField("myFragment");
		f.setAccessible(true);
		return (MyFragment) f.get(home);
	}

	/**
	 * Fills the three register fields and submits in one go; callers settle or wait afterwards.
	 */
	private static void fill(RegisterActivity a, String user, String pass, String name) {
		((TextView) a.findViewById(R.id.user_et)).setText(user);
		((TextView) a.findViewById(R.id.pass_et)).setText(pass);
		((TextView) a.findViewById(R.id.name_et)).setText(name);
		a.findViewById(R.id.register_btn).performClick();
	}

	/**
	 * Old password, new password and its repeat, then submit.
	 */
	private static void passes(PassActivity a, String old, String p1, String p2) {
		((TextView) a.findViewById(R.id.info_et1)).setText(old);
		((TextView) a.findViewById(R.id.info_et2)).setText(p1);
		((TextView) a.findViewById(R.id.info_et3)).setText(p2);
		a.findViewById(R.id.ok_btn).performClick();
	}

	private static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/**
	 * Null when nobody is logged in, which the logout checks rely on.
	 */
	private static ServiceUserInfo cachedUser() {
		return new MyCacheUtil(RuntimeEnvironment.getApplication()).getUser();
	}

	/**
	 * Linear search of the server's users array; returns null if no record has that id.
	 */
	private static JsonObject serverUser(int id) {
		for (com.google.gson.JsonElement e : CourseServer.state().getAsJsonArray("users"))
			if (e.getAsJsonObject().get("userId").getAsInt() == id) return e.getAsJsonObject();
		return null;
	}
}
