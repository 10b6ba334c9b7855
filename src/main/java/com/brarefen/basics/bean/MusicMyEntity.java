/*
 * Immutable; getAll builds one per row from the mp3_url column alone, so the row's type and name
 * are not carried here.
 */
package com.brarefen.basics.bean;

/**
 * A track of the user's music table, by the file path it plays from.
 */
public class MusicMyEntity {
    private final String mp3_url;

    public MusicMyEntity(String mp3_url) {
        this.mp3_url = mp3_url;
    }

    public String getMp3_url() {
        return mp3_url;
    }
}
