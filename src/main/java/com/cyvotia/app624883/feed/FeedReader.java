/*
 * Abstract reader that turns feed XML into a Feed, reading from a URI string, a named input stream
 * or a URI. Failures in parser setup, SAX parsing and I/O, and for the string form URI syntax
 * errors, pass to the caller.
 */
package com.cyvotia.app624883.feed;

import com.cyvotia.app624883.feed.components.Feed;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public abstract class FeedReader {
	
    public abstract Feed read(String inputUri) throws ParserConfigurationException, SAXException,
        IOException, URISyntaxException;

    public abstract Feed read(String name, InputStream in) throws ParserConfigurationException,
        SAXException, IOException;

    public abstract Feed read(URI in) throws ParserConfigurationException,
        SAXException, IOException;
}
