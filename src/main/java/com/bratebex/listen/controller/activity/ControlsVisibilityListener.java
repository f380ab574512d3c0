/*
 * Receives visibility changes from a player control view and takes no action on them, because the
 * callback body is empty.
 */
package com.bratebex.listen.controller.activity;

import com.google.android.exoplayer2.ui.PlayerControlView;

public class ControlsVisibilityListener implements PlayerControlView.VisibilityListener {
	@Override
	public void onVisibilityChange(int visibility) {
	}
}
