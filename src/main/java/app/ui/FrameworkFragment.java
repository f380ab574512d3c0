package app.ui;

import androidx.fragment.app.Fragment;

/**
 * The AndroidX fragment that the app's fragments (app.solmelix.BaseFragment) build on.
 */
public class FrameworkFragment extends Fragment {
}
