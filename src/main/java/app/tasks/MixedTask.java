/*
 * Multi-interface task whose apply result depends on kind. Kind 0 returns k0() from the given
 * object, and any other kind reports whether a cursor has rows. The remaining methods ignore kind:
 * c ranks codecs by name, b parses JSON through ye.a_2.d, and a does nothing.
 */
package app.tasks;

import android.database.Cursor;
import android.util.JsonReader;

import com.google.android.exoplayer2.mediacodec.MediaCodecUtil;

import java.io.IOException;

public final class MixedTask implements q.a_2, v7.w_2.a_2, com.google.android.exoplayer2.drm.c_2.b_2, MediaCodecUtil.f_2, z7.g_2, ye.a_2.a_3
{
    public final int kind;

    public MixedTask(final int kind)
    {
        this.kind = kind;
    }

    @Override
    public final Object apply(final Object object)
    {
        switch (kind)
        {
            case 0:
                return ((s1.f_2) object).k0();
            default:
                // True for a cursor holding one or more rows, false for an empty one.
                return ((Cursor)object).getCount() > 0;
        }
    }

    @Override
    public final void a() { }

    @Override
    public final int c(final Object object)
    {
        final com.google.android.exoplayer2.mediacodec.c_2 codec = (com.google.android.exoplayer2.mediacodec.c_2) object;
        // Scores a codec 1 when its a name begins with "OMX.google" and 0 otherwise, so those
        // codecs rank above the rest.
        return codec.a.startsWith("OMX.google") ? 1 : 0;
    }

    @Override
    public final Object b(final JsonReader reader) throws IOException
    {
        // Any IOException from reading the JSON propagates to the caller.
        return ye.a_2.d(reader);
    }
}
