package com.ellaza.shopmobi.models;

/**
 * A row of the ws_version web service: the version of a section, and its comment text.
 */
public class DataVersionModel {

    private String id;
    private String section;
    /**
     * Utilities.getDataVersion also returns 0 for a missing section, so a served version 0 cannot
     * be told apart from no row.
     */
    private int version;
    private String comment;

    public void setId(String id) {
        this.id = id;
    }

    public String getSection() {
        return section;
    }

    public void setSection(String section) {
        this.section = section;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }
}
