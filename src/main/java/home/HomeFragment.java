/*
 * Builds one text row for each category held in the shared LoginParams when the view is created; a
 * tap on a row opens content for that category through MyApplication.
 */
package home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.List;

import board.result.rajasthan.R;

import model.Category;
import model.LoginParams;
import state.board.result.MyApplication;

/**
 * The "board result" tab: one row for each class that MyApplication set on LoginParams
 * (buildClassList), each opening the content screen of its board category.
 */
public class HomeFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        LinearLayout classes = view.findViewById(R.id.ll_home_classes);
        List<Category> categories = LoginParams.getInstance().getCategories();
        // With no categories set, the fragment shows the bare layout with no rows.
        if (categories != null) {
            for (Category category : categories) {
                // Inflated with attachToRoot set to false so the row gets the container's layout
                // params; it is added explicitly below.
                TextView row = (TextView) inflater.inflate(R.layout.item_home_class, classes, false);
                row.setText(category.getTitle());
                // The category id is stored as text and parsed to an int when the row is tapped;
                // an id that is not a number throws NumberFormatException at that point.
                row.setOnClickListener(v -> MyApplication.getInstance()
                        .openContentActivity(Integer.parseInt(category.getId()), 0));
                classes.addView(row);
            }
        }
        return view;
    }
}
