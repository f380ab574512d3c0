/*
 * Shows the now-playing page as a RecyclerView list of PageItem rows, each row's layout and holder
 * chosen by its PageItemType. getItemViewType turns an item's type into its integer value,
 * onCreateViewHolder matches that value back to a layout and holder class, and onBindViewHolder
 * casts the holder to the same class and fills it. Audible and sign-in cards are tinted from
 * accentColor. Clicks go to the listener fields the caller sets, and audible play buttons are
 * tagged with their item.
 */
package app.home;

import android.graphics.Color;
import android.view.ViewGroup;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.Glide;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bratebex.listen.controller.ListenMainApplication;
import com.bratebex.listen.model.AudibleItem;
import com.bratebex.listen.model.PageItem;
import com.bratebex.listen.model.PageItemType;
import com.bauermedia.radioborders.R;
import com.renvolia.framework.controller.MainApplication;

import java.util.ArrayList;

public final class NowPlayingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Held by reference, not copied, so the caller owns it. After changing it the caller must
     * notify the adapter, because getItemCount and binding read it directly.
     */
    public ArrayList<PageItem> items;

    public View.OnClickListener signInListener;
    public View.OnClickListener viewAllListener;
    /**
     * Shared by every audible play button. The button's tag carries the AudibleItem, so the
     * listener can tell which row was tapped.
     */
    public View.OnClickListener playClickListener;

    /**
     * Taken from MainApplication.instance at construction, so the instance must already be set and
     * must be a ListenMainApplication.
     */
    public ListenMainApplication app;

    /**
     * Read on every bind, so a change shows only on rows bound afterwards. With the transparent
     * default the HSV value is 0. colorToHSV drops the alpha and HSVToColor returns a fully opaque
     * colour, so the cards come out opaque black.
     */
    public int accentColor = Color.TRANSPARENT;

    /**
     * Divider rows have nothing to bind, so onBindViewHolder leaves them to its default branch.
     */
    public static final class DividerViewHolder extends RecyclerView.ViewHolder {
        public DividerViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static final class ViewAllViewHolder extends RecyclerView.ViewHolder {
        public TextView title;

        public ViewAllViewHolder(View itemView) {
            super(itemView);

            title = (TextView) itemView.findViewById(R.id.txtTitle);
        }
    }

    public static final class LoadingViewHolder extends RecyclerView.ViewHolder {
        public TextView title;

        public LoadingViewHolder(View itemView) {
            super(itemView);

            title = (TextView) itemView.findViewById(R.id.txtTitle);
        }
    }

    public static final class SignInViewHolder extends RecyclerView.ViewHolder {
        public TextView signInText;
        public CardView card;
        public FrameLayout button;

        public SignInViewHolder(View itemView) {
            super(itemView);

            // The row's root view must be the CardView, as this cast requires.
            card = (CardView) itemView;
            signInText = (TextView) itemView.findViewById(R.id.txtTitle);
            button = (FrameLayout) itemView.findViewById(R.id.lytButton);
        }
    }

    public static final class AudibleViewHolder extends RecyclerView.ViewHolder {
        public TextView titleText;
        public TextView infoText;
        public ImageView artwork, premiumBadge;
        public FrameLayout playButton;
        public CardView card;

        public AudibleViewHolder(View itemView) {
            super(itemView);

            card = (CardView) itemView;

            artwork = (ImageView) itemView.findViewById(R.id.imgAudible);
            premiumBadge = (ImageView) itemView.findViewById(R.id.imgPremium);
            titleText = (TextView) itemView.findViewById(R.id.txtTitle);
            infoText = (TextView) itemView.findViewById(R.id.txtInfo);
            playButton = (FrameLayout) itemView.findViewById(R.id.lytButton);
        }
    }

    public NowPlayingAdapter(ArrayList<PageItem> items) {
        super();
        this.items = items;

        app = (ListenMainApplication)MainApplication.instance;
    }

    @Override
    public int getItemViewType(int position) {
        // The enum's integer value becomes the view type that onCreateViewHolder compares against
        // each PageItemType.
        return items.get(position).type.getValue();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int listPosition) {
        PageItem item = items.get(listPosition);

        // Each case casts holder to the class onCreateViewHolder creates for that type, so the two
        // methods must stay in step.
        switch (item.type) {
            case AUDIBLE:
                AudibleItem audible = item.audible;
                AudibleViewHolder audibleViewHolder = (AudibleViewHolder)holder;

                // card background is the accent colour darkened to 80% brightness
                float[] audibleHsv = new float[3];
                Color.colorToHSV(accentColor, audibleHsv);
                // Only the value channel is scaled; hue and saturation are kept. For example, a
                // value of 0.8 becomes 0.64.
                audibleHsv[2] *= 0.8F;
                audibleViewHolder.card.setCardBackgroundColor(Color.HSVToColor(audibleHsv));

                String displayedImageUrl = audible.getImageUrl();
                if (displayedImageUrl != null) {
                    Glide.with(app)
                            .load(displayedImageUrl)
                            .transition(DrawableTransitionOptions.withCrossFade())
                            .into(audibleViewHolder.artwork);
                } else {
                    // A null URL clears the image, so a recycled holder does not keep the artwork
                    // of the row it showed before.
                    audibleViewHolder.artwork.setImageBitmap(null);
                }

                audibleViewHolder.premiumBadge.setVisibility(audible.isPremiumOnly ? View.VISIBLE : View.GONE);

                // The title must be non-null, because trim is called on it.
                audibleViewHolder.titleText.setText(audible.title.trim());
                audibleViewHolder.infoText.setText(audible.getInfo());

                audibleViewHolder.playButton.setOnClickListener(playClickListener);
                // Set on every bind, so a recycled button points at its current item.
                audibleViewHolder.playButton.setTag(audible);

                // The localized template's #TITLE# placeholder is replaced with the untrimmed
                // title, giving each play button its own spoken label.
                String playContentDescription = app.getLanguageString("access_now_playing_audible_button").replace("#TITLE#", audible.title);
                audibleViewHolder.playButton.setContentDescription(playContentDescription);

                break;

            case SIGN_IN_BUTTON:
                String buttonText = item.title;
                SignInViewHolder signInViewHolder = (SignInViewHolder)holder;

                // card background is the accent colour darkened to 80% brightness
                float[] signInHsv = new float[3];
                Color.colorToHSV(accentColor, signInHsv);
                signInHsv[2] *= 0.8F;
                signInViewHolder.card.setCardBackgroundColor(Color.HSVToColor(signInHsv));

                signInViewHolder.signInText.setText(buttonText.trim());
                // The listener goes on the text view, not on the card, so only taps on the text
                // reach signInListener.
                signInViewHolder.signInText.setOnClickListener(signInListener);

                break;

            case VIEW_ALL_BUTTON:
                String viewAllText = item.title;
                ViewAllViewHolder viewAllViewHolder = (ViewAllViewHolder)holder;

                viewAllViewHolder.title.setText(viewAllText.trim());

                viewAllViewHolder.title.setOnClickListener(viewAllListener);
                break;

            // Loading rows only show their title text and take no listener.
            case LOADING_RELATED:
                String loadingRelatedText = item.title;
                LoadingViewHolder loadingViewHolder = (LoadingViewHolder)holder;

                loadingViewHolder.title.setText(loadingRelatedText.trim());

                break;

            // Divider types, and any other type, need no binding.
            default:
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each type maps to its own layout. Both divider types share DividerViewHolder but use
        // different layouts.
        if (viewType == PageItemType.AUDIBLE.getValue()) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_now_playing_audible, parent, false);
            return new AudibleViewHolder(itemView);
        } else if (viewType == PageItemType.SIGN_IN_BUTTON.getValue()) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_now_playing_sign_in, parent, false);
            return new SignInViewHolder(itemView);
        } else if (viewType == PageItemType.VIEW_ALL_BUTTON.getValue()) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_now_playing_view_all, parent, false);
            return new ViewAllViewHolder(itemView);
        } else if (viewType == PageItemType.LOADING_RELATED.getValue()) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_now_playing_loading, parent, false);
            return new LoadingViewHolder(itemView);
        } else if (viewType == PageItemType.LARGE_DIVIDER.getValue()) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_now_playing_large_divider, parent, false);
            return new DividerViewHolder(itemView);
        } else if (viewType == PageItemType.VERY_LARGE_DIVIDER.getValue()) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_now_playing_very_large_divider, parent, false);
            return new DividerViewHolder(itemView);
        }

        // A view type that matches none of the six checks returns null.
        return null;
    }
}
