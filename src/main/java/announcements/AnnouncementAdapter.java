/*
 * RecyclerView adapter that lists Announcement items, binds each row and routes taps. The
 * constructor keeps the same list it hands to BaseAdapter, so every position in binding and clicks
 * indexes that shared list. Each holder wires its row, primary and secondary buttons and actions
 * layout to one onClick, which picks a path by view id. Tapping the row body calls
 * openAnnouncement, which needs a network connection and then, depending on showActions, opens the
 * item and deletes it by id or by content. showActions and listener must be set before holders are
 * created, since each holder reads them once in its constructor.
 */
package announcements;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import announcement.AnnouncementManager;
import announcement.LayoutIds;
import announcement.ViewIds;

import app.common.LogHelper;
import app.common.UiUtils;
import app.notice.AnnouncementActions;
import app.notice.NoticeClickHandler;

import com.selrinix.database.ATDatabase;
import com.config.util.DeviceInfoUtil;

import java.util.List;

import core.AnnouncementListener;
import base.ItemLayouts;

import adapter.BaseAdapter;
import callbacks.OnActionListener;
import holders.BaseViewHolder;

import org.json.JSONObject;

public class AnnouncementAdapter extends BaseAdapter {
    /**
     * Log tag used when openAnnouncement gets a position outside the list.
     */
    private final String tag = "AnnouncementAdapter";
    /**
     * Same reference passed to the base adapter, so changes to the caller's list show up here
     * without a copy.
     */
    private final List<Announcement> announcements;
    private final Context context;
    private final AnnouncementActions actionsHelper;
    private final ATDatabase database;

    /**
     * Chooses both the holder layout (actions buttons or the single actions layout) and how
     * openAnnouncement opens and deletes an item.
     */
    private boolean showActions;
    /**
     * Read when a holder is built; holders created before setListener keep the layout they chose
     * with a null listener.
     */
    private OnActionListener listener;

    public AnnouncementAdapter(
            Activity context,
            List<Announcement> items,
            boolean showActions,
            AnnouncementListener listener
    ) {
        super(context, items, ItemLayouts.DEFAULT, listener);
        this.context = context;
        this.announcements = items;
        this.showActions = showActions;
        this.actionsHelper = new AnnouncementActions(context);
        this.database = AnnouncementManager.ensureInstance().getDatabase(context);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(LayoutIds.secondaryLayout, parent, false);
        return new AnnouncementViewHolder(view);
    }

    /**
     * Returns this so it can be chained right after the constructor, before any holder is created.
     */
    public AnnouncementAdapter setListener(OnActionListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    protected void onBindHolder(RecyclerView.ViewHolder holder, int position) {
        AnnouncementViewHolder viewHolder = (AnnouncementViewHolder) holder;

        viewHolder.titleView.setText(announcements.get(position).getTitle());
        viewHolder.dateView.setText(viewHolder.formatDate(announcements.get(position).getUpdatedAt()));

        // Colour is set in both branches because recycled holders keep the colour of the item they
        // showed before.
        if (announcements.get(position).isRead()) {
            viewHolder.titleView.setTextColor(
                    ContextCompat.getColor(
                            holder.itemView.getContext(),
                            app.dialog.ViewIds.secondaryId
                    )
            );
        } else {
            viewHolder.titleView.setTextColor(
                    ContextCompat.getColor(
                            holder.itemView.getContext(),
                            app.dialog.ViewIds.tertiaryId
                    )
            );
        }

        // A null or empty subtitle hides the line with GONE, so it takes no space; VISIBLE is set
        // again for recycled holders.
        if (!TextUtils.isEmpty(announcements.get(position).getSubtitle())) {
            viewHolder.descriptionView.setText(announcements.get(position).getSubtitle());
            viewHolder.descriptionView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.descriptionView.setVisibility(View.GONE);
        }
    }

    public void onItemsUpdated() {

    }

    @SuppressLint("CheckResult")
    private void openAnnouncement(int position) {
        try {
            // Without a network only a toast is shown and nothing is opened or deleted.
            if (DeviceInfoUtil.isNetworkAvailable(context)) {
                // Guards against a position from a stale click, for example -1 or one past the end
                // after the list shrank.
                if (announcements != null && announcements.size() > position && position >= 0) {
                    Announcement announcement = announcements.get(position);

                    // With showActions the Announcement itself is handled and deleted by its int
                    // id; otherwise fileName is parsed as a notice and the record is deleted by
                    // its content string.
                    if (showActions) {
                        NoticeClickHandler.handleItemClick(context, announcement);
                        database.deleteAnnouncement(context, announcement.getId());
                    } else {
                        // A fileName that is null or not a JSON object throws here, before any
                        // click handling or deletion.
                        JSONObject jsonObject = new JSONObject(announcement.getFileName());
                        NoticeClickHandler.handleItemClick(context, NoticeClickHandler.parseNotice(jsonObject));
                        database.deleteNotification(context, announcement.getContent());
                    }
                } else {
                    LogHelper.logDebugPair(tag, ", Array Index Out of Bound");
                }
            } else {
                UiUtils.showToast(context, "No Internet Connection");
            }
        } catch (Exception ex) {
            // Any exception, including JSON parsing errors, is printed and swallowed, so a failed
            // open leaves the row unchanged.
            ex.printStackTrace();
        }
    }

    private class AnnouncementViewHolder extends BaseViewHolder
            implements View.OnClickListener {
        /**
         * Field initializers run after super(itemView), so itemView is already set when these
         * lookups run.
         */
        private final ImageView icon = itemView.findViewById(ViewIds.icon);
        private final TextView titleView = itemView.findViewById(ViewIds.title);
        private final TextView dateView = itemView.findViewById(ViewIds.date);
        private final TextView descriptionView = itemView.findViewById(ViewIds.description);
        private final View actionsLayout = itemView.findViewById(ViewIds.actionsLayout);

        AnnouncementViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);

            itemView.findViewById(ViewIds.primaryAction).setOnClickListener(this);
            itemView.findViewById(ViewIds.secondaryAction).setOnClickListener(this);

            // Only with a listener and no actions does the row show the actions layout and hide
            // both buttons; otherwise the actions layout is hidden.
            if (listener != null && !showActions) {
                actionsLayout.setOnClickListener(this);
                actionsLayout.setVisibility(View.VISIBLE);

                itemView.findViewById(ViewIds.primaryAction).setVisibility(View.GONE);
                itemView.findViewById(ViewIds.secondaryAction).setVisibility(View.GONE);
            } else {
                actionsLayout.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View v) {
            // A holder that is no longer bound (a row being removed or rebound) has no position.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                return;
            }
            // Primary calls performAction with false, secondary with true.
            if (v.getId() == ViewIds.primaryAction) {
                if (announcements != null && announcements.size() > getAdapterPosition()) {
                    actionsHelper.performAction(
                            announcements.get(getAdapterPosition()),
                            false
                    );
                }

                return;
            }

            if (v.getId() == ViewIds.secondaryAction) {
                actionsHelper.performAction(
                        announcements.get(getAdapterPosition()),
                        true
                );

                return;
            }

            // Passes only the position; the listener has to look the item up itself.
            if (v.getId() == ViewIds.actionsLayout) {
                if (listener != null) {
                    listener.onAction(getAdapterPosition());
                }

                return;
            }

            // Any other view, which is the row itself, falls through to open the announcement.
            openAnnouncement(getAdapterPosition());
        }
    }
}
