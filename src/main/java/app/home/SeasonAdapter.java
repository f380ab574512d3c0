/*
 * Shows one row per entry in seasons, labelled with the localized "series" string and the season
 * number, colouring the row that matches selectedSeason black and the rest light grey. Each label
 * is tagged with its season Integer and hands taps to the clickListener passed to the constructor.
 */
package app.home;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bratebex.listen.controller.ListenMainApplication;
import com.bauermedia.radioborders.R;
import com.renvolia.framework.controller.MainApplication;

import java.util.ArrayList;

public final class SeasonAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public ListenMainApplication app;
    public ArrayList<Integer> seasons;
    /**
     * Compared against each number during bind, so a change only shows once the rows are bound
     * again.
     */
    public int selectedSeason = 0;
    public View.OnClickListener clickListener;

    public SeasonAdapter(ArrayList<Integer> arrayList, View.OnClickListener onClickListener) {
        this.seasons = arrayList;
        this.clickListener = onClickListener;
        this.app = (ListenMainApplication) MainApplication.instance;
    }

    @Override
    public final int getItemCount() {
        // Counts every entry, including -1 entries that bind leaves untouched.
        return this.seasons.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        Integer num = (Integer) this.seasons.get(i);
        // A -1 entry still takes a row but is not bound, so its view keeps the text, colour and
        // listener it was inflated or recycled with.
        if (num.intValue() != -1) {
            SeasonViewHolder seasonViewHolder = (SeasonViewHolder) holder;
            // For season 2 the label is the "series" string, a space and "2".
            seasonViewHolder.seasonText.setText(this.app.getLanguageString("series") + " " + num);
            if (num.intValue() == this.selectedSeason) {
                seasonViewHolder.seasonText.setTextColor(this.app.getResources().getColor(R.color.black));
            } else {
                seasonViewHolder.seasonText.setTextColor(this.app.getResources().getColor(R.color.grey_ccc));
            }
            seasonViewHolder.seasonText.setOnClickListener(this.clickListener);
            seasonViewHolder.seasonText.setTag(num);
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup recyclerView, int i) {
        return new SeasonViewHolder(LayoutInflater.from(recyclerView.getContext()).inflate(R.layout.row_solmelix_season, recyclerView, false));
    }

    public static final class SeasonViewHolder extends RecyclerView.ViewHolder {
        public TextView seasonText;

        public SeasonViewHolder(View view) {
            super(view);
            // The cast requires the row_solmelix_season root to be a RelativeLayout, or it throws
            // ClassCastException.
            RelativeLayout relativeLayout = (RelativeLayout) view;
            this.seasonText = (TextView) view.findViewById(R.id.txtTitle);
        }
    }
}
