/*
 * Splits a RecyclerView list into ad rows and content rows by each model's item type.
 * getItemViewType maps type 1 to the ad view type and everything else to 0. onCreateViewHolder
 * inflates the given ad layout into a bare holder for ad rows, and onBindViewHolder binds nothing
 * for them, so subclasses create and bind only content rows, through onCreateHolder and
 * onBindHolder.
 */
package adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import base.BaseModel;
import core.AnnouncementListener;

/**
 * List adapter that gives rows of item type 1 (the ad placeholders the fragments insert) the ad
 * layout and leaves every other row to the subclass.
 */
public abstract class BaseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Only an item type of exactly 1 counts as an ad; 0, 2 or a negative value all become content
     * rows.
     */
    private static final int TYPE_AD = 1;
    private static final int TYPE_ITEM = 0;

    private final List<? extends BaseModel> items;
    private final int adLayout;

    public BaseAdapter(Activity activity, List<? extends BaseModel> items, int adLayout, AnnouncementListener listener) {
        this.items = items;
        this.adLayout = adLayout;
    }

    protected abstract RecyclerView.ViewHolder onCreateHolder(ViewGroup parent, int viewType);

    protected abstract void onBindHolder(RecyclerView.ViewHolder holder, int position);

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getItemType() == TYPE_AD ? TYPE_AD : TYPE_ITEM;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_AD) {
            View view = LayoutInflater.from(parent.getContext()).inflate(adLayout, parent, false);
            // An anonymous subclass is needed because RecyclerView.ViewHolder is abstract; the ad
            // holder adds no fields, since ad rows are never bound.
            return new RecyclerView.ViewHolder(view) {
            };
        }
        return onCreateHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) != TYPE_AD) {
            onBindHolder(holder, position);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so RecyclerView asks for no positions.
        return items == null ? 0 : items.size();
    }
}
