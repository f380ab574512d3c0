/*
 * Reads the logout request's XML answer with a SAX parser into three public fields, then notifies
 * observers with the loggedOut flag; observers read error and popupMessage from the fields after
 * that notice.
 */
package com.bratebex.listen.model;

import android.util.Log;

import feeds.DataFeed;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

/**
 * The logout request's answer: XML &lt;logout loggedOut="true|false" error="true|false"
 * popupMessage="..."/&gt;. Observers are told once per answer; a body that can't be read counts
 * as an error.
 */
public class LogoutFeed extends DataFeed {

    public boolean error;
    public boolean loggedOut;
    public String popupMessage;

    @Override
    public void parseData(InputSource input) {
        // Reset first so an answer without a logout element, or one that fails early, does not
        // keep the previous answer's values.
        error = false;
        loggedOut = false;
        popupMessage = null;
        try {
            SAXParserFactory.newInstance().newSAXParser().parse(input, new DefaultHandler() {
                @Override
                public void startElement(String uri, String localName, String qName, Attributes attributes) {
                    if (qName.equals("logout")) {
                        // Only the value "true", in any case, counts; an absent or other value
                        // leaves the flag false.
                        error = "true".equalsIgnoreCase(attributes.getValue("error"));
                        loggedOut = "true".equalsIgnoreCase(attributes.getValue("loggedOut"));
                        popupMessage = attributes.getValue("popupMessage");
                    }
                }
            });
        } catch (Exception e) {
            Log.e("LogoutFeed", "Error: " + e.getMessage());
            error = true;
        }
        // Reached on success and on failure alike.
        setChanged();
        notifyObservers(loggedOut);
    }
}
