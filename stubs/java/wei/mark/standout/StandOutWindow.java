// Stand-in for the StandOut floating-window library: a Service that shows its windows through
// the WindowManager. Only the members this app calls or overrides.
package wei.mark.standout;

import android.app.Service;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.SparseArray;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import wei.mark.standout.ui.Window;

public abstract class StandOutWindow extends Service {
	private final SparseArray<Window> windows = new SparseArray<Window>();

	public abstract String getAppName();

	public abstract int getAppIcon();

	public abstract void createAndAttachView(int id, RelativeLayout frame);

	public abstract StandOutLayoutParams getParams(int id, Window window);

	public int getFlags(int id) {
		return 0;
	}

	/**
	 * Builds window id, lets the subclass fill it and adds it to the WindowManager.
	 */
	public final Window show(int id) {
		Window window = windows.get(id);
		if (window == null) {
			window = new Window(this, id);
			createAndAttachView(id, window);
			getWindowManager().addView(window, getParams(id, window));
			windows.put(id, window);
		}
		return window;
	}

	public final void close(int id) {
		Window window = windows.get(id);
		if (window != null) {
			getWindowManager().removeView(window);
			windows.remove(id);
		}
	}

	@Override
	public void onDestroy() {
		while (windows.size() > 0) {
			close(windows.keyAt(0));
		}
		super.onDestroy();
	}

	private WindowManager getWindowManager() {
		return (WindowManager) getSystemService(Context.WINDOW_SERVICE);
	}

	public static class StandOutLayoutParams extends WindowManager.LayoutParams {
		public StandOutLayoutParams(int id, int w, int h, int xpos, int ypos) {
			super(w, h, Build.VERSION.SDK_INT >= 26 ? TYPE_APPLICATION_OVERLAY : TYPE_PHONE,
					FLAG_NOT_FOCUSABLE | FLAG_NOT_TOUCH_MODAL, PixelFormat.TRANSLUCENT);
			x = xpos;
			y = ypos;
		}
	}
}
