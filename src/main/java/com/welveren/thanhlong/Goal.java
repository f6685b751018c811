package com.welveren.thanhlong;

/**
 * a column goal: each decimal digit of code is a count of one fruit, colors the number of cells.
 */
public final class Goal {
	public final int code, score, colors;

	public Goal(int code, int score, int colors) {
		this.code = code;
		this.score = score;
		this.colors = colors;
	}
}
