/*
 * Registers two files with the UpdateManager singleton, each against the same remote file, and
 * checks that only the file whose checksum matches the download is replaced. The installation
 * happens off the test thread, so the test polls the file contents.
 */
package com.bravirel.config2;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

@Timeout(10)
class UpdateManagerTest {
    @TempDir
    File dir;

    @Test
    void refreshInstallsAVerifiedUpdateOnly() throws Exception {
        File remote = new File(dir, "remote.bin");
        Files.write(remote.toPath(), "version 2".getBytes("UTF-8"));
        File local = new File(dir, "local.bin");
        Files.write(local.toPath(), "version 1".getBytes("UTF-8"));
        // The checksum registered for local.bin; local.bin is replaced below, so the downloaded
        // bytes must verify against this value.
        String sum = "85de840f8b53a6677c4c23e9de47f3b377250cc9";
        File other = new File(dir, "other.bin");
        Files.write(other.toPath(), "version 1".getBytes("UTF-8"));
        // The first two hex digits are replaced with "00", so other.bin's checksum cannot match
        // the same download and its update must be refused.
        UpdateManager.getInstance().register(other.getPath(), remote.toURI().toString(), "00" + sum.substring(2));
        UpdateManager.getInstance().register(local.getPath(), remote.toURI().toString(), sum);
        // The update is installed asynchronously, so the file contents are polled for up to five
        // seconds.
        long end = System.currentTimeMillis() + 5000;
        while (!new String(Files.readAllBytes(local.toPath()), "UTF-8").equals("version 2") && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertEquals("version 2", new String(Files.readAllBytes(local.toPath()), "UTF-8"));
        // The extra 200 ms gives the refused download time to finish before the test confirms that
        // other.bin is unchanged.
        Thread.sleep(200);
        assertEquals("version 1", new String(Files.readAllBytes(other.toPath()), "UTF-8"));
    }

    // IClientFactory registers a masked (empty) address: the download fails
    @Test
    void emptyAddressFails() {
        // An empty address makes createPackage fail with IOException.
        assertThrows(IOException.class, () -> UpdateManager.createPackage(UpdateManager.getInstance(), "f", "", ""));
    }
}
