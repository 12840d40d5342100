/*
 * Constants that give the announcement screen's views (icon, title, date, description, action
 * buttons, list and root layout) their R.id resource ids, so other code can refer to them through
 * one class.
 */
package announcement;

/**
 * View ids of the announcement list screen (new_an_item) and its rows (latest_an_item).
 */
public final class ViewIds {
    public static final int icon = R.id.an_icon;
    public static final int title = R.id.an_title;
    public static final int date = R.id.an_date;
    public static final int description = R.id.an_description;
    public static final int actionsLayout = R.id.an_actions_layout;
    public static final int primaryAction = R.id.an_primary_action;
    public static final int secondaryAction = R.id.an_secondary_action;
    public static final int recyclerView = R.id.an_recycler_view;
    public static final int rootLayout = R.id.an_root_layout;
}
