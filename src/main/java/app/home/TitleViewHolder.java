/*
 * Holds the txtTitle view of a row whose root view must be a RelativeLayout, as the cast in the
 * constructor requires.
 */
package app.home;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bauermedia.radioborders.R;

public final class TitleViewHolder extends RecyclerView.ViewHolder {
    public TextView title;

    public TitleViewHolder(View itemView) {
        super(itemView);
        RelativeLayout container = (RelativeLayout) itemView;
        title = (TextView) itemView.findViewById(R.id.txtTitle);
    }
}
