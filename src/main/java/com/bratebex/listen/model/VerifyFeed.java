/*
 * Parses an XML response with the inherited builder, reads the text at verify/account by XPath,
 * and notifies observers with a Boolean. Any parse or evaluation error is logged and reported as
 * false.
 */
package com.bratebex.listen.model;

import android.util.Log;

import feeds.DataFeed;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

public class VerifyFeed extends DataFeed {

	@Override
	public void parseData(InputSource input) {
		try {
			Document document = builder.parse(input);

			XPathFactory xPathFactory = XPathFactory.newInstance();
			XPath xPath = xPathFactory.newXPath();

			String signedIn = (String) xPath.evaluate("verify/account", document, XPathConstants.STRING);

			setChanged();
			// Boolean.valueOf gives true only for "true" in any letter case, so a missing node or
			// any other text gives false.
			notifyObservers(Boolean.valueOf(signedIn));

		} catch (Exception e) {

			Log.e("VerifyFeed", "Error: " + e.getMessage());

			setChanged();
			notifyObservers(Boolean.FALSE);
		}
	}
}
