package cn.edu.valnonex.cloud.course;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ListView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import cn.edu.valnonex.cloud.course.activity.LoginActivity;
import common.MyCacheUtil;
import coursestub.CourseServer;

/** Shared steps of the tests: the course server of stubs/, waiting for replies, logging in, reading screens. */
public final class TestSupport {
	private TestSupport() {}

	/** Starts the course server once per JVM and puts it back to its seed. */
	public static void freshServer() {
		CourseServer.start();
		CourseServer.reset();
	}

	/** Runs the main looper until the condition holds (replies arrive on background threads). */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) return;
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
			try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
		}
	}

	/** Lets the app's requests in flight finish (for checks that something did not happen). */
	public static void settle() {
		long end = System.currentTimeMillis() + 600;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
		}
	}

	public static <T extends Activity> T start(Class<T> type, Intent intent) {
		ActivityController<T> c = Robolectric.buildActivity(type, intent);
		return c.setup().get();
	}

	public static <T extends Activity> T start(Class<T> type) {
		return start(type, new Intent(RuntimeEnvironment.getApplication(), type));
	}

	/** Logs in through LoginActivity as a user does; the app caches the user. */
	public static void login(String user, String pass) {
		LoginActivity a = start(LoginActivity.class);
		((TextView) a.findViewById(R.id.user_et)).setText(user);
		((TextView) a.findViewById(R.id.pass_et)).setText(pass);
		a.findViewById(R.id.login_btn).performClick();
		waitFor(() -> new MyCacheUtil(a).getUser() != null);
	}

	/** Pulls the list down from its top and lets go, as a user does to refresh it. */
	public static void pull(ListView lv) {
		lv.setSelection(0);
		shadowOf(lv).populateItems();
		long t = SystemClock.uptimeMillis();
		int[] ys = {5, 25, 45, 200, 300};
		for (int i = 0; i < ys.length; i++)
			lv.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, 5, ys[i], 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 5, 300, 0));
	}

	/** A pull with no network fails; the list must still take the next pull, which shows the row added meanwhile. */
	public static void pullAgainAfterFailure(ListView lv, String text, Runnable addRow) {
		CourseServer.stop();
		ShadowToast.reset();
		pull(lv);
		waitFor(() -> "网络错误".equals(ShadowToast.getTextOfLatestToast()));
		CourseServer.start();
		addRow.run();
		pull(lv);
		waitFor(() -> {
			shadowOf(lv).populateItems();
			return shadowOf(lv).findItemContainingText(text) != null;
		});
	}

	/** Holds a finger on the view past the long-press time and lifts it, as a user does. */
	public static void longPress(View v) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
		v.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The texts of every TextView (and Button) shown under a view, in order. */
	public static List<String> texts(View v) {
		List<String> out = new ArrayList<String>();
		collect(v, out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		if (v.getVisibility() != View.VISIBLE) return;
		if (v instanceof TextView) {
			CharSequence t = ((TextView) v).getText();
			if (t != null && t.length() > 0) out.add(t.toString());
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
		}
	}
}
