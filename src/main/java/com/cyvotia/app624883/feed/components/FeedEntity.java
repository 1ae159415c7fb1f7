package com.cyvotia.app624883.feed.components;

import com.j256.ormlite.field.DatabaseField;

/**
 * Link row between a Feed and an Entity. With foreign = true, ORMLite stores each referenced
 * object's id in feed_id and entity_id.
 */
public class FeedEntity {

    @DatabaseField(generatedId = true)
    private Integer id;

    @DatabaseField(columnName = "feed_id", foreign = true)
    private Feed feed;

    @DatabaseField(columnName = "entity_id", foreign = true)
    private Entity entity;

    /**
     * ORMLite needs a no-argument constructor to build rows read from the database.
     */
    public FeedEntity() {
    }

    public FeedEntity(Feed feed, Entity entity) {
        this.feed = feed;
        this.entity = entity;
    }

    /**
     * @return the feed
     */
    public final Feed getFeed() {
        return feed;
    }

    /**
     * @param feed
     *            the feed to set
     */
    public final void setFeed(Feed feed) {
        this.feed = feed;
    }

    /**
     * @return the entity
     */
    public final Entity getEntity() {
        return entity;
    }

    /**
     * @param entity
     *            the entity to set
     */
    public final void setEntity(Entity entity) {
        this.entity = entity;
    }

    /**
     * @return the id
     */
    public final Integer getId() {
        return id;
    }

    /**
     * @param id
     *            the id to set
     */
    public final void setId(Integer id) {
        this.id = id;
    }

}
