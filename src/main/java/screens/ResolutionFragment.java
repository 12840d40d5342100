package screens;

import androidx.fragment.app.Fragment;

/**
 * A fragment of the sign-in flow, hosted by a ResolutionActivity.
 */
public class ResolutionFragment extends Fragment {
}
