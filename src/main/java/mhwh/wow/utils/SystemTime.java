/*
 * Formats the current local time as a Chinese date-time string, with year, month, day, hour,
 * minute and second.
 */
package mhwh.wow.utils;

import android.text.format.Time;

public class SystemTime {
	public static String getsystemTime() {
		Time mTime = new Time();
		mTime.setToNow(); // 取得系统时间。
		int year = mTime.year;
		int month = mTime.month + 1; // Time.month 从0开始
		int date = mTime.monthDay;
		int hour = mTime.hour; // 0-23
		int minute = mTime.minute;
		int second = mTime.second;
	  	
	  	String myear = String.valueOf(year);
	  	String mmonth = String.valueOf(month);
	  	String mdate = String.valueOf(date);
	  	String mhour = String.valueOf(hour);
	  	String mminute = String.valueOf(minute);
	  	String msecond = String.valueOf(second);
		// No field is zero-padded, so hour 9, minute 5, second 3 give 9时5分3秒, and the string
		// length varies.
		return myear+"年"+mmonth+"月"+mdate+"日"+mhour+"时"+mminute+"分"+msecond+"秒";

	}
}
