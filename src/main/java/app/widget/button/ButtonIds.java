/*
 * Holds three fixed integer constants that ProgressButton uses to find its views.
 */
package app.widget.button;

public final class ButtonIds {
    public static final int imageId = 2131296414;
    public static final int progressId = 2131296415;
    public static final int buttonId = 2131296413;
}
