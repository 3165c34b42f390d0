/* A plain stand-in for the operator's billing and sign-in SDK, which can't be had here:
   nobody is signed in, every purchase answers unpaid (2), exit asks in a plain dialog. */
package cn.cmgame.billing.api;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class GameInterface {

	public interface ILoginCallback {
		void onResult(int code, String result, Object info);
	}

	public interface IPayCallback {
		void onResult(int code, String item, Object info);
	}

	public interface GameExitCallback {
		void onConfirmExit();
		void onCancelExit();
	}

	public static void initializeApp(Activity activity) {
	}

	public static void setLoginListener(Context context, ILoginCallback callback) {
		callback.onResult(2, "not signed in", null);
	}

	public static void doBilling(Context context, boolean sms, boolean repeat, final String item,
			String order, final IPayCallback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				callback.onResult(2, item, null);
			}
		});
	}

	public static void exit(Context context, final GameExitCallback callback) {
		new AlertDialog.Builder(context)
		.setMessage("确定退出游戏？")
		.setPositiveButton("退出", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				callback.onConfirmExit();
			}
		})
		.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				callback.onCancelExit();
			}
		})
		.show();
	}

	public static boolean isMusicEnabled() {
		return true;
	}

	public static void viewMoreGames(Context context) {
		Toast.makeText(context, "更多游戏", Toast.LENGTH_SHORT).show();
	}
}
