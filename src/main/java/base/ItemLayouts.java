package base;

import board.result.rajasthan.R;

/**
 * Layouts the list adapters give their ad placeholder rows.
 */
public final class ItemLayouts {
    public static final int DEFAULT = R.layout.an_ad_item;
}
