/*
 * Mutable pair of a host name and a long timestamp, both set by the constructor.
 */
package app.feed;

public final class HostTimestamp
{
    public String host;
    public long timestamp;

    public HostTimestamp(String host, long timestamp)
    {
        this.host = host;
        this.timestamp = timestamp;
    }
}
