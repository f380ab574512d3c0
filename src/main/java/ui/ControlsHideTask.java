package ui;

import com.google.android.exoplayer2.ui.PlayerControlView;

/**
 * Each run hides the held view's controls, and the view stays referenced until this task is dropped.
 */
public final class ControlsHideTask implements Runnable {
    public final PlayerControlView view;

    public ControlsHideTask(PlayerControlView playerControlView) {
        this.view = playerControlView;
    }

    @Override
    public final void run() {
        PlayerControlView playerControlView = this.view;
        playerControlView.hide();
    }
}
