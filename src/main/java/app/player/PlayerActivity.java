/*
 * Keeps a screen's play/stop button, buffering indicator and volume seek bar in step with the
 * application's player state, and is shared by screens that show these controls. onCreate stores
 * the MainApplication, registers it on this activity's lifecycle and reads the music stream's
 * current and maximum volume. onPostCreate and onStart both call initViews, which finds the
 * controls and sets them from app.playerState. onResume subscribes this activity to the state
 * monitor, the two feeds and the Chromecast singleton, and onPause unsubscribes it, so update only
 * hears from them while the screen is in front. update redraws the button on the UI thread, writes
 * stream-error analytics XML, and drives the download dialog and the package installer.
 */
package app.player;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Xml;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.bauermedia.radioborders.R;
import com.renvolia.framework.analytics.AudioMode;
import com.renvolia.framework.chromecast.AimChromecast;
import com.renvolia.framework.controller.MainApplication;
import com.renvolia.framework.player.StreamingApplication;
import com.renvolia.framework.player.StreamingServiceBinder;

import app.analytics2.AnalyticsEventSender;
import app.analytics2.AnalyticsManager;
import app.dialog.DialogEvent;
import app.feed.PlayoutItem;
import app.feed.ProgrammeItem;
import app.lifecycle.Logger;
import app.network.DownloadManager;
import device.NetworkUtils;

import java.io.File;
import java.io.StringWriter;
import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.atomic.AtomicInteger;

import org.xmlpull.v1.XmlSerializer;

/**
 * Base class for activities with player controls.<br>
 * It handles the player controls and the observable updates sent from the MainApplication.
 */
public abstract class PlayerActivity extends AppCompatActivity implements Observer, DialogEvent.DialogListener {

    /**
     * Set true at the very end of onDestroy; update and its posted runnables check it so that
     * notifications arriving after teardown leave the released views alone.
     */
    public boolean destroyed = false;

    /**
     * Self-reference set in onCreate and cleared in onDestroy; used as the Context for toasts and
     * the network check, and by VersionDownloader as the dialog's owner.
     */
    public PlayerActivity activity = null;

    /**
     * Assigned in onCreate and set to null in onDestroy; update, onKeyUp, onStop, stopPlayback and
     * startPlayback check it for null before use.
     */
    public MainApplication app;

    public Handler handler = new Handler();

    /**
     * Maximum music-stream volume, read in onCreate only when the audio manager exists; it becomes
     * the volume bar's max and the divisor for the fractions sent to analytics.
     */
    public int maxVolume = 0;

    /**
     * Current music-stream volume in device steps, changed by the seek bar and by volume key
     * releases, and saved under the "volume" preference key.
     */
    public int volume;

    public ImageButton playStopButton = null;

    /**
     * Button faces are read from these fields, not from the R constants, on every state change, so
     * a subclass may swap in other drawables before initViews runs.
     */
    public int playDrawable = R.drawable.play_button;

    public int stopDrawable = R.drawable.stop_button;

    public int blankDrawable = R.drawable.blank_button;

    public int pauseDrawable = R.drawable.pause_button;

    /**
     * The button and this view are only updated when both were found in the layout.
     */
    public View bufferingView = null;

    /**
     * Drags change the stream at once, but analytics and the saved preference are only updated
     * when the touch ends.
     */
    public SeekBar.OnSeekBarChangeListener volumeListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onStartTrackingTouch(final SeekBar seekBar) {}

        @Override
        public void onStopTrackingTouch(final SeekBar seekBar) {
            // The saved value is the baseline: with saved 5, release at 8 and max 15, volume up is
            // logged as 8/15 ≈ 0.53; releasing at 5 logs nothing.
            int oldVolume = app.preferences.getInt("volume");
            AnalyticsManager analyticsManager = app.analytics;
            if (analyticsManager != null && analyticsManager.enabled) {
                if (oldVolume < volume)
                    analyticsManager.logVolumeUp((float) volume / maxVolume);
                else if (oldVolume > volume)
                    analyticsManager.logVolumeDown((float) volume / maxVolume);
            }
            // Saved after the comparison, so the next drag is compared against this release value.
            app.preferences.putInt(volume, "volume");
            app.preferences.commit();
        }

        @Override
        public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
            // setProgress calls from initViews and onKeyUp report fromUser false, so they never
            // write the stream volume back.
            if (fromUser) {
                //do something when the value of the seek bar is changed by the user.
                volume = progress;
                app.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
            }
        }
    };

    /**
     * Found by initViews; stays null when the layout has no skVolume view.
     */
    public SeekBar volumeBar = null;

    /**
     * Not assigned in this class; update handles notifications only from this exact instance, and
     * VersionDownloader starts downloads through it.
     */
    public DownloadManager downloadManager;

    /**
     * Set in onStart and cleared in onStop while analytics is enabled.
     */
    public Date startDate = null;

    /**
     * Simple name of the concrete subclass, set in onCreate and sent as the page id in the
     * page-appear and page-disappear events.
     */
    public String pageName = null;

    /**
     * Created and shown by VersionDownloader; update's download branch changes its message or
     * dismisses it, so it has to exist before the download manager notifies.
     */
    public ProgressDialog downloadDialog;

    /**
     * Used to add the application as a lifecycle observer in onCreate and to remove it in
     * onDestroy; onResume replaces it with a new reference to this same activity.
     */
    public WeakReference<AppCompatActivity> activityRef;

    static {
        new AtomicInteger(1);
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = (MainApplication) getApplication();
        this.activity = this;
        activityRef = new WeakReference<AppCompatActivity>(this);
        // Registered here and removed in onDestroy, so the application follows this activity's
        // lifecycle only while it exists.
        activityRef.get().getLifecycle().addObserver(app);
        // Makes the hardware volume keys act on the music stream while this activity is in front,
        // the same stream onKeyUp reads back.
        this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // Without an audio manager, maxVolume and volume both keep their default of 0.
        if (app.audioManager != null) {
            maxVolume = app.audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            volume = app.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        }
        pageName = this.getClass().getSimpleName();
    }

    /* Recursively kill the views tree */
    public static void releaseViews(View v) {
        if (v == null) return;
        if (v.getBackground() != null) {
            v.getBackground().setCallback(null);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                releaseViews(((ViewGroup) v).getChildAt(i));
            }
            try {
                ((ViewGroup) v).removeAllViews();
            } catch (UnsupportedOperationException ex) {
                // view maybe AdapterView, which does not support remove all view requests!
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the subtree under lytRoot is released; when the layout has no such id, findViewById
        // returns null and releaseViews returns at once.
        releaseViews(findViewById(R.id.lytRoot));
        if (activityRef != null && activityRef.get() != null) {
            activityRef.get().getLifecycle().removeObserver(app);
        }
        // Because these references are cleared here, later callbacks check for null or for
        // destroyed before they touch app or the views.
        app = null;
        activity = null;
        volumeBar = null;
        playStopButton = null;
        bufferingView = null;
        volumeListener = null;
        handler = null;
        this.destroyed = true;
    }

    /**
     * Dialogs are told apart by tag, compared without case; each of the three known tags ends by
     * shutting the application down and finishing, and any other tag is ignored. For the disable
     * dialog, the configured disableAppUrl is opened only if it starts with "http", and a failed
     * launch is swallowed so that shutdown still happens.
     */
    @Override
    public final void onDialogOpenUrl(final DialogEvent dialogEvent) {
        if (dialogEvent.dialogTag.equalsIgnoreCase("NoNetwork")) {
            app.shutdown();
            finish();
        } else if (dialogEvent.dialogTag.equalsIgnoreCase("ForceUpdateDialogFragment")) {
            app.shutdown();
            finish();
        } else if (dialogEvent.dialogTag.equalsIgnoreCase("DisableDialogFragment")) {
            String disableUrl = app.config.getValue("app", "disableAppUrl");
            if (disableUrl != null && disableUrl.startsWith("http")) {
                Uri uri = Uri.parse(disableUrl);
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(goToMarket);
                } catch (Exception exception) {
                }
            }
            app.shutdown();
            finish();
        }
    }

    /**
     * Every known tag ends with shutdown and finish; for NoNetwork the wireless settings screen is
     * opened first with request code 1234. For the force-update tag it toasts the device
     * manufacturer, then opens this package's store page: a web link when the manufacturer matches
     * one name without case, otherwise a market: URI, with a toast instead of a crash when no app
     * can handle it.
     */
    @Override
    public final void onDialogUpdate(final DialogEvent dialogEvent) {
        if (dialogEvent.dialogTag.equalsIgnoreCase("NoNetwork")) {
            startActivityForResult(new Intent(Settings.ACTION_WIRELESS_SETTINGS), 1234);
            app.shutdown();
            finish();
        } else if (dialogEvent.dialogTag.equalsIgnoreCase("ForceUpdateDialogFragment")) {
            Toast.makeText(activity, Build.MANUFACTURER, Toast.LENGTH_LONG).show();
            if (Build.MANUFACTURER.equalsIgnoreCase("Amazon")) {
                Uri uri = Uri.parse("http://www.amazon.com/gp/mas/dl/android?p=" + this.activity.getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(this.activity, "Couldn't launch the Amazon App Store", Toast.LENGTH_LONG).show();
                }
            } else {
                Uri uri = Uri.parse("market://details?id=" + this.activity.getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(this.activity, "Couldn't launch the Google Play", Toast.LENGTH_LONG).show();
                }
            }
            app.shutdown();
            finish();
        } else if (dialogEvent.dialogTag.equalsIgnoreCase("DisableDialogFragment")) {
            app.shutdown();
            finish();
        }
    }

    /**
     * Handles only volume-key releases, after the system has already changed the stream, so the
     * new level is read back rather than worked out. The key event is always passed on to super.
     */
    @Override
    public final boolean onKeyUp(final int keyCode, final KeyEvent event) {

        if ((this.app != null) && (this.app.audioManager != null)
                && ((keyCode == KeyEvent.KEYCODE_VOLUME_UP) || (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN))) {
            volume = this.app.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            this.app.preferences.putInt(volume, "volume");
            // The change is only written when the preferences wrapper has an editor.
            if (this.app.preferences.editor != null) this.app.preferences.editor.apply();
            if (volumeBar != null) {
                volumeBar.setProgress(volume);
                volumeBar.setContentDescription(getString(R.string.talkback_volume_control) + " " + volume);
            }
            AnalyticsManager analyticsManager = app.analytics;
            if (analyticsManager != null && analyticsManager.enabled) {
                // Direction comes from the key, not from a comparison: reaching level 7 of 15 with
                // volume up logs 7/15 ≈ 0.47.
                if (keyCode == KeyEvent.KEYCODE_VOLUME_UP)
                    analyticsManager.logVolumeUp((float) volume / maxVolume);
                else
                    analyticsManager.logVolumeDown((float) volume / maxVolume);
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // Inflates nothing itself; returning true keeps the options menu enabled.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Only the exit item is handled here; any other item returns false so normal processing
        // goes on.
        if (item.getItemId() == R.id.option_exit) {
            app.shutdown();
            return true;
        }
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removes this activity from every source it joined in onResume, so update gets nothing
        // while the screen is paused.
        if (app.stateMonitor != null) app.stateMonitor.deleteObserver(this);
        if (app.nowPlayingFeed != null) app.nowPlayingFeed.deleteObserver(this);
        if (app.programmeFeed != null) app.programmeFeed.deleteObserver(this);
        AimChromecast.getInstance().deleteObserver(this);
        if (app.analytics != null && app.analytics.logger != null) app.analytics.logger.logPageWillDisappear(pageName);
    }

    /**
     * When neither the local player nor Chromecast is buffering and nothing plays, it calls
     * stopPlayback, which shows the buffering state and asks the application to play live. In
     * every other case, buffering included, it calls startPlayback, which shows the play face and
     * asks the application to stop. Playing is read from Chromecast when connected, otherwise from
     * the streaming binder, and a missing binder counts as not playing.
     */
    public void onPlayStopButtonListener(View view) {
        if (!app.isBuffering() && !AimChromecast.getInstance().isBuffering()) {
            boolean isActivePlaying;
            if (AimChromecast.getInstance().isConnected()) {
                isActivePlaying = AimChromecast.getInstance().isCasting();
            } else {
                StreamingServiceBinder binder = app.streamingBinder;
                isActivePlaying = binder != null ? binder.isPlaying() : false;
            }
            if (!isActivePlaying) {
                stopPlayback();
                return;
            }
        }
        startPlayback();
    }

    /**
     * Runs after onCreate has finished, by which time the layout is normally set, so initViews can
     * find the controls.
     */
    @Override
    public final void onPostCreate(final Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        this.initViews();
    }

    /**
     * The button is set from app.playerState before subscribing, because changes made while paused
     * were not delivered. Unlike update, PAUSED and PRE_ROLL_STARTED leave the button as it was,
     * and PLAYING always shows the stop face.
     */
    @Override
    public void onResume() {
        super.onResume();
        // set to correct state
        StreamingApplication.PlayerState state = app.playerState;
        if ((this.bufferingView != null) && (this.playStopButton != null)) {
            if ((state == StreamingApplication.PlayerState.STOPPED) || (state == StreamingApplication.PlayerState.IDLE)) {
                this.playStopButton.setImageResource(this.playDrawable);
                this.bufferingView.setVisibility(View.INVISIBLE);
            } else if (state == StreamingApplication.PlayerState.BUFFERING) {
                this.playStopButton.setImageResource(this.blankDrawable);
                this.bufferingView.setVisibility(View.VISIBLE);
            } else if (state == StreamingApplication.PlayerState.PLAYING) {
                this.playStopButton.setImageResource(this.stopDrawable);
                this.bufferingView.setVisibility(View.INVISIBLE);
            }
        }
        // add as observer
        if (app.stateMonitor != null) app.stateMonitor.addObserver(this);
        if (app.nowPlayingFeed != null) app.nowPlayingFeed.addObserver(this);
        if (app.programmeFeed != null) app.programmeFeed.addObserver(this);
        AimChromecast.getInstance().addObserver(this);
        activityRef = new WeakReference<AppCompatActivity>(this);
        if (app.analytics != null && app.analytics.logger != null) {
            AnalyticsEventSender eventSender = app.analytics.logger;
            // When enabled, an event element holding the sender's page.didAppear header and a
            // pageId of pageName is serialized and its text appended to the sender's buffer; any
            // serializer error is only logged.
            if (eventSender.pageDidAppearEnabled) {
                XmlSerializer serializer = Xml.newSerializer();
                StringWriter writer = new StringWriter();
                try {
                    serializer.setOutput(writer);
                    serializer.startTag("", "event");
                    eventSender.writeEventHeader(serializer, "page.didAppear", "page");
                    serializer.startTag("", "pageId");
                    serializer.text(pageName);
                    serializer.endTag("", "pageId");
                    serializer.endTag("", "event");
                    serializer.flush();
                    eventSender.eventBuffer.append(writer.toString());
                } catch (Exception e) {
                    Logger.logDebug("Exception: " + e.getMessage());
                }
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
    }

    @Override
    public void onStart() {
        super.onStart();
        startDate = new Date();
        if (app.analytics != null && app.analytics.enabled) {
            getPackageName();
        }
        this.initViews();
    }

    /**
     * The page-disappear event is sent here only while analytics reports playing.
     */
    @Override
    public final void onStop() {
        super.onStop();
        if (this.app != null && this.app.analytics != null && this.app.analytics.enabled) {
            if (startDate != null) {
                Date endDate = new Date();
                long interval = endDate.getTime() - startDate.getTime();
                long seconds = interval / 1000;
                startDate = null;
            }
            // Any exception from the logger is caught and logged, so onStop still returns
            // normally.
            try {
                if (this.app.analytics.playing) {
                    this.app.analytics.logger.logPageWillDisappear(getClass().getSimpleName());
                }
            } catch (Exception e) {
                Logger.logError(e.getMessage());
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows the blank face and the buffering view on the UI thread, then asks the application to
     * play the live stream; the state notification that follows puts the real face back. The view
     * changes are posted, so this may be called from any thread.
     */
    public final void stopPlayback() {
        if ((this.playStopButton != null) && (this.bufferingView != null)) {
            this.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    PlayerActivity.this.playStopButton.setImageResource(PlayerActivity.this.blankDrawable);
                    PlayerActivity.this.bufferingView.setVisibility(View.VISIBLE);
                }
            });
        }
        if (this.app != null) this.app.playLive();
    }

    /**
     * Shows the play face and takes the buffering view out of the layout with GONE, then asks the
     * application to stop the live stream.
     */
    public final void startPlayback() {
        if ((this.playStopButton != null) && (this.bufferingView != null)) {
            this.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    PlayerActivity.this.playStopButton.setImageResource(PlayerActivity.this.playDrawable);
                    PlayerActivity.this.bufferingView.setVisibility(View.GONE);
                }
            });
        }
        if (this.app != null) this.app.stopLive();
    }

    /**
     * Does nothing once app is null, the activity is finishing or it is destroyed. Sources are
     * told apart by identity against the application's feeds and state monitor and this
     * downloadManager, and payloads by exact class, so subclasses of the expected types match no
     * branch.
     */
    @Override
    public void update(final Observable observable, final Object object) {
        if (this.app != null && !this.isFinishing() && !this.destroyed) {
            if ((observable == this.app.nowPlayingFeed) || (observable == this.app.programmeFeed)) {
                if (object != null && object.getClass() == Boolean.class) {
                    boolean buffering = (Boolean) object;
                } else if (object != null && object.getClass() == PlayoutItem.class) {
                    PlayoutItem trackItem = (PlayoutItem) object;
                } else if (object != null && object.getClass() == ProgrammeItem.class) {
                    ProgrammeItem programmeItem = (ProgrammeItem) object;
                }
            } else if (observable == this.app.stateMonitor) {
                if (object != null && object.getClass() == StreamingApplication.PlayerState.class) {
                    final StreamingApplication.PlayerState newState = (StreamingApplication.PlayerState) object;
                    if ((this.bufferingView != null) && (this.playStopButton != null)) {
                        // Posted to the UI thread; the runnable checks destroyed and the views
                        // again because onDestroy may run before it executes.
                        this.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                if (!destroyed && (PlayerActivity.this.playStopButton != null)
                                        && (PlayerActivity.this.bufferingView != null)) {
                                    // STOPPED, IDLE and PAUSED all show the play face with its
                                    // talkback label.
                                    if ((newState == StreamingApplication.PlayerState.STOPPED)
                                            || (newState == StreamingApplication.PlayerState.IDLE)
                                            || (newState == StreamingApplication.PlayerState.PAUSED)) {
                                        Logger.logVerbose("Set Play Button");
                                        PlayerActivity.this.playStopButton.setImageResource(PlayerActivity.this.playDrawable);
                                        PlayerActivity.this.playStopButton.setContentDescription(
                                                getString(R.string.talkback_play_button));
                                        PlayerActivity.this.bufferingView.setVisibility(View.INVISIBLE);
                                    } else if (newState == StreamingApplication.PlayerState.BUFFERING) {
                                        Logger.logVerbose("Set Buffering");
                                        PlayerActivity.this.playStopButton.setImageResource(
                                                PlayerActivity.this.blankDrawable);
                                        PlayerActivity.this.playStopButton.setContentDescription(
                                                getString(R.string.talkback_buffering_button));
                                        PlayerActivity.this.bufferingView.setVisibility(View.VISIBLE);
                                    } else if ((newState == StreamingApplication.PlayerState.PLAYING) || (newState
                                                                                                                  == StreamingApplication.PlayerState.PRE_ROLL_STARTED)) {
                                        // For PLAYING and PRE_ROLL_STARTED the button shows pause
                                        // when the application can pause and stop otherwise.
                                        if (app.canPause()) {
                                            Logger.logVerbose("Set Pause Button");
                                            PlayerActivity.this.playStopButton.setImageResource(
                                                    PlayerActivity.this.pauseDrawable);
                                            PlayerActivity.this.playStopButton.setContentDescription(
                                                    getString(R.string.talkback_pause_button));
                                        } else {
                                            Logger.logVerbose("Set Stop Button");
                                            PlayerActivity.this.playStopButton
                                                    .setImageResource(
                                                            PlayerActivity.this.stopDrawable);
                                            PlayerActivity.this.playStopButton.setContentDescription(
                                                    getString(R.string.talkback_stop_button));
                                        }
                                        PlayerActivity.this.bufferingView.setVisibility(View.INVISIBLE);
                                        // The stream position is cast to int before being stored
                                        // in the now-playing feed; without a binder it is set to
                                        // 0.
                                        if (app != null && app.nowPlayingFeed != null)
                                            app.nowPlayingFeed.position = (app.streamingBinder != null) ? (int) app.streamingBinder.getPosition() : 0;
                                    }
                                }
                            }
                        });
                    }
                } else if (object != null && object.getClass() == Exception.class) {
                    // Only payloads of class Exception itself become a stream.error event, and
                    // only while analytics is enabled and playing. The error type is
                    // networkConnectionError when a network is available and networkDropout when
                    // none is.
                    AnalyticsManager analyticsManager = app.analytics;
                    if (analyticsManager != null && analyticsManager.enabled) {
                        String errorType = NetworkUtils.isNetworkAvailable(activity) ? "networkConnectionError" : "networkDropout";
                        if (analyticsManager.playing) {
                            AnalyticsEventSender eventSender = analyticsManager.logger;
                            String errorDescription = ((Exception) object).getMessage();
                            AudioMode audioMode = analyticsManager.audioMode;
                            // The event holds the header, device info, stream name, error type,
                            // the exception message and the audio mode; any serializer error is
                            // only logged.
                            if (eventSender.streamErrorEnabled) {
                                XmlSerializer serializer = Xml.newSerializer();
                                StringWriter writer = new StringWriter();
                                try {
                                    serializer.setOutput(writer);
                                    serializer.startTag("", "event");
                                    eventSender.writeEventHeader(serializer, "stream.error", "stream");
                                    eventSender.writeDeviceInfo(serializer);
                                    serializer.startTag("", "streamName");
                                    serializer.text(analyticsManager.streamName);
                                    serializer.endTag("", "streamName");
                                    serializer.startTag("", "errorType");
                                    serializer.text(errorType);
                                    serializer.endTag("", "errorType");
                                    serializer.startTag("", "errorDescription");
                                    serializer.text(errorDescription);
                                    serializer.endTag("", "errorDescription");
                                    serializer.startTag("", "mode");
                                    serializer.text(audioMode.toString());
                                    serializer.endTag("", "mode");
                                    serializer.endTag("", "event");
                                    serializer.flush();
                                    eventSender.eventBuffer.append(writer.toString());
                                } catch (Exception e) {
                                    Logger.logDebug("Exception: " + e.getMessage());
                                }
                            }
                        }
                    }
                }
            } else if (observable == this.downloadManager) {
                // Download progress and results touch the dialog and start activities, so they are
                // handled on the UI thread.
                this.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // An Integer is the byte count so far, shown in kilobytes by integer
                        // division: 153600 bytes shows "Downloaded 150Kb".
                        if (object.getClass() == Integer.class) {
                            downloadDialog.setMessage("Downloaded " + ((Integer) object).intValue() / 1024 + "Kb");
                        } else if (object.getClass() == String.class) {
                            downloadDialog.dismiss();
                            Intent promptInstall = new Intent(Intent.ACTION_VIEW);
                            // Only the name after the last '/' is kept, so "dl/app.apk" resolves
                            // to app.apk in the app's files directory, where the download has to
                            // have been saved.
                            final String filePath = (String) object;
                            final File fileApp = new File(getFilesDir() + "/" + filePath.substring(filePath.lastIndexOf('/') + 1));
                            // The installer reads the app's private file through its FileProvider, with a read grant.
                            promptInstall.setDataAndType(FileProvider.getUriForFile(PlayerActivity.this, getPackageName() + ".fileprovider", fileApp), "application/vnd.android.package-archive");
                            promptInstall.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            startActivity(promptInstall);
                            // The activity finishes once the installer has been started.
                            finish();
                        } else {
                            // Any other payload is taken as an Exception: its message is logged
                            // and the dialog dismissed.
                            Logger.logDebug("Exception: " + ((Exception) object).getMessage());
                            downloadDialog.dismiss();
                        }
                    }
                });
            }
        }
    }

    /**
     * Called from both onPostCreate and onStart, so it has to be repeatable: each call finds the
     * views again and reapplies the state. Only STOPPED, BUFFERING and PLAYING change the button,
     * and other states keep the face it had. NoSuchFieldError and any Exception are swallowed, so
     * a missing view or a null app leaves the controls partly set up.
     */
    public final void initViews() {
        try {
            this.playStopButton = (ImageButton) this.findViewById(R.id.btnPlayerPlayStop);
            this.bufferingView = this.findViewById(R.id.prgBuffering);
            StreamingApplication.PlayerState state = app.playerState;
            if ((this.bufferingView != null) && (this.playStopButton != null)) {
                if (state == StreamingApplication.PlayerState.STOPPED) {
                    this.playStopButton.setImageResource(this.playDrawable);
                    this.bufferingView.setVisibility(View.GONE);
                } else if (state == StreamingApplication.PlayerState.BUFFERING) {
                    this.playStopButton.setImageResource(this.blankDrawable);
                    this.bufferingView.setVisibility(View.VISIBLE);
                } else if (state == StreamingApplication.PlayerState.PLAYING) {
                    this.playStopButton.setImageResource(this.stopDrawable);
                    this.bufferingView.setVisibility(View.GONE);
                }
            }

            this.volumeBar = (SeekBar) this.findViewById(R.id.skVolume);
            if (this.volumeBar != null) {
                this.volumeBar.setOnSeekBarChangeListener(this.volumeListener);
                // The max is set first so that setProgress is clamped to the device's volume range
                // and not to the seek bar's default range.
                this.volumeBar.setMax(this.maxVolume);
                this.volumeBar.setProgress(this.volume);
                this.volumeBar.setContentDescription(getString(R.string.talkback_volume_control) + " " + this.volume);
            }
        } catch (NoSuchFieldError noSuchFieldError) {
        } catch (Exception ex) {
        }
    }
}
