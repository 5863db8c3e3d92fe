/*
 * Writes timestamped, leveled log lines to a PrintStream chosen from system properties, either at
 * once or through a shared queue drained by one background thread. Levels are bit flags: a logger
 * holds a mask, and each call passes a flag that must overlap that mask to be printed. The static
 * block reads the default level, output and async switch, builds the shared instance, and may
 * start the worker. getLogger caches one logger per class name, each resolving its own level and
 * stream from class-specific properties before the global ones. While async mode is on, every
 * logger's lines go into one queue, which the worker prints on the shared instance's stream.
 */
package com.bravirel.config2;

import java.io.FileOutputStream;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Date;
import java.util.Hashtable;

/**
 * Leveled logger writing to a configurable stream, optionally through a
 * background writer thread.
 */
public class Logger implements Runnable {
    /**
     * Each level flag is a distinct power of two, so flags can be OR-ed into a mask; LEVEL_ALL has
     * the ten low bits set and also marks lines that bypass the mask.
     */
    public static final int LEVEL_OFF = 0;
    public static final int LEVEL_ALL = 1023;
    public static final int LEVEL_ERROR = 1;
    public static final int LEVEL_WARN = 2;
    public static final int LEVEL_INFO = 4;
    public static final int LEVEL_DEBUG = 64;
    public static final int LEVEL_TRACE = 128;

    public static final String LEVEL_PROPERTY_SUFFIX = decodeString(decodeChars(""));
    public static final String STREAM_PROPERTY_SUFFIX = decodeString(decodeChars(""));
    private static final String LEVEL_PROPERTY = decodeString(decodeChars(""));
    private static final String OUTPUT_PROPERTY = decodeString(decodeChars(""));
    private static final String ASYNC_PROPERTY = decodeString(decodeChars(""));

    /**
     * Declared before the default fields because their initializers read it, and static
     * initializers run in textual order.
     */
    private static final String[] messages = new String[] { decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")) };

    private static int defaultLevel = LEVEL_OFF;
    private static String defaultLevelText = defaultLevel + "";
    private static String defaultOutput = messages[18];
    private static PrintStream defaultStream;
    private static Logger instance;
    /**
     * Shared by all loggers: while true, emitLine queues lines instead of printing them, and the
     * worker keeps waiting for more.
     */
    private static boolean asyncEnabled = false;
    private static Thread worker;
    private static MessageQueue queue;
    private static Hashtable loggers;

    private PrintStream stream = defaultStream;
    private int level = defaultLevel;
    private Hashtable levelNames;
    private SynchronizedDateFormat dateFormat;

    public static boolean enabled = false;

    public Logger() {
        this(defaultStream, defaultLevel);
    }

    public Logger(int level) {
        this(defaultStream, level);
    }

    public Logger(PrintStream stream, int level) {
        this.stream = stream;
        this.level = level;
        levelNames = new Hashtable();
        dateFormat = new SynchronizedDateFormat(messages[0]);
    }

    /**
     * Loops while async mode is on or lines remain, waiting only when async is on and the queue is
     * empty, then printing queued lines until dequeue returns null. After stopAsync clears the
     * flag, the next pass drains what is left, leaves the loop and prints a closing line. An
     * interrupt or any other exception ends the thread with a note on System.err instead.
     */
    public void run() {
        String message;
        instance.log(messages[3]);
        while (true) {
            try {
                if (asyncEnabled || !queue.isEmpty()) {
                    synchronized (queue) {
                        // Rechecked under the lock, so a line queued between the outer test and
                        // this point prevents the wait rather than being missed.
                        if (asyncEnabled && queue.isEmpty()) {
                            queue.wait();
                        }
                    }
                    while ((message = (String) queue.dequeue()) != null) {
                        stream.println(message);
                    }
                } else {
                    break;
                }
            } catch (InterruptedException e) {
                System.err.println(new Date() + " " + Thread.currentThread().getName() + messages[1]);
                return;
            } catch (Exception e) {
                System.err.println(new Date() + " " + Thread.currentThread().getName() + messages[2] + e);
                return;
            }
        }
        stream.println(dateFormat.format(new Date()) + messages[4] + Thread.currentThread().getName() + messages[5]);
        return;
    }

    /**
     * Synchronized and guarded by the flag, so repeated calls start only one worker. The queue is
     * created before the flag is set because emitLine starts queueing as soon as the flag is true.
     * The worker is not a daemon thread, so it keeps the JVM running until stopAsync lets it
     * finish.
     */
    public static synchronized void startAsync() {
        if (asyncEnabled) {
            return;
        }
        queue = new MessageQueue(200);
        asyncEnabled = true;
        worker = new Thread(getInstance());
        worker.setDaemon(false);
        worker.setName(messages[20] + worker.getName());
        worker.start();
    }

    public static void stopAsync() {
        if (!asyncEnabled) {
            instance.log(messages[14]);
        }
        try {
            // Clearing the flag and notifying under the queue's lock wakes a worker blocked in
            // wait, so it can drain the remaining lines and exit.
            synchronized (queue) {
                asyncEnabled = false;
                queue.notify();
            }
        } catch (Exception e) {
        }
    }

    /**
     * The class-specific property (class name plus STREAM_PROPERTY_SUFFIX) wins, then the global
     * output property, then defaultOutput. The texts in messages[18] and messages[17], compared
     * ignoring case, select System.out and System.err; any other value is a file path opened for
     * appending. If opening fails, a warning goes through the shared instance and the default
     * stream is returned.
     */
    static PrintStream streamFor(Class cls) {
        if (cls == null) {
            return defaultStream;
        }
        PrintStream s = defaultStream;
        String property = cls.getName() + STREAM_PROPERTY_SUFFIX;
        try {
            String output = System.getProperty(property, System.getProperty(OUTPUT_PROPERTY, defaultOutput));
            if (messages[18].equalsIgnoreCase(output)) {
                s = System.out;
            } else if (messages[17].equalsIgnoreCase(output)) {
                s = System.err;
            } else {
                s = new PrintStream(new FileOutputStream(output, true));
            }
        } catch (Exception ex) {
            Logger.getInstance().warn(messages[16] + property + messages[19] + defaultOutput);
        }
        return s;
    }

    public static int levelFor(Class cls) {
        if (cls == null) {
            return LEVEL_OFF;
        }
        int level = defaultLevel;
        String property = cls.getName() + LEVEL_PROPERTY_SUFFIX;
        try {
            // A value that is not an integer, such as "abc", makes parseInt throw, so the level
            // stays defaultLevel and a warning is logged.
            level = Integer.parseInt(System.getProperty(property, System.getProperty(LEVEL_PROPERTY, defaultLevelText)));
        } catch (Exception ex) {
            Logger.getInstance().warn(messages[21] + property + messages[22] + defaultLevel);
        }
        return level;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    /**
     * These names label only levels outside the built-in set, in the default branch of emitLine.
     */
    public void registerLevelName(int level, String name) {
        levelNames.put(new Integer(level), name);
    }

    /**
     * Sets every bit from the given value's highest bit down, so a level includes all lower flags.
     * For example, 4 gives 4|2|1 = 7, enabling INFO, WARN and ERROR; 64 gives 127, which also
     * enables INFO. Zero or a negative value gives 0.
     */
    public void setLevelUpTo(int level) {
        int newLevel = 0;
        while (level >= 1) {
            newLevel |= level;
            level /= 2;
        }
        this.level = newLevel;
    }

    public PrintStream getStream() {
        return stream;
    }

    public void setStream(PrintStream stream) {
        this.stream = stream;
    }

    /**
     * LEVEL_ALL skips the mask check in emitLine, so these lines print even when the logger's
     * level is LEVEL_OFF.
     */
    public void log(String message) {
        emitLine(LEVEL_ALL, message);
    }

    public void logObject(Object message) {
        logAt(LEVEL_ALL, message);
    }

    /**
     * A Throwable becomes its full stack trace, null becomes the fixed text messages[15], and
     * anything else becomes its toString().
     */
    private void logAt(int reqLevel, Object message) {
        String logMessage;

        if (message instanceof Throwable) {
            Throwable th = (Throwable) message;
            StringWriter trace = new StringWriter();
            PrintWriter pw = new PrintWriter(trace);
            th.printStackTrace(pw);
            pw.flush();
            logMessage = trace.toString();
        } else if (message == null) {
            logMessage = messages[15];
        } else {
            logMessage = message.toString();
        }
        emitLine(reqLevel, logMessage);
    }

    private void emitLine(int reqLevel, String message) {
        int effectiveLevel = LEVEL_ALL;
        // A request level of zero or below is always dropped.
        if (reqLevel <= LEVEL_OFF) {
            return;
        }
        if (reqLevel != LEVEL_ALL) {
            // For example, a mask of 7 with DEBUG (64) gives 0, so the line is dropped; with WARN
            // (2) it gives 2 and prints.
            effectiveLevel = this.level & reqLevel;
            if (effectiveLevel == LEVEL_OFF) {
                return;
            }
        }

        String levelId;
        // Only a single built-in flag gets a fixed label. A multi-bit request such as 6 against
        // mask 7 stays 6 and falls to the default branch.
        switch (effectiveLevel) {
            case LEVEL_ERROR:
                levelId = messages[9];
                break;
            case LEVEL_WARN:
                levelId = messages[11];
                break;
            case LEVEL_INFO:
                levelId = messages[13];
                break;
            case LEVEL_DEBUG:
                levelId = messages[8];
                break;
            case LEVEL_TRACE:
                levelId = messages[7];
                break;
            case LEVEL_ALL:
                levelId = messages[12];
                break;
            default:
                // custom levels are labelled by the requested level, not the masked one
                levelId = (String) levelNames.get(new Integer(reqLevel));
                if (levelId == null) {
                    levelId = messages[6] + reqLevel;
                }
                levelId = Config.pad(levelId, 10);
                break;
        }

        // Each line holds the timestamp, the label, the thread name, the separator messages[10]
        // and the message.
        StringBuilder sb = new StringBuilder().append(dateFormat.format(new Date())).append(' ').append(levelId).append(' ');
        sb.append(Thread.currentThread().getName()).append(messages[10]).append(message);
        String logLine = sb.toString();

        // In async mode the line goes to the shared queue and the worker is notified under its
        // lock, so it is printed on the shared instance's stream rather than this logger's.
        if (!asyncEnabled) {
            stream.println(logLine);
        } else {
            synchronized (queue) {
                queue.enqueue(logLine);
                queue.notify();
            }
        }
    }

    /**
     * Synchronized so concurrent callers for one class share a single cached Logger. Level and
     * stream are resolved only on the first request, so later property changes do not reach a
     * cached logger.
     */
    public synchronized static Logger getLogger(Class cls) {
        if (cls == null) {
            return null;
        }
        if (loggers == null) {
            loggers = new Hashtable();
        }
        String name = cls.getName();
        Logger logger = (Logger) loggers.get(name);
        if (logger != null) {
            return logger;
        }
        logger = new Logger(streamFor(cls), levelFor(cls));
        loggers.put(name, logger);
        return logger;
    }

    public static Logger getInstance() {
        return instance;
    }

    public void setLevelValue(int level) {
        setLevel(level);
    }

    public void trace(Object message) {
        logAt(LEVEL_TRACE, message);
    }

    public void debug(Object message) {
        logAt(LEVEL_DEBUG, message);
    }

    public void info(Object message) {
        logAt(LEVEL_INFO, message);
    }

    public void error(Object message) {
        logAt(LEVEL_ERROR, message);
    }

    public void warn(Exception ex) {
        logAt(LEVEL_WARN, ex);
    }

    public void warn(String message) {
        // Unlike the Object overload, this skips logAt and emits the text directly.
        emitLine(LEVEL_WARN, message);
    }

    public void warn(Object message) {
        logAt(LEVEL_WARN, message);
    }

    public void severe(Object message) {
        logAt(LEVEL_ERROR, message);
    }

    static {
        // Order matters: level and stream defaults are set before the shared instance is built,
        // since its constructor copies them, and startAsync needs that instance as the worker's
        // Runnable.
        try {
            defaultLevelText = System.getProperty(LEVEL_PROPERTY, defaultLevelText);
            defaultLevel = Integer.parseInt(defaultLevelText);
        } catch (Exception e) {
            System.err.println(decodeString(decodeChars("")));
            System.err.println(decodeString(decodeChars("")));
            defaultLevel = 0;
        }

        try {
            // Rebuilding the text from the parsed number keeps defaultLevelText, which levelFor
            // uses as a fallback, parseable.
            defaultLevelText = defaultLevel + "";
            defaultLevel = Integer.parseInt(defaultLevelText);
            defaultOutput = System.getProperty(OUTPUT_PROPERTY, defaultOutput);
            if (messages[18].equalsIgnoreCase(defaultOutput)) {
                defaultStream = System.out;
            } else if (messages[17].equalsIgnoreCase(defaultOutput)) {
                defaultStream = System.err;
            } else {
                defaultStream = new PrintStream(new FileOutputStream(defaultOutput, true));
            }
        } catch (Exception e) {
            System.err.println(decodeString(decodeChars("")));
            System.err.println(decodeString(decodeChars("")));
            defaultStream = System.out;
        }

        instance = new Logger(defaultLevel);

        try {
            // Boolean.getBoolean is true only when the property holds "true", ignoring case.
            if (Boolean.getBoolean(ASYNC_PROPERTY)) {
                startAsync();
            }
        } catch (Exception e) {
            System.err.println(decodeString(decodeChars("")));
        }
    }

    /** First decoding step for the masked string constants. */
    private static char[] decodeChars(String encodedText) {
        char[] chars = encodedText.toCharArray();
        // Only a one-character input is changed here; empty and longer inputs pass through
        // unchanged.
        if (chars.length > 0 && chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 127);
        }
        return chars;
    }

    /** Second decoding step: XORs each char with a five-value rotating key. */
    private static String decodeString(char[] encodedChars) {
        // An empty array skips the loop; otherwise it stops after the last index, since done is
        // set once i + 1 reaches the length.
        boolean done = encodedChars.length == 0;
        for (int i = 0; !done; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 33;
                    break;
                case 1:
                    mask = 50;
                    break;
                case 2:
                    mask = 118;
                    break;
                case 3:
                    mask = 3;
                    break;
                default:
                    mask = 127;
                    break;
            }
            encodedChars[i] = (char) (encodedChars[i] ^ mask);
            if (encodedChars.length <= i + 1) {
                done = true;
            }
        }
        // Interned, so equal decoded constants share one String instance.
        return new String(encodedChars).intern();
    }
}
