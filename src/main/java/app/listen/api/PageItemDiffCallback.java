package app.listen.api;

import com.bratebex.listen.model.PageItem;

public final class PageItemDiffCallback extends androidx.recyclerview.widget.r.e_2 {

	/**
	 * Both overrides compare with PageItem.equals, so both checks always agree.
	 */
	@Override
	public boolean a(Object oldItem, Object newItem) {
		return ((PageItem) oldItem).equals((PageItem) newItem);
	}

	@Override
	public boolean b(Object oldItem, Object newItem) {
		return ((PageItem) oldItem).equals((PageItem) newItem);
	}
}
