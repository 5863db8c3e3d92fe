/*
 * A daemon thread that keeps one file up to date: each pass asks UpdateManager for a package,
 * verifies it against the remote path and checksum, and hands both to the manager's installer. A
 * successful pass waits a week, while an IOException is logged and retried after a day. An
 * interrupt during either wait ends the thread, and any other exception escapes run and also ends
 * it. Log texts and the thread-name suffix are decoded once when the class loads.
 */
package com.bravirel.config2;

import java.io.IOException;

class RefreshThread extends Thread
{

    //~ Instance fields --------------------------------------------------------

    final String fileName;
    final String remotePath;
    final String checksum;
    private final UpdateManager manager;

    //~ Static fields ----------------------------------------------------------

    private static final String[] strings;

    //~ Static Initializers ----------------------------------------------------

    static
    {
        // Entry 0 is the thread-name suffix and entries 1 to 3 are log message parts.
        strings = new String[4];
        strings[0] = decode("");
        strings[1] = decode("");
        strings[2] = decode("");
        strings[3] = decode("");
    }

    //~ Constructors -----------------------------------------------------------

    public RefreshThread(UpdateManager manager, String fileName, String remotePath, String checksum)
    {
        this.manager = manager;
        this.fileName = fileName;
        this.remotePath = remotePath;
        this.checksum = checksum;
        // A daemon thread does not keep the JVM running after the other threads finish.
        setName(fileName + strings[0]);
        setDaemon(true);
    }

    //~ Methods ----------------------------------------------------------------

    public void run()
    {
        try
        {
            while (true)
            {
                UpdateManager.logger(manager).info(strings[3] + fileName + strings[2]);
                try
                {
                    UpdatePackage pkg = UpdateManager.createPackage(manager, fileName, remotePath, checksum);
                    // The installer receives the verification result whether it is true or false.
                    boolean verified = pkg.verify(remotePath, checksum);
                    // The weekly sleep is 604,800,000 ms, which still fits in int arithmetic.
                    UpdateManager.installer(manager).install(pkg, verified);
                    // wait one week before updating again
                    Thread.sleep(1000 * 60 * 60 * 24 * 7);
                }
                catch (IOException iOException)
                {
                    // The message and the exception are logged separately, and the retry then
                    // waits 86,400,000 ms.
                    UpdateManager.logger(manager).warn((Object) strings[1]);
                    UpdateManager.logger(manager).warn(iOException);
                    // retry in one day
                    Thread.sleep(1000 * 60 * 60 * 24);
                }
            }
        }
        catch (InterruptedException interruptedException)
        {
            // The only exit from the loop, reached when an interrupt arrives during a sleep.
            return;
        }
    }

    /**
     * Reverses the character mask applied to the stored strings.
     */
    private static String decode(String source)
    {
        // Same repeating five-key XOR as the other tables, with keys 45, 93, 123, 117 and 54, so
        // index 6 uses 93.
        char[] chars = source.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 45;
                    break;
                case 1:
                    key = 93;
                    break;
                case 2:
                    key = 123;
                    break;
                case 3:
                    key = 117;
                    break;
                default:
                    key = 54;
                    break;
            }
            chars[i] ^= key;
        }
        return new String(chars).intern();
    }
}
