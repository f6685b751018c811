package com.welveren;

public final class DigitUtil {
	/**
	 * writes the decimal digits of value so that the last lands in digits[end-1], at least one
	 * digit; returns the index of the most significant one.
	 */
	public static int fillDigits(int value, int[] digits, int end) {
		do {
			digits[--end] = value % 10;
			value /= 10;
		} while (value > 0);
		return end;
	}
}
