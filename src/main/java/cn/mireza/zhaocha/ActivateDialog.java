/*
 * Runnable posted to the UI thread that shows a two-button activation dialog; confirming starts a
 * purchase of "001" through zcInterface.buyItem, and cancelling finishes the activity through
 * zcInterface.ReturnMenu.
 */
package cn.mireza.zhaocha;

import android.app.AlertDialog;
import android.content.DialogInterface;

class ActivateDialog implements Runnable {

	@Override
	public void run() {
		new AlertDialog.Builder(zcInterface.context)
					   .setTitle("激活")
					   .setMessage("游戏需要激活，是否激活游戏？")
					   .setPositiveButton("确定", new DialogInterface.OnClickListener() {
						   @Override
						   public void onClick(DialogInterface dialog, int which) {
							   zcInterface.buyItem("001");
						   }
					   })
					   .setNegativeButton("取消", new DialogInterface.OnClickListener() {
						   @Override
						   public void onClick(DialogInterface dialog, int which) {
							   zcInterface.ReturnMenu();
						   }
					   })
					   .show();
	}

}
