/*
 * Checks the app parts that have no screen of their own: PopupWindowDate's calendar grid,
 * ModelActivity's title bar, FileUtil's file and folder helpers, and the banner table
 * DatabaseHelper creates. The date test checks the grid against java.util.Calendar for the current
 * month, then uses setDate and months with known layouts so cell positions are fixed. File checks
 * run under a TemporaryFolder, and the database check inserts rows and reads them back by id.
 */
package cn.edu.valnonex.cloud.course;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.edu.valnonex.cloud.course.activity.ModelActivity;
import cn.edu.valnonex.cloud.course.ppw.PopupWindowDate;
import common.DatabaseHelper;
import util.FileUtil;

/** The parts with no screen of their own: date picker, template screen, file helpers, local database. */
@RunWith(RobolectricTestRunner.class)
public class PartsTest {
	/**
	 * JUnit gives each test a new folder and removes it afterwards, so file paths never carry over
	 * between tests.
	 */
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	private static String fmt(Date d, String p) {
		// Uses the default locale and time zone, the same setting the expected titles and dates
		// are built with here.
		return new SimpleDateFormat(p).format(d);
	}

	/** The text of a grid cell (0–6 are the weekday headers). */
	private static TextView cell(GridView grid, int pos) {
		return (TextView) grid.getAdapter().getView(pos, null, grid).findViewById(R.id.content_tv);
	}

	private static void tap(GridView grid, int pos) {
		// The click goes to the built cell view itself, so the picker's reaction comes from a
		// listener on that view.
		grid.getAdapter().getView(pos, null, grid).performClick();
	}

	/** Today's month from its Sunday with today marked, month paging, setDate, picking a day. */
	@Test
	public void datePickerPagesAndPicksADay() {
		Activity host = Robolectric.setupActivity(Activity.class);
		PopupWindowDate ppw = new PopupWindowDate(host);
		List<Date> picked = new ArrayList<Date>();
		// Every picked date is collected, so the list shows both whether a day was picked and
		// which.
		ppw.setOnClickListener(picked::add);
		ppw.show();
		PopupWindow win = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(win.isShowing());
		View root = win.getContentView();
		TextView title = root.findViewById(R.id.date_content_tv);
		GridView grid = root.findViewById(R.id.date_gv);

		Calendar c = Calendar.getInstance();
		int today = c.get(Calendar.DAY_OF_MONTH);
		assertEquals(fmt(c.getTime(), "yyyy年MM月"), title.getText().toString());
		c.set(Calendar.DAY_OF_MONTH, 1);
		// lead counts the days from Sunday to the weekday of the 1st: a Wednesday 1st gives 3.
		// Stepping back lead days reaches the Sunday shown in cell 7, the first cell after the 7
		// weekday headers.
		int lead = c.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
		c.add(Calendar.DAY_OF_MONTH, -lead);
		assertEquals("日", cell(grid, 0).getText().toString());
		assertEquals("" + c.get(Calendar.DAY_OF_MONTH), cell(grid, 7).getText().toString());
		// Today sits lead + today - 1 cells after cell 7: with lead 3 and today 15, that is cell
		// 24. It has the marked colour and a background.
		TextView todayTv = cell(grid, 7 + lead + today - 1);
		assertEquals("" + today, todayTv.getText().toString());
		assertEquals(0xff576e80, todayTv.getCurrentTextColor());
		assertNotNull(todayTv.getBackground());

		Calendar m = Calendar.getInstance();
		// One step right and then two left end one month before the current one.
		root.findViewById(R.id.month_right_rly).performClick();
		m.add(Calendar.MONTH, 1);
		assertEquals(fmt(m.getTime(), "yyyy年MM月"), title.getText().toString());
		root.findViewById(R.id.month_left_rly).performClick();
		root.findViewById(R.id.month_left_rly).performClick();
		m.add(Calendar.MONTH, -2);
		assertEquals(fmt(m.getTime(), "yyyy年MM月"), title.getText().toString());

		// February 2026 starts on a Sunday and fills exactly four rows; the 14th is marked.
		ppw.setDate("2026年02月14日");
		assertEquals("2026年02月", title.getText().toString());
		// This month starts on a Sunday and has 28 days, so the grid is the 7 headers plus exactly
		// 28 cells with no filler. The set day 14 is at 7 + 13, and the day before stays white.
		assertEquals(7 + 28, grid.getAdapter().getCount());
		assertEquals("1", cell(grid, 7).getText().toString());
		assertEquals(0xff576e80, cell(grid, 7 + 13).getCurrentTextColor());
		assertEquals(0xffffffff, cell(grid, 7 + 12).getCurrentTextColor());

		// March 2026 ends with April 1–4; tapping one pages to April, whose March 29 pages back.
		root.findViewById(R.id.month_right_rly).performClick();
		assertEquals("2026年03月", title.getText().toString());
		// The last cell is a day of the next month, and tapping it only pages forward. Tapping the
		// previous month's day at cell 7 pages back, with nothing picked and the popup still open.
		int last = grid.getAdapter().getCount() - 1;
		assertEquals("4", cell(grid, last).getText().toString());
		tap(grid, last);
		assertEquals("2026年04月", title.getText().toString());
		assertEquals("29", cell(grid, 7).getText().toString());
		tap(grid, 7);
		assertEquals("2026年03月", title.getText().toString());
		assertTrue(picked.isEmpty());
		assertTrue(win.isShowing());

		// This month's 1st is at cell 7, so cell 7 + 19 is day 20. Picking a day of the shown
		// month closes the popup and reports exactly that one date.
		tap(grid, 7 + 19);
		assertFalse(win.isShowing());
		assertEquals(1, picked.size());
		assertEquals("2026-03-20", fmt(picked.get(0), "yyyy-MM-dd"));
	}

	/** The template screen shows its title, and its back item finishes it. */
	@Test
	public void modelScreenShowsTitleAndGoesBack() {
		ModelActivity a = TestSupport.start(ModelActivity.class);
		View bar = a.findViewById(R.id.title_rly);
		assertTrue(TestSupport.texts(bar).contains("模板"));
		assertFalse(a.isFinishing());
		((android.view.ViewGroup) bar.findViewById(R.id.left_lly)).getChildAt(0).performClick();
		assertTrue(a.isFinishing());
	}

	/** Write bytes under a new folder and read them back, missing file, sub-folder names, folder delete. */
	@Test
	public void fileHelpersWriteReadListAndDelete() throws Exception {
		FileUtil fu = new FileUtil();
		File base = new File(tmp.getRoot(), "down");
		byte[] data = new byte[3000];
		// (byte) (i * 7) wraps, so i = 40 gives 280 - 256 = 24. The 3000 bytes therefore vary, and
		// a shifted or shortened copy would fail the compare.
		for (int i = 0; i < data.length; i++) data[i] = (byte) (i * 7);
		// byte2File creates the v1/part folders that do not exist yet; File2byte gives null for a
		// file that does not exist.
		fu.byte2File(data, base + "/v1/part", "a.bin");
		assertArrayEquals(data, fu.File2byte(base + "/v1/part/a.bin"));
		assertNull(fu.File2byte(base + "/nothing.bin"));

		// v2 is an empty folder and loose.txt a plain file. GetVideoFileName returns only the
		// folder names, which are sorted here before comparing, and an empty list for a path that
		// does not exist.
		new File(base, "v2").mkdirs();
		fu.byte2File(new byte[] { 1 }, base.getPath(), "loose.txt");
		List<String> names = FileUtil.GetVideoFileName(base.getPath());
		names.sort(null);
		assertEquals(Arrays.asList("v1", "v2"), names);
		assertTrue(FileUtil.GetVideoFileName(base + "/none").isEmpty());

		// DeleteFile removes the folder together with the files and folders under it.
		fu.DeleteFile(base);
		assertFalse(base.exists());
	}

	/** Opening the app database creates the banner table, which takes rows and gives them back. */
	@Test
	public void databaseHasBannerTable() {
		// Getting a writable database creates the banner table on first use. The ids come back as
		// 1 and 2 in insert order, so the table assigns them itself.
		SQLiteDatabase db = new DatabaseHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
		db.execSQL("INSERT INTO banner (img, url) VALUES (?, ?)", new Object[] { "upload/b1.jpg", "http://a.example/" });
		db.execSQL("INSERT INTO banner (img, url) VALUES (?, ?)", new Object[] { "upload/b2.jpg", "http://b.example/" });
		Cursor cur = db.rawQuery("SELECT id, img, url FROM banner ORDER BY id", null);
		List<String> rows = new ArrayList<String>();
		while (cur.moveToNext()) rows.add(cur.getInt(0) + " " + cur.getString(1) + " " + cur.getString(2));
		cur.close();
		assertEquals(Arrays.asList("1 upload/b1.jpg http://a.example/", "2 upload/b2.jpg http://b.example/"), rows);
	}
}
