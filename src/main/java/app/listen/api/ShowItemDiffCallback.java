/*
 * DiffUtil comparator for ShowItem. Both checks use equals, so a show whose fields changed counts
 * as a different item rather than an updated one.
 */
package app.listen.api;

import androidx.recyclerview.widget.DiffUtil;

import com.bratebex.listen.model.ShowItem;

public final class ShowItemDiffCallback extends DiffUtil.ItemCallback<ShowItem> {
	@Override
	public boolean areItemsTheSame(ShowItem oldItem, ShowItem newItem) {
		return oldItem.equals(newItem);
	}

	@Override
	public boolean areContentsTheSame(ShowItem oldItem, ShowItem newItem) {
		return oldItem.equals(newItem);
	}
}
