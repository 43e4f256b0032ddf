/*
 * Shows the mission screen with its image in the solidlogo view, and finishes itself whenever it
 * is paused.
 */
package au.com.rentatra.octadial4free;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;

public class Mission extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mission);
		ImageView imageView = (ImageView)findViewById(R.id.solidlogo);
		imageView.setImageResource(R.drawable.mission);
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Finishing here removes the screen from the back stack once the user leaves it.
		finish();
	}

}
