// Stand-in for the StandOut library's window frame: the layout a StandOutWindow fills.
package wei.mark.standout.ui;

import android.content.Context;
import android.widget.RelativeLayout;

public class Window extends RelativeLayout {
	public final int id;

	public Window(Context context, int id) {
		super(context);
		this.id = id;
	}
}
