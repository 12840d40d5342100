/*
 * Checks small UI helpers on Robolectric inside a bare Activity. These are the form validators
 * that set errors on a TextInputLayout or EditText, the mobile field's tap-to-clear error icon,
 * the shared loading dialog, a masked text watcher, an IME action helper, the progress button's
 * shrink and reveal, and bolding of matches. Each test builds its own views, and events records
 * callbacks in the order they fire.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.view.ContextThemeWrapper;

import com.google.android.material.textfield.TextInputLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.common.UiUtils;
import app.login.FieldValidator;
import app.validation.EmailValidator;
import app.validation.LengthValidator;
import app.widget.button.ProgressButton;
import board.result.rajasthan.R;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class InputHelpersTest {
    /**
     * JUnit builds a new instance per test method, so each test gets its own activity and an empty
     * events list.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> events = new ArrayList<>();

    @Test
    public void validatorsRefuseBadInputWithTheirMessageAndAcceptGoodInput() {
        // TextInputLayout needs a Material Components theme, so the activity is wrapped in one.
        TextInputLayout layout = new TextInputLayout(
                new ContextThemeWrapper(activity, R.style.Theme_MaterialComponents_Light_NoActionBar));
        EmailValidator email = new EmailValidator(layout);
        assertFalse(email.validate(""));
        assertEquals("Enter your email address to continue", String.valueOf(layout.getError()));
        // An address without a dot in the domain is refused with a different message than an empty
        // one.
        assertFalse(email.validate("me@example"));
        assertEquals("Enter a valid email address", String.valueOf(layout.getError()));
        assertTrue(email.validate("me@example.com"));

        // With a minimum of 6, "abc" (3) fails and "abcdef" (6) passes, so the bound is inclusive.
        LengthValidator length = new LengthValidator(layout, 6);
        assertFalse(length.validate("abc"));
        assertEquals("Must be at least 6 characters long", String.valueOf(layout.getError()));
        assertTrue(length.validate("abcdef"));

        assertTrue(FieldValidator.validateMobile(activity, new EditText(activity), false)); // optional, blank
    }

    /** A tap on a bad number's error icon clears the field, also when the field does not start at the left edge. */
    @Test
    public void mobileErrorIconClearsTheField() {
        LinearLayout row = new LinearLayout(activity);
        EditText mobile = new EditText(activity);
        // A 200 px spacer puts the field at x = 200 in the row, so the tap must be judged in the
        // field's own coordinates.
        row.addView(new View(activity), new LinearLayout.LayoutParams(200, 40));
        row.addView(mobile, new LinearLayout.LayoutParams(400, 80));
        activity.setContentView(row);
        mobile.setText("12345");
        // Five digits fail and put an error icon at the field's end.
        assertFalse(FieldValidator.validateMobile(activity, mobile, true));
        // Idling runs layout, so getWidth below returns the real 400.
        shadowOf(Looper.getMainLooper()).idle();
        // An ACTION_UP at (width − 2, 10) in the field's coordinates lands on the right-hand error
        // icon.
        mobile.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, mobile.getWidth() - 2, 10, 0));
        assertEquals("", mobile.getText().toString());
    }

    /** A loading dialog cancelled with back does not stop the next one. */
    @Test
    public void dialogCancelledWithBackLetsTheNextOneShow() {
        UiUtils.showDialog(activity, "Loading", true, false);
        Dialog first = ShadowDialog.getLatestDialog();
        // Cancelling imitates the back key; the helper must not go on treating this dialog as the
        // current one.
        first.cancel();
        // A dismiss after a cancel must not block the next show.
        UiUtils.dismissDialog();
        UiUtils.showDialog(activity, "Loading again", true, false);
        assertNotSame(first, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void maskedWatcherPadsWithTheSeparatorAndReportsCompletion() {
        EditText field = new EditText(activity);
        // With length 4 and separator "-", shorter text is padded with dashes up to four
        // characters.
        field.addTextChangedListener(new MaskedTextWatcher(field, 4, "-", new MaskedTextWatcher.LengthListener() {
            @Override
            public void onIncomplete() {
                events.add("incomplete");
            }

            @Override
            public void onComplete() {
                events.add("complete");
            }
        }));
        field.setText("12");
        // "12" becomes "12--" with the cursor kept at 2, just after the typed digits.
        assertEquals("12--", field.getText().toString());
        assertEquals(2, field.getSelectionStart());
        // Inserting "3 4" at 2 drops the space and fills the dashes, giving "1234". That reports
        // complete after the earlier incomplete.
        field.getText().insert(2, "3 4");
        assertEquals("1234", field.getText().toString());
        assertEquals(List.of("incomplete", "complete"), events);
    }

    @Test
    public void imeHelperFiresOnDoneOnly() {
        EditText field = new EditText(activity);
        ImeActionHelper.setOnImeActionListener(field, () -> events.add("done"));
        // NEXT must be ignored; only DONE reaches the listener.
        field.onEditorAction(EditorInfo.IME_ACTION_NEXT);
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals(List.of("done"), events);
    }

    @Test
    public void progressButtonShrinksIntoTheProgressAndRevealsBack() {
        LinearLayout root = new LinearLayout(activity);
        ImageView image = new ImageView(activity);
        image.setId(R.id.progress_button_image);
        ProgressBar progress = new ProgressBar(activity);
        progress.setId(R.id.progress_button_progress);
        progress.setVisibility(View.GONE);
        Button button = new Button(activity);
        // These ids are how ProgressButton.attach finds the image, the progress bar and the
        // button.
        button.setId(R.id.progress_button);
        root.addView(image);
        root.addView(progress);
        // Width 300 is the value the reveal has to restore.
        root.addView(button, new ViewGroup.LayoutParams(300, 48));
        activity.setContentView(root);
        shadowOf(Looper.getMainLooper()).idle();

        // attach looks the views up in the activity's content, so it runs after setContentView.
        ProgressButton progressButton = ProgressButton.attach(activity).setText("Go")
                .setClickListener(view -> events.add("clicked"));
        shadowOf(Looper.getMainLooper()).idle();
        button.performClick();
        // 600 ms covers the shrink animation.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(List.of("clicked"), events);
        // The button collapses to its 48 px height, hides, and the progress takes its place.
        assertEquals(48, button.getLayoutParams().width);
        assertEquals(View.GONE, button.getVisibility());
        assertEquals(View.VISIBLE, progress.getVisibility());

        // reveal reverses the shrink, restoring the width, text and enabled state, then runs the
        // callback.
        progressButton.reveal(() -> events.add("revealed"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(List.of("clicked", "revealed"), events);
        assertEquals(300, button.getLayoutParams().width);
        assertEquals(View.VISIBLE, button.getVisibility());
        assertEquals(View.GONE, progress.getVisibility());
        assertEquals("Go", button.getText().toString());
        assertTrue(button.isEnabled());
    }

    @Test
    public void boldMatchesBoldsEveryMatchIncludingAdjacentOnes() {
        // "abab ab" holds "ab" at 0, 2 and 5. The matches at 0 and 2 touch, so a search that
        // skipped a character past each match would miss 2.
        SpannableStringBuilder text = new SpannableStringBuilder("abab ab");
        SpanHelper.boldMatches(text, "abab ab", "ab");
        List<Integer> starts = new ArrayList<>();
        for (StyleSpan span : text.getSpans(0, text.length(), StyleSpan.class)) {
            starts.add(text.getSpanStart(span));
        }
        // getSpans promises no order, so the starts are put in natural order before comparing.
        starts.sort(null);
        assertEquals(List.of(0, 2, 5), starts);
    }
}
