/*
 * Maps one stored message to a row through OrmLite annotations, where each annotated field becomes
 * a column. The constructor without messageId leaves the id at 0, so the database assigns it on
 * insert. The other full constructor delegates to that one and then sets an explicit id. After
 * construction, only action can change, through its setter.
 */
package com.lorredex.navad.data.model.message;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A push message kept in TB_MESSAGE. type is one of MessageTypes; action is the in-app action
 * code (H, W, M/12, ...) or, for an ad, a link.
 */
@DatabaseTable(tableName = "TB_MESSAGE")
public class Message {

    /**
     * The database assigns this value. A new row keeps the default 0 until it is created.
     */
    @DatabaseField(generatedId = true)
    private int messageId;
    @DatabaseField
    private long createdAt;
    @DatabaseField
    private String type;
    @DatabaseField
    private String imgUrl;
    @DatabaseField
    private String imgLink;
    @DatabaseField
    private String text;
    @DatabaseField
    private String title;
    @DatabaseField
    private String action;
    @DatabaseField
    private String actionLabel;
    @DatabaseField
    private boolean seen;
    @DatabaseField
    private boolean live;

    /**
     * OrmLite needs this no-argument constructor to build an instance before it fills the fields
     * from a row.
     */
    public Message() {
    }

    public Message(int messageId, String type, String imgUrl, String imgLink, String text, String title, String action, String actionLabel, boolean live, boolean seen, long createdAt) {
        // All other fields are set through the ten-argument constructor, so its argument order
        // applies here too: live comes before seen, and createdAt is last.
        this(type, imgUrl, imgLink, text, title, action, actionLabel, live, seen, createdAt);
        this.messageId = messageId;
    }

    public Message(String type, String imgUrl, String imgLink, String text, String title, String action, String actionLabel, boolean live, boolean seen, long createdAt) {
        this.type = type;
        this.imgUrl = imgUrl;
        this.imgLink = imgLink;
        this.text = text;
        this.title = title;
        this.action = action;
        this.actionLabel = actionLabel;
        this.live = live;
        this.seen = seen;
        this.createdAt = createdAt;
    }

    public int getMessageId() {
        return messageId;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public String getType() {
        return type;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getImgLink() {
        return imgLink;
    }

    public String getText() {
        return text;
    }

    public String getTitle() {
        return title;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getActionLabel() {
        return actionLabel;
    }

    public boolean isSeen() {
        return seen;
    }

    public boolean isLive() {
        return live;
    }
}
