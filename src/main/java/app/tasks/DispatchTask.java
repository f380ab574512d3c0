/*
 * Dispatches through two interfaces using target, param and kind. apply passes target as a string
 * and param as an argument array to Q on the given object. invoke chooses the listener call by
 * kind.
 */
package app.tasks;

import com.google.android.exoplayer2.metadata.Metadata;

import z7.v0_2;
import z7.y0_2;

public final class DispatchTask implements q.a_2, ea.o_2.a_2
{
    public final Object target;
    public final Object param;
    public final int kind;

    public DispatchTask(final Object target, final int kind, final Object param)
    {
        this.kind = kind;
        this.target = target;
        this.param = param;
    }

    /**
     * Stores the listener in param and the id in target, the reverse of the general constructor,
     * and sets kind 3 so invoke reaches the default branch, whose casts expect exactly that
     * layout.
     */
    public DispatchTask(final a8.v0_2.a_2 listener, String id)
    {
        param = listener;
        kind = 3;
        target = id;
    }

    @Override
    public final Object apply(final Object db)
    {
        ((s1.b_2)db).Q((String)target, (Object[])param);
        return null;
    }

    @Override
    public final void invoke(final Object listener)
    {
        switch (kind)
        {
            case 1:
                ((y0_2.b_2)listener).onTracksChanged(((v0_2)target).h, (aa.g_2)param);
                break;
            case 2:
                ((a8.v0_2)listener).J((a8.v0_2.a_2)target, (Metadata)param);
                break;
            // Any kind other than 1 or 2, including 3 from the second constructor, ends here.
            default:
                ((a8.v0_2)listener).M((a8.v0_2.a_2)param, (String)target);
                break;
        }
    }
}
