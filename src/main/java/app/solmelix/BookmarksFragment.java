/*
 * Shows the user's bookmarked items and keeps that view in step with the BookmarkManager
 * singleton. onCreateView builds all three views up front, points the adapter's info, play and
 * sort callbacks at this fragment's listeners, fills the list and registers as an observer.
 * onResume then picks the visible view from login and bookmark state, and update() rebuilds the
 * list when bookmarks change. A chosen sort comes back through SortDialog and SortRunnable, which
 * store it in listPageManager and resubmit the list to the same adapter.
 */
package app.solmelix;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bratebex.listen.controller.activity.LoginActivity;
import com.bratebex.listen.model.AudibleOnDemandItem;
import com.bratebex.listen.model.BookmarkManager;
import com.bratebex.listen.model.MyListPageManager;
import com.bauermedia.radioborders.R;
import com.renvolia.framework.player.OnDemandInfo;
import app.lifecycle.Logger;
import app.home.PageAdapter;
import app.home.SwipeToDeleteCallback2;
import app.listen.api.AnalyticsTracker;

import java.util.Objects;
import java.util.Observable;
import java.util.Observer;

/**
 * Lists bookmarked solmelix in one of three states: a login prompt, an empty message, or the list.
 * It re-renders whenever BookmarkManager notifies, and is the SortListener that SortDialog casts
 * back to this class.
 */
public class BookmarksFragment extends BaseFragment implements Observer, SortDialog.SortListener {
    // Views
    public ScrollView emptyScrollView;
    /**
     * Holds the login prompt. Only onResume changes its visibility; update() never touches it.
     */
    public ScrollView loginScrollView;
    public RecyclerView recyclerView;

    // Data
    public PageAdapter adapter;
    /**
     * Holds the sort set by SortRunnable. onCreateView, update() and SortRunnable all build the
     * list through this one instance.
     */
    public MyListPageManager listPageManager = new MyListPageManager();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = (ViewGroup) inflater.inflate(R.layout.fragment_bookmarks, container, false);

        // Empty state
        emptyScrollView = (ScrollView) rootView.findViewById(R.id.lytEmpty);
        // The empty-state views are looked up inside emptyScrollView, so they are filled even
        // while that view is hidden.
        TextView txtInfo1 = (TextView) emptyScrollView.findViewById(R.id.txtInfo1);
        txtInfo1.setText(app.getLanguageString("my_list_bookmarks_empty_info1"));

        String info2 = app.getLanguageString("my_list_bookmarks_empty_info2");
        // If info2 has no '#', indexOf gives -1 and setSpan throws. The empty catch then leaves
        // txtInfo2 with its layout text. For example, "Tap ## to add" spans indexes 4 to 6 and
        // covers both '#' characters.
        try {
            SpannableString spannableString = new SpannableString(info2);
            Drawable drawable = getResources().getDrawable(R.drawable.add_to_playlist);
            // The bounds must be set because a Drawable's bounds start empty and ImageSpan draws
            // at those bounds. The two dimension resources give the icon its size within the text.
            drawable.setBounds(0, 0, (int) getResources().getDimension(R.dimen.later_text_icon_width), (int) getResources().getDimension(R.dimen.later_text_icon_height));
            ImageSpan imageSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
            // The text from the first to the last '#' is replaced by the icon
            spannableString.setSpan(imageSpan, info2.indexOf('#'), info2.lastIndexOf('#') + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            TextView txtInfo2 = (TextView) emptyScrollView.findViewById(R.id.txtInfo2);
            txtInfo2.setText(spannableString);
        }
        catch (Exception e) { }

        // Login state
        loginScrollView = (ScrollView) rootView.findViewById(R.id.lytLogin);

        TextView txtLogin = (TextView)loginScrollView.findViewById(R.id.txtLogin);
        txtLogin.setText(app.getLanguageString("bookmarks_login"));

        CardView btnLogin = (CardView) loginScrollView.findViewById(R.id.btnLogin);
        // Only the card background is tinted here. The label text comes from the language strings
        // below.
        btnLogin.setCardBackgroundColor(app.getPrimaryColor());

        TextView txtTitle = loginScrollView.findViewById(R.id.txtTitle);
        txtTitle.setText(app.getLanguageString("bookmarks_login_button"));

        View lytButton = loginScrollView.findViewById(R.id.lytButton);
        // Taps are taken by lytButton inside the card, not by the CardView itself.
        lytButton.setOnClickListener(loginClickListener);

        // List view
        adapter = new PageAdapter();

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recItems);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setHasFixedSize(false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);

        // The swipe callback is given the same adapter that the RecyclerView shows.
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new SwipeToDeleteCallback2(adapter));
        itemTouchHelper.attachToRecyclerView(recyclerView);

        // Rows report taps through these three fields. The play listener is also handed to the
        // preview dialog, so both entry points go through the same playback checks.
        adapter.infoListener = episodePreviewListener;
        adapter.playListener = playClickListener;
        adapter.sortListener = sortClickListener;

        adapter.bookmarkMode = true;

        // The list is filled even when the user is logged out, because onResume only hides it and
        // does not skip it.
        adapter.submitList(listPageManager.getItems(BookmarkManager.getInstance().getBookmarkSolmelix(), true));

        // Pairs with deleteObserver in onDestroyView(). An observer left registered would keep calling
        // update() on this fragment's views.
        BookmarkManager.getInstance().addObserver(this);

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        BookmarkManager.getInstance().deleteObserver(this);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Login takes priority, so a logged-out user sees the prompt even when bookmarks exist.
        // Because onResume runs again when LoginActivity returns, the view is chosen afresh after
        // any login attempt.
        if (!app.isLoggedIn()) {
            loginScrollView.setVisibility(View.VISIBLE);
            emptyScrollView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
        }
        else if (!BookmarkManager.getInstance().containsBookmarkSolmelix()) {
            emptyScrollView.setVisibility(View.VISIBLE);
            loginScrollView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
        }
        else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyScrollView.setVisibility(View.GONE);
            loginScrollView.setVisibility(View.GONE);
        }
    }

    // Listeners
    public View.OnClickListener playClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The row's view tag must be an AudibleOnDemandItem. Any other tag fails this cast,
            // and a null tag fails at toString on the next line but one.
            AudibleOnDemandItem onDemandItem = (AudibleOnDemandItem) view.getTag();
            Logger.logVerbose("AUD onPlayButtonListener()");
            Logger.logVerbose("AUD onDemandItem: " + onDemandItem.toString());
            // The checks run in order. A premium-only item for a non-premium user opens the
            // paywall, an expired item does nothing, and only after both checks is live playback
            // stopped.
            if (!app.isPremium() && onDemandItem.isPremiumOnly) {
                app.showsFeed.getShowItemByName(onDemandItem.show);
                showPremiumPaywall();
                return;
            }
            if (onDemandItem.isExpired()) {
                return;
            }
            if (app.isLivePlaying()) {
                app.stopLive();
            }
            // Haptic feedback fires only when the tapped item differs from the current one, that
            // is, when playback is about to switch.
            if (!app.isCurrentAudible(onDemandItem)) {
                view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
            }
            // The current item with an existing session is toggled. The analytics event is sent
            // only if the toggle leaves it playing, not when it pauses.
            if (app.isCurrentAudible(onDemandItem) && app.hasOnDemandSession()) {
                // This is the current item
                app.toggleOnDemand();
                if (app.isOnDemandPlaying()) {
                    AnalyticsTracker.getInstance().trackEvent("queue", "play", onDemandItem.getAnalyticsId(), 0);
                }
            } else {
                // Any other item replaces the whole queue with this single item at index 0 before
                // playback starts.
                AnalyticsTracker.getInstance().trackEvent("queue", "play", onDemandItem.getAnalyticsId(), 0);
                // A new item
                app.stopOnDemand();
                app.onDemandQueue.clear();
                app.onDemandQueue.add(onDemandItem);
                app.onDemandQueueIndex = 0;
                showSearch();
                app.setOnDemandQueue(app.onDemandQueue, 0);
                // Playback resumes 15000 before the saved position when that position exceeds
                // 15000; for example, position 40000 gives 25000. The second check reduces to
                // position > duration, which resets to 0, so position 100000 with duration 100000
                // still resumes at 85000. No saved info, or a position up to 15000, starts at 0.
                int resumePosition = 0;
                OnDemandInfo onDemandInfo = app.getOnDemandInfo(onDemandItem.id);
                if (onDemandInfo != null && onDemandInfo.position > 15000) {
                    resumePosition = onDemandInfo.position - 15000;
                    if (resumePosition > onDemandInfo.duration - 15000) {
                        resumePosition = 0;
                    }
                }
                app.setStartPosition(resumePosition);
                app.playOnDemand(0);
            }
        }
    };
    public View.OnClickListener episodePreviewListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The bottom sheet gets the tapped item and the show found by name in app.showsFeed.
            // Its play button reuses playClickListener.
            EpisodePreviewDialog bottomSheetDialog = new EpisodePreviewDialog();
            
            AudibleOnDemandItem audibleItem = (AudibleOnDemandItem)view.getTag();
            bottomSheetDialog.onDemandItem = audibleItem;
            Objects.toString(audibleItem);
            
            bottomSheetDialog.showItem = app.showsFeed.getShowItemByName(audibleItem.getShow());
            bottomSheetDialog.playListener = playClickListener;
            bottomSheetDialog.show(getParentFragmentManager(), "EpisodePreviewDialog");
        }
    };
    public View.OnClickListener loginClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The fromSettings extra and request code 1234 are passed to LoginActivity. The
            // resulting login state is read by onResume when this fragment comes back to the
            // foreground.
            Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
            loginIntent.putExtra("fromSettings", true);
            startActivityForResult(loginIntent, 1234, null);
        }
    };

    public View.OnClickListener sortClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            SortDialog sortDialog = new SortDialog();
            // SortDialog casts sortListener back to BookmarksFragment, so it has to be this
            // fragment. The localized title is also used as the dialog's fragment tag.
            sortDialog.sortListener = BookmarksFragment.this;
            sortDialog.title = app.getLanguageString("sort_title");
            sortDialog.addedText = app.getLanguageString("sort_added");
            sortDialog.publishedText = app.getLanguageString("sort_published");
            sortDialog.expiryText = app.getLanguageString("sort_expiry");
            sortDialog.show(getParentFragmentManager(), app.getLanguageString("sort_title"));
        }
    };

    @Override
    public void update(Observable o, Object arg) {
        // Notifications from any other Observable are ignored. Only the empty and list views are
        // switched here; the login view keeps whatever onResume set.
        if (o == BookmarkManager.getInstance()) {
            // Data has changed
            adapter.submitList(listPageManager.getItems(BookmarkManager.getInstance().getBookmarkSolmelix(), true));
            // UI
            if (!BookmarkManager.getInstance().containsBookmarkSolmelix()) {
                // Empty state
                emptyScrollView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
            else {
                // Populated
                emptyScrollView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            }
        }
    }
}
