/*
 * Drives the end-of-game animation: each tick grows and shifts the board's markers from a fixed
 * start, and the finish closes the game. Each tick reads and advances the static
 * BoardView.animationStep, writes the owner's saved size, gap, step and position, and passes them
 * to setMarkers. onFinish then stops the music, sends a BACK key to the owner's view and finishes
 * the game activity.
 */
package au.com.rentatra.octadial4free;

import android.os.CountDownTimer;
import android.view.KeyEvent;

import au.com.rentatra.draw.SoundPlayer;

final class WinAnimationTimer extends CountDownTimer {
	final BoardView owner;
	private final int startSize;
	private final int startPad;
	private final int startX;
	private final int startY;

	WinAnimationTimer(BoardView owner, int startSize, int startPad, int startX, int startY) {
		// Ticks every 100 ms for 9 s, about 90 ticks. The animation moves only while animationStep
		// is below 35.
		super(9000, 100);
        this.owner = owner;
		this.startSize = startSize;
		this.startPad = startPad;
		this.startX = startX;
		this.startY = startY;
	}

	public final void onTick(long t) {
		// animationStep is static and is not reset here, so a later timer continues from its last
		// value.
		if (BoardView.animationStep < 35) {
			// With startSize 20, the last moving tick, at step 34, gives size 54.
			owner.savedSize = startSize + BoardView.animationStep;
			// The gap is a third of the size using integer division, so size 31 gives gap 10.
			owner.savedGap = owner.savedSize / 3;
			owner.savedStep = startPad + BoardView.animationStep;
			// With startPad 2, every step from 3 onward gives 5.
			if (owner.savedStep > 5) {
                owner.savedStep = 5;
            }
			// X and Y move 6 per step. For example, step 10 gives startX - 60.
			owner.savedX = startX - (BoardView.animationStep * 6);
			owner.savedY = startY - (BoardView.animationStep * 6);

			owner.setMarkers(owner.savedSize, owner.savedGap, owner.savedStep, owner.savedX, owner.savedY);
		}
		// Counting continues past 35, so later ticks leave the markers where step 34 put them.
		BoardView.animationStep++;
	}

	/**
	 * When the animation ends, music stops, a system-flagged BACK key goes to the view, and then the
	 * activity finishes.
	 */
	public final void onFinish() {
		SoundPlayer.stopMusic();

		owner.lastKeyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		owner.lastKeyEvent = KeyEvent.changeFlags( owner.lastKeyEvent,
                KeyEvent.FLAG_FROM_SYSTEM);

        owner.selfView.dispatchKeyEvent(owner.lastKeyEvent);
        owner.game.finish();
	}
}
