package com.bravirel.config2;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Keeps registered files up to date: a RefreshThread per file downloads
 * the remote copy, checks its SHA-1 and installs it.
 */
public class UpdateManager {
    private static UpdateManager instance = new UpdateManager();
    private Logger log = Logger.getLogger(UpdateManager.class);

    public static UpdateManager getInstance() {
        return instance;
    }

    public void register(String fileName, String remotePath, String checksum) {
        new RefreshThread(this, fileName, remotePath, checksum).start();
    }

    static Logger logger(UpdateManager m) {
        return m.log;
    }

    static UpdatePackage createPackage(UpdateManager m, String fileName, String remotePath, String checksum) throws IOException {
        InputStream in = new URL(remotePath).openStream();
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return new UpdatePackage(fileName, out.toByteArray());
        } finally {
            in.close();
        }
    }

    static UpdateManager installer(UpdateManager m) {
        return m;
    }

    /** Writes a verified package over its file; a package that failed the check is dropped. */
    void install(UpdatePackage pkg, boolean verified) throws IOException {
        if (!verified) {
            log.warn((Object) ("checksum mismatch, not installed: " + pkg.fileName));
            return;
        }
        FileOutputStream out = new FileOutputStream(pkg.fileName);
        try {
            out.write(pkg.data);
        } finally {
            out.close();
        }
        log.info("installed " + pkg.fileName);
    }
}
