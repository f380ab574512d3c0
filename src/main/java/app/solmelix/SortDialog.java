/*
 * Offers three sort orders for the bookmark list in a bottom sheet. Callers set the labels and
 * sortListener before showing it, and onCreateView copies the labels into the layout and wires
 * each row. Each row dismisses the sheet, casts sortListener to BookmarksFragment and posts a
 * SortRunnable with its Sort value onto that fragment's RecyclerView. As a result, the list is
 * rebuilt on the UI thread once the click handling has returned. The listener must therefore be a
 * BookmarksFragment whose view still exists.
 */
package app.solmelix;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bratebex.listen.model.Sort;
import com.bauermedia.radioborders.R;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public class SortDialog extends BottomSheetDialogFragment {
    public View rootView;
    public String title = null;
    public String addedText = null;
    public String publishedText = null;
    public String expiryText = null;

    /**
     * BookmarksFragment sets this to itself. The empty SortListener interface serves only as the
     * type for that handoff.
     */
    public SortListener sortListener;




    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_bookmarks_sort, container, false);
        
        TextView txtTitle = rootView.findViewById(R.id.txtTitle);
        txtTitle.setText(title);

        TextView txtAdded = rootView.findViewById(R.id.txtAdded);
        txtAdded.setText(addedText);
        txtAdded.setOnClickListener(addedClickListener);

        TextView txtPublished = rootView.findViewById(R.id.txtPublished);
        txtPublished.setText(publishedText);
        txtPublished.setOnClickListener(publishedClickListener);

        TextView txtExpiry = rootView.findViewById(R.id.txtExpiry);
        txtExpiry.setText(expiryText);
        txtExpiry.setOnClickListener(expiryClickListener);

        return rootView;
    }

    public View.OnClickListener addedClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            dismiss();
            SortListener listener = sortListener;
            Sort sort = Sort.ADDED;
            BookmarksFragment fragment = (BookmarksFragment) listener;
            // Posting through recyclerView needs the fragment's view to exist. The three row
            // listeners differ only in the Sort value they pass.
            fragment.recyclerView.post(new SortRunnable(fragment, sort));
        }
    };

    public View.OnClickListener publishedClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            dismiss();
            SortListener listener = sortListener;
            Sort sort = Sort.PUBLISHED;
            BookmarksFragment fragment = (BookmarksFragment) listener;
            fragment.recyclerView.post(new SortRunnable(fragment, sort));
        }
    };

    public View.OnClickListener expiryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            dismiss();
            SortListener listener = sortListener;
            Sort sort = Sort.EXPIRY;
            BookmarksFragment fragment = (BookmarksFragment) listener;
            fragment.recyclerView.post(new SortRunnable(fragment, sort));
        }
    };

    // Interface to listen for user input inside this dialog
    public interface SortListener {
    }

}
