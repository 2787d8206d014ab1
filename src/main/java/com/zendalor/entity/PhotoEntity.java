/*
 * Plain bean for one picker tile, filled through its setters.
 */
package com.zendalor.entity;

/**
 * One tile of the background picker: type "1" is the add tile (no url), type "2" a picture at url
 * (a local path).
 */
public class PhotoEntity {

    private String type;
    private String url;
    /**
     * Selection flag of the tile, written through setSelect. A new tile starts unselected (false).
     */
    private boolean select;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
