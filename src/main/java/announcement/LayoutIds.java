/*
 * Fixes the two item layout resources used for announcements.
 */
package announcement;

public final class LayoutIds {
    public static final int primaryLayout = R.layout.new_an_item;
    public static final int secondaryLayout = R.layout.latest_an_item;
}
