// Stand-in for the StandOut library's window flags (only those this app uses).
package wei.mark.standout.constants;

public class StandOutFlags {
	public static final int FLAG_DECORATION_CLOSE_DISABLE = 1 << 1;
	public static final int FLAG_DECORATION_RESIZE_DISABLE = 1 << 2;
	public static final int FLAG_DECORATION_MAXIMIZE_DISABLE = 1 << 3;
	public static final int FLAG_DECORATION_TITLE_DISABLE = 1 << 4;
	public static final int FLAG_WINDOW_HIDE_ENABLE = 1 << 5;
	public static final int FLAG_WINDOW_FOCUS_INDICATOR_DISABLE = 1 << 6;
}
