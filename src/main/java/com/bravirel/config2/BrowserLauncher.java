/*
 * Picks a browser-launch mode from system properties once, in the static initializer, and for the
 * desktop mode looks up a method by reflection; any failure clears the available flag and records
 * a reason. openUri first tries a reflective call that passes a java.net.URI when
 * Platform.supports reports the named feature, and any Throwable there drops through to the
 * mode-specific path. That path throws IOException when the platform was rejected, otherwise takes
 * a command from findBrowserCommand and either runs an external process or invokes the looked-up
 * method. The mode, command and lookup results are static, so every caller shares them.
 */
package com.bravirel.config2;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URI;

/**
 * Launches the system web browser for a URI, choosing the way to do so
 * by platform.
 */
public class BrowserLauncher
{
    //~ Static Fields -------------------------------------------------------------------------------

    private static int mode;
    /**
     * Set by findBrowserCommand on its first call and returned unchanged on later calls.
     */
    private static Object handler;

    /**
     * Cleared when the version check or the method lookup fails; openUri then throws with
     * failureReason appended.
     */
    private static boolean available = true;

    /**
     * Filled only by initDesktopApi in modeDesktop; openUri's desktop branch invokes openUriMethod
     * statically with the URI string.
     */
    private static Class browserServiceClass;
    private static Method openUriMethod;

    /**
     * Mode codes held in mode; modeCommand is chosen when the OS name matches neither prefix.
     */
    private static final int modeDesktop = 4;
    private static final int modeMac = 5;
    private static final int modeUnix = 6;
    private static final int modeCommand = -1;

    private static final String platformKeyA;
    private static final String platformKeyB;
    private static final String osNameKey;
    private static final String macOpenArg;
    private static final String macFlagArg;
    private static final String macOpenFlag;
    private static final String unixOpenFlag;
    private static final String unixCommandPrefix;
    private static final String unixCommandSuffix;

    /**
     * Appended to the IOException messages thrown by openUri.
     */
    private static String failureReason;

    /**
     * Both are filled lazily through loadClass on first use and reused afterwards.
     */
    static Class stringClass;
    static Class uriClass;
    private static final String[] strings;

    //~ Static Initializers -------------------------------------------------------------------------

    static
    {
        osNameKey = decodeString(xorChars(""));
        unixCommandPrefix = decodeString(xorChars(""));
        macOpenArg = decodeString(xorChars(""));
        macOpenFlag = decodeString(xorChars(""));
        unixOpenFlag = decodeString(xorChars(""));
        unixCommandSuffix = decodeString(xorChars(""));
        macFlagArg = decodeString(xorChars(""));

        platformKeyB = decodeString(xorChars(""));
        platformKeyA = decodeString(xorChars(""));

        // From their uses: 0 to 2 are launcher commands, 3 is the feature name, 7 to 10 and 13 to
        // 15 are class and method names, and 4 to 6, 11 and 12 are message prefixes.
        strings = new String[16];
        strings[0] = decodeString(xorChars(""));
        strings[1] = decodeString(xorChars(""));
        strings[2] = decodeString(xorChars(""));
        strings[3] = decodeString(xorChars(""));
        strings[4] = decodeString(xorChars(""));
        strings[5] = decodeString(xorChars(""));
        strings[6] = decodeString(xorChars(""));
        strings[7] = decodeString(xorChars(""));
        strings[8] = decodeString(xorChars(""));
        strings[9] = decodeString(xorChars(""));
        strings[10] = decodeString(xorChars(""));
        strings[11] = decodeString(xorChars(""));
        strings[12] = decodeString(xorChars(""));
        strings[13] = decodeString(xorChars(""));
        strings[14] = decodeString(xorChars(""));
        strings[15] = decodeString(xorChars(""));

        String osKey = decodeString(xorChars(""));
        // A zero-length key skips the property lookup altogether.
        String osName = osKey.length() > 0 ? System.getProperty(osKey) : "";
        if (osName.startsWith(decodeString(xorChars(""))))
        {
            String versionKey = decodeString(xorChars(""));
            String osVersion = versionKey.length() > 0 ? System.getProperty(versionKey) : "";
            String versionPrefix;

            // Short version strings are kept whole, and longer ones are cut to three characters,
            // so "10.5" becomes "10.", which parses as 10.0 and selects modeDesktop.
            if (osVersion != null && osVersion.length() < 3)
            {
                versionPrefix = osVersion.substring(0, osVersion.length());
            }
            else
            {
                versionPrefix = osVersion.substring(0, 3);
            }

            try
            {
                // A non-numeric prefix throws NumberFormatException, which marks the platform
                // unavailable with the raw version in the reason.
                double version = Double.valueOf(versionPrefix).doubleValue();
                // For example "3.0" parses as 3.0, which is below 3.1, so available becomes false
                // and the reason ends in "3.0".
                if (version >= 3.1)
                {
                    mode = modeDesktop;
                }
                else
                {
                    available = false;
                    failureReason = decodeString(xorChars("")) + version;
                }
            }
            catch (NumberFormatException e)
            {
                available = false;
                failureReason = decodeString(xorChars("")) + osVersion;
            }
        }
        else if (osName.startsWith(decodeString(xorChars(""))))
        {
            // Within the second OS family, a substring test chooses between the Unix and Mac
            // launchers.
            if (osName.indexOf("") != -1)
            {
                mode = modeUnix;
            }
            else
            {
                mode = modeMac;
            }
        }
        else
        {
            // Any other OS name runs an external command with a flag and a wrapped URI.
            mode = modeCommand;
        }

        // look up the launcher method if the platform is supported
        if (available)
        {
            // Reached only after the version check passed; initDesktopApi returns true at once for
            // modes that need no lookup.
            available = initDesktopApi();
        }
    }

    //~ Constructors --------------------------------------------------------------------------------

    private BrowserLauncher()
    {
    }

    //~ Methods -------------------------------------------------------------------------------------

    /**
     * Looks up the launcher method needed by the current mode.
     *
     * @return true if the method was found or none is needed, false if the
     *         lookup failed
     */
    private static boolean initDesktopApi()
    {
        // Only modeDesktop needs a lookup; after it succeeds, control falls through the empty
        // default to return true.
        switch (mode)
        {
            case modeDesktop:
                try
                {
                    browserServiceClass = Class.forName(strings[14]);
                    // The single parameter type is loaded through loadClass and cached in
                    // stringClass.
                    openUriMethod = browserServiceClass.getDeclaredMethod(strings[13], new Class[] { stringClass == null ? (stringClass = loadClass(strings[15])) : stringClass});
                }

                catch (ClassNotFoundException e)
                {
                    // The lookup error's message becomes failureReason, which openUri reports
                    // later.
                    failureReason = e.getMessage();
                    return false;
                }
                catch (NoSuchMethodException e)
                {
                    failureReason = e.getMessage();
                    return false;
                }
            default:
        }

        return true;
    }

    /**
     * Returns the browser command.
     *
     * @return command
     */
    private static Object findBrowserCommand()
    {
        if (handler == null)
        {
            switch (mode)
            {
                case modeDesktop:
                    // Desktop mode runs no command; a non-null value still lets openUri get past
                    // its null check.
                    handler = "";

                    break;
                case modeUnix:
                    handler = strings[2];

                    break;
                case modeMac:
                    handler = strings[0];

                    break;
                default:
                    handler = strings[1];
            }
        }

        return handler;
    }

    /**
     * Opens the given URI in the system browser.
     *
     * @param uri the URI to open
     *
     * @throws IOException
     */
    public static void openUri(String uri)
                        throws IOException
    {
	    // A supported feature lets the reflective call be tried before any platform launcher.
	    boolean java6Success = Platform.supports(strings[3]);

        if (java6Success)
        {
            try
            {
                // Gets an instance from a static no-argument method, then calls a one-argument
                // instance method with a java.net.URI; a malformed URI throws here and is caught
                // below.
                Class desktopClass = Class.forName(strings[9]);
                Object desktopObject = desktopClass.getDeclaredMethod(strings[10],
                        (Class[]) null)
                                                   .invoke(null,
                        (Object[]) null);
                Method openUriMethod = desktopClass.getMethod(strings[7], new Class[] { uriClass == null ? (uriClass = loadClass(strings[8])) : uriClass});
                openUriMethod.invoke(desktopObject, new Object[] { new URI(uri) });
                return;
            }
            catch (Throwable t)
            {
                // fall back to the platform specific launchers
            }
        }

        // Checked only after the reflective attempt, so that attempt can still succeed where the
        // platform check failed.
        if (!available)
        {
            throw new IOException(strings[12] + failureReason);
        }

        Object commandObj = findBrowserCommand();

        if (commandObj != null)
        {
            switch (mode)
            {
                case modeCommand:
                {
                    // Runs the command with a flag and the URI wrapped in a prefix and suffix; a
                    // non-zero exit status retries with the bare URI.
                    Process process = Runtime.getRuntime()
                                     .exec(new String[] {  (String) commandObj,
					unixOpenFlag, unixCommandPrefix + uri + unixCommandSuffix
                        });

                    try
                    {
                        if (process.waitFor() != 0)
                        {
                            Runtime.getRuntime()
                                   .exec(new String[] { (String) commandObj, uri });
                        }
                    }
                    catch (InterruptedException e)
                    {
                        // Interruption while waiting for the process becomes an IOException.
                        throw new IOException(strings[6] + e.getMessage());
                    }

                    break;
                }

                case modeDesktop:
                    try
                    {
                        // Static call with the URI string; errors raised inside the target and
                        // access errors become IOException with their own prefixes.
                        openUriMethod.invoke(null, new Object[] { uri });
                    }
                    catch (InvocationTargetException e)
                    {
                        throw new IOException(strings[4] + e.getMessage());
                    }
                    catch (IllegalAccessException e)
                    {
                        throw new IOException(strings[5] + e.getMessage());
                    }

                    break;

                case modeMac:
                case modeUnix:
                {
                    // Passes three fixed arguments and the URI in double quotes, then waits for
                    // the process to end before returning.
                    Process process = Runtime.getRuntime()
                                     .exec(new String[] {  (String) commandObj,
					macOpenArg, macFlagArg, macOpenFlag,'"' + uri + '"'
                        });

                    try
                    {
                        process.waitFor();
                        process.exitValue();
                    }
                    catch (InterruptedException e)
                    {
                        throw new IOException(strings[6] + e.getMessage());
                    }

                    break;
                }
                default:
                    Runtime.getRuntime().exec(new String[] { (String) commandObj, uri });
            }
        }
        else
        {
            throw new IOException(strings[11] + failureReason);
        }
    }

	//Dynamic class loading

	static Class loadClass(String className)
	{
		try
		{
			// Turns a missing class into an unchecked error, so the inline lookups in
			// initDesktopApi and openUri need no extra catch.
			return Class.forName(className);
		}
		catch (ClassNotFoundException e)
		{
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

    /**
     * Only an array of exactly one character is changed, by XOR with 7; longer arrays are returned
     * as they are.
     */
    private static char[] xorChars(String source)
    {
	    char[] chars = source.toCharArray();

	    if (chars.length == 1)
	    {
		    chars[0] ^= 7;
	    }

	    return chars;
    }

    private static String decodeString(char[] chars)
    {
	    // Each character is XORed with a key that repeats every five positions, so index 0 and 5
	    // use 96 and index 7 uses 117; interning makes equal results share one instance.
	    for (int i = 0; i < chars.length; i++)
	    {
		    int key;
		    switch (i % 5)
		    {
			    case 0:
				    key = 96;
				    break;
			    case 1:
				    key = 60;
				    break;
			    case 2:
				    key = 117;
				    break;
			    case 3:
				    key = 11;
				    break;
			    default:
				    key = 7;
				    break;
		    }
		    chars[i] ^= key;
	    }

	    return new String(chars).intern();
    }
}
