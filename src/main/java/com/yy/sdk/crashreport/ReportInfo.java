package com.yy.sdk.crashreport;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One report as it is stored in a ReportDatabase and sent by CrashReporter: nyyData is the text
 * part, fileList the files packed into the upload zip.
 */
public class ReportInfo implements Serializable {

    /**
     * Kept fixed so reports serialized earlier still deserialize after compatible changes to the
     * class.
     */
    private static final long serialVersionUID = 1L;

    public String crashId;
    public String nyyData;
    public String history;
    public List<String> fileList = new ArrayList<>();

    /**
     * Deletes the report's files once the report is no longer needed.
     */
    public void clearFiles() {
        // Null entries are skipped. The list keeps its names after the files are gone, and a
        // failed delete goes unnoticed.
        for (String fileName : fileList) {
            if (fileName != null) {
                File f = new File(fileName);
                if (f.exists()) {
                    f.delete();
                }
            }
        }
    }
}
