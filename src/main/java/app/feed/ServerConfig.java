/*
 * Host name and timeout, preset to defaults that selectHost keeps unless parsing overwrites them.
 */
package app.feed;

public final class ServerConfig
{
    public String host = "metadata-host.example";
    public int timeout = 30;
}
