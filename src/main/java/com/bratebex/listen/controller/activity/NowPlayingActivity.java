/*
 * Runs the full-screen player for whatever listenApp is playing, switching between a live-radio
 * layout and an on-demand layout depending on whether the on-demand queue is empty. onCreate
 * builds the views and wires the listeners. After that, updateNowPlaying, updateControls,
 * updateStationTint and refreshTrackList redraw the header, playbar, colours and lower panel from
 * listenApp's shared state whenever a button, audio event or observed feed reports a change. The
 * seek bar holds a whole percentage, which these methods convert to and from milliseconds of the
 * current duration. Observers and a one-second cast polling task are added in onCreate and
 * onResume and removed in onPause and onDestroy, and onDestroy nulls the fields, so several
 * callbacks check listenApp for null first.
 */
package com.bratebex.listen.controller.activity;

import app.playbar.MainPlayerActivity;
import playbar.RefreshRunnable;

import playbar.CornerOutlineProvider;

import playbar.LiveStateRunnable;

import playbar.SkipStateRunnable;

import static app.lifecycle.Logger.logVerbose;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.transition.Slide;
import android.transition.Transition;
import android.transition.TransitionManager;
import android.util.ArrayMap;
import android.view.HapticFeedbackConstants;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.home.NowPlayingAdapter;
import app.home.TrackListAdapter;

import app.solmelix.ShowSolmelixFragment;
import app.solmelix.HomeFragment2;

import com.bratebex.listen.model.AudibleItem;
import com.bratebex.listen.model.AudibleOnDemandItem;
import com.bratebex.listen.model.NowPlayingItem;
import com.bratebex.listen.model.NowPlayingPageManager;
import com.bratebex.listen.model.PageItem;
import com.bratebex.listen.model.ShowItem;
import com.bratebex.listen.model.StationItem;
import com.bratebex.listen.model.StationListItem;
import com.bratebex.listen.model.StationManager;
import com.bratebex.listen.model.StationSkipManager;
import com.bratebex.listen.model.TracklistManager;
import com.bauermedia.radioborders.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.renvolia.framework.chromecast.AimChromecast;
import com.renvolia.framework.player.AudioEvent;
import com.renvolia.framework.player.OnDemandInfo;
import com.renvolia.framework.player.StreamingApplication;

import app.listen.api.AnalyticsTracker;
import app.listen.api.ApiUrls;

import instrument.util.GlideApp;

import instrument.options.ImageOptions;

import ui.SwipeTouchListener;

import playbar.PremiumSkipRunnable;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Observable;

/**
 * Full-screen player for the current live station or on-demand item. Which of the two it shows is
 * decided throughout by whether listenApp.onDemandQueue is empty: empty means live radio,
 * otherwise the item at onDemandIndex is current.
 */
public class NowPlayingActivity extends MainPlayerActivity {
    /**
     * Static flag that becomes true only at the end of a completed onCreate and false in
     * onDestroy; it is left unchanged when onCreate returns early because the app is not
     * initialised.
     */
    public static boolean isVisible;
    /**
     * Owns the list that itemsAdapter was built over in onCreate, so each clearItems call here is
     * followed by notifyDataSetChanged to keep the row in step.
     */
    public NowPlayingPageManager pageManager;
    public RecyclerView itemsRecycler;
    public NowPlayingAdapter itemsAdapter;
    public Toolbar toolbar;
    /**
     * Set by updateControls from the playbar layout and null until its first call;
     * audioEventReceived and onResume skip posting live-state updates while it is null.
     */
    public LinearLayout liveControls;
    public LinearLayout liveSeekableControls;
    public SeekBar seekBar;
    /**
     * Bottom-sheet behaviour of the track list. refreshTrackList detaches it and sets it to null
     * while an on-demand item is current, and showTrackList sets it again for live radio and
     * "listenagain" items.
     */
    public BottomSheetBehavior trackListBehavior;
    /**
     * Replaced by a fresh adapter on every showTrackList call; update() only schedules track-list
     * redraws once it is non-null.
     */
    public TrackListAdapter trackListAdapter;
    /**
     * Last cast connection state seen, seeded in onCreate so that castMonitorTask reports only a
     * connection that starts while this screen is open.
     */
    public boolean castConnected = false;

    /**
     * Spells out a millisecond count for accessibility text: 3723000 gives 3723 s, so 3 seconds,
     * 62 % 60 = 2 minutes and 1 hour, "1 hours 02 minutes 03 seconds"; 90000 gives "01 minutes 30
     * seconds". Hours wrap modulo 24, and the hours part appears only when it is non-zero.
     */
    public static String formatLongDuration(final int millis) {
        int seconds = (millis / 1000) % 60;
        int minutes = (millis / (1000 * 60)) % 60;
        int hours = (millis / (1000 * 60 * 60)) % 24;
        if (hours > 0) {
            return String.format(Locale.US, "%d hours %02d minutes %02d seconds", hours, minutes, seconds);
        } else {
            return String.format(Locale.US, "%02d minutes %02d seconds", minutes, seconds);
        }
    }

    /**
     * Clock-style text for the seek bar labels, e.g. 65000 gives "01:05" and 3723000 gives
     * "1:02:03". Zero or negative input leaves every part at zero and gives "00:00", and hours
     * wrap modulo 24 as in formatLongDuration.
     */
    public static String formatClockDuration(final int millis) {
        int seconds = 0;
        int minutes = 0;
        int hours = 0;
        if (millis > 0) {
            seconds = (millis / 1000) % 60;
            minutes = (millis / (1000 * 60)) % 60;
            hours = (millis / (1000 * 60 * 60)) % 24;
        }
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        } else {
            return String.format(Locale.US, "%02d:%02d", minutes, seconds);
        }
    }

    /**
     * Handles a tap on a related item, whose view tag must hold its AudibleItem. Premium-only
     * items open the premium screen at once for non-premium users. Otherwise the item is played,
     * and the header, colours, related row and track list are redrawn for it; a live
     * ShowSolmelixFragment instance is refreshed as well.
     */
    public View.OnClickListener playButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(final View view) {
            final AudibleItem item = (AudibleItem)view.getTag();
            logVerbose("AUD onPlayButtonListener()");

            if (item.isPremiumOnly && !listenApp.isPremium()) {
                openPremiumAfterDelay(0);
            } else {
                // Haptic feedback only when the tap changes what is playing; tapping the item that
                // already plays still calls playAudible, but without the vibration.
                if (!listenApp.isCurrentlyPlaying(item.toAudibleOnDemandItem())) {
                    view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                }
                listenApp.playAudible(item);
                updateNowPlaying();
                tintControls();
                // Drops the previous item's related entries. Because the adapter shares
                // pageManager's list, it must be notified straight after.
                pageManager.clearItems();
                itemsAdapter.notifyDataSetChanged();
                refreshTrackList();
                final ShowSolmelixFragment fragment = ShowSolmelixFragment.instance;
                if (fragment != null) {
                    fragment.refresh2();
                }
            }
        }
    };

    /**
     * Closes this screen with a result that always carries "page" = 2. When an on-demand item is
     * current, the result also carries that item's show name under "show"; in live mode only the
     * page extra is sent.
     */
    public View.OnClickListener viewAllButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(final View view) {
            logVerbose("AUD onViewAllButtonListener()");

            final Intent extras = new Intent();
            extras.putExtra("page", 2);
            if (listenApp.onDemandQueue.size() != 0) {
                extras.putExtra("show", listenApp.onDemandQueue.get(listenApp.onDemandQueueIndex).show);
            }
            setResult(Activity.RESULT_OK, extras);
            finishAfterTransition();
        }
    };

    public View.OnClickListener signInButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(final View view) {
            logVerbose("AUD onSignInButtonListener()");

            // The sign-in screen is started with the "fromSettings" flag and the audio-preview
            // incentive text under request code 1234, and onActivityResult here only passes
            // results on to the superclass.
            final Intent intent = new Intent(activity, LoginActivity.class);
            intent.putExtra("fromSettings", true);
            intent.putExtra("audioPreviewIncentiveText", listenApp.getAudioPreviewIncentiveText());
            startActivityForResult(intent, 1234);
        }
    };

    /**
     * Converts between seek bar percentage and milliseconds using the player's duration. While the
     * thumb is dragged only the bar and labels move; the player seeks once, when the thumb is
     * released.
     */
    public SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
            if (fromUser) {
                // With progress 25 on a 200000 ms item this gives 50000 ms, shown as "00:50";
                // updateSeekProgress turns it back into 25, so the thumb stays where the finger
                // is.
                final int progressMs = ((progress * listenApp.getDuration()) / 100);
                updateSeekProgress(progressMs, listenApp.getDuration());
                updateTimeLabels(progressMs, listenApp.getDuration());
            }
        }

        @Override
        public void onStartTrackingTouch(final SeekBar seekBar) {
        }

        // Reads the bar's final position and seeks there, fetching the duration once so the
        // conversion uses a single value.
        @Override
        public void onStopTrackingTouch(final SeekBar seekBar) {
            final int duration = listenApp.getDuration();
            final int progressMs = ((seekBar.getProgress() * duration) / 100);
            listenApp.seekTo(progressMs);
        }
    };

    @Override
    public final void tintControls() {
        logVerbose("tint()");

        super.tintControls();
        updateStationTint();
    }

    @Override
    public final void updateNowPlaying() {
        logVerbose("NOWP updateNowPlaying()");

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The controls are rebuilt before the pause check, so the playbar still
                    // follows live or on-demand mode while listenApp.nowPlayingUpdatesPaused holds
                    // back the header and the player state.
                    updateControls();

                    if (listenApp.nowPlayingUpdatesPaused) {
                        return;
                    }

                    final ImageView headerLogo = findViewById( R.id.imgNowPlaying);
                    final TextView txtLine1 = findViewById(R.id.txtNowPlayingLine1);
                    final TextView txtLine2 = findViewById(R.id.txtNowPlayingLine2);

                    if (listenApp.onDemandQueue.size() == 0) {
                        findViewById(R.id.lytPodcastInfo).setVisibility(View.GONE);
                        findViewById(R.id.lytInfo).setVisibility(View.VISIBLE);

                        logVerbose("NOWP listenApp.isPlaying(): " + listenApp.isPlaying());

                        // The station's list entry comes from the current station feed, or from
                        // the live station feed when useLiveStationFeed() is true. It is only read
                        // in the branch without a NowPlayingItem.
                        StationListItem listItem = listenApp.currentStationFeed.getStationListItem(listenApp.currentStation.getId());
                        if (listenApp.useLiveStationFeed()) {
                            listItem = listenApp.liveStationFeed.getStationListItem(listenApp.currentStation.getId());
                        }
                        final NowPlayingItem nowPlayingItem = listenApp.getNowPlayingItem();

                        // With a NowPlayingItem, the event image is preferred over the station
                        // hero image. The song lines are used only when both title and artist are
                        // non-null and non-empty; otherwise the now-playing title and station
                        // description are shown.
                        if (nowPlayingItem != null) {
                            if (nowPlayingItem.eventImageUrl != null) {
                                GlideApp.with(NowPlayingActivity.this).load(nowPlayingItem.eventImageUrl)
                                        .transition(ImageOptions.defaultTransition())
                                        .into(headerLogo);
                            } else {
                                GlideApp.with(NowPlayingActivity.this).load(listenApp.currentStation.getHeroUrl())
                                        .transition(ImageOptions.defaultTransition())
                                        .into(headerLogo);
                            }

                            if (nowPlayingItem.eventSongTitle == null || nowPlayingItem.eventSongTitle.isEmpty() || nowPlayingItem.eventSongArtist == null || nowPlayingItem.eventSongArtist.isEmpty()) {
                                txtLine1.setText(listenApp.getNowPlayingTitle());
                                txtLine2.setText(listenApp.currentStation.getDescription());
                            } else {
                                txtLine1.setText(nowPlayingItem.eventSongTitle);
                                txtLine2.setText(nowPlayingItem.eventSongArtist);
                            }
                        } else {
                            if (listItem != null) {
                                if (listItem.getShowImageUrl() != null) {
                                    GlideApp.with(NowPlayingActivity.this).load(listItem.getShowImageUrl())
                                            .transition(ImageOptions.defaultTransition())
                                            .into(headerLogo);
                                    txtLine2.setText(listItem.getShowInfo());
                                } else {
                                    GlideApp.with(NowPlayingActivity.this).load(listenApp.currentStation.getHeroUrl())
                                            .transition(ImageOptions.defaultTransition())
                                            .into(headerLogo);
                                    txtLine2.setText(listenApp.currentStation.getDescription());
                                }
                            } else {
                                GlideApp.with(NowPlayingActivity.this).load(listenApp.currentStation.getHeroUrl())
                                        .transition(ImageOptions.defaultTransition())
                                        .into(headerLogo);
                                txtLine2.setText(listenApp.currentStation.getDescription());
                            }

                            txtLine1.setText(listenApp.getNowPlayingTitle());
                        }
                    } else {
                        // The current on-demand item. Every on-demand branch in this class reads
                        // onDemandQueue at onDemandQueueIndex, so that index must be valid
                        // whenever the queue is non-empty.
                        final AudibleOnDemandItem currentOnDemand = listenApp.onDemandQueue.get(listenApp.onDemandQueueIndex);
                        logVerbose("currentOnDemand.type: " + currentOnDemand.type);

                        if (currentOnDemand.imageUrl != null) {
                            GlideApp.with(NowPlayingActivity.this).load(currentOnDemand.imageUrl)
                                    .transition(ImageOptions.defaultTransition())
                                    .into(headerLogo);
                        } else {
                            // Items without an image fall back to the hero image of the station
                            // that the config names under "deepLinkDefaultStation" for this app
                            // code.
                            GlideApp.with(NowPlayingActivity.this).load(listenApp.initFeed.getStation(listenApp.config.getValue(ApiUrls.appCode, "deepLinkDefaultStation")).getHeroUrl())
                                    .transition(ImageOptions.defaultTransition())
                                    .into(headerLogo);
                        }

                        // Podcast episodes swap in the podcast panel and fill both its compact
                        // lines and the expandable show-more panel with show, title,
                        // season/episode text and notes; onShowMoreButtonListener and
                        // onShowLessButtonListener toggle that panel. Every other type reuses the
                        // live two-line layout with title and description.
                        if (currentOnDemand.type.equals("podcast_episode")) {
                            findViewById(R.id.lytInfo).setVisibility(View.GONE);
                            findViewById(R.id.lytPodcastInfo).setVisibility(View.VISIBLE);
                            final ImageView headerImage = findViewById(R.id.imgPodcast);
                            if (currentOnDemand.imageUrl != null) {
                                headerImage.setVisibility(View.VISIBLE);
                                GlideApp.with(NowPlayingActivity.this).load(currentOnDemand.imageUrl)
                                        .transition(ImageOptions.defaultTransition())
                                        .into(headerImage);
                            } else {
                                headerImage.setVisibility(View.GONE);
                            }

                            final TextView podcastTxtLine1 = findViewById(R.id.txtNowPlayingPodcastLine1);
                            final TextView podcastTxtLine2 = findViewById(R.id.txtNowPlayingPodcastLine2);
                            final TextView podcastTxtLine3 = findViewById(R.id.txtNowPlayingPodcastLine3);

                            podcastTxtLine1.setText(currentOnDemand.show);
                            podcastTxtLine2.setText(currentOnDemand.title);
                            podcastTxtLine3.setText(listenApp.getLanguageString("now_playing_podcast_show_more"));
                            podcastTxtLine3.setTextColor(listenApp.getPrimaryColor());

                            final ImageView showImage = findViewById(R.id.imgShowMore);
                            if (currentOnDemand.imageUrl != null) {
                                showImage.setVisibility(View.VISIBLE);
                                GlideApp.with(NowPlayingActivity.this).load(currentOnDemand.imageUrl)
                                        .transition(ImageOptions.defaultTransition())
                                        .into(showImage);
                            } else {
                                showImage.setVisibility(View.GONE);
                            }

                            final TextView showMoreTxtLine1 = findViewById(R.id.txtShowMoreLine1);
                            final TextView showMoreTxtLine2 = findViewById(R.id.txtShowMoreLine2);
                            final TextView showMoreTxtLine3 = findViewById(R.id.txtShowMoreLine3);
                            final TextView showMoreSeasonEpisode = findViewById(R.id.txtShowMoreSeasonEpisode);
                            final TextView showMoreNotesTitle = findViewById(R.id.txtShowMoreShowNotesTitle);
                            final TextView showMoreNotes = findViewById(R.id.txtShowMoreShowNotes);

                            showMoreTxtLine1.setText(currentOnDemand.show);
                            showMoreTxtLine2.setText(currentOnDemand.title);
                            showMoreTxtLine3.setText(listenApp.getLanguageString("now_playing_podcast_show_less"));
                            showMoreTxtLine3.setTextColor(listenApp.getPrimaryColor());

                            // The season and episode text needs the show's feed entry, which is
                            // looked up by the item's show name.
                            final ShowItem showItem = listenApp.showsFeed.getShowItemByName(currentOnDemand.show);
                            showMoreSeasonEpisode.setText(currentOnDemand.getSeasonEpisodeInfo(listenApp.getLanguageString("now_playing_podcast_season"), listenApp.getLanguageString("now_playing_podcast_episode"), showItem));
                            showMoreSeasonEpisode.setTextColor(listenApp.getPrimaryColor());

                            showMoreNotesTitle.setText(listenApp.getLanguageString("episode_preview_show_notes"));
                            showMoreNotesTitle.setTextColor(listenApp.getPrimaryColor());

                            showMoreNotes.setText(currentOnDemand.description);
                        } else {
                            findViewById(R.id.lytInfo).setVisibility(View.VISIBLE);
                            findViewById(R.id.lytPodcastInfo).setVisibility(View.GONE);

                            txtLine1.setText(currentOnDemand.title);
                            txtLine2.setText(currentOnDemand.description);
                        }

                        // The player's saved info for this item is keyed by the item id as a
                        // string. Without saved info the bar keeps whatever it showed before, and
                        // while casting the cast device's position is written over it.
                        final OnDemandInfo currentInfo = app.getOnDemandInfo(String.valueOf(currentOnDemand.id));
                        if (currentInfo != null) {
                            updateSeekProgress(currentInfo.position, currentInfo.duration);
                            updateTimeLabels(currentInfo.position, currentInfo.duration);
                        }
                        if (listenApp.isCastingOnDemand()) showCastPosition();
                    }

                    updatePlayerState(listenApp.playerState);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Chooses the lower panel. In live mode the related row is hidden and the recent-tracks sheet
     * is shown for the current station. For on-demand content the sheet is detached and hidden,
     * then shown again only for "listenagain" items, in their station colour. Other items instead
     * show the related row, filled from the show's feed. A RefreshRunnable is queued on the UI
     * thread in every case.
     */
    public final void refreshTrackList() {
        if (listenApp.onDemandQueue.size() == 0) {
            itemsRecycler.setVisibility(View.GONE);
            showRecentTrackList(listenApp.currentStation);
        } else {
            // Removing the callback before dropping the behaviour stops trackListSheetCallback
            // from reacting to a sheet that is about to be hidden.
            if (trackListBehavior != null) {
                trackListBehavior.removeBottomSheetCallback(trackListSheetCallback);
                trackListBehavior = null;
            }

            findViewById(R.id.lytTrackList).setVisibility(View.GONE);

            final AudibleOnDemandItem currentOnDemand = listenApp.onDemandQueue.get(listenApp.onDemandQueueIndex);

            if (currentOnDemand.type.equals("listenagain")) {
                itemsRecycler.setVisibility(View.GONE);

                final String title = listenApp.getLanguageString("now_playing_tracklist_title");
                // The sheet colour starts as listenApp's default and is replaced by the station
                // colour only when the item names a station that initFeed contains; either one
                // then goes through darkenColor for the background.
                int color = listenApp.getDefaultColor();
                if (currentOnDemand.stationCode != null) {
                    if (listenApp.initFeed.containsStation(currentOnDemand.stationCode)) {
                        final StationItem currentStation = listenApp.initFeed.getStation(currentOnDemand.stationCode);
                        color = listenApp.getStationColor(currentStation.getId());
                    }
                }
                showTrackList(darkenColor(color), title);
            } else {
                itemsRecycler.setVisibility(View.VISIBLE);
                // The related items are the episodes of the item's show (the feed stops in onDestroy).
                listenApp.relatedSolmelixFeed.stopFeed();
                // The feed is stopped, pointed at the current show's URL and started again, so the
                // row follows the newly selected show.
                listenApp.relatedSolmelixFeed.setUrl(ApiUrls.getItemSolmelixUrl(listenApp.showsFeed.getShowItemByName(currentOnDemand.show)));
                listenApp.relatedSolmelixFeed.startFeed();
            }
        }

        logVerbose( "refresh()");

        runOnUiThread(new RefreshRunnable(this));
    }

    public final void showRecentTrackList(final StationItem currentStation) {
        // The "#STATION#" placeholder in the localised title is replaced by the station's name,
        // and the sheet takes the app's primary colour after darkenColor.
        final String title = listenApp.getLanguageString("now_playing_recent_title").replace("#STATION#", currentStation.getName());
        showTrackList(darkenColor(listenApp.getPrimaryColor()), title);
    }

    /**
     * Builds the track-list bottom sheet. It attaches the state callback, clips the frame to
     * rounded corners of the card radius, binds both the open/close button and the title to the
     * same toggle, creates a fresh TrackListAdapter and fills it through updateTrackListItems.
     * Each call replaces trackListAdapter.
     */
    public final void showTrackList(int bgColor, final String title) {
        final LinearLayout tracklistContainer = findViewById(R.id.lytTrackList);
        tracklistContainer.setVisibility(View.VISIBLE);
        trackListBehavior = BottomSheetBehavior.from(tracklistContainer);
        trackListBehavior.addBottomSheetCallback(trackListSheetCallback);

        final View frame = tracklistContainer.findViewById(R.id.lytTrackListFrame);
        final float corner = getResources().getDimension(R.dimen.card_corner_radius);
        frame.setOutlineProvider(new CornerOutlineProvider(corner));
        frame.setClipToOutline(true);
        frame.setBackgroundColor(bgColor);
        final View inside = tracklistContainer.findViewById(R.id.btnOpenClose);
        inside.setOnClickListener(trackListToggleListener);
        inside.setContentDescription(listenApp.getLanguageString("access_tracklist_open_button"));
        final TextView titleText = tracklistContainer.findViewById(R.id.txtTracklistTitle);
        titleText.setText(title);
        titleText.setOnClickListener(trackListToggleListener);
        final TextView trackListEmpty = findViewById(R.id.txtTracklistEmpty);
        trackListEmpty.setText(listenApp.getLanguageString("now_playing_tracklist_empty"));
        final RecyclerView itemRecycler = findViewById(R.id.recTracklistItems);
        trackListAdapter = new TrackListAdapter();
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        itemRecycler.setHasFixedSize(true);
        itemRecycler.setLayoutManager(linearLayoutManager);
        itemRecycler.setAdapter(trackListAdapter);
        updateTrackListItems();
    }

    /**
     * Switches the open/close icon to close when the sheet is expanded and to maximise when it is
     * collapsed; dragging, settling and every other state leave the icon as it was.
     */
    public BottomSheetBehavior.BottomSheetCallback trackListSheetCallback = new BottomSheetBehavior.BottomSheetCallback() {
        @Override
        public void onSlide(final View bottomSheet, final float slideOffset) {
        }

        @Override
        public void onStateChanged(final View bottomSheet, final int newState) {
            final ImageButton btnOpenClose = findViewById(R.id.btnOpenClose);

            switch (newState) {
                case BottomSheetBehavior.STATE_EXPANDED:
                    btnOpenClose.setImageResource(R.drawable.close);
                    break;
                case BottomSheetBehavior.STATE_COLLAPSED:
                    btnOpenClose.setImageResource(R.drawable.maximise);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Expands the sheet only from the collapsed state; from any other state, including expanded or
     * mid-drag, it collapses. trackListBehavior must be set, which holds while showTrackList's
     * sheet is on screen.
     */
    public View.OnClickListener trackListToggleListener = new View.OnClickListener() {
        @Override
        public void onClick(final View view) {
            logVerbose("onTracklistOpenCLose()");

            if (trackListBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
                trackListBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            } else {
                trackListBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            }
        }
    };

    /**
     * Shows TracklistManager's items, or the empty message when the list is null or empty. Items
     * are submitted only when an adapter exists, and any exception, such as from a missing view,
     * is ignored without a trace.
     */
    public final void updateTrackListItems() {
        try {
            final TextView trackListEmpty = findViewById(R.id.txtTracklistEmpty);
            final RecyclerView itemRecycler = findViewById(R.id.recTracklistItems);

            final List<PageItem> items = TracklistManager.getInstance().getItems();
            if (items != null && items.size() > 0) {
                if (trackListAdapter != null) {
                    trackListAdapter.submitList(items);
                }
                itemRecycler.setVisibility(View.VISIBLE);
                trackListEmpty.setVisibility(View.GONE);
            } else {
                itemRecycler.setVisibility(View.GONE);
                trackListEmpty.setVisibility(View.VISIBLE);
            }
        } catch (final Exception e) {
        }
    }

    @Override
    public final void audioEventReceived(final AudioEvent event) {
        super.audioEventReceived(event);

        if (app == null || listenApp == null) {
            return;
        }

        switch(event.type) {
            case ON_DEMAND:
                switch (event.state) {
                    case PROGRESS:
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Progress events carry progressMs and durationMs in event.data;
                                // both are read inside the runnable, which runs on the UI thread.
                                final int progressMs = event.data.getInt("progressMs");
                                final int durationMs = event.data.getInt("durationMs");
                                updateSeekProgress(progressMs, durationMs);
                                updateTimeLabels(progressMs, durationMs);
                            }
                        });

                        break;
                    case STOPPED:
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A stop resets the bar and the position label to zero against the
                                // player's current duration.
                                updateSeekProgress(0, app.getDuration());
                                updateTimeLabels(0, app.getDuration());
                            }
                        });

                        break;
                    case NEXT:
                    case PREVIOUS:
                        refreshTrackList();
                        updateNowPlaying();
                        tintControls();

                        break;
                }

                break;
            case LIVE:
            case LIVE_SEEKABLE:
                // A station changed away from this screen (a media key) redraws it as its own buttons do.
                if (event.state == StreamingApplication.PlayerState.NEXT || event.state == StreamingApplication.PlayerState.PREVIOUS) {
                    refreshTrackList();
                    updateNowPlaying();
                    tintControls();
                }
                // Live state and skip availability are read now and handed to runnables posted on
                // the views, so they reach the UI thread with the values seen when the event
                // arrived. Either post is skipped while updateControls has not yet set its view.
                final boolean isLive = StationManager.getInstance().isLive();
                if (liveControls != null) {
                    liveControls.post(new LiveStateRunnable(this, isLive));
                }

                final boolean canSkip = StationManager.getInstance().canSkip();
                if (playbarView != null) {
                    playbarView.post(new SkipStateRunnable(this, canSkip));
                }

                break;
        }
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        logVerbose("onCreate()");

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_now_playing);

        if (app == null || listenApp == null || !listenApp.initialised) {
            return;
        }

        setTitle(listenApp.getLanguageString("access_now_playing_page"));

        AnalyticsTracker.getInstance().trackScreen("/drawer/");

        // One slide, 375 ms long, is used for both entering and leaving; the status bar background
        // is excluded so it stays in place.
        final Slide transition2 = new Slide();
        transition2.setDuration(375L);
        transition2.excludeTarget(android.R.id.statusBarBackground, true);
        final Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setEnterTransition(transition2);
        window.setExitTransition(transition2);

        final FrameLayout layout = findViewById(R.id.lytNowPlaying);

        final ViewTreeObserver observer = layout.getViewTreeObserver();
        // Sizes the card once, after the first layout gives the container a height, and then
        // removes itself. The target height is screen width minus both end margins plus the
        // podcast info height. With width 1080, margins 96 and extra 200, the target is 1184: a
        // 1500 px container gets a full-width card 1184 tall, while a 1000 px container gets a
        // card 800 wide and 1000 tall.
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                final float width = app.getResources().getDisplayMetrics().widthPixels;
                final float endMargins = getResources().getDimension(R.dimen.very_large_size) * 2;
                final float extraHeight = getResources().getDimension(R.dimen.now_playing_podcast_info_height);
                if (width - endMargins + extraHeight < layout.getHeight()) {
                    final CardView cardView = findViewById(R.id.carNowPlaying);
                    cardView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, (int) (width - endMargins + extraHeight)));
                } else {
                    final CardView cardView = findViewById(R.id.carNowPlaying);
                    cardView.setLayoutParams(new FrameLayout.LayoutParams((int) (layout.getHeight() - extraHeight), layout.getHeight()));
                }
                final ViewTreeObserver observer = layout.getViewTreeObserver();
                observer.removeOnGlobalLayoutListener(this);
            }
        });

        toolbar = findViewById(R.id.tlbMain);
        // Every toolbar layout pass reapplies updateStationTint.
        toolbar.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(final View v, final int left, final int top, final int right, final int bottom, final int oldLeft, final int oldTop, final int oldRight, final int oldBottom) {
                updateStationTint();
            }
        });
        // A downward swipe on the toolbar, like one on the root view further down, closes the
        // screen with the exit transition.
        toolbar.setOnTouchListener(new SwipeTouchListener(NowPlayingActivity.this) {
            @Override
            public void onPressDown(final MotionEvent event) {
                logVerbose("SWI onPressDown()");
            }

            @Override
            public void onSwipeDown() {
                logVerbose("SWI onSwipeDown()");

                finishAfterTransition();
            }
        });
        toolbar.setBackgroundColor(listenApp.getPrimaryColor());

        seekBar = (SeekBar) findViewById(R.id.skProgress);
        seekBar.setOnSeekBarChangeListener(seekBarChangeListener);

        setSupportActionBar(toolbar);

        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            // The minimise icon is tinted white with SRC_ATOP before it becomes the up indicator.
            final Drawable icon = getResources().getDrawable(R.drawable.minimise);
            icon.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
            actionBar.setHomeAsUpIndicator(icon);
            actionBar.setHomeActionContentDescription(listenApp.getLanguageString("access_now_playing_dismiss_button"));
        }

        // Fills the inherited pause, stop and play drawable fields with this screen's button
        // images.
        pauseDrawable = R.drawable.pause_button;
        stopDrawable = R.drawable.stop_button;
        playDrawable = R.drawable.play_button;

        itemsRecycler = findViewById(R.id.recItems);

        // The adapter is built over pageManager's own list and given the play, view-all and
        // sign-in listeners; the row scrolls horizontally with fixed-size items.
        pageManager = new NowPlayingPageManager();
        itemsAdapter = new NowPlayingAdapter(pageManager.getItems());
        itemsAdapter.playClickListener = playButtonListener;
        itemsAdapter.viewAllListener = viewAllButtonListener;
        itemsAdapter.signInListener = signInButtonListener;
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        itemsRecycler.setHasFixedSize(true);
        itemsRecycler.setLayoutManager(linearLayoutManager);
        itemsRecycler.setAdapter(itemsAdapter);
        itemsRecycler.setVisibility(View.VISIBLE);

        // The accessibility labels follow the state at creation: both live play buttons say stop
        // while something plays, and the podcast button says pause while on-demand audio plays or
        // is paused.
        if (app.isPlaying()) {
            findViewById(R.id.btnPlayerPlayStop).setContentDescription(listenApp.getLanguageString("talkback_stop_button"));
            findViewById(R.id.btnRadioPlayerPlayStop).setContentDescription(listenApp.getLanguageString("talkback_stop_button"));
        } else {
            findViewById(R.id.btnPlayerPlayStop).setContentDescription(listenApp.getLanguageString("talkback_play_button"));
            findViewById(R.id.btnRadioPlayerPlayStop).setContentDescription(listenApp.getLanguageString("talkback_play_button"));
        }
        if (app.isOnDemandPlaying() || app.isPaused()) {
            findViewById(R.id.btnPodcastPlayerPlayStop).setContentDescription(listenApp.getLanguageString("talkback_pause_button"));
        } else {
            findViewById(R.id.btnPodcastPlayerPlayStop).setContentDescription(listenApp.getLanguageString("talkback_play_button"));
        }
        findViewById(R.id.btnPrevious).setContentDescription(listenApp.getLanguageString("access_now_playing_previous_station_button"));
        findViewById(R.id.btnNext).setContentDescription(listenApp.getLanguageString("access_now_playing_next_station_button"));
        findViewById(R.id.btnRewind).setContentDescription(listenApp.getLanguageString("access_now_playing_rewind_button"));
        findViewById(R.id.btnRestart).setContentDescription(listenApp.getLanguageString("access_now_playing_restart_button"));
        findViewById(R.id.btnForward30Secs).setContentDescription(listenApp.getLanguageString("access_now_playing_forward_30s_button"));
        findViewById(R.id.txtShowMoreLine3).setContentDescription(listenApp.getLanguageString("access_now_playing_show_less_button"));
        findViewById(R.id.txtNowPlayingPodcastLine3).setContentDescription(listenApp.getLanguageString("access_now_playing_show_more_button"));
        findViewById(R.id.btnSkip).setContentDescription(listenApp.getLanguageString("access_now_playing_skip_button"));
        findViewById(R.id.btnRadioSkip).setContentDescription(listenApp.getLanguageString("access_now_playing_skip_button"));
        findViewById(R.id.btnMore).setContentDescription(listenApp.getLanguageString("access_now_playing_more_button"));
        findViewById(R.id.btnRadioMore).setContentDescription(listenApp.getLanguageString("access_now_playing_more_button"));
        findViewById(R.id.btnLive).setContentDescription(listenApp.getLanguageString("access_now_playing_live_button"));
        findViewById(R.id.btnRadioLive1).setContentDescription(listenApp.getLanguageString("access_now_playing_live_button"));
        findViewById(R.id.btnRadioLive2).setContentDescription(listenApp.getLanguageString("access_now_playing_live_button"));
        findViewById(R.id.btnPodcastMore).setContentDescription(listenApp.getLanguageString("access_now_playing_more_button"));

        updateControls();

        findViewById(R.id.root).setOnTouchListener(new SwipeTouchListener(NowPlayingActivity.this) {
            @Override
            public void onSwipeDown() {
                finishAfterTransition();
            }
        });

        AnalyticsTracker.getInstance().trackEvent("menu", "drawer", "open", 0L);

        // This observer is paired with deleteObserver in onDestroy; the two feed observers are
        // paired separately in onResume and onPause.
        TracklistManager.getInstance().addObserver(this);

        refreshTrackList();

        // Auto-start playing when nothing is playing yet
        if (listenApp.onDemandPlayerState != StreamingApplication.PlayerState.PLAYING && listenApp.playerState != StreamingApplication.PlayerState.PLAYING) {
            listenApp.autoPlay();
        }

        // Seeds the connection state so castMonitorTask compares against the state at creation.
        castConnected = AimChromecast.getInstance().isConnected();

        // Set last, so the flag turns true only after the whole setup has run.
        isVisible = Boolean.TRUE;
    }

    @Override
    public final boolean onCreateOptionsMenu(final Menu menu) {
        logVerbose("CC onCreateOptionsMenu()");

        // Clearing first keeps repeated calls from stacking duplicate items before the menu is
        // inflated and passed to the inherited cast menu setup.
        menu.clear();

        getMenuInflater().inflate(R.menu.now_playing_menu, menu);

        setUpChromecastMenu(menu);

        return true;
    }

    /**
     * Polls the cast connection once a second while the screen is resumed. onResume schedules it,
     * each run reschedules itself, and onPause and onDestroy remove it. Calling removeCallbacks
     * before postDelayed leaves at most one pending run. A change from disconnected to connected
     * sends one analytics event, and while an episode plays on the cast device its position is
     * shown.
     */
    public Runnable castMonitorTask = new Runnable() {
        @Override
        public void run() {
            logVerbose("CON castMonitorTask()");

            try {
                boolean castConnected = AimChromecast.getInstance().isConnected();

                if (!NowPlayingActivity.this.castConnected && castConnected) {
                    AnalyticsTracker.getInstance().trackEvent("drawer", "cast", null, 0L);
                }

                NowPlayingActivity.this.castConnected = castConnected;
                // The cast device sends no progress: while it plays an episode, this reads it.
                if (listenApp.isCastingOnDemand() && listenApp.isOnDemandPlaying()) showCastPosition();

                logVerbose("setCastMonitorTimer()");
                if (handler != null) {
                    handler.removeCallbacks(castMonitorTask);
                    handler.postDelayed(castMonitorTask, 1000L);
                }
            } catch (final Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public final void onDestroy() {
        super.onDestroy();

        AnalyticsTracker.getInstance().trackEvent("menu", "drawer", "close", 0L);

        if (listenApp != null) {
            listenApp.relatedSolmelixFeed.stopFeed();
        }

        TracklistManager.getInstance().deleteObserver(this);

        try {
            logVerbose("CON cancelCastMonitorTimer()");
            if (handler != null) {
                handler.removeCallbacks(castMonitorTask);
            }
        } catch (final Exception e) {
        }

        try {
            listenApp = null;
            toolbar = null;
            seekBar = null;
            itemsRecycler = null;
            itemsAdapter = null;
            pageManager = null;
            liveControls = null;
            liveSeekableControls = null;
            trackListBehavior = null;
            trackListAdapter = null;
            handler = null;
        } catch (final Exception e) {
        }

        try {
            // Reads the framework's private per-thread map of running transitions by reflection
            // and removes this window's decor view from it, so that the map no longer refers to a
            // view of this destroyed screen. If the field is absent or inaccessible, the exception
            // is only printed.
            final Field field = TransitionManager.class.getDeclaredField("sRunningTransitions"); //NoSuchFieldException
            field.setAccessible(true);
            final ThreadLocal<WeakReference<ArrayMap<ViewGroup, ArrayList<Transition>>>> runningTransitions = (ThreadLocal<WeakReference<ArrayMap<ViewGroup, ArrayList<Transition>>>>) field.get(TransitionManager.class); //IllegalAccessException

            if (runningTransitions.get() != null && runningTransitions.get().get() != null) {
                final ArrayMap map = runningTransitions.get().get();
                final View decorView = getWindow().getDecorView();

                if (map.containsKey(decorView)) {
                    map.remove(decorView);
                }
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }

        isVisible = Boolean.FALSE;
    }

    @Override
    public final void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public final boolean onOptionsItemSelected(final MenuItem item) {
        // Home closes the screen with the transition. Any other item goes to the superclass but is
        // reported as handled, whatever the superclass returns.
        final int id = item.getItemId();

        if (id == android.R.id.home) {
            finishAfterTransition();
            return true;
        }

        super.onOptionsItemSelected(item);

        return true;
    }

    @Override
    public final boolean onPrepareOptionsMenu(final Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public final boolean onKeyDown(final int keyCode, final KeyEvent keyEvent) {
        // Back is consumed and closes through finishAfterTransition so the exit slide plays; other
        // keys go to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishAfterTransition();
            return true;
        }

        return super.onKeyDown(keyCode, keyEvent);
    }

    @Override
    public final void onPause() {
        try {
            if (listenApp != null) {
                listenApp.relatedSolmelixFeed.deleteObserver(this);
                listenApp.currentStationFeed.deleteObserver(this);
            }

            logVerbose("CON cancelCastMonitorTimer()");
            if (handler != null) {
                handler.removeCallbacks(castMonitorTask);
            }
        } catch (final Exception e) {
        }

        super.onPause();
    }

    @Override
    public final void onResume() {
        try {
            if (listenApp != null) {
                listenApp.relatedSolmelixFeed.addObserver(this);
                listenApp.currentStationFeed.addObserver(this);
            }

            logVerbose("setCastMonitorTimer()");
            if (handler != null) {
                handler.removeCallbacks(castMonitorTask);
                handler.postDelayed(castMonitorTask, 1000L);
            }

            final boolean isLive = StationManager.getInstance().isLive();
            if (liveControls != null) {
                liveControls.post(new LiveStateRunnable(this, isLive));
            }

            logVerbose("15M Refresh list");

            logVerbose( "refresh()");

            runOnUiThread(new RefreshRunnable(this));
        } catch (final Exception e) {
        }

        super.onResume();
    }

    @Override
    public final void update(final Observable observable, final Object o) {
        logVerbose("update()");

        super.update(observable, o);

        if (listenApp == null) {
            return;
        }

        if (observable == listenApp.relatedSolmelixFeed) {
            logVerbose("observable == relatedSolmelixFeed");

            logVerbose( "refresh()");

            runOnUiThread(new RefreshRunnable(this));
        } else if (observable == listenApp.currentStationFeed) {
            logVerbose("SHA observable == listenApp.currentStationFeed");

            if (listenApp.onDemandQueue.size() == 0) {
                updateNowPlaying();
            }
        } else if (observable == TracklistManager.getInstance()) {
            if (trackListAdapter != null) {
                itemsRecycler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        updateTrackListItems();
                    }
                }, 1000L);
            }
        }
    }

    public void onMoreButtonListener(final View view) {
        // Opens the inherited station-more screen for the current live station.
        openStationMoreActivity(listenApp.currentStation.getId());
    }

    /**
     * Moves to the next station unless the current station is premium and the user is not, in
     * which case the premium screen opens and nothing changes. Otherwise StationManager advances,
     * the header is redrawn, the related row is cleared and hidden, the recent-tracks sheet is
     * built for the new station, colours are reapplied and any live HomeFragment2 instance is
     * refreshed.
     */
    public void onNextButtonListener(final View view) {
        if (listenApp.isPremiumStation() && !listenApp.isPremium()) {
            openPremiumAfterDelay(0);
        } else {
            StationManager.getInstance().next();
            updateNowPlaying();
            pageManager.clearItems();
            itemsAdapter.notifyDataSetChanged();
            itemsRecycler.setVisibility(View.GONE);
            showRecentTrackList(listenApp.currentStation);
            tintControls();
            final HomeFragment2 fragment = HomeFragment2.instance;
            if (fragment != null) {
                fragment.refreshItems();
            }
        }
    }

    public void onPodcastMoreButtonListener(final View view) {
        // The current item is handed to the next screen through listenApp.selectedItem instead of
        // intent extras, and the screen is started under request code 1240.
        listenApp.selectedItem = listenApp.onDemandQueue.get(listenApp.onDemandQueueIndex);
        final Intent podcastMore = new Intent(activity, OnDemandMoreActivity.class);
        startActivityForResult(podcastMore, 1240);
    }

    /**
     * Same steps as onNextButtonListener, with StationManager moving to the previous station
     * instead.
     */
    public void onPreviousButtonListener(final View view) {
        if (listenApp.isPremiumStation() && !listenApp.isPremium()) {
            openPremiumAfterDelay(0);
        } else {
            StationManager.getInstance().previous();
            updateNowPlaying();
            pageManager.clearItems();
            itemsAdapter.notifyDataSetChanged();
            itemsRecycler.setVisibility(View.GONE);
            showRecentTrackList(listenApp.currentStation);
            tintControls();
            final HomeFragment2 fragment = HomeFragment2.instance;
            if (fragment != null) {
                fragment.refreshItems();
            }
        }
    }

    public void onRadioStartButtonListener(final View view) {
    }

    public void onRadioLiveButtonListener(final View view) {
        // Delegates the return to the live point to StationManager; this method changes no views
        // itself.
        StationManager.getInstance().returnToLive();
    }

    /**
     * Jumps 30 s ahead, clamped to the duration. At 170000 ms of 180000, the target 200000 would
     * overshoot, so it seeks to 180000 and the bar shows 100. The bar and labels are set at once
     * instead of waiting for a progress event.
     */
    public void onForward30SecsButtonListener(final View view) {
        final long newProgressMs = listenApp.getPosition() + 30000;

        if (newProgressMs < listenApp.getDuration()) {
            listenApp.seekTo((int)newProgressMs);
            updateSeekProgress((int)newProgressMs, listenApp.getDuration());
            updateTimeLabels((int)newProgressMs, listenApp.getDuration());
        } else {
            listenApp.seekTo(listenApp.getDuration());
            updateSeekProgress(listenApp.getDuration(), listenApp.getDuration());
            updateTimeLabels(listenApp.getDuration(), listenApp.getDuration());
        }
    }

    /**
     * If on-demand audio is playing or paused, it seeks to 100 ms and resumes a paused player;
     * otherwise it calls resetOnDemand and then playOnDemand(0). In both cases the bar and labels
     * show zero immediately.
     */
    public void onRestartButtonListener(final View view) {
        if (app.isOnDemandPlaying() || app.isPaused()) {
            listenApp.seekTo(100);
            if (listenApp.isPaused()) {
                listenApp.resume();
            }
        } else {
            app.resetOnDemand();
            app.playOnDemand(0);
        }

        updateSeekProgress(0, listenApp.getDuration());
        updateTimeLabels(0, listenApp.getDuration());
    }

    /**
     * Jumps 30 s back, clamped at zero: at 20000 ms the target of −10000 is replaced by 0, and
     * exactly 30000 also lands on 0.
     */
    public void onRewindButtonListener(final View view) {
        final long newProgressMs = listenApp.getPosition() - 30000;

        if (newProgressMs > 0) {
            listenApp.seekTo((int)newProgressMs);
            updateSeekProgress((int)newProgressMs, listenApp.getDuration());
            updateTimeLabels((int)newProgressMs, listenApp.getDuration());
        } else {
            listenApp.seekTo(0);
            updateSeekProgress(0, listenApp.getDuration());
            updateTimeLabels(0, listenApp.getDuration());
        }
    }

    public void onShowMoreButtonListener(final View view) {
        findViewById(R.id.lytPodcastShowMoreInfo).setVisibility(View.VISIBLE);
    }

    public void onShowLessButtonListener(final View view) {
        findViewById(R.id.lytPodcastShowMoreInfo).setVisibility(View.GONE);
    }

    /**
     * Non-premium users send a premium-source analytics event for the current station and get a
     * PremiumSkipRunnable, or the premium screen when the station has no list entry. Premium users
     * get a message while casting. While something plays they get a skip attempt, with a message
     * if StationManager refuses it. When nothing plays, live playback starts. Any exception is
     * ignored.
     */
    public void onSkipButtonListener(final View view) {
        try {
            if (!listenApp.isPremium()) {
                if (listenApp == null || listenApp.stationListFeed == null) {
                    return;
                }
                final StationListItem listItem = listenApp.stationListFeed.getStationListItem(listenApp.currentStation.getId());
                if (listItem != null) {
                    AnalyticsTracker.getInstance().trackEvent("premium_source", "skip", listItem.getAnalyticsId(), 1L);

                    // A zero-delay post on a main-looper Handler runs the runnable on the UI
                    // thread after the current click handling finishes, not inline.
                    final Handler handler = new Handler(Looper.getMainLooper());
                    handler.postDelayed(new PremiumSkipRunnable(this), 0);
                } else {
                    openPremiumAfterDelay(0);
                }
            } else {
                if (AimChromecast.getInstance().isConnected()) {
                    Toast.makeText(NowPlayingActivity.this, listenApp.getLanguageString("now_playing_skip_unavailable_chromecast"), Toast.LENGTH_LONG).show();
                } else if (listenApp.isPlaying()) {
                    if (!StationManager.getInstance().skipTrack()) {
                        Toast.makeText(NowPlayingActivity.this, listenApp.getLanguageString("now_playing_skip_unavailable"), Toast.LENGTH_LONG).show();
                    }
                } else {
                    listenApp.playLive();
                }
            }
        } catch (final Exception e) {
        }
    }

    /**
     * Shows one of three control sets: seekable radio controls for premium stations streamed as
     * HLS, plain radio controls for other live stations, or podcast controls for on-demand items.
     * It also stores playbarView, liveControls and liveSeekableControls, which audioEventReceived,
     * onResume and updateStationTint read.
     */
    public final void updateControls() {
        playbarView = (RelativeLayout) findViewById(R.id.lytControls);
        liveControls = playbarView.findViewById(R.id.lytLive);
        liveSeekableControls = playbarView.findViewById(R.id.lytLiveSeekable);
        
        if (listenApp.onDemandQueue.size() == 0) {
            playbarView.findViewById(R.id.lytPodcastControls).setVisibility(View.GONE);

            if (listenApp.isPremiumStation() && StationManager.getInstance().isHls()) {
                playbarView.findViewById(R.id.lytRadioControls).setVisibility(View.GONE);
                playbarView.findViewById(R.id.lytRadioSeekableControls).setVisibility(View.VISIBLE);

                // INVISIBLE hides the start button but keeps its space in the row; the live button
                // appears only while StationManager reports playback away from live.
                playbarView.findViewById(R.id.btnRadioStart1).setVisibility(View.INVISIBLE);
                playbarView.findViewById(R.id.btnRadioLive1).setVisibility(StationManager.getInstance().isLive() ? View.GONE : View.VISIBLE);
                playbarView.findViewById(R.id.btnRadioStart2).setVisibility(View.GONE);
                StationManager.getInstance().canSkip();

                // The skip button, premium area and remaining-skip count appear only when DVR skip
                // is enabled and StationManager allows a skip.
                if (StationManager.getInstance().isHlsDvrSkipEnabled() && StationManager.getInstance().canSkip()) {
                    playbarView.findViewById(R.id.btnRadioSkip).setVisibility(View.VISIBLE);
                    playbarView.findViewById(R.id.lytRadioPremium).setVisibility(View.VISIBLE);
                    ((TextView) playbarView.findViewById(R.id.txtRadioPremiumSkips)).setText(String.valueOf(StationSkipManager.getInstance().getSkipsAvailable()));
                } else {
                    playbarView.findViewById(R.id.btnRadioSkip).setVisibility(View.GONE);
                    playbarView.findViewById(R.id.lytRadioPremium).setVisibility(View.GONE);
                }

                playbarView.findViewById(R.id.btnRadioLive2).setVisibility(View.GONE);
            } else {
                playbarView.findViewById(R.id.lytRadioControls).setVisibility(View.VISIBLE);
                playbarView.findViewById(R.id.lytRadioSeekableControls).setVisibility(View.GONE);

                // The plain live button is shown only while StationManager.isSkipTrack() is true.
                playbarView.findViewById(R.id.btnLive).setVisibility(StationManager.getInstance().isSkipTrack() ? View.VISIBLE : View.GONE);

                // On premium stations with skipping enabled, the skip button takes over from
                // station switching: previous is made invisible while keeping its space, and next
                // is removed.
                if (listenApp.isPremiumStation() && StationManager.getInstance().isSkipEnabled()) {
                    playbarView.findViewById(R.id.btnPrevious).setVisibility(View.INVISIBLE);

                    playbarView.findViewById(R.id.btnNext).setVisibility(View.GONE);

                    if (StationManager.getInstance().canSkip()) {
                        playbarView.findViewById(R.id.btnSkip).setVisibility(View.VISIBLE);

                        playbarView.findViewById(R.id.lytPremium).setVisibility(View.VISIBLE);

                        // Premium users see their remaining skips from StationSkipManager; other
                        // users see the premium image instead of a count.
                        if (listenApp.isPremium()) {
                            playbarView.findViewById(R.id.imgPremium).setVisibility(View.GONE);
                            playbarView.findViewById(R.id.txtPremiumSkips).setVisibility(View.VISIBLE);
                            ((TextView) playbarView.findViewById(R.id.txtPremiumSkips)).setText(String.valueOf(StationSkipManager.getInstance().getSkipsAvailable()));
                        } else {
                            playbarView.findViewById(R.id.imgPremium).setVisibility(View.VISIBLE);
                            playbarView.findViewById(R.id.txtPremiumSkips).setVisibility(View.GONE);
                        }
                    } else {
                        playbarView.findViewById(R.id.btnSkip).setVisibility(View.GONE);

                        playbarView.findViewById(R.id.lytPremium).setVisibility(View.GONE);

                        playbarView.findViewById(R.id.imgPremium).setVisibility(View.GONE);
                    }
                } else {
                    // Without skipping, previous and next appear only when there are several
                    // stations to move between.
                    playbarView.findViewById(R.id.btnPrevious).setVisibility(listenApp.hasMultipleStations() ? View.VISIBLE : View.GONE);

                    playbarView.findViewById(R.id.btnNext).setVisibility(listenApp.hasMultipleStations() ? View.VISIBLE : View.GONE);

                    playbarView.findViewById(R.id.btnSkip).setVisibility(View.GONE);

                    playbarView.findViewById(R.id.lytPremium).setVisibility(View.GONE);

                    playbarView.findViewById(R.id.imgPremium).setVisibility(View.GONE);
                }
            }

            ((TextView) findViewById(R.id.txtLive)).setText(listenApp.getLanguageString("now_playing_live"));
            // Both pulse animations are reloaded and restarted on every call, because
            // setVisible(true, true) rewinds to the first frame before start().
            final ImageView liveView = (ImageView) findViewById(R.id.imgLive);
            liveView.setImageResource(R.drawable.anim_live_pulse_white);
            final AnimationDrawable liveDrawable = (AnimationDrawable) liveView.getDrawable();
            liveDrawable.setVisible(true, true);
            liveDrawable.start();

            ((TextView) findViewById(R.id.txtLiveSeekable)).setText(listenApp.getLanguageString("now_playing_live"));
            final ImageView liveSeekableView = (ImageView) findViewById(R.id.imgLiveSeekable);
            liveSeekableView.setImageResource(R.drawable.anim_live_pulse_white);
            final AnimationDrawable liveSeekableDrawable = (AnimationDrawable) liveSeekableView.getDrawable();
            liveSeekableDrawable.setVisible(true, true);
            liveSeekableDrawable.start();
        } else {
            playbarView.findViewById(R.id.lytRadioControls).setVisibility(View.GONE);
            playbarView.findViewById(R.id.lytRadioSeekableControls).setVisibility(View.GONE);

            playbarView.findViewById(R.id.lytPodcastControls).setVisibility(View.VISIBLE);

            findViewById(R.id.btnRestart).setVisibility(View.VISIBLE);

            findViewById(R.id.btnRewind).setVisibility(View.VISIBLE);

            findViewById(R.id.btnForward30Secs).setVisibility(View.VISIBLE);

            // The on-demand bar colour is the station colour of the item's station when initFeed
            // knows that station, and otherwise the default colour. It is brightened by 0.2 in HSV
            // value (0.5 becomes 0.7) and multiplied over the progress drawable.
            seekBar.setThumb(getResources().getDrawable(R.drawable.seek_thumb));
            final AudibleOnDemandItem item = listenApp.onDemandQueue.get(listenApp.onDemandQueueIndex);
            Drawable bg = seekBar.getProgressDrawable();
            int color = listenApp.getDefaultColor();
            if (item.stationCode != null) {
                if (listenApp.initFeed.containsStation(item.stationCode)) {
                    final StationItem station = listenApp.initFeed.getStation(item.stationCode);
                    color = listenApp.getStationColor(station.getId());
                }
            }

            float[] hsv = new float[3];
            Color.colorToHSV(color, hsv);
            hsv[2] = hsv[2] + 0.2f; // value component
            color = Color.HSVToColor(hsv);
            bg.setColorFilter(color, PorterDuff.Mode.MULTIPLY);

            seekBar.setEnabled(true);
        }
    }

    /**
     * Converts milliseconds to a whole percentage for both primary and secondary progress, e.g.
     * 50000 of 200000 gives 25 and 1999 of 200000 rounds down to 0. Zero or negative progress and
     * a zero duration give 0, so there is never a division by zero.
     */
    public final void updateSeekProgress(final int progressMs, final int durationMs) {
        final int pc;
        if (progressMs > 0 && durationMs > 0) {
            pc = ((progressMs * 100) / durationMs);
        } else {
            pc = 0;
        }
        seekBar.setProgress(pc);
        seekBar.setSecondaryProgress(pc);
    }

    /** The cast device's position in its episode and the episode's length. */
    public final void showCastPosition() {
        final int progressMs = listenApp.getPosition();
        final int durationMs = listenApp.getDuration();
        updateSeekProgress(progressMs, durationMs);
        updateTimeLabels(progressMs, durationMs);
    }

    /**
     * Sets both the clock text and a spoken long form, e.g. 65000 shows "01:05" with the
     * description "Progress 01 minutes 05 seconds". Nothing is set when the progress label is not
     * found.
     */
    public final void updateTimeLabels(final int progressMs, final int durationMs) {
        final TextView progressLabel = findViewById(R.id.txtProgress);
        final TextView durationLabel = findViewById(R.id.txtDuration);
        if (progressLabel != null) {
            progressLabel.setText(formatClockDuration(progressMs));
            progressLabel.setContentDescription("Progress " + formatLongDuration(progressMs));
            durationLabel.setText(formatClockDuration(durationMs));
            durationLabel.setContentDescription("Duration " + formatLongDuration(durationMs));
        }
    }

    /**
     * Recomputes colours with updateColors, then picks the accent colour and logo. Live mode uses
     * listenApp's background colour and the station's header logo. On-demand items use their
     * station's colour and logo when initFeed knows the station, and otherwise the default colour
     * with listenApp's logo. The colour goes to the related-row accent, the toolbar, the root and
     * the playbar.
     */
    public final void updateStationTint() {
        // Returns once onDestroy has nulled listenApp, for example when a late toolbar layout
        // change calls this method.
        if (listenApp == null) {
            return;
        }

        listenApp.updateColors();
        int backgroundColor = listenApp.getBackgroundColor();
        String logoUrl = listenApp.getLogoUrl();

        if (listenApp.onDemandQueue.size() == 0) {
            logoUrl = listenApp.currentStation.getHeaderLogoUrl();
        } else {
            final AudibleOnDemandItem item = listenApp.onDemandQueue.get(listenApp.onDemandQueueIndex);
            backgroundColor = listenApp.getDefaultColor();
            if (item.stationCode != null) {
                if (listenApp.initFeed.containsStation(item.stationCode)) {
                    final StationItem station = listenApp.initFeed.getStation(item.stationCode);
                    backgroundColor = listenApp.getStationColor(station.getId());
                    logoUrl = listenApp.getStationLogoUrl(station.getId());
                }
            }
        }

        itemsAdapter.accentColor = backgroundColor;
        GlideApp.with(activity).load(logoUrl)
                .transition(ImageOptions.defaultTransition())
                .into(((ImageView) (findViewById(R.id.imgStation))));

        toolbar.setBackgroundColor(backgroundColor);

        // The root and playbar backgrounds are set inside the try, so an exception here, for
        // example from a playbarView not yet set by updateControls, skips only these two steps.
        try {
            final Drawable bg = new ColorDrawable(backgroundColor);
            findViewById(R.id.root).setBackground(bg);

            playbarView.setBackgroundColor(backgroundColor);
        } catch (final Exception e) {
        }
    }
}
