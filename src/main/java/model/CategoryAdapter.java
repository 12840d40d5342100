/*
 * Shows a list of Category objects as text rows whose look follows each item's selected flag. The
 * adapter works directly on the caller's list and Category objects. A tap flips selected on the
 * shared object and rebinds that row before it calls the listener, so the listener sees the new
 * state.
 */
package model;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import board.result.rajasthan.R;
import callback.CategoryClickListener;

/**
 * Category rows of the OTP wizard: chips in step 6 and in the suggestions overlay, grid cells in
 * step 8. A tap toggles the category's selection, then tells the listener (when there is one).
 */
public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.Holder> {

    /**
     * Only the value 8 changes anything here: with it, rows stretch to the full width of the list.
     */
    private final int step;
    /**
     * The list is not copied, so changes the caller makes to it need a notify call before they
     * show.
     */
    private final List<Category> items;
    private final CategoryClickListener<Category> listener;

    public CategoryAdapter(int step, List<Category> items, CategoryClickListener<Category> listener) {
        this.step = step;
        this.items = items;
        this.listener = listener;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView view = (TextView) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.otp_item_category, parent, false);
        if (step == 8) {
            // Replaces the inflated layout params so the cell fills the width and its height fits
            // the text.
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        Category item = items.get(position);
        holder.title.setText(item.getTitle());
        // setSelected lets any state-based drawable or color in the row layout react, alongside
        // the explicit colors set next.
        holder.title.setSelected(item.isSelected());
        holder.title.setBackgroundColor(ContextCompat.getColor(holder.title.getContext(),
                item.isSelected() ? R.color.otp_chip_selected : R.color.otp_chip_normal));
        holder.title.setTextColor(item.isSelected() ? Color.WHITE : 0xFF212121);
        holder.title.setOnClickListener(v -> {
            item.setSelected(!item.isSelected());
            // Uses the holder's current position rather than the one it was bound at, because rows
            // may have moved since binding.
            notifyItemChanged(holder.getAdapterPosition());
            if (listener != null) {
                listener.onCategoryClick(v, item);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list is treated as an empty one.
        return items == null ? 0 : items.size();
    }

    /**
     * The inflated root is itself the TextView, so the holder keeps it as title.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final TextView title;

        Holder(@NonNull TextView itemView) {
            super(itemView);
            title = itemView;
        }
    }
}
