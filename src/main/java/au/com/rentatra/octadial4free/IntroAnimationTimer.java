package au.com.rentatra.octadial4free;

import android.os.CountDownTimer;
import android.view.KeyEvent;

import au.com.rentatra.draw.SoundPlayer;

final class IntroAnimationTimer extends CountDownTimer {
	final BoardView owner;
	private final int startA;
	private final int startC;
	private final int startD;
	private final int startE;

	IntroAnimationTimer(BoardView owner, int startA, int startC, int startD, int startE) {
		// Ticks every 100 ms for 9 s, about 90 ticks. The animation moves only while defaultMode
		// is below 35.
		super(9000, 100);
        this.owner = owner;
		this.startA = startA;
		this.startC = startC;
		this.startD = startD;
		this.startE = startE;
	}

	public final void onTick(long t) {
		// defaultMode is static and is not reset here, so a later timer continues from its last
		// value.
		if (BoardView.defaultMode < 35) {
			owner.savedSize = startA + BoardView.defaultMode;
			owner.savedGap = owner.savedSize / 3;
			owner.savedStep = startC + BoardView.defaultMode;
			if (owner.savedStep > 5) {
                owner.savedStep = 5;
            }
			// X and Y move 6 per step. For example, step 10 gives startD - 60.
			owner.savedX = startD - (BoardView.defaultMode * 6);
			owner.savedY = startE - (BoardView.defaultMode * 6);

			owner.setMarkers(owner.savedSize, owner.savedGap, owner.savedStep, owner.savedX, owner.savedY);
		}
		BoardView.defaultMode++;
	}

	/**
	 * When the intro ends, music stops, a system-flagged BACK key goes to the view, and then the
	 * activity finishes.
	 */
	public final void onFinish() {
		TheGame parentGame = owner.game;
		SoundPlayer.stopMusic();

		owner.lastKeyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		owner.lastKeyEvent = KeyEvent.changeFlags( owner.lastKeyEvent,
                KeyEvent.FLAG_FROM_SYSTEM);

        owner.selfView.dispatchKeyEvent(owner.lastKeyEvent);
        owner.game.finish();
	}
}
