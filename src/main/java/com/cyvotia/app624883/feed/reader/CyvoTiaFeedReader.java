/*
 * Parses an RSS document into a Feed of Entity items with a namespace-aware SAX parser. The three
 * read methods chain: a URI string becomes a URI, the URI opens a URL stream, and the stream is
 * parsed, with its name set as the feed's url. RssHandler keeps the state of the item being read.
 * startElement opens an item and reads media attributes; endElement stores each element's text on
 * the feed or on the item. The item's closing tag settles its url, content and summary before
 * adding it to the feed.
 */
package com.cyvotia.app624883.feed.reader;

import android.text.Html;

import com.cyvotia.app624883.feed.FeedReader;
import com.cyvotia.app624883.feed.components.Entity;
import com.cyvotia.app624883.feed.components.Feed;
import com.cyvotia.app624883.util.DateUtils;
import com.cyvotia.app624883.util.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * RSS 2.0 reader, with the content, Dublin Core, Media RSS, W3C geo and GeoRSS extensions. The
 * feed's url is the address it was read from, and each item's url its guid, else its link.
 */
public class CyvoTiaFeedReader extends FeedReader {

    private static final String CONTENT_NS = "http://purl.org/rss/1.0/modules/content/";
    private static final String DC_NS = "http://purl.org/dc/elements/1.1/";
    private static final String MEDIA_NS = "http://search.yahoo.com/mrss/";
    private static final String GEO_NS = "http://www.w3.org/2003/01/geo/wgs84_pos#";
    private static final String GEORSS_NS = "http://www.georss.org/georss";

    /**
     * Throws URISyntaxException when the string is not a valid URI, before any connection is made.
     */
    @Override
    public Feed read(String inputUri) throws ParserConfigurationException, SAXException,
            IOException, URISyntaxException {
        return read(new URI(inputUri));
    }

    @Override
    public Feed read(URI in) throws ParserConfigurationException, SAXException, IOException {
        // The stream is closed in the finally block whether parsing succeeds or throws.
        InputStream stream = new URL(in.toString()).openStream();
        try {
            return read(in.toString(), stream);
        } finally {
            stream.close();
        }
    }

    @Override
    public Feed read(String name, InputStream in) throws ParserConfigurationException,
            SAXException, IOException {
        SAXParserFactory factory = SAXParserFactory.newInstance();
        // Namespace awareness is needed because the handler tells core RSS tags from extension
        // tags by the uri argument, which is empty for core tags.
        factory.setNamespaceAware(true);
        RssHandler handler = new RssHandler();
        factory.newSAXParser().parse(in, handler);
        // Set after parsing, so the name given by the caller is the feed's url whatever the
        // document holds.
        handler.feed.setUrl(name);
        return handler.feed;
    }

    private static final class RssHandler extends DefaultHandler {
        final Feed feed = new Feed();
        /**
         * Non-null only between an item's start and end tags; channel-level elements are
         * recognised by its being null.
         */
        private Entity item;
        private String guid;
        private String description;
        private String encoded;
        private final StringBuilder text = new StringBuilder();

        @Override
        public void startElement(String uri, String localName, String qName, Attributes attributes) {
            // The buffer is cleared at every start and end tag, so an element's value is the text
            // since the last tag; for a leaf element, that is exactly its own text.
            text.setLength(0);
            if (uri.length() == 0 && localName.equals("item")) {
                item = new Entity();
                guid = null;
                description = null;
                encoded = null;
            } else if (item != null && (localName.equals("enclosure") && uri.length() == 0
                    || localName.equals("content") && uri.equals(MEDIA_NS))) {
                // Both an RSS enclosure and a Media RSS content element count as media. Their
                // attributes are read at the start tag because those elements carry no text.
                addMedia(attributes.getValue("url"), attributes.getValue("type"), attributes.getValue("medium"));
            } else if (item != null && localName.equals("thumbnail") && uri.equals(MEDIA_NS)) {
                item.setThumbnailUrl(attributes.getValue("url"));
            }
        }

        @Override
        public void characters(char[] ch, int start, int length) {
            text.append(ch, start, length);
        }

        @Override
        public void endElement(String uri, String localName, String qName) {
            String value = text.toString().trim();
            text.setLength(0);
            if (item == null) {
                // Only the first title, link and date outside items are kept, so a later one, such
                // as a title inside a channel image block, does not replace the channel's.
                if (uri.length() == 0 && localName.equals("title") && feed.getTitle() == null) {
                    feed.setTitle(value);
                } else if (uri.length() == 0 && localName.equals("link") && feed.getBaseUrl() == null) {
                    feed.setBaseUrl(value);
                } else if (uri.length() == 0 && (localName.equals("pubDate") || localName.equals("lastBuildDate"))
                        && feed.getPublicationDate() == null) {
                    feed.setPublicationDate(DateUtils.parseRSSDate(value));
                }
            } else if (uri.length() == 0) {
                if (localName.equals("item")) {
                    // The closing item tag finishes the item and hands it to the feed.
                    endItem();
                } else if (localName.equals("title")) {
                    item.setTitle(value);
                } else if (localName.equals("link")) {
                    item.setLink(value);
                } else if (localName.equals("guid")) {
                    guid = value;
                } else if (localName.equals("description")) {
                    description = value;
                } else if (localName.equals("pubDate")) {
                    item.setPubdate(DateUtils.parseRSSDate(value));
                } else if (localName.equals("author")) {
                    // The author element always sets the name, so it wins over dc:creator whatever
                    // order they come in.
                    item.setAuthorName(value);
                } else if (localName.equals("category")) {
                    item.setCategory(value);
                }
            } else if (uri.equals(CONTENT_NS) && localName.equals("encoded")) {
                // Held until the item ends, where it takes precedence over the description as
                // content.
                encoded = value;
            } else if (uri.equals(DC_NS) && localName.equals("creator") && item.getAuthorName() == null) {
                // dc:creator fills the author only when no author element has set one yet.
                item.setAuthorName(value);
            } else if (uri.equals(GEO_NS) && localName.equals("lat")) {
                item.setGeoPointLat(value);
            } else if (uri.equals(GEO_NS) && localName.equals("long")) {
                item.setGeoPointLong(value);
            } else if (uri.equals(GEORSS_NS) && localName.equals("point")) {
                // A GeoRSS point holds latitude then longitude, separated by whitespace: "45.5
                // -122.6" gives lat "45.5" and long "-122.6". Any other number of parts is
                // ignored.
                String[] point = value.split("\\s+");
                if (point.length == 2) {
                    item.setGeoPointLat(point[0]);
                    item.setGeoPointLong(point[1]);
                }
            }
        }

        private void addMedia(String url, String type, String medium) {
            // When type is empty, the medium attribute stands in with a slash added, so medium
            // "video" gives "video/" and matches the video case. With neither attribute, kind is
            // "" and nothing is stored.
            String kind = !StringUtils.isNull(type) ? type : (medium == null ? "" : medium + "/");
            if (StringUtils.isNull(url)) {
                return;
            }
            if (kind.startsWith("audio/")) {
                // A later audio element replaces an earlier URL. The media type stored is the type
                // attribute as given, even when medium chose the kind.
                item.setPlayableAudioUrl(url);
                item.setPlayableMediaType(type);
            } else if (kind.startsWith("video/")) {
                item.setPlayableVideoUrl(url);
                item.setPlayableMediaType(type);
            } else if (kind.startsWith("image/")) {
                item.setImageUrl(url);
            }
        }

        private void endItem() {
            // The guid wins as the item's url, with the link as the fallback.
            item.setUrl(!StringUtils.isNull(guid) ? guid : item.getLink());
            // Content falls back from encoded to description to "", so it is never null.
            item.setContent(encoded != null ? encoded : (description != null ? description : ""));
            if (description != null) {
                // The summary is the description as plain text, with HTML removed by Html.fromHtml
                // and surrounding whitespace trimmed.
                item.setSummary(Html.fromHtml(description).toString().trim());
            }
            feed.addItem(item);
            // Clearing the item sends any later elements back to the channel branch of endElement.
            item = null;
        }
    }
}
