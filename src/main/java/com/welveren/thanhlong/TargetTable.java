package com.welveren.thanhlong;

import java.util.ArrayList;
import java.util.Random;

public final class TargetTable {
	/**
	 * Sorted by code and by score (30 repeats), which findByCode and findByScore rely on.
	 */
	public static final Goal[] table = {
		new Goal(0x0001, 10, 1),
		new Goal(0x0002, 11, 2),
		new Goal(0x0003, 12, 3),
		new Goal(0x0004, 13, 4),
		new Goal(0x0005, 14, 5),
		new Goal(0x000b, 20, 2),
		new Goal(0x000c, 22, 3),
		new Goal(0x000d, 24, 4),
		new Goal(0x000e, 26, 5),
		new Goal(0x0016, 28, 4),
		new Goal(0x0017, 30, 5),
		new Goal(0x006f, 30, 3),
		new Goal(0x0070, 34, 4),
		new Goal(0x0071, 38, 5),
		new Goal(0x007a, 42, 5),
		new Goal(0x0457, 48, 4),
		new Goal(0x0458, 56, 5),
		new Goal(0x2b67, 65, 5)
	};
	/**
	 * Entry i lists the goals with colors == i+1, in table order. Other colors values appear in
	 * none.
	 */
	public static final Goal[][] byColors = new Goal[5][];
	static {
		ArrayList<Goal> list = new ArrayList<Goal>();
		for (int i = 0; i < byColors.length;i++) {
			for (int j = 0; j < table.length; j++) {
				if (table[j].colors == i+1) list.add(table[j]);
			}
			Goal[] group = new Goal[list.size()];
			byColors[i] = group;
			list.toArray(group);
			list.clear();
		}
	}
	/**
	 * Writes each decimal digit of code as that many copies of a value drawn, without repeats,
	 * from Config.columnFruitTypes. Returns the number written. For example, 23 gives three of one
	 * value and two of another, returning 5.
	 */
	public static int splitCounts(int[] out, int code) {
		int remaining=scratch.length,i,k,j;
		System.arraycopy(Config.columnFruitTypes, 0, scratch, 0, remaining);
		remaining = scratch.length;
		for (i=0,k= 0; code > 0; code/=10) {
			int h = code%10;
			j =  random.nextInt(remaining);
			k = scratch[j];
			System.arraycopy(scratch, j+1, scratch, j, remaining-j-1);
			remaining--;
			for (j=0;j<h;j++,i++) { // write h copies of k
				out[i]=k;
			}
		}
		return i;
	}
	
	public static Goal pickWeighted(float f) {
		Goal[] candidates = byColors[3];
		// An empty list gives offset 0 and falls back to table[0].
		if (candidates.length == 1) return candidates[0];
		int offset = (int)Math.floor(f*candidates.length);
		return (offset < candidates.length && offset >= 0) ? candidates[offset] : table[0];
	}
	
	/**
	 * Narrows to at most three entries, then scans them; returns null when the code is absent.
	 */
	public static Goal findByCode(int code) {
		int min=0,max=table.length-1,avg=0;
		// test edge
		if (code == table[0].code) return table[0];
		if (code == table[max].code) return table[max];
		do {
			avg = (min+max)/2;
			if (code < table[avg].code) max = avg;
			else min = avg;
		} while (min + 2 < max);
		for (avg = max; avg >= min; avg--) {
			if (table[avg].code==code) return table[avg];
		}
		return null;
	}
	
	/**
	 * Returns the highest-scoring goal not above score within the narrowed window, clamped to the
	 * table ends. For example, 25 returns the goal scoring 24.
	 */
	public static Goal findByScore(int score) {
		int min=0,max=table.length-1,avg=0;
		// test edge
		if (score <= table[0].score) return table[0];
		if (score > table[max].score) return table[max];
		do {
			avg = (min+max)/2;
			if (score < table[avg].score) max = avg;
			else min = avg;
		} while (min + 2 < max);
		for (avg = max; avg >= min; avg--) {
			if (table[avg].score > score) continue;	
			return table[avg];
		}
		return table[min]; // hit edge
	}

	public static final int[] scratch;
	public static final Random random;
	static {
		scratch = new int[10];
		random = new Random();
	}
	
}
