/*
 * Fills the sheet from fields the caller sets before showing it; if onDemandItem is null, the
 * layout is returned unfilled and has no play handler. The show line prefers showItem's title and
 * falls back to the episode's own show name when showItem is null. The play button wraps the
 * caller's listener, so the caller never has to close the sheet itself.
 */
package app.solmelix;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratebex.listen.controller.ListenMainApplication;
import com.bratebex.listen.model.AudibleOnDemandItem;
import com.bratebex.listen.model.ShowItem;
import com.bauermedia.radioborders.R;
import com.bumptech.glide.Glide;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.renvolia.framework.controller.MainApplication;

/**
 * Bottom sheet with an episode's artwork, title, show, details and description. Its play button
 * hands the episode (as the view tag) to the caller's play listener and closes the sheet.
 */
public class EpisodePreviewDialog extends BottomSheetDialogFragment {

    public AudibleOnDemandItem onDemandItem;
    public ShowItem showItem;
    public View.OnClickListener playListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_episode_preview, container, false);
        ListenMainApplication app = (ListenMainApplication) MainApplication.instance;
        if (onDemandItem == null) return rootView;

        // Only URLs starting with "http", which also covers https, are loaded; any other value
        // leaves the image view as inflated.
        if (onDemandItem.imageUrl != null && onDemandItem.imageUrl.startsWith("http")) {
            Glide.with(this).load(onDemandItem.imageUrl).into((ImageView) rootView.findViewById(R.id.imgAudible));
        }
        ((TextView) rootView.findViewById(R.id.txtTitle)).setText(onDemandItem.title);
        ((TextView) rootView.findViewById(R.id.txtShow)).setText(showItem != null ? showItem.getTitle() : onDemandItem.getShow());
        ((TextView) rootView.findViewById(R.id.txtInfo)).setText(onDemandItem.getInfo());
        ((TextView) rootView.findViewById(R.id.txtDescription)).setText(onDemandItem.description);

        View playButton = rootView.findViewById(R.id.lytButton);
        playButton.setTag(onDemandItem);
        // The accessibility label comes from a template in which #TITLE# is replaced by the
        // episode title.
        playButton.setContentDescription(app.getAccessibilityString("access_solmelix_play_button", "access_suffix_button")
                .replace("#TITLE#", onDemandItem.title));
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sheet closes before the caller's listener runs; with no listener set, a tap
                // only closes the sheet.
                dismiss();
                if (playListener != null) {
                    playListener.onClick(v);
                }
            }
        });
        return rootView;
    }
}
