/*
 * Mutable holder for one URL string, null until assigned.
 */
package app.feed;

public final class StreamUrl
{
    public String url;
}
