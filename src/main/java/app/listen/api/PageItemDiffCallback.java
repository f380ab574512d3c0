/*
 * DiffUtil comparator for PageItem. Both checks use equals, so an item whose fields changed counts
 * as a different item rather than an updated one.
 */
package app.listen.api;

import androidx.recyclerview.widget.DiffUtil;

import com.bratebex.listen.model.PageItem;

public final class PageItemDiffCallback extends DiffUtil.ItemCallback<PageItem> {

	@Override
	public boolean areItemsTheSame(PageItem oldItem, PageItem newItem) {
		return oldItem.equals(newItem);
	}

	@Override
	public boolean areContentsTheSame(PageItem oldItem, PageItem newItem) {
		return oldItem.equals(newItem);
	}
}
