/* A small replacement for the utility library's ApplicationUtil: exitApp finishes the Activity. */
package df.util.android;

import android.app.Activity;
import android.content.Context;

public class ApplicationUtil {

	public static void exitApp(Context context) {
		((Activity) context).finish();
	}
}
