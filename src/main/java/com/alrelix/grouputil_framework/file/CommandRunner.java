/*
 * Runs a command, optionally in a given working directory, and returns everything it printed as
 * one string. Any exception is printed, and the output gathered so far is returned.
 */
package com.alrelix.grouputil_framework.file;

import java.io.File;
import java.io.InputStream;

public class CommandRunner {
    public synchronized String exec(String[] cmd, String currentDir) {
        String info = "";

        try {
            ProcessBuilder builder = new ProcessBuilder(cmd);
            if (currentDir != null) {
                builder.directory(new File(currentDir));
            }
            // Merging stderr into stdout puts all output on one stream, so reading only that
            // stream cannot stall on a full error pipe.
            builder.redirectErrorStream(true);
            Process process = builder.start();
            InputStream is = process.getInputStream();
            byte[] buffer = new byte[1024];

            for(int read = is.read(buffer); read != -1; read = is.read(buffer)) {
                String str = new String(buffer, 0, read);
                info = info + str;
            }
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return info;
    }
}
