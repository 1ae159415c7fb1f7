package com.cyvotia.app624883.session;

import java.io.File;
import java.io.FileFilter;

/**
 * Accepts the files of queued sessions. The new-download marker is left out: NewDownload keeps it,
 * marked sent, as the record that the first-run ping went out.
 */
public class SessionFileFilter implements FileFilter {

    @Override
    public boolean accept(File file) {
        String name = file.getName();
        return name.startsWith("session_") && !name.equals("session_download");
    }
}
