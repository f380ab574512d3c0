/*
 * Opens an EpisodePreviewDialog for the on-demand episode tagged on the tapped view, pairing it
 * with its show, found by name in the app's shows feed, and with the search fragment's episode
 * play listener.
 */
package app.solmelix;

import android.view.View;

import androidx.annotation.NonNull;

import com.bratebex.listen.model.AudibleOnDemandItem;

import java.util.Objects;

public final class EpisodePreviewClickListener implements View.OnClickListener
{
    @NonNull
    public final SearchFragment2 fragment;

    public EpisodePreviewClickListener(@NonNull final SearchFragment2 fragment)
    {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v)
    {
        // Display preview dialog fragment//

        EpisodePreviewDialog dialog = new EpisodePreviewDialog();
        AudibleOnDemandItem item = (AudibleOnDemandItem) v.getTag();
        dialog.onDemandItem = item;
        Objects.toString(item);
        dialog.showItem = fragment.app.showsFeed.getShowItemByName(item.getShow());
        dialog.playListener = fragment.episodePlayClickListener;
        // The dialog is shown through the search fragment's parent fragment manager under a fixed
        // tag.
        dialog.show(fragment.getParentFragmentManager(), "EpisodePreviewDialog");
    }
}
