/*
 * Logs the tap and asks the Sourcepoint manager singleton to load its privacy manager.
 */
package app.solmelix;

import android.view.View;

import app.lifecycle.Logger;

import com.bratebex.listen.model.SourcepointManager;

public final class PrivacyPreferencesClickListener
implements View.OnClickListener {
  public PrivacyPreferencesClickListener() {
  }

  @Override
  public final void onClick(View view) {
    Logger.logVerbose("onPrivacyPreferencesButtonListener()");
    SourcepointManager.getInstance().loadPrivacyManager();
  }
}
