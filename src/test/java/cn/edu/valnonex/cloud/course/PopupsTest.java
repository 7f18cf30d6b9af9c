package cn.edu.valnonex.cloud.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.edu.valnonex.cloud.course.activity.FeelbackActivity;
import cn.edu.valnonex.cloud.course.activity.homeActivity.HomeActivity;
import cn.edu.valnonex.cloud.course.activity.messageActivity.MessageActivity;
import cn.edu.valnonex.cloud.course.activity.SendMessageActivity;

/** The menu and confirm popups, driven from the screens that build them. */
@RunWith(RobolectricTestRunner.class)
public class PopupsTest {
	@Before
	public void setUp() {
		TestSupport.freshServer();
	}

	private static PopupWindow latest() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** Taps the nearest clickable view around the text shown under root. */
	private static void tap(View root, String text) {
		View v = find(root, text);
		assertNotNull(text, v);
		while (!v.hasOnClickListeners()) v = (View) v.getParent();
		v.performClick();
	}

	private static View find(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), text);
				if (f != null) return f;
			}
		}
		return null;
	}

	/** The title bar's menu item (the last item on its right). */
	private static void openMenu(Activity a) {
		ViewGroup right = a.findViewById(R.id.title_rly).findViewById(R.id.right_lly);
		right.getChildAt(right.getChildCount() - 1).performClick();
	}

	/** Image menu (home) and text menu (messages): a row runs its action, then the menu closes. */
	@Test
	public void menuRowsRunTheirActionThenClose() {
		HomeActivity home = TestSupport.start(HomeActivity.class);
		openMenu(home);
		PopupWindow menu = latest();
		assertTrue(menu.isShowing());
		tap(menu.getContentView(), "反馈");
		assertEquals(FeelbackActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		assertFalse(menu.isShowing());

		TestSupport.login("student01", "123456");
		MessageActivity msg = TestSupport.start(MessageActivity.class);
		openMenu(msg);
		menu = latest();
		assertTrue(TestSupport.texts(menu.getContentView()).containsAll(Arrays.asList("写信", "收件箱", "发件箱")));
		tap(menu.getContentView(), "写信");
		assertEquals(SendMessageActivity.class.getName(), shadowOf(msg).getNextStartedActivity().getComponent().getClassName());
		assertFalse(menu.isShowing());
	}
}
