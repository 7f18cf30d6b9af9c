/*
 * Stateless date helpers for formatting, parsing, and shifting a date by days or months.
 */
package util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期工具
 */
public class DateUtil {

	/**
	 * 服务器的秒级时间戳转成 yyyy-MM-dd HH:mm
	 */
	public String showDate(int time) {
		// 1000L keeps the product in long: 1,500,000,000 s times 1000 overflows int but fits in
		// long.
		return date2String(new Date(time * 1000L), "yyyy-MM-dd HH:mm");
	}

	/**
	 * 日期转字符串
	 */
	public String date2String(Date date, String pattern) {
		return new SimpleDateFormat(pattern).format(date);
	}

	/**
	 * 字符串转日期，格式不符时返回null
	 */
	public Date string2Date(String str, String pattern) {
		try {
			return new SimpleDateFormat(pattern).parse(str);
		} catch (ParseException e) {
			return null;
		}
	}

	/**
	 * 加减天数
	 */
	public Date addDay(Date date, int n) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		// Calendar rolls over month ends, so January 31 plus one day is February 1.
		calendar.add(Calendar.DAY_OF_MONTH, n);
		return calendar.getTime();
	}

	/**
	 * 加减月数
	 */
	public Date addMonth(Date date, int n) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		// The day is clamped to the target month, so January 31 plus one month gives the last day
		// of February.
		calendar.add(Calendar.MONTH, n);
		return calendar.getTime();
	}
}
