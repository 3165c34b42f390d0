/*
 * Static glue between the game and a billing SDK: it holds the Activity context, a play-time
 * counter, an activation flag and a hint-item count, all kept in a small key=value text file. Call
 * setConfig first, then init, which starts the SDK, runs loadData to pick and read the file, and
 * starts a one-second timer thread. Every purchase goes through buyItem and comes back to
 * payCallback, which updates the counts and calls saveData. UseItem and shopDlg are the dialogs
 * that spend or buy hint items.
 */
package cn.mireza.zhaocha;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import cn.cmgame.billing.api.GameInterface;

import df.util.android.ApplicationUtil;
import df.util.enjoysrc.diffmm.EnjoyitDiffmmPro;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class zcInterface {

	/**
	 * Several methods cast this to Activity, so it must be an Activity; all dialogs and SDK calls
	 * use it.
	 */
	public static Context context;
	public static View view;
	public static boolean activated;
	public static Thread TimeThread;
	/**
	 * Seconds of counted play, raised by the timer thread; both the thread and checkGameActivated
	 * compare it with 300.
	 */
	public static int runningtime;
	public static File fileInfo;
	/**
	 * When false, the timer thread keeps looping but stops adding time.
	 */
	public static boolean isActivityRun = true; 
	/**
	 * Hint items left; it starts at 2 when the save file has no cuenum line.
	 */
	public static int cuenum;
	public static String SDfilePath;
	public static String DatafilePath;
	
	public static void setConfig(Context _context, View _view) {
		context = _context;
		view = _view;
	}
	
	/**
	 * Returns false only when the game isn't activated and runningtime has reached 300, after
	 * posting ActivateDialog; e.g. activated=false with runningtime=300 gives false,
	 * runningtime=299 gives true, and activated=true always gives true.
	 */
	public static boolean checkGameActivated() {
		boolean lock = !activated;
		
		if (lock && (runningtime >= 300)) {
			((Activity)context).runOnUiThread(new ActivateDialog());
			lock = false;
		} else {
			lock = true;
		}
		
		return lock;
	}
	
	public static void ReturnMenu() {
		if(context != null) {
			((Activity)context).finish();
		}		
	}
	
	public static void UseItem() {
		String str = "还有" + Integer.toString(cuenum) + "次提示道具，是否使用？";
		new AlertDialog.Builder(context)
		.setTitle("使用提示")
	    .setMessage(str)
	    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
		   public void onClick(DialogInterface dialog, int whichButton) {
			   // The count is checked again on click, so with cuenum 0 the user is offered the
			   // shop instead of a hint.
			   if (cuenum > 0) {
			       EnjoyitDiffmmPro.onToolFunc(context, view);
			       cuenum--;
			       // Saved at once so the decrement reaches the file.
			       saveData();
			   } else {
				   new AlertDialog.Builder(context) 
				   .setMessage("提示道具不足！")
				   .setPositiveButton("购买", new DialogInterface.OnClickListener() {
					   public void onClick(DialogInterface dialog, int whichButton) {
					       shopDlg();
					   }
				   })
				   .setNegativeButton("取消", new DialogInterface.OnClickListener() {
					   public void onClick(DialogInterface dialog, int whichButton) {
					   }
				   })
				   .show();
			   }
		   }
	    })
	    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
		   public void onClick(DialogInterface dialog, int whichButton) {
		   }
	    })
	    .setNeutralButton("购买", new DialogInterface.OnClickListener() {
			   public void onClick(DialogInterface dialog, int whichButton) {
			       shopDlg();
			   }
		    })
	    .show();	    
	}
	
	public static void shopDlg() {
	    new AlertDialog.Builder(context)
	    .setTitle("购买道具")
	    .setItems(new String[] {"购买1次提示", "购买22次提示", "购买48次提示", "购买78次提示", "购买112次提示", "购买150次提示"}, new DialogInterface.OnClickListener() {
	    	   public void onClick(DialogInterface dialog, int num) {
	    		   // List index 0..5 maps to codes "001".."006"; payCallback credits 1, 22, 48,
	    		   // 78, 112 and 150 hints for them in the same order.
	    		   switch(num) {
	    		     case 0: buyItem("001" ); break;
	    		     case 1: buyItem("002"); break;
	    		     case 2: buyItem("003"); break;
	    		     case 3: buyItem("004"); break;
	    		     case 4: buyItem("005"); break;
	    		     case 5: buyItem("006"); break;
	    		   }
	           }
	    })
	    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
	    	   public void onClick(DialogInterface dialog, int whichButton) {
	           }
	    })
	    .show();
	}
	
	public static void init() {
		//初始化计费SDK  
        GameInterface.initializeApp((Activity)context);

        //侦听登录事件
        GameInterface.setLoginListener(context, new GameInterface.ILoginCallback() {
			
			@Override
			public void onResult(int eCode, String result, Object arg2) {
				System.out.println("Login.Result=" + result);
			}
		});
        
        Log.e("", "初始化成功");
        
        // Must run before the thread starts, because saveData writes to fileInfo, which loadData
        // sets.
        loadData();
        
        TimeThread = new Thread(new Runnable() {
			@Override
			public void run() {
				// The loop ends once activated, or after 300 counted ticks of about one second,
				// roughly five minutes of running activity.
				while (!activated &&  (runningtime < 300)) {
					if (isActivityRun) {
						runningtime++;
					}
				    try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				    // Saves every fifth count; while paused, runningtime keeps the same value, so
				    // a multiple of 5 is saved again each second.
				    if (runningtime % 5 == 0) {
				    	saveData();
				    }
				    if (runningtime >= 300) {
				    	// Runs only once, since the loop condition fails right after.
				    	buyItem("001");
				    }
				}
			}
        });
        TimeThread.start();
	}
	
	public static void exitGame() {
		// The orientation is captured before portrait is forced so onCancelExit knows whether to
		// switch back.
		final int orientation = context.getResources().getConfiguration().orientation;
		if (orientation != Configuration.ORIENTATION_PORTRAIT) {
			((Activity)context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		GameInterface.exit(context, new GameInterface.GameExitCallback() {
			public void onCancelExit() {
				// Any original orientation other than portrait comes back as landscape.
				if (orientation != Configuration.ORIENTATION_PORTRAIT) {
					((Activity)context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				}
			}

			public void onConfirmExit() {
				ApplicationUtil.exitApp(context);
				// Ends the process after the helper, which also stops the timer thread.
				System.exit(0);
			}
		});
	}
	
	public static boolean isMusicPlay() {
		return GameInterface.isMusicEnabled();
	}
	
	public static void moreGame() {
		GameInterface.viewMoreGames(context);
	}
	
	//购买道具事件侦听
    static final GameInterface.IPayCallback payCallback = new GameInterface.IPayCallback() {
		public void onResult(int eCode, String arg1, Object arg2) {
		    String result = "";
			// eCode 1 counts as success, 2 as failure and any other value as cancel; result is
			// only logged.
			switch (eCode) {
			case 2:
				result = "购买道具：[" + arg1 + "] 失败！";
				Toast.makeText(context, "购买失败", Toast.LENGTH_SHORT).show();
				// A failed or cancelled "007" purchase closes the activity.
				if(arg1.equals("007")) {
				    ReturnMenu();
				}
				break;
			case 1:
				result = "购买道具：[" + arg1 + "] 成功！";
				Toast.makeText(context, "购买成功", Toast.LENGTH_SHORT).show();
				if(arg1.equals("007")) {
					// Only a successful "007" purchase sets activated, which also ends the timer
					// loop.
					activated = true;
					saveData();
				} else if (arg1.equals("001")) {
					cuenum++;
					saveData();
				} else if ((arg1.equals("002")) || (arg1.equals("003")) ||(arg1.equals("004")) ||(arg1.equals("005"))){
					if (arg1.equals("002")) {
					    cuenum += 22;
					} else if (arg1.equals("003")) {
						cuenum += 48;
					} else if (arg1.equals("004")) {
						cuenum += 78;
					} else if (arg1.equals("005")) {
						cuenum += 112;
					}
					saveData();
				} else if (arg1.equals("006")) {
					cuenum += 150;
					saveData();
				}				
				break;
			default:
				result = "购买道具：[" + arg1 + "] 取消！";
				Toast.makeText(context, "取消购买", Toast.LENGTH_SHORT).show();
				if(arg1.equals("007")) {
					ReturnMenu();
				}
				break;
			}

			Log.e("", result);
		}
	};

	/**
	 * Every purchase reports to payCallback; only the third doBilling argument differs, false for
	 * "001" and true for every other code.
	 */
	public static void buyItem(String name) {
		if( name .equals("001")) {
		    GameInterface.doBilling(context, true, false, name, null, payCallback);
		} else {
			GameInterface.doBilling(context, true, true, name, null, payCallback);
		}
	}

	/**
	 * Replaces the whole file with three lines whose prefixes must match those loadData looks for,
	 * including the spelling "activited=".
	 */
	public static void saveData() {
		try {
			FileWriter pw = new FileWriter(fileInfo, false);
			BufferedWriter bw = new BufferedWriter(pw);
			String str;
			if (activated) {
				str = "activited=1";
			} else {
				str = "activited=0";
			}
			bw.write(str);
			bw.newLine();

			str = "runningtime=" + Integer.toString(runningtime);
			bw.write(str);
			bw.newLine();

			str = "cuenum=" + Integer.toString(cuenum);
			bw.write(str);
			bw.newLine();

			bw.flush();
			bw.close();

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Picks external storage when it is mounted, otherwise the app's files directory, creates the
	 * data folder and file if missing, then reads them.
	 */
	public static void loadData() {
		//判断SD卡是否存在
        boolean sdCardExist = Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);   
        if(sdCardExist)    
            SDfilePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/data/sszceinfo.txt";
        else    
            SDfilePath = "";
        DatafilePath = context.getFilesDir().getAbsolutePath() + "/data/sszceinfo.txt";
        
        String dirfolder ,filePath;
    	if(!SDfilePath.equals("")) {
    		dirfolder = Environment.getExternalStorageDirectory().getAbsolutePath()+"/data";
    		filePath = SDfilePath;
    	} else {
    		dirfolder = context.getFilesDir().getAbsolutePath()+"/data";
    		filePath = DatafilePath;
    	}
        
	    File folder = new File(dirfolder);
	    if(!folder.exists())
	         try {folder.mkdirs();}catch (Exception e){}
	                 
	    File file = new File(filePath);
	    if (!file.exists())
	     try {file.createNewFile();}catch (Exception e){}
	    
	    fileInfo = file;
        
		try {
			FileReader fr = new FileReader(fileInfo);
			BufferedReader br = new BufferedReader(fr);

			String s;
			boolean reset = true;
			while ((s = br.readLine()) != null) {
				// Each length check needs at least one character after the prefix, so a bare line
				// such as "cuenum=" is skipped.
				if (s.length() > 10 && s.substring(0, 10).equals("activited=")) {
					String key = s.substring(10);
					if (key.equals("1")) {
						activated = true;
					} else {
						activated = false;
					}
				} else if (s.length() > 12
						&& s.substring(0, 12).equals("runningtime=")) {
					String key = s.substring(12);
					runningtime = Integer.parseInt(key);
				} else if (s.length() > 7 && s.substring(0, 7).equals("cuenum=")) {
					String key = s.substring(7);
					cuenum = Integer.parseInt(key);
					// Only a cuenum line clears reset, so a file without one, including a freshly
					// created empty file, falls back to the defaults below.
					reset = false;
				}
			}
			br.close();
			fr.close();
			if(reset) {
				activated = false;
				runningtime = 0;
				cuenum = 2;
			}
			// Writing back at once gives a new or partial file all three lines.
			saveData();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
