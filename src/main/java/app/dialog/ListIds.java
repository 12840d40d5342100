package app.dialog;

import board.result.rajasthan.R;

/**
 * The empty-state container of a list screen; it holds the ViewIds no-data, loading and content
 * views.
 */
public final class ListIds {
    public static final int emptyView = R.id.an_empty_view;
}
