/*
 * Shows stored notifications. Each database emission of Promotion rows is copied into new
 * Announcement objects, and showItems then replaces the visible rows and sets the empty state. The
 * adapter reports row actions back to this fragment through onAction. onAction deletes the
 * matching database entry on the TaskRunner, keyed by the row's content, and removes the row on
 * completion. Only the main thread changes items: the observer, showItems and onComplete.
 */
package app.ui;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import announcement.AnnouncementManager;
import announcement.LayoutIds;
import announcement.ViewIds;

import announcements.Announcement;
import announcements.AnnouncementAdapter;
import announcements.Promotion;

import app.common.UiUtils;

import app.dialog.ListIds;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import update.AdHolderRegistry;

import callbacks.OnActionListener;

import tasks.TaskRunner;

import decorations.DividerDecoration;

public class NotificationsFragment extends Fragment implements OnActionListener {

    /**
     * Shared with the adapter, so it is only cleared and refilled, never reassigned.
     */
    private final List<Announcement> items = new ArrayList<>();
    private Activity activity;
    private View emptyView;
    private AnnouncementAdapter adapter;

    /**
     * Uses the message variant of the empty view, unlike the plain hide in showItems.
     */
    private void showEmptyState() {
        if (items.size() <= 0) {
            UiUtils.setNoDataVisibilityWithMessage(emptyView, "No Notification",

                    View.VISIBLE);
        }
    }

    /**
     * Each emission replaces the shown rows through onNotificationsLoaded. Observed once per view,
     * with its lifecycle owner, so resumes add no further observers.
     */
    private void loadNotifications() {
        AnnouncementManager.ensureInstance()
                .getDatabase(activity)
                .notificationDao()
                .getAll()
                .observe(getViewLifecycleOwner(), this::onNotificationsLoaded);
    }

    private void showItems(List<Announcement> list) {
        // Clearing first means a null or empty input leaves no rows and falls through to the empty
        // state.
        items.clear();
        if (list != null && list.size() > 0) {
            // The list passed in here is freshly built in onNotificationsLoaded, so the ad row
            // never enters a list read from the database.
            insertAdSlot(list);
            items.addAll(list);
        }
        adapter.notifyDataSetChanged();
        if (items.size() > 0) {
            UiUtils.setNoDataVisibility(emptyView, View.GONE);
        } else {
            showEmptyState();
        }
    }

    private void setupRecycler(View view) {
        emptyView = view.findViewById(ListIds.emptyView);
        RecyclerView recyclerView = view.findViewById(ViewIds.recyclerView);
        DividerDecoration decoration = new DividerDecoration(activity);
        recyclerView.addItemDecoration(decoration);
        // The adapter calls onAction on this fragment for row actions.
        adapter = new AnnouncementAdapter(
                activity,
                items,
                false,
                null
        ).setListener(this);
        recyclerView.setAdapter(adapter);
    }

    // Inserts an ad placeholder row at position 2, reusing the first item's id
    private void insertAdSlot(List<Announcement> list) {
        if (AdHolderRegistry.isAdEnabled(activity)) {
            if (list != null && list.size() >= 2) {
                Announcement model = new Announcement();
                model.setItemType(1);
                model.setId(list.get(0).getId());
                int position = 2;
                list.add(position, model);
            }
        }
    }

    private void onNotificationsLoaded(List<Promotion> list) {
        if (list != null && list.size() > 0) {

            Log.d("@Test", "observe: called : " + list.size() +
                    "  " + list.get(list.size() - 1).getName());
            // Sized to the promotion count. showItems may still grow it by one ad row.
            List<Announcement> converted = new ArrayList<>(list.size());
            for (Promotion promotion :
                    list) {
                Announcement model = new Announcement();
                model.setTitle(promotion.getName());
                model.setSubtitle(promotion.getLabel());
                model.setRead(promotion.isActive());
                model.setUpdatedAt(promotion.getImageUrl());
                // onAction deletes by getContent, so content must keep holding the promotion
                // keyword for deletes to find the database row.
                model.setContent(promotion.getKeyword());
                model.setType(promotion.getLevel());
                model.setFileName(promotion.getSummary());
                converted.add(model);
            }
            showItems(converted);
        } else {
            // No promotions clears the screen and shows the No Notification message.
            showItems(null);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        activity = getActivity();
        View view = inflater.inflate(LayoutIds.primaryLayout, parent, false);
        // The adapter and empty view must exist before loadNotifications, whose callback uses
        // both.
        setupRecycler(view);
        UiUtils.setupLayout(view.findViewById(ViewIds.rootLayout), activity);
        loadNotifications();
        return view;
    }

    @Override
    public void onAction(int position) {
        // Only the database row is deleted in call(). items and the adapter change only in
        // onComplete. The row is taken here, on the main thread, which alone changes items.
        final Announcement item = items.get(position);
        TaskRunner.getInstance().execute(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                // Runs on the TaskRunner thread and touches only the database, not items or the
                // adapter.
                AnnouncementManager.getInstance()
                        .getDatabase(activity)
                        .notificationDao()
                        .delete(item.getContent());
                return null;
            }
        }, new TaskRunner.Callback<Object>() {
            @Override
            public void onComplete(Object result) {
                // The delete's own reload may already have replaced items, so only the same row
                // is removed.
                if (position >= 0 && items.size() > position && items.get(position) == item) {
                    items.remove(position);
                    adapter.notifyItemRemoved(position);
                    // Rebinds the rows after the removed one, whose positions have shifted.
                    // Example: removing index 1 of 5 moves rows 2 to 4 to indexes 1 to 3.
                    adapter.notifyItemRangeChanged(position, items.size());
                }
                // This check also runs when the row was not removed, so an already emptied list
                // still shows the empty view.
                if (items.size() <= 0) {
                    UiUtils.setNoDataVisibility(emptyView, View.VISIBLE);
                }
            }
        });
    }

}
