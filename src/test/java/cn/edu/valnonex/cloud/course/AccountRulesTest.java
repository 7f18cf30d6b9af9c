/*
 * Checks how MyHttpUtil hands server answers to an OnHttpListener and to toasts, and how
 * MyCacheUtil keeps the user and the wifi-only flag. Each test starts from freshServer(). The
 * request helper builds a MyHttpUtil whose listener writes every answer into the shared got list,
 * prefixed "ok:" or "error:", so the assertions can read the answers in arrival order.
 */
package cn.edu.valnonex.cloud.course;

import static cn.edu.valnonex.cloud.course.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import cn.edu.valnonex.cloud.course.api.OnHttpListener;
import common.MyCacheUtil;
import util.MyHttpUtil;

/** The rules the account jobs rest on: how MyHttpUtil hands on answers, the wifi-only setting, the cached user. */
@RunWith(RobolectricTestRunner.class)
public class AccountRulesTest {
	private final Context app = RuntimeEnvironment.getApplication();
	/**
	 * Filled only by the listener in request(); JUnit makes a new instance for each test method,
	 * so every test starts with an empty list.
	 */
	private final List<String> got = new ArrayList<String>();

	@Before
	public void setUp() {
		freshServer();
	}

	@Test
	public void answersReachListenerByState() {
		// The last argument is false only for this login call; a wrong password makes the server's
		// refusal text reach onErrorListener and also show as the latest toast.
		MyHttpUtil refused = request("appf/User_login", false);
		refused.addIteam("user", "student01");
		refused.addIteam("pass", "bad");
		refused.toStart();
		waitFor(() -> got.size() == 1);
		assertEquals(Arrays.asList("error:用户名或密码错误"), got);
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());

		request("img/head/1.png", true).toStart();   // 200 with a body that is no MsgHttp
		// After two settle() calls the list still holds only the login error and one toast was
		// shown, so such a body reaches neither listener method nor a toast.
		settle();
		settle();
		assertEquals(1, got.size());
		assertEquals(1, ShadowToast.shownToastCount());

		request("appf/nothing/here", true).toStart();   // 404
		waitFor(() -> got.size() == 2);
		// Only the prefix of the error is checked; the toast shows a fixed text rather than the
		// server's message.
		assertTrue(got.get(1).startsWith("error:"));
		assertEquals("网络错误", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void wifiOnlyRefusesOffWifiAndCacheReadsMinusOneAsNoUser() {
		MyCacheUtil cache = new MyCacheUtil(app);
		// A fresh cache has no user and wifi-only off.
		assertNull(cache.getUser());
		assertFalse(cache.getWifi());
		cache.setUser("{\"userId\":3}");
		assertEquals(3, (int) cache.getUser().getUserId());
		// The string "-1" stored as the user reads back as no user.
		cache.setUser("-1");
		assertNull(cache.getUser());

		cache.setWifi(true);
		request("appf/Banner_getList", true).toStart();
		// With wifi-only on and no wifi network set, the request is refused with a toast before
		// any answer, so got stays empty.
		settle();
		assertEquals("您设置了只在WIFI下联网，非WIFI状态下网络不可用", ShadowToast.getTextOfLatestToast());
		assertTrue(got.isEmpty());
		// Marks the active network as connected wifi; the same request then gets through, and its
		// answer begins with a JSON array.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
		request("appf/Banner_getList", true).toStart();
		waitFor(() -> got.size() == 1);
		assertTrue(got.get(0).startsWith("ok:["));
	}

	private MyHttpUtil request(String path, boolean get) {
		return new MyHttpUtil(app, "http://course.example//" + path, new OnHttpListener() {
			@Override
			public void onSuccessListener(String value) {
				got.add("ok:" + value);
			}

			@Override
			public void onErrorListener(String error) {
				got.add("error:" + error);
			}
		}, get);
	}
}
