/*
 * Date text helpers built on SimpleDateFormat. Each call creates its own formatter, so no
 * formatter instance is shared between threads.
 */
package edu.zalratec.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间格式转换
 */
public class TimeUtil {

	/**
	 * 把 "yyyy-MM-dd HH:mm:ss" 截成 "yyyy-MM-dd"。不是这种格式的文字（null 也一样）原样返回，不抛异常。
	 */
	public static String formatTime(String time) {
		try {
			SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			// parse reads from the start of the text and ignores anything after a match. The
			// default lenient mode rolls out-of-range fields over instead of failing.
			Date date = dateTimeFormat.parse(time);
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
			time = dateFormat.format(date);
		} catch (Exception e) {
			// Any failure here, including a null argument, is printed, and the original text is
			// returned.
			e.printStackTrace();
		}
		return time;
	}

	/**
	 * 按 format 解析 time，返回毫秒数。解析不了时抛 ParseException，time 为 null 时抛 NullPointerException。
	 */
	public static long stringToLong(String time, String format) throws ParseException {
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		Date date = sdf.parse(time);
		return date.getTime();
	}
}
