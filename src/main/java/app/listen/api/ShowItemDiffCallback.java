package app.listen.api;

import com.bratebex.listen.model.ShowItem;

public final class ShowItemDiffCallback extends androidx.recyclerview.widget.r.e_2 {
	@Override
	public boolean a(Object oldItem, Object newItem) {
		return ((ShowItem) oldItem).equals((ShowItem) newItem);
	}

	@Override
	public boolean b(Object oldItem, Object newItem) {
		return ((ShowItem) oldItem).equals((ShowItem) newItem);
	}
}
