package com.pritanor.android.smartechappinbox.network.model;

/**
 * The content of one inbox message as the server sends it and the store keeps it (as JSON).
 * Times are epoch milliseconds; an expiry of 0 never expires.
 */
public final class SMTPayload {
    private String trid = "";
    private String tridOriginal;
    private String type = "simple";
    private String title;
    private String body;
    private String mediaUrl;
    private String category;
    private String status = "delivered";
    private long publishedDate;
    private long expiry;

    public String getTrid() {
        return trid;
    }

    public void setTrid(String trid) {
        this.trid = trid;
    }

    /**
     * The id that events are recorded under; the trid when the server sent no other.
     */
    public String getTridOriginal() {
        return tridOriginal != null ? tridOriginal : trid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getMediaUrl() {
        return mediaUrl;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public long getPublishedDate() {
        return publishedDate;
    }

    public void setPublishedDate(long publishedDate) {
        this.publishedDate = publishedDate;
    }

    public long getExpiry() {
        return expiry;
    }

    public void setExpiry(long expiry) {
        this.expiry = expiry;
    }
}
