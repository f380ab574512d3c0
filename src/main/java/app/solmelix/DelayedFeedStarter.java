package app.solmelix;

import app.listen.api.ApiUrls;

/**
 * Waits about one second, then restarts the fragment's feed at the show's solmelix URL, all off
 * the UI thread.
 */
public final class DelayedFeedStarter implements Runnable
{
    public final ShowSolmelixFragment fragment;

    public DelayedFeedStarter(ShowSolmelixFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void run()
    {
        try
        {
            Thread.sleep(1000);
        }
        catch(Exception e)
        {

        }

        fragment.solmelixFeed.setShow(fragment.show);
        fragment.solmelixFeed.stopFeed();
        fragment.solmelixFeed.setUpdateInterval(-1);
        fragment.solmelixFeed.setMaxLoadErrors(0);

        fragment.solmelixFeed.setUrl(ApiUrls.getItemSolmelixUrl(fragment.show));
        ApiUrls.getItemSolmelixUrl(fragment.show);

        fragment.solmelixFeed.startFeed();
    }
}
