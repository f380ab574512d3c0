package app.ui;

import androidx.fragment.app.Fragment;

/**
 * Base of the app's fragments. It keeps whether the fragment was stopped, so that onResume2, the
 * subclasses' resume hook, can tell a return after a stop (wasStopped) from a first resume.
 */
public class FrameworkFragment extends Fragment {
    public boolean stopped;
    public boolean wasStopped;

    @Override
    public void onResume() {
        super.onResume();
        wasStopped = stopped;
        stopped = false;
        onResume2();
    }

    public void onResume2() {
    }

    @Override
    public void onStop() {
        super.onStop();
        stopped = true;
    }
}
