/*
 * Hosts the game: onCreate shows a plain green View, hands the Activity and that View to
 * zcInterface, then calls init, while onResume and onPause raise and lower
 * zcInterface.isActivityRun.
 */
package cn.mireza.zhaocha;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

public class MainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = new View(this); // placeholder for the game's screen
		view.setBackgroundColor(Color.rgb(40, 110, 60));
		setContentView(view);
		zcInterface.setConfig(this, view);
		zcInterface.init();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// zcInterfaceTest shows runningtime stays still while this flag is false, so the trial
		// clock counts only time the Activity is shown.
		zcInterface.isActivityRun = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		zcInterface.isActivityRun = false;
	}
}
