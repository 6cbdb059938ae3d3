package com.velbetec.speechtrainer.unit.builders;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Reads one content file of a unit's folder.
 */
public abstract class ElementBuilder {

    private String content;

    /** Name of this element's file in the unit's folder. */
    protected abstract String getFileName();

    /** Whether a unit must have this file; a missing optional file reads as empty content. */
    protected boolean isRequired() {
        return true;
    }

    /** Reads this element's file from the unit's folder. */
    public void read(File unitFolder) throws IOException {
        File file = new File(unitFolder, getFileName());
        // Only an optional file may be absent; a missing required file makes readAllBytes throw an
        // IOException.
        if (!isRequired() && !file.exists()) {
            content = "";
            return;
        }
        // Decoded as UTF-8 whatever the platform's default charset.
        content = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    /** The file's text, null before {@link #read}. */
    public String getContent() {
        return content;
    }
}
