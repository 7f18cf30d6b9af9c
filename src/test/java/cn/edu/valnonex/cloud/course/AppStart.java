package cn.edu.valnonex.cloud.course;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.edu.valnonex.cloud.course.activity.MainActivity;

/**
 * Starts the app the way its host does (README): the course server of stubs/, then MainActivity,
 * the launcher; prints each screen it reaches. Not part of the test suite (run with -Dtest=AppStart).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
	@Test
	public void launch() {
		TestSupport.freshServer();
		Activity main = Robolectric.buildActivity(MainActivity.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
		print(main);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
		Intent next = shadowOf(main).getNextStartedActivity();
		while (next != null) {
			Activity a = Robolectric.buildActivity(classOf(next), next).setup().get();
			TestSupport.settle();
			TestSupport.settle();
			print(a);
			next = shadowOf(a).getNextStartedActivity();
		}
	}

	@SuppressWarnings("unchecked")
	private static Class<Activity> classOf(Intent intent) {
		try {
			return (Class<Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	private static void print(Activity a) {
		System.out.println("== screen: " + a.getClass().getSimpleName());
		System.out.println("   texts: " + TestSupport.texts(a.getWindow().getDecorView()));
	}
}
