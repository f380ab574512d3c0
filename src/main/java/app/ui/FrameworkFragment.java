package app.ui;

import androidx.fragment.app.Fragment;

/** Base of the app's fragments (BaseFragment extends it). */
public class FrameworkFragment extends Fragment {
}
