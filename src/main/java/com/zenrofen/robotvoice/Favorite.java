/*
 * Immutable record of one saved recording. It is written with Java serialization as an element of
 * the stored favorites list and read back to build list rows and playback intents.
 */
package com.zenrofen.robotvoice;

import java.io.File;
import java.io.Serializable;

/**
 * A saved recording: the name as typed, when it was saved (epoch milliseconds) and its file.
 */
public class Favorite implements Serializable {
    /**
     * A fixed UID keeps lists serialized earlier readable, as long as the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;
    private final String name;
    private final long createdTime;
    private final File file;

    public Favorite(String name, long createdTime, File file) {
        this.name = name;
        this.createdTime = createdTime;
        this.file = file;
    }

    public String getName() {
        return name;
    }

    public long getCreatedTime() {
        return createdTime;
    }

    public File getFile() {
        return file;
    }
}
