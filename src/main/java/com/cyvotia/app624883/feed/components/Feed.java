package com.cyvotia.app624883.feed.components;

import com.cyvotia.app624883.orm.IEntity;
import com.cyvotia.app624883.util.StringUtils;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Persisted feed header. The entries and the url index live only in memory.
 */
@DatabaseTable(tableName = "Feed")
public class Feed implements IEntity<String> {

    @DatabaseField
    private Date lastUpdated;
    /**
     * Not a database field, so a feed read from storage has no index until addItem runs.
     */
    private Map<String, Entity> idMap;

    /**
     * Gets the list of feed entries.
     * 
     * @return The entries.
     */
    public final List<Entity> getEntries() {
        return entries;
    }

    /**
     * Sets the list of feed entries.
     * 
     * @param entries
     *            The entries.
     */
    public final void setEntries(final List<Entity> entries) {
        this.entries = entries;
    }

    public Feed() {
    }

    /**
     * Returns the feed title, typically a content publisher.
     * 
     * @return the feed title
     */
    public final String getTitle() {
        return title;
    }

    /**
     * Sets the feed title, typically a content publisher.
     * 
     * @param title
     *            the feed title
     */
    public final void setTitle(final String title) {
        this.title = title;
    }

    /**
     * Returns the feed publication date.
     * 
     * @return the feed publication date
     */
    public final Date getPublicationDate() {
        return publicationDate;
    }

    /**
     * Sets the feed publication date.
     * 
     * @param publicationDate
     *            the feed publication date
     */
    public final void setPublicationDate(final Date publicationDate) {
        this.publicationDate = publicationDate;
    }

    /**
     * The url serves as identifier but is not the primary key; the key is the generated id.
     */
    public String getIdentifier() {
        return this.url;
    }

    /**
     * Returns the feed url.
     * 
     * @return the feed url
     */
    public final String getUrl() {
        return url;
    }

    /**
     * Sets the feed url.
     * 
     * @param uri
     *            the feed url
     */
    public final void setUrl(final String uri) {
        this.url = uri;
    }

    public final Integer getId() {
        return id;
    }

    public final void setId(final Integer id) {
        this.id = id;
    }

    /**
     * @return the feedId
     */
    public final String getFeedId() {
        return feedId;
    }

    /**
     * @param feedId
     *            the feedId to set
     */
    public final void setFeedId(String feedId) {
        this.feedId = feedId;
    }

    /**
     * @return the status
     */
    public final int getStatus() {
        return status;
    }

    /**
     * @param status
     *            the status to set
     */
    public final void setStatus(int status) {
        this.status = status;
    }

    /**
     * @return the link
     */
    public final String getBaseUrl() {
        return baseUrl;
    }

    /**
     * @param link
     *            the link to set
     */
    public final void setBaseUrl(String link) {
        this.baseUrl = link;
    }

    public final Date getLastUpdated() {
        return lastUpdated;
    }

    public final void setLastUpdated(Date lastUpdated) {
        this.lastUpdated = lastUpdated;
    }

    /**
     * Assigned by the database on insert; null before that.
     */
    @DatabaseField(generatedId = true)
    private Integer id;

    @DatabaseField
    private String feedId;

    @DatabaseField
    private String url;

    @DatabaseField
    private String baseUrl;

    @DatabaseField
    private String title;

    @DatabaseField
    private Date publicationDate;

    @DatabaseField(canBeNull = false)
    private int status = 0;

    /**
     * Not persisted; stays null until setEntries or addItem is called.
     */
    private List<Entity> entries;

    /**
     * Returns the Entity at the given index. If the index is not smaller than
     * the number of entries, null will be returned.
     * 
     * @param index
     *            The index of the entry in the list.
     * @return The entry.
     */
    public final Entity get(final int index) {
        // Returns null when entries is null or index >= size. A negative index reaches List.get
        // and throws.
        Entity item = null;
        if (entries != null && entries.size() > index) {
            item = entries.get(index);
        }
        return item;
    }

    /**
     * This method will find an Entity with the specified url. If none has
     * been added, null will be returned.
     * 
     * @param id
     *            The url to look up.
     * @return The Entity with the specified url.
     */
    public final Entity findByUrl(final String id) {
        Entity item = null;

        if (this.idMap != null) {
            item = this.idMap.get(id);
        }

        return item;
    }

    /**
     * Synchronized so that concurrent adds do not race on the lazy creation of the list and the
     * map.
     */
    public synchronized void addItem(Entity rssItem) {
        if (entries == null) {
            entries = new LinkedList<Entity>();
        }
        entries.add(rssItem);

        // Items with an empty url stay in the list but cannot be found by url. A repeated url
        // keeps both list entries, while the map holds only the last one.
        if (!StringUtils.isEmpty(rssItem.getUrl())) {
            if (idMap == null) {
                idMap = new TreeMap<String, Entity>();
            }
            idMap.put(rssItem.getUrl(), rssItem);
        }
    }
}
