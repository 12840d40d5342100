/*
 * Groups three integer constants, each kept as a fixed literal.
 */
package app.dialog;

public final class LayoutIds {
    public static final int firstLayoutId = 2131492910;
    public static final int secondLayoutId = 2131492912;
    public static final int thirdLayoutId = 2131492913;
}
