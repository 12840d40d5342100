/*
 * Holds a single integer constant, iconId, kept as a fixed literal.
 */
package app.dialog;

public final class IconIds {
    public static final int iconId = 2131361855;
}
