/*
 * Picks a metadata host for a configuration key. The choice is made from XML stored in a
 * PreferenceStore. Per-host state lives under the keys key_host_selected, key_host_errortime and
 * key_host_responsetime. storeConfig saves each child element of a configuration element under its
 * name attribute, and selectHost later parses that string back. It first hands out hosts never
 * tried, then prefers a host with a response time and no current error. recordError and
 * recordResponseTime update that state from request URLs, keyed by the URL's host.
 */
package app.feed;

import java.io.StringReader;
import java.io.StringWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import app.lifecycle.Logger;

public final class ServerSelector
{
    /**
     * Lazily created singleton returned by getInstance.
     */
    public static ServerSelector instance = null;
    /**
     * Never assigned here: callers must set an opened PreferenceStore before calling any method,
     * or the methods fail on null.
     */
    public PreferenceStore prefs = null;

    public static ServerSelector getInstance()
    {
        if (instance == null)
        {
            instance = new ServerSelector();
        }
        return instance;
    }

    /**
     * Picks a host from the stored configuration for the given key: a host not yet selected first,
     * otherwise the last host with a recorded response time and no recorded error.
     */
    public final ServerConfig selectHost(String key)
    {
        ServerConfig config;
        // Returns null when no configuration was stored under this key.
        if (this.prefs.hasKey(key))
        {
            config = new ServerConfig();
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // Entity references in the stored XML are not expanded.
            factory.setExpandEntityReferences(false);
            try
            {
                DocumentBuilder builder = factory.newDocumentBuilder();
                InputSource source = new InputSource();
                source.setCharacterStream(new StringReader(this.prefs.getString(key)));
                Document document = builder.parse(source);
                XPath path = XPathFactory.newInstance().newXPath();
                try
                {
                    Element root = document.getDocumentElement();
                    // A missing or non-numeric attribute throws NumberFormatException. The outer
                    // catch takes it, and the method returns config with its defaults.
                    config.timeout = Integer.valueOf(root.getAttribute("defaultTimeout"));
                    // Added to a millisecond timestamp below, so it acts as a millisecond window.
                    int exclusionTime = Integer.valueOf(root.getAttribute("exclusionTimeAfterFailure"));
                    NodeList hosts = (NodeList) path.evaluate("host", root, XPathConstants.NODESET);
                    int count = hosts.getLength();
                    int selectedIndex = 0;
                    for (int index = 0; index < count; index++)
                    {
                        String hostName = ((Element) hosts.item(index)).getAttribute("name");
                        // Each host is tried once in document order before the fallback applies.
                        // With hosts A and B, the first call returns A and marks it, and the
                        // second returns B.
                        if (!this.prefs.hasKey(key + "_" + hostName + "_selected"))
                        {
                            this.prefs.putBoolean(key + "_" + hostName + "_selected", true);
                            this.prefs.commit();
                            config.host = hostName;
                            return config;
                        }
                        // Clears an error older than the exclusion window. With an error at 1000,
                        // a window of 60000 and now at 62000, 61000 < 62000 clears it, and the
                        // host becomes eligible again.
                        if (this.prefs.hasKey(key + "_" + hostName + "_errortime")
                                && this.prefs.getLong(key + "_" + hostName + "_errortime") + exclusionTime < new Date().getTime())
                        {
                            this.prefs.removeKey(key + "_" + hostName + "_errortime");
                        }
                        if (this.prefs.hasKey(key + "_" + hostName + "_responsetime"))
                        {
                            this.prefs.getLong(key + "_" + hostName + "_responsetime");
                            if (!this.prefs.hasKey(key + "_" + hostName + "_errortime"))
                            {
                                // A later eligible host overwrites an earlier one, so the last
                                // host in document order with a response time and no error wins.
                                selectedIndex = index;
                            }
                        }
                    }
                    // Falls back to the first host when none is eligible. With no host elements,
                    // item(0) is null, and the resulting exception sends the default host out
                    // through the outer catch.
                    config.host = ((Element) hosts.item(selectedIndex)).getAttribute("name");
                    return config;
                }
                catch (XPathExpressionException e)
                {
                    Logger.logVerbose(new StringBuilder().append("Error: ").append(e.getMessage()).toString());
                    // Returns the parsed timeout with the default host.
                    return config;
                }
            }
            catch (Exception e)
            {
                // Covers parse, number-format and null failures alike; config is still returned
                // with whatever was set before the failure.
                Logger.logDebug("Error: " + e.getMessage());
            }
        }
        else
        {
            config = null;
        }
        return config;
    }

    public final void recordError(String key, String address)
    {
        try
        {
            URL url = new URL(address);
            PreferenceStore store = this.prefs;
            // Uses the URL's host, so it must equal a host's name attribute for selectHost to see
            // the error.
            String errorKey = key + "_" + url.getHost() + "_errortime";
            // Stores the current time in milliseconds; selectHost compares it with the exclusion
            // window.
            store.putLong(new Date().getTime(), errorKey);
            // A malformed address is only logged, and nothing is stored.
            this.prefs.commit();
        }
        catch (MalformedURLException e)
        {
            StringBuilder message = new StringBuilder("Error: ");
            message.append(e.getMessage());
            Logger.logVerbose(message.toString());
        }
    }

    public final void recordResponseTime(long responseTime, String key, String address)
    {
        try
        {
            URL url = new URL(address);
            StringBuilder builder = new StringBuilder();
            builder.append(key);
            builder.append("_");
            builder.append(url.getHost());
            builder.append("_");
            builder.append("responsetime");
            String responseKey = builder.toString();
            // Stored only for the eligibility check in selectHost, which treats any recorded time
            // as a success.
            this.prefs.putLong(responseTime, responseKey);
            this.prefs.commit();
        }
        catch (MalformedURLException e)
        {
            StringBuilder message = new StringBuilder("Error: ");
            message.append(e.getMessage());
            Logger.logVerbose(message.toString());
        }
    }

    public final void storeConfig(Element element)
    {
        try
        {
            // Only element children are stored; text and comment nodes between them are skipped.
            NodeList children = element.getChildNodes();
            for (int index = 0; index < children.getLength(); index++)
            {
                Node child = children.item(index);
                if (child instanceof Element)
                {
                    StringWriter writer = new StringWriter();
                    Transformer transformer = TransformerFactory.newInstance().newTransformer();
                    // Keeps the stored string to the element's own markup, which selectHost parses
                    // as a standalone document.
                    transformer.setOutputProperty("omit-xml-declaration", "yes");
                    DOMSource source = new DOMSource(child);
                    StreamResult result = new StreamResult(writer);
                    transformer.transform(source, result);
                    String name = ((Element) child).getAttribute("name");
                    // A child whose name repeats an earlier one replaces it; one without a name is
                    // stored under the empty key.
                    this.prefs.putString(name, writer.toString());
                }
            }

            // Set and committed only after every child was transformed. On a TransformerException,
            // earlier puts stay buffered in the editor, uncommitted.
            this.prefs.putBoolean("Initialised", true);
            this.prefs.commit();
        }
        catch (TransformerException e)
        {
            StringBuilder message = new StringBuilder("TransformerException: ");
            message.append(e.getMessage());
            Logger.logVerbose(message.toString());
        }
    }
}
