/*
 * Checks zcInterface's save file, hints, shop, activation trial, timer, exit dialog and SDK
 * hand-offs, driving it through MainActivity under Robolectric. Each test launches the Activity,
 * optionally after writing a save file first, then reads dialogs and toasts through Robolectric
 * shadows. It idles the main looper so that billing answers, which the billing stub posts rather
 * than returns, get delivered. zcInterface keeps its state in statics and each launch starts a
 * timer thread, so stopTimer must run between launches: @After does it, and tests that launch
 * twice call it themselves.
 */
package cn.mireza.zhaocha;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import java.io.File;
import java.nio.file.Files;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class zcInterfaceTest {

	/** Ends the timer that the last launch started; zcInterface's statics outlive a test. */
	@After
	public void stopTimer() throws Exception {
		// Setting activated lets the timer thread finish, and join waits for it, so no old timer
		// still writes runningtime when the next launch starts.
		zcInterface.activated = true;
		zcInterface.TimeThread.join();
	}

	static MainActivity launch(String save) throws Exception {
		if (save != null) {
			// mkdirs is needed because Files.writeString does not create missing folders; with a
			// null save no file is written, which tests the first-run case.
			File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "data/sszceinfo.txt");
			file.getParentFile().mkdirs();
			Files.writeString(file.toPath(), save);
		}
		// setup runs create, start and resume, so both init and isActivityRun = true have happened
		// before the test goes on.
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	static String saved() throws Exception {
		return Files.readString(zcInterface.fileInfo.toPath());
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Idling after the click lets its follow-up work finish; the dialog is returned so a test can
	 * later check that no newer one appeared.
	 */
	static AlertDialog click(int button) {
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		dialog.getButton(button).performClick();
		idle();
		return dialog;
	}

	static String message() {
		return shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString();
	}

	@Test
	public void startMakesReadsAndResetsTheSaveFile() throws Exception {
		launch(null);
		// With no save file, the defaults are written: not activated, zero time, two hints.
		assertEquals("activited=0\nrunningtime=0\ncuenum=2\n", saved());
		stopTimer();
		launch("activited=0\nrunningtime=120\ncuenum=7\n");
		assertEquals("activited=0\nrunningtime=120\ncuenum=7\n", saved());
		stopTimer();
		// A save with activited=1 but no cuenum line is replaced by the defaults and the game
		// stays unactivated; the trial test shows that activited=1 is kept when a cuenum line is
		// present.
		launch("activited=1\nrunningtime=120\n");
		assertFalse(zcInterface.activated);
		assertEquals("activited=0\nrunningtime=0\ncuenum=2\n", saved());
	}

	@Test
	public void hintSpendsOneAndOpensTheShopWhenNoneAreLeft() throws Exception {
		launch(null);
		zcInterface.UseItem();
		// Two hints come from the default cuenum=2; the positive button spends one, and the hint
		// tool shows its toast.
		assertEquals("还有2次提示道具，是否使用？", message());
		click(AlertDialog.BUTTON_POSITIVE);
		assertEquals("使用了一次提示", ShadowToast.getTextOfLatestToast());
		assertTrue(saved().contains("cuenum=1"));
		// Forcing zero reaches the out-of-hints path: the positive answer then opens the shop, a
		// six-item list, and cuenum stays 0.
		zcInterface.cuenum = 0;
		zcInterface.UseItem();
		click(AlertDialog.BUTTON_POSITIVE);
		assertEquals("提示道具不足！", message());
		click(AlertDialog.BUTTON_POSITIVE);
		assertEquals(6, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems().length);
		assertEquals(0, zcInterface.cuenum);
	}

	@Test
	public void shopAddsOnlyPaidPacks() throws Exception {
		launch(null);
		zcInterface.UseItem();
		// The neutral button opens the shop; item 5 goes to billing, which always answers unpaid
		// code 2 here, so no hints are added.
		click(AlertDialog.BUTTON_NEUTRAL);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(5);
		idle();
		assertEquals("购买失败", ShadowToast.getTextOfLatestToast());
		assertEquals(2, zcInterface.cuenum);
		// Calling payCallback with code 1 acts as a paid answer; codes 001 to 006 add these packs,
		// so 2+1+22+48+78+112+150 = 413, which must reach the save file.
		int[] packs = {1, 22, 48, 78, 112, 150};
		for (int i = 0; i < packs.length; i++) {
			int before = zcInterface.cuenum;
			zcInterface.payCallback.onResult(1, "00" + (i + 1), null);
			assertEquals(before + packs[i], zcInterface.cuenum);
		}
		assertTrue(saved().contains("cuenum=413"));
	}

	@Test
	public void activationPaidIsSavedUnpaidOrCancelledReturnsToTheMenu() throws Exception {
		MainActivity activity = launch(null);
		// Item 007 is activation: code 1 saves activited=1, code 3 finishes the Activity, and
		// buyItem's unpaid answer 2 finishes it too once the looper is idled.
		zcInterface.payCallback.onResult(1, "007", null);
		assertTrue(saved().startsWith("activited=1"));
		zcInterface.payCallback.onResult(3, "007", null);
		assertTrue(activity.isFinishing());
		activity = launch(null);
		zcInterface.buyItem("007");
		idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void trialEndsAt300SecondsUnlessActivated() throws Exception {
		// At runningtime 300 with activited=0 the check fails and asks to activate; the positive
		// button bills 007, which is refused, and the negative button finishes the Activity.
		MainActivity activity = launch("activited=0\nrunningtime=300\ncuenum=2\n");
		assertFalse(zcInterface.checkGameActivated());
		assertEquals("游戏需要激活，是否激活游戏？", message());
		click(AlertDialog.BUTTON_POSITIVE);
		assertEquals("购买失败", ShadowToast.getTextOfLatestToast());
		zcInterface.checkGameActivated();
		AlertDialog dialog = click(AlertDialog.BUTTON_NEGATIVE);
		assertTrue(activity.isFinishing());
		stopTimer();
		// With activited=1 the check passes without any dialog, so the latest dialog is still the
		// old one.
		launch("activited=1\nrunningtime=300\ncuenum=2\n");
		assertTrue(zcInterface.checkGameActivated());
		assertSame(dialog, ShadowAlertDialog.getLatestDialog());
	}

	@Test
	public void timerCountsShownTimeSavesItAndAsksForActivation() throws Exception {
		// This starts two seconds short of the limit. While paused, runningtime must not move for
		// 1.5 s. After resume, the timer counts on to 300, saves it and leads to activation
		// billing; the loop waits up to 5 s (50 × 100 ms) for the refusal toast.
		MainActivity activity = launch("activited=0\nrunningtime=298\ncuenum=2\n");
		activity.onPause();
		Thread.sleep(100);
		int paused = zcInterface.runningtime;
		Thread.sleep(1500);
		assertEquals(paused, zcInterface.runningtime);
		activity.onResume();
		for (int i = 0; i < 50 && ShadowToast.getTextOfLatestToast() == null; i++) {
			Thread.sleep(100);
			idle();
		}
		assertEquals("购买失败", ShadowToast.getTextOfLatestToast());
		assertEquals("activited=0\nrunningtime=300\ncuenum=2\n", saved());
	}

	/**
	 * The test launches in landscape: exitGame requests portrait while the exit dialog shows, and
	 * Cancel restores landscape without finishing the Activity.
	 */
	@Test
	@Config(qualifiers = "land")
	public void exitTurnsToPortraitAndCancelTurnsBack() throws Exception {
		MainActivity activity = launch(null);
		zcInterface.exitGame();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
		click(AlertDialog.BUTTON_NEGATIVE);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void musicAndMoreGamesAreHandedToTheSdk() throws Exception {
		launch(null);
		// Music is on because the SDK's isMusicEnabled returns true here, and moreGame shows the
		// SDK's toast.
		assertTrue(zcInterface.isMusicPlay());
		zcInterface.moreGame();
		assertEquals("更多游戏", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void returnMenuFinishesTheActivity() throws Exception {
		MainActivity activity = launch(null);
		zcInterface.ReturnMenu();
		assertTrue(activity.isFinishing());
	}
}
