/*
 * Reads the body with Gson into the private Blocks holder, keeps only the open blocks of each
 * list, swaps both lists in under the object's lock and then tells observers. A body that can't be
 * read leaves the lists from the previous good parse in place. The getters hand out copies, so a
 * caller never holds a list that a later parse swaps out.
 */
package com.bratebex.listen.model;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import feeds.DataFeed;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * The promotion blocks of the home or a brand page: JSON {"highlighted": [BlockItem...],
 * "blocks": [BlockItem...]}; closed blocks are left out. Observers get the blocks, or the
 * exception when the body can't be read.
 */
public class BlocksFeed extends DataFeed {

    /**
     * Gson fills these from the JSON keys of the same names; a missing key leaves its list null,
     * which open() turns into an empty list.
     */
    private static class Blocks {
        List<BlockItem> highlighted;
        List<BlockItem> blocks;
    }

    private ArrayList<BlockItem> highlightedBlocks = new ArrayList<>();
    private ArrayList<BlockItem> blocks = new ArrayList<>();

    @Override
    public void parseData(InputStream inputStream) {
        Blocks parsed;
        try {
            parsed = new Gson().fromJson(new InputStreamReader(inputStream, "UTF-8"), Blocks.class);
            // Gson gives null for an empty body, so that case goes down the same failure path as
            // malformed JSON.
            if (parsed == null) throw new JsonParseException("empty body");
        } catch (JsonParseException | IOException e) {
            setChanged();
            notifyObservers(e);
            return;
        }
        // Both lists change together under the lock, so a synchronized getter never sees a new
        // highlighted list beside an old blocks list.
        synchronized (this) {
            highlightedBlocks = open(parsed.highlighted);
            blocks = open(parsed.blocks);
        }
        setChanged();
        // The notification carries only a copy of the plain blocks; observers that want the
        // highlighted ones call getHighlightedBlocks().
        notifyObservers(getBlocks());
    }

    /**
     * Null entries, as from a null inside a JSON array, are dropped along with closed blocks, so
     * neither list ever holds null.
     */
    private static ArrayList<BlockItem> open(List<BlockItem> list) {
        ArrayList<BlockItem> result = new ArrayList<>();
        if (list != null) {
            for (BlockItem block : list) {
                if (block != null && !block.closed) result.add(block);
            }
        }
        return result;
    }

    public synchronized ArrayList<BlockItem> getHighlightedBlocks() {
        return new ArrayList<>(highlightedBlocks);
    }

    public synchronized ArrayList<BlockItem> getBlocks() {
        return new ArrayList<>(blocks);
    }

    public synchronized boolean hasHighlightedBlocks() {
        return !highlightedBlocks.isEmpty();
    }
}
