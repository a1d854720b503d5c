/*
 * Share content kinds, each carrying a lowercase label returned by toString. For example,
 * TXT.toString() gives "text", while name() still gives "TXT".
 */
package com.brarera.huiyi.model;

public enum ShareType {
    VIDEO("video"),
    IMG("img"),
    TXT("text"),
    MUSIC("music"),
    WEBPAGE("webpage"),
    APPDATA("appdata"),
    EMOJI("emoji"),
    VOICE("voice");

    private String name;

    ShareType(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
