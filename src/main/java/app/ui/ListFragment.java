/*
 * Shows announcements from the local database in a RecyclerView and asks the network loader for
 * one page when the first data arrives. The DAO query is observed for the life of the view. Each
 * non-null emission replaces the contents of items, inserting an ad placeholder row when ads are
 * enabled, and then refreshes the adapter. The adapter holds the same items list, so rows change
 * on screen only after a notify call. Fetch failures only log and show the empty view when no rows
 * exist.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import announcement.AnnouncementManager;
import announcement.LayoutIds;
import announcement.ViewIds;

import announcements.Announcement;
import announcements.AnnouncementAdapter;

import app.announcements.AnnouncementLoader;

import app.common.LogHelper;
import app.common.UiUtils;

import app.dialog.ListIds;

import java.util.ArrayList;
import java.util.List;

import update.AdHolderRegistry;
import core.AnnouncementListener;

import callbacks.CallbackDefaults;
import callbacks.ResultCallback;

import decorations.DividerDecoration;

/**
 * Announcement list screen. It is the AnnouncementListener and the owner of the LiveData observer
 * that fills items.
 */
public class ListFragment extends Fragment implements AnnouncementListener {

    private static final String TAG = ListFragment.class.getSimpleName();

    /**
     * The adapter is given this list itself, so it is only cleared and refilled, never replaced.
     */
    private final List<Announcement> items = new ArrayList<>();
    private Activity activity;
    private View emptyView;
    private AnnouncementAdapter adapter;
    private AnnouncementLoader loader;
    /**
     * Kept on the fragment rather than the view, so a view rebuilt on the same fragment instance
     * does not fetch again.
     */
    private boolean firstLoad = true;

    /**
     * Paging cursor for fetchPage: the id of the last announcement in items, or 0 when nothing is
     * loaded yet. An ad row at the end carries the first item's id, so the row before it counts.
     */
    private int getLastItemId() {
        int id = 0;
        // Example: items [A id 5, B id 7, ad id 5] gives last 2, which is the ad row, so last
        // steps to 1 and the result is 7. With an empty list the cursor stays 0.
        if (items.size() > 0) {
            int last = items.size() - 1;
            if (items.get(last).getItemType() == 1 && last > 0) {
                last--;
            }
            id = items.get(last).getId();
        }
        return id;
    }

    /**
     * Shows the empty view only if nothing is loaded, so rows already on screen stay visible after
     * a fetch failure.
     */
    private void onError(Throwable throwable) {
        updateEmptyView();
        LogHelper.logDebugPair(TAG, "onError Called : " + throwable.getLocalizedMessage());
    }

    private void setupRecycler(View view) {
        // emptyView is looked up here, so this must run before any emission or error can reach
        // updateEmptyView.
        emptyView = view.findViewById(ListIds.emptyView);
        RecyclerView recyclerView = view.findViewById(ViewIds.recyclerView);
        DividerDecoration decoration = new DividerDecoration(activity);
        recyclerView.addItemDecoration(decoration);
        adapter = new AnnouncementAdapter(
                activity,
                items,
                true,
                null
        );
        recyclerView.setAdapter(adapter);
    }

    // Inserts an ad placeholder row at position 2, reusing the first item's id
    private void insertAdSlot(List<Announcement> list) {
        if (AdHolderRegistry.isAdEnabled(activity)) {
            // The size check keeps index 2 within bounds. With two rows the ad is appended at the
            // end, and with five it lands between the second and third. The list is changed in
            // place, before it is copied into items.
            if (list != null && list.size() >= 2) {
                Announcement model = new Announcement();
                model.setItemType(1);
                model.setId(list.get(0).getId());
                int position = 2;
                list.add(position, model);
            }
        }
    }

    private void updateEmptyView() {
        // This only makes the empty view visible. Hiding it is done by the observer when rows
        // arrive.
        if (items.size() <= 0) {
            UiUtils.setNoDataVisibility(emptyView, View.VISIBLE);
        }
    }

    private void loadItems() {
        // The observer is tied to the view lifecycle, so it stops when the view is destroyed and
        // it is not added twice for one view.
        AnnouncementManager.ensureInstance()
                .getDatabase(activity)
                .announcementDao()
                .getAll()
                .observe(getViewLifecycleOwner(), new Observer<List<Announcement>>() {
                    @Override
                    public void onChanged(List<Announcement> list) {
                        // Called on every emission, before items is touched.
                        adapter.onItemsUpdated();
                        // A null emission leaves the previous rows in place, but the adapter is
                        // still notified.
                        if (list != null) {
                            items.clear();
                            insertAdSlot(list);
                            items.addAll(list);
                        }
                        adapter.notifyDataSetChanged();
                        // An empty emission does not show the empty view here. It stays as it was.
                        if (items.size() > 0) {
                            UiUtils.setNoDataVisibility(emptyView, View.GONE);
                        }
                        // The first emission, even an empty one, starts the network fetch. Its
                        // cursor comes from the rows just loaded, or 0 if there are none.
                        if (firstLoad) {
                            fetchPage();
                            firstLoad = false;
                        }
                    }
                });

    }

    /**
     * Suppresses the lint warning for discarding the value returned by fetchAnnouncements.
     */
    @SuppressLint("CheckResult")
    private void fetchPage() {
        loader.fetchAnnouncements(activity, getLastItemId(), new ResultCallback<List<Announcement>>() {
            @Override
            public void onResult(Boolean result) {
                // The boolean result is passed to CallbackDefaults together with this callback.
                CallbackDefaults.notifyResult(this, result);
            }

            @Override
            public void onFailure(Exception ex) {
                onError(ex);
            }

            @Override
            public void onSuccess(List<Announcement> list) {

            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        // The activity is stored first because the loader, the divider and the adapter are all
        // built with it. The loader and adapter exist before loadItems, whose observer uses both.
        activity = getActivity();
        View view = inflater.inflate(LayoutIds.primaryLayout, parent, false);
        loader = new AnnouncementLoader(activity);
        setupRecycler(view);
        UiUtils.setupLayout(view.findViewById(ViewIds.rootLayout), activity);
        loadItems();
        return view;
    }

    @Override
    public void onAnnouncementsChanged() {

    }
}
