/*
 * Spells an int as Chinese numerals. The public method handles zero and the sign, then passes a
 * long on. The long version splits the number into three four-digit sections (units, 万, 亿), has
 * formatSection spell each section, and inserts 零 where higher digits are skipped.
 */
package edu.zalratec.utils;

/**
 * 数字转中文
 */
public class NumberFormatUtil {

	private static final String[] DIGITS = {"零", "一", "二", "三", "四", "五", "六", "七", "八", "九"};
	private static final String[] UNITS = {"", "十", "百", "千"};
	private static final String[] SECTIONS = {"", "万", "亿"};

	/**
	 * 整数转中文数字：1 → 一，10 → 十，12 → 十二，21 → 二十一，105 → 一百零五，10010 → 一万零一十。
	 */
	public static String formatInteger(int n) {
		if (n == 0) {
			return DIGITS[0];
		}
		if (n < 0) {
			// Negating as a long avoids int overflow: -2147483648 negated as an int stays
			// negative.
			return "负" + formatInteger(-(long) n);
		}
		return formatInteger((long) n);
	}

	private static String formatInteger(long n) {
		// 从高到低每四位一节：亿、万、个
		int[] parts = new int[SECTIONS.length];
		for (int i = 0; i < SECTIONS.length; i++) {
			// Three sections cover every int: 2147483648 leaves 21 in the 亿 section. For example,
			// 10010 gives parts [10, 1, 0].
			parts[i] = (int) (n % 10000);
			n = n / 10000;
		}
		StringBuilder sb = new StringBuilder();
		boolean pendingZero = false;
		for (int i = SECTIONS.length - 1; i >= 0; i--) {
			int part = parts[i];
			if (part == 0) {
				if (sb.length() > 0) {
					pendingZero = true;
				}
				continue;
			}
			// 前面已有高位时，整节为零或本节不满千都要补一个“零”，例如 10010 → 一万零一十
			if (sb.length() > 0 && (pendingZero || part < 1000)) {
				sb.append(DIGITS[0]);
			}
			pendingZero = false;
			sb.append(formatSection(part)).append(SECTIONS[i]);
		}
		String text = sb.toString();
		// 10 到 19 读作“十…”而不是“一十…”
		if (text.startsWith("一十")) {
			// Only the leading 一 is dropped, so 12 becomes 十二 but 112 stays 一百一十二.
			text = text.substring(1);
		}
		return text;
	}

	/** 0 < part < 10000 的四位数，中间的零只读一次，末尾的零不读 */
	private static String formatSection(int part) {
		StringBuilder sb = new StringBuilder();
		boolean zero = false;
		// Digits are read from thousands down. For 1005, the hundreds and tens zeros set zero
		// once, so the result is 一千零五; for 1200, the trailing zeros append nothing and the result
		// is 一千二百.
		for (int i = 3; i >= 0; i--) {
			int unit = (int) Math.pow(10, i);
			int digit = part / unit % 10;
			if (digit == 0) {
				if (sb.length() > 0) {
					zero = true;
				}
			} else {
				if (zero) {
					sb.append(DIGITS[0]);
					zero = false;
				}
				sb.append(DIGITS[digit]).append(UNITS[i]);
			}
		}
		return sb.toString();
	}
}
