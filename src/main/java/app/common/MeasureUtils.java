/*
 * Returns a view's measured height, or 0 for a null view.
 */
package app.common;

import android.view.View;

public class MeasureUtils {
    public static int getMeasuredHeight(View v)
    {
        if(v == null)
        {
            return 0;
        }
        return v.getMeasuredHeight();
    }
}
