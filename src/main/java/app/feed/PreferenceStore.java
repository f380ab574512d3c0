/*
 * Wraps one Android SharedPreferences file and a single editor created from it. open must run
 * first: until then, reads return defaults (false, -1, -1L, null) and writes and removals return
 * without effect. Every put and remove goes into the one shared editor and reaches storage only
 * when commit is called, so callers batch changes and then commit.
 */
package app.feed;

import android.content.Context;
import android.content.SharedPreferences;

public final class PreferenceStore
{
    /**
     * Created once by open and reused for every write until open is called again.
     */
    public SharedPreferences.Editor editor = null;
    public SharedPreferences prefs = null;

    public PreferenceStore() {}

    public final boolean hasKey(String key)
    {
        // Reports false before open, so an unopened store looks empty.
        return this.prefs == null ? false : this.prefs.contains(key);
    }

    public final void removeKey(String key)
    {
        SharedPreferences.Editor editor = this.editor;
        if (editor == null)
        {
            return;
        }

        // Buffered in the editor like the put methods; the key stays in prefs until commit.
        this.editor.remove(key);
    }

    public final boolean getBoolean(String key)
    {
        try
        {
            // Answers false both for a missing key and before open, so absence and a stored false
            // look alike.
            return this.prefs != null ? this.prefs.getBoolean(key, false) : false;
        }
        catch (ClassCastException e)
        {
            // A key that holds another type (the user id under "userIdv9") is set: it answers true.
            return true;
        }
    }

    public final int getInt(String key)
    {
        // A stored -1 cannot be told apart from a missing key or an unopened store.
        return this.prefs != null ? this.prefs.getInt(key, -1) : -1;
    }

    public final long getLong(String key)
    {
        return this.prefs != null ? this.prefs.getLong(key, -1L) : -1L;
    }

    public final String getString(String key)
    {
        return this.prefs != null ? this.prefs.getString(key, null) : null;
    }

    public final void open(Context context, String name)
    {
        // Mode 0 is Context.MODE_PRIVATE; reopening replaces both the prefs and the editor,
        // dropping any uncommitted edits held by the old editor.
        this.prefs = context.getSharedPreferences(name, 0);
        this.editor = this.prefs.edit();
    }

    public final void commit()
    {
        SharedPreferences.Editor editor = this.editor;
        if (editor == null)
        {
            return;
        }

        // Editor.commit writes synchronously; its boolean result is not used here.
        this.editor.commit();
    }

    /**
     * Takes the value before the key, as putLong does, unlike putString and putBoolean.
     */
    public final void putInt(int value, String key)
    {
        SharedPreferences.Editor editor = this.editor;
        if (editor == null)
        {
            return;
        }

        this.editor.putInt(key, value);
    }

    public final void putLong(long value, String key)
    {
        SharedPreferences.Editor editor = this.editor;
        if (editor == null)
        {
            return;
        }

        this.editor.putLong(key, value);
    }

    public final void putString(String key, String value)
    {
        SharedPreferences.Editor editor = this.editor;
        if (editor == null)
        {
            return;
        }

        this.editor.putString(key, value);
    }

    public final void putBoolean(String key, boolean value)
    {
        SharedPreferences.Editor editor = this.editor;
        if (editor == null)
        {
            return;
        }

        this.editor.putBoolean(key, value);
    }
}
