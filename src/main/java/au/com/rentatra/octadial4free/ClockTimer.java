/*
 * Counts a game clock upward on each CountDownTimer tick, writing minutes, seconds and four digit
 * values into the owning BoardView and redrawing only its boardRect.
 */
package au.com.rentatra.octadial4free;

import android.os.CountDownTimer;

final class ClockTimer extends CountDownTimer  {
	final BoardView owner;
	
	ClockTimer (BoardView owner, long start) {
		super(60000000, start);
		this.owner = owner;
	}	
		
	public final void onTick(long t) {
		owner.seconds += owner.stepSize;

		if (owner.seconds >= 60) {
			owner.minutes++;

			if (owner.minutes > 99) {
				owner.minutes = 99;
			}

			// Any excess past 60 is dropped: seconds 58 with stepSize 3 gives one more minute and
			// seconds 0.
			owner.seconds = 0;
		}

		owner.marker1Value = owner.minutes / 10;
		owner.marker2Value = owner.minutes % 10;
		owner.marker3Value = owner.seconds / 10;
		owner.marker4Value = owner.seconds % 10;
		
		owner.invalidate(owner.boardRect);
	}
	
	public final void onFinish() {
		owner.seconds = 0;
		owner.minutes = 0;
	}
}
