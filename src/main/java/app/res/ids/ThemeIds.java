/*
 * Holds four fixed integer identifiers: one for a dialog theme and three for styles.
 */
package app.res.ids;

public final class ThemeIds {

    public static final int dialogTheme = 2131951620;

    public static final int buttonStyle = 2131952013;

    public static final int titleStyle = 2131952025;

    public static final int bodyStyle = 2131952026;
}
