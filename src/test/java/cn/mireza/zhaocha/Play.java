/*
 * Drives the game by hand rather than asserting anything, so its only output is what it prints.
 */
package cn.mireza.zhaocha;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import java.nio.file.Files;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The start: launches the game on the Robolectric host, runs it -Dseconds=N (10) and prints the save file. */
@RunWith(RobolectricTestRunner.class)
public class Play {

	@Test
	public void play() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		System.out.println("Started " + activity.getPackageName() + ", save file " + zcInterface.fileInfo);
		// The loop counts in 100 ms steps, so the default of 10 seconds gives 100 rounds; each
		// round idles the main looper so that posted work, such as billing answers, actually runs.
		for (int i = Integer.getInteger("seconds", 10) * 10; i > 0; i--) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		System.out.print(Files.readString(zcInterface.fileInfo.toPath()));
	}
}
