package app.listen.api;

import androidx.recyclerview.widget.DiffUtil;

import com.bratebex.listen.model.AudibleOnDemandItem;

/** Continue-listening rows: the same item when equal, as PageItemDiffCallback does for pages. */
public final class AudibleDiffCallback extends DiffUtil.ItemCallback<AudibleOnDemandItem> {
	@Override
	public boolean areItemsTheSame(AudibleOnDemandItem oldItem, AudibleOnDemandItem newItem) {
		return oldItem.equals(newItem);
	}

	@Override
	public boolean areContentsTheSame(AudibleOnDemandItem oldItem, AudibleOnDemandItem newItem) {
		return oldItem.equals(newItem);
	}
}
