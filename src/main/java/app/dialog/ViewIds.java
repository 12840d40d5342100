/*
 * Holds integer view identifiers. Three are fixed literals, and three are read from the app's
 * generated R.id class.
 */
package app.dialog;

public final class ViewIds {
    public static final int primaryId = 2131099703;
    public static final int secondaryId = 2131100374;
    public static final int tertiaryId = 2131100382;
    public static final int noDataTextId = board.result.rajasthan.R.id.an_no_data_text;
    public static final int loadingId = board.result.rajasthan.R.id.an_loading;
    public static final int contentId = board.result.rajasthan.R.id.an_content;
}
