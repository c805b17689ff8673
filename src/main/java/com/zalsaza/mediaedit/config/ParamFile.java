package com.zalsaza.mediaedit.config;

/**
 * A per-frame parameter file of an effect and the kind of layer it drives.
 */
public class ParamFile {
    public String path;
    public ParamFileType type;

    /**
     * Neither argument is checked; either may be null.
     */
    public ParamFile(String path, ParamFileType type) {
        this.path = path;
        this.type = type;
    }
}
