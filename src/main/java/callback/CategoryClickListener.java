package callback;

import android.view.View;

/**
 * Told when a category row is tapped, after the adapter has toggled its selection.
 */
public interface CategoryClickListener<T> {
    void onCategoryClick(View view, T item);
}
