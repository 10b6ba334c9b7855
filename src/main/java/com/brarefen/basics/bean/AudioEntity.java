/*
 * Immutable: all three fields are final and are set once by the constructor.
 */
package com.brarefen.basics.bean;

/**
 * A wooden-fish sound: its shown name, the tag that MusicPlayer plays and its place in the list.
 */
public class AudioEntity {
    private final String name;
    private final int tag;
    private final int index;

    public AudioEntity(String name, int tag, int index) {
        this.name = name;
        this.tag = tag;
        this.index = index;
    }

    public String getName() {
        return name;
    }

    /**
     * MusicPlayer.play indexes with tag - 1, so only 1 to 6 play; other values throw
     * ArrayIndexOutOfBoundsException.
     */
    public int getTag() {
        return tag;
    }
}
