/*
 * Marks every non-overlapping occurrence of tag in string as bold on tagsBuilder. The spans use
 * string's offsets, so the builder's text must line up with string.
 */
package app.util;

import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;

public class SpanHelper {

    public static void boldMatches(SpannableStringBuilder tagsBuilder, String string, String tag) {
        int index = 0;

        while (index < string.length()) {
            // The search resumes at the end of the last match, so matches never overlap. Example:
            // string "aaa" with tag "aa" bolds only 0 to 2.
            index = string.indexOf(tag, index);

            int startIndex = index;
            int endIndex = startIndex + tag.length();

            // indexOf returns -1 when no further match exists, which ends the loop.
            if (startIndex != -1 && endIndex <= string.length()) {
                // INCLUSIVE_EXCLUSIVE means text inserted at the start of a match is bolded too,
                // but text inserted at its end is not.
                tagsBuilder.setSpan(new StyleSpan(Typeface.BOLD), startIndex, endIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                index = endIndex;
            } else {
                break;
            }
        }
    }

}
