/* A plain stand-in for the game engine's hint tool: it shows the user that a hint was used. */
package df.util.enjoysrc.diffmm;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

public class EnjoyitDiffmmPro {

	public static void onToolFunc(Context context, View view) {
		Toast.makeText(context, "使用了一次提示", Toast.LENGTH_SHORT).show();
	}
}
