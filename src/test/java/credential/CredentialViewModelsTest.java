/*
 * Robolectric tests of CredentialViewModel and CredentialLinkViewModel. Each test observes the
 * model's operation LiveData forever and appends every Resource it emits to states, then asserts
 * on last() after each call. Calls that finish asynchronously are followed by idling the main
 * looper, so a LOADING state is seen first and the result only after idle().
 */
package credential;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.firebase.ui.auth.IdpResponse;
import com.firebase.ui.auth.data.model.FlowParameters;
import com.firebase.ui.auth.data.model.Resource;
import com.google.android.gms.auth.api.credentials.Credential;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthUserCollisionException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import app.auth.CredentialLinkViewModel;
import app.util.ResolutionHelper;
import authcore.AuthError;
import data.CredentialResult;
import errors.IntentSenderException;
import errors.ResolutionRequiredException;
import screens.ResolutionActivity;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CredentialViewModelsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * JUnit makes a new instance for each test, so this list starts empty in every test; it fills
     * only through the observer.
     */
    private final List<Resource<?>> states = new ArrayList<>();

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Throws IndexOutOfBoundsException if the model has not emitted anything yet, which makes a
     * silent model fail the test.
     */
    private Resource<?> last() {
        return states.get(states.size() - 1);
    }

    /** A Google sign-in response carrying an ID token for the email. */
    private static IdpResponse google(String email) {
        // The claims name the subject, which is the email with a g- prefix, and the email itself.
        String claims = "{\"sub\":\"g-" + email + "\",\"email\":\"" + email + "\"}";
        // The token is three dot-separated parts: a fixed header, the claims in URL-safe Base64
        // without padding, and a fixed signature.
        String token = "e30." + Base64.getUrlEncoder().withoutPadding()
                .encodeToString(claims.getBytes(StandardCharsets.UTF_8)) + ".sig";
        // The fourth argument is null here, unlike the cancelled response further down, so this
        // response carries no error.
        return new IdpResponse("google.com", email, token, null) { };
    }

    @Test
    public void credentialViewModelReportsTheHintTheAccountsProviderAndFailures() {
        // The account is created first, so that fetchAccount and the picked credential later
        // resolve to the password provider for this email.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("reg@example.com", "secret1");
        CredentialViewModel model = new CredentialViewModel(app);
        model.init(new FlowParameters(List.of("password", "google.com"), 0, false));
        model.getOperation().observeForever(states::add);

        // The hint request emits a failure whose exception is an IntentSenderException with
        // request code 101, the same code that handleCredentialResult is given below.
        model.requestCredentialHint();
        IntentSenderException hint = (IntentSenderException) last().getException();
        assertEquals(101, hint.getRequestCode());
        ResolutionActivity host = Robolectric.buildActivity(ResolutionActivity.class).setup().get();
        // resolveInActivity returns false for both resolvable exceptions and true for a plain
        // IllegalStateException; for ResolutionRequiredException it starts the wrapped intent for
        // result with that exception's own code 7.
        assertFalse(ResolutionHelper.resolveInActivity(host, hint));
        assertFalse(ResolutionHelper.resolveInActivity(host, new ResolutionRequiredException(new Intent("pick"), 7)));
        assertEquals(7, shadowOf(host).getNextStartedActivityForResult().requestCode);
        assertTrue(ResolutionHelper.resolveInActivity(host, new IllegalStateException()));

        // fetchAccount emits LOADING at once; the CredentialResult arrives only after the looper
        // runs.
        model.fetchAccount("reg@example.com");
        assertEquals(Resource.State.LOADING, last().getState());
        idle();
        CredentialResult account = (CredentialResult) last().getValue();
        assertEquals("password", account.getProviderId());
        assertEquals("reg@example.com", account.getEmail());

        // A string that is not an email ends in FAILURE rather than in a result.
        model.fetchAccount("not-an-email");
        idle();
        assertEquals(Resource.State.FAILURE, last().getState());

        // The credential is packed under Credential.EXTRA_KEY, as a picker would return it; with
        // code 101 and RESULT_OK the model keeps its name and looks up the provider for its email.
        Intent picked = new Intent().putExtra(Credential.EXTRA_KEY,
                new Credential.Builder("reg@example.com").setName("Reg").build());
        model.handleCredentialResult(101, Activity.RESULT_OK, picked);
        idle();
        CredentialResult chosen = (CredentialResult) last().getValue();
        assertEquals("Reg", chosen.getName());
        assertEquals("password", chosen.getProviderId());
    }

    @Test
    public void credentialLinkViewModelSignsInRefusesAnotherEmailAndReportsAnonymousMerge() {
        FirebaseAuth auth = FirebaseAuth.getInstance();
        // Signing out first means the link flow starts with no current user.
        auth.signOut();
        CredentialLinkViewModel model = new CredentialLinkViewModel(app);
        model.init(new FlowParameters(List.of("google.com"), 0, true));
        model.getOperation().observeForever(states::add);

        Exception cancelled = new Exception("cancelled");
        // A response that carries an error is passed straight on: the very same exception object
        // is emitted.
        model.startSignIn(new IdpResponse("google.com", null, null, cancelled) { });
        assertSame(cancelled, last().getException());

        model.setPendingCredential(null, "asked@example.com");
        // With a pending email set, a Google response for another address is refused with
        // AuthError code 6 and never signs in.
        model.startSignIn(google("other@example.com"));
        assertEquals(6, ((AuthError) last().getException()).getErrorCode());

        model.setPendingCredential(null, "link@example.com");
        IdpResponse response = google("link@example.com");
        // A matching email gives LOADING, then after idle the same response object as the value,
        // with that user now signed in.
        model.startSignIn(response);
        assertEquals(Resource.State.LOADING, last().getState());
        idle();
        assertSame(response, last().getValue());
        assertEquals("link@example.com", auth.getCurrentUser().getEmail());

        auth.signOut();
        auth.signInAnonymously();
        model.setPendingCredential(null, null);
        // With an anonymous user current and no pending email, signing in with Google ends in a
        // user-collision failure, and the anonymous user stays signed in.
        model.startSignIn(google("merge@example.com"));
        idle();
        // The cast makes the test fail with ClassCastException if any other exception is emitted.
        assertNotNull((FirebaseAuthUserCollisionException) last().getException());
        assertTrue(auth.getCurrentUser().isAnonymous());
    }
}
