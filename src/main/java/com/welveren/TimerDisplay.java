package com.welveren;

/**
 * a mesh that displays the elapsed time on the screen as minutes and
 * two-digit seconds.
 * 
 * @see LevelDisplay
 * @see NumberSprite
 */
public final class TimerDisplay extends NumberSprite {
	protected int separatorDigit;
	protected int seconds = 0;

	public TimerDisplay(SpriteSheet sheet) {
		super(sheet, -1.5f, 8);
	}

	@Override
	public final void draw(InputEvent ev) {
		if (seconds != lastValue) {
			lastValue = seconds;
			int minutes = seconds / 60;
			int s = seconds % 60;
			int start = DigitUtil.fillDigits(s, digits, digits.length);
			// capacity - start is the count of digits already written. Seconds are padded with
			// zeros to two digits, so 7 shows as 07.
			for (int i = capacity - start; i < 2; i++) {
				digits[--start] = 0;
			}
			if (minutes > 0) {
				// separatorDigit is 0 until reset() is called.
				digits[--start] = separatorDigit;
				start = DigitUtil.fillDigits(minutes, digits, start);
			} else {
				// Under a minute, shows 0, cell 10, then the seconds.
				digits[--start] = 10;
				digits[--start] = 0;
			}
			fillBuffer(digits, start, capacity - start);
		}
		super.draw(ev);
	}

	/** sets the separator to cell 10. */
	public final void reset() {
		separatorDigit = 10;
	}

	public final void setSeconds(int seconds) {
		this.seconds = seconds;
	}
}
