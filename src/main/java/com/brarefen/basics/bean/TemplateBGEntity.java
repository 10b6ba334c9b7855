/*
 * Immutable pair of drawable resource ids; TemplateBGDialog draws icID as the button for this
 * choice.
 */
package com.brarefen.basics.bean;

/**
 * A background of the meditation screen: the full image and the small icon that picks it.
 */
public class TemplateBGEntity {
    private final int bgID;
    private final int icID;

    public TemplateBGEntity(int bgID, int icID) {
        this.bgID = bgID;
        this.icID = icID;
    }

    public int getBgID() {
        return bgID;
    }

    public int getIcID() {
        return icID;
    }
}
