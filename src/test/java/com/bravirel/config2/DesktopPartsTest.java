/*
 * Tests three small desktop helpers: sound clips loaded from the class path, a browser launcher
 * that fails with IOException when the platform is unknown, and a daemon worker thread.
 */
package com.bravirel.config2;

import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

@Timeout(10)
class DesktopPartsTest {
    @Test
    void audioCacheLoadsClipsFromTheClassPath() {
        // The cache takes a resource prefix and a volume; each clip it loads carries that volume,
        // 7 here.
        AudioCache cache = new AudioCache("com/bravirel/config2/", 7);
        SoundClip clip = cache.loadClip("click.wav");
        assertNotNull(clip);
        assertEquals(7, clip.getVolume());
        // A missing resource yields null rather than an exception.
        assertNull(cache.loadClip("missing.wav"));
    }

    // os.name's key and the launcher class names are masked (""): the
    // platform is not known, so opening fails with an IOException.
    @Test
    void browserLauncherRefusesAnUnknownPlatform() {
        assertThrows(IOException.class, () -> BrowserLauncher.openUri("http://localhost/"));
    }

    @Test
    void workerThreadRunsItsTask() throws Exception {
        boolean[] ran = new boolean[1];
        WorkerThread worker = new WorkerThread(() -> ran[0] = true);
        // The worker is a daemon, so it cannot keep the JVM alive after the tests end.
        assertTrue(worker.isDaemon());
        worker.start();
        // The join is bounded at two seconds; the one-element array lets the lambda set a flag
        // that the test can read.
        worker.join(2000);
        assertTrue(ran[0]);
    }
}
