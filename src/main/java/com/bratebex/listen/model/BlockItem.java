package com.bratebex.listen.model;

import com.bauermedia.radioborders.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A promotion block on the home or brand page (blocks feed, JSON read by Gson under these field
 * names): a title, images, a text, a link and up to two buttons, each a label and a link.
 */
public class BlockItem implements Serializable {

    public static class Button implements Serializable {
        public String text;
        public String url;
    }

    public String id;
    public String title;
    public String info;
    /** "audio", "video" or "web": what the block leads to. */
    public String type;
    public String url;
    public String imageUrl;
    public String highlightedImageUrl;
    public boolean isPremiumOnly;
    public boolean closed;
    public List<Button> buttons = new ArrayList<>();

    public String getImageUrl() {
        return imageUrl;
    }

    /** The highlight image, or the plain image when the block has none. */
    public String getHighlightedImageUrl() {
        return highlightedImageUrl != null && !highlightedImageUrl.isEmpty() ? highlightedImageUrl : imageUrl;
    }

    public String getInfoText() {
        return info;
    }

    /** The label of button index, or null when the block has no such button. */
    public String getButtonText(int index) {
        return buttons != null && index >= 0 && index < buttons.size() ? buttons.get(index).text : null;
    }

    /** The link of button index; the block's own link for a block without buttons. */
    public String getButtonUrl(Integer index) {
        if (buttons == null || buttons.isEmpty()) return url;
        return index != null && index >= 0 && index < buttons.size() ? buttons.get(index).url : null;
    }

    /** The small icon telling what the block leads to. */
    public int getTypeImageResId() {
        if ("audio".equals(type)) return R.drawable.play_small_button;
        if ("video".equals(type)) return R.drawable.live_button;
        return R.drawable.more_button;
    }

    @Override
    public String toString() {
        return "BlockItem{id=" + id + ", title=" + title + ", type=" + type + "}";
    }
}
