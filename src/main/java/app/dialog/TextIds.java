/*
 * Holds a single integer constant, titleId, kept as a fixed literal.
 */
package app.dialog;

public final class TextIds {
    public static final int titleId = 2131623938;
}
