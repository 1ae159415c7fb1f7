package com.cyvotia.app624883.feed.components;

import com.cyvotia.app624883.orm.IEntity;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * Persisted feed item keyed by its url. The getters and setters are plain field access with no
 * validation.
 */
@DatabaseTable(tableName = "Entity")
public class Entity implements IEntity<String> {

    /**
     * Neither date is set inside this class, so callers must fill them.
     */
    @DatabaseField
    private Date dateModified;

    @DatabaseField
    private Date dateCreated;

    /**
     * The identifier is the url, which is also the primary key column. Two items with the same url
     * are therefore one row.
     */
    public String getIdentifier() {
        return this.url;
    }

    public final String getTitle() {
        return title;
    }

    public final void setTitle(final String title) {
        this.title = title;
    }

    public final String getContent() {
        return content;
    }

    /**
     * The value is stored as content even though the parameter is named description.
     */
    public final void setContent(final String description) {
        this.content = description;
    }

    /**
     * The summary of the entry.
     * 
     * @return The summary.
     */
    public final String getSummary() {
        return summary;
    }

    /**
     * The summary of the entry.
     * 
     * @param summary
     *            The summary to set.
     */
    public final void setSummary(final String summary) {
        this.summary = summary;
    }

    /**
     * A uri to a thumbnail.
     * 
     * @return The thumbnail uri.
     */
    public final String getThumbnailUrl() {
        return thumbnailUrl;
    }

    /**
     * A uri to a thumbnail.
     * 
     * @param thumbnail
     *            The thumbnail uri.
     */
    public final void setThumbnailUrl(final String thumbnail) {
        this.thumbnailUrl = thumbnail;
    }

    /**
     * A uri to the full version of the media item.
     * 
     * @return The image uri.
     */
    public final String getImageUrl() {
        return imageUrl;
    }

    /**
     * A uri to the full version of the media item.
     * 
     * @param image
     *            The image uri.
     */
    public final void setImageUrl(final String image) {
        this.imageUrl = image;
    }

    /**
     * The uri for the entry.
     * 
     * @return The uri for the entry.
     */
    public final String getUrl() {
        return url;
    }

    /**
     * The url for the entry.
     * 
     * @param link
     *            The url for the entry.
     */
    public final void setUrl(final String link) {
        this.url = link;
    }

    public final String getCategory() {
        return category;
    }

    public final void setCategory(final String category) {
        this.category = category;
    }

    public final Date getPubdate() {
        return pubdate;
    }

    public final void setPubdate(final Date pubdate) {
        this.pubdate = pubdate;
    }

    public final String getPlayableAudioUrl() {
        return playableAudioUrl;
    }

    public final void setPlayableAudioUrl(final String playableMediaUrl) {
        this.playableAudioUrl = playableMediaUrl;
    }

    public final String getPlayableVideoUrl() {
        return playableVideoUrl;
    }

    public final void setPlayableVideoUrl(final String playableVideoUrl) {
        this.playableVideoUrl = playableVideoUrl;
    }

    public final String getPlayableMediaType() {
        return playableMediaType;
    }

    public final void setPlayableMediaType(final String playableMediaType) {
        this.playableMediaType = playableMediaType;
    }

    public final String getGeoPointLat() {
        return geoPointLat;
    }

    public final void setGeoPointLat(final String geoPointLat) {
        this.geoPointLat = geoPointLat;
    }

    public final String getGeoPointLong() {
        return geoPointLong;
    }

    public final void setGeoPointLong(final String geoPointLong) {
        this.geoPointLong = geoPointLong;
    }

    public final String getAuthorName() {
        return authorName;
    }

    public final void setAuthorName(final String authorName) {
        this.authorName = authorName;
    }

    /**
     * The linked url
     * 
     * @return the linked url
     */
    public final String getLink() {
        // Distinct from getUrl: changing link does not change the row's key.
        return link;
    }

    /**
     * The linked url
     * 
     * @param link
     *            the linked url
     */
    public final void setLink(final String link) {
        this.link = link;
    }

    public final int getStatus() {
        return status;
    }

    public final void setStatus(int status) {
        this.status = status;
    }

    public final Date getDateModified() {
        return dateModified;
    }

    public final void setDateModified(Date dateModified) {
        this.dateModified = dateModified;
    }

    public final Date getDateCreated() {
        return dateCreated;
    }

    public final void setDateCreated(Date dateCreated) {
        this.dateCreated = dateCreated;
    }

    /**
     * Primary key, and also the value that getIdentifier returns.
     */
    @DatabaseField(id = true)
    private String url = null;

    @DatabaseField
    private String link = null;

    @DatabaseField
    private String title = null;

    @DatabaseField
    private String content = null;

    @DatabaseField
    private String summary = null;

    @DatabaseField
    private String thumbnailUrl = null;

    @DatabaseField
    private String imageUrl = null;

    @DatabaseField
    private String category = null;

    @DatabaseField
    private Date pubdate = null;

    @DatabaseField
    private String playableAudioUrl = null;

    @DatabaseField
    private String playableVideoUrl = null;

    @DatabaseField
    private String playableMediaType = null;

    /**
     * Latitude and longitude are kept as the strings given and are never parsed here.
     */
    @DatabaseField
    private String geoPointLat = null;

    @DatabaseField
    private String geoPointLong = null;

    /**
     * Not nullable in the table; a new entity starts with status 0.
     */
    @DatabaseField(canBeNull = false)
    private int status = 0;

    /**
     * It has no explicit initializer, but Java defaults it to null like the other fields.
     */
    @DatabaseField
    private String authorName;

}
