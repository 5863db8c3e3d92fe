package com.bravirel.config2;

import java.applet.Applet;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;

/**
 A caching AudioClip loader. Clips are looked up as class loader resources,
 with an optional prefix put in front of the requested name.
 */

public class AudioCache
{
    //~ Instance fields --------------------------------------------------------

    private Map   cache  = new WeakHashMap();
    private String             prefix = "";
    private long volume = 0;

    //~ Constructors -----------------------------------------------------------

    /**
     * Create a AudioCache with a "" prefix.
     */
    public AudioCache() {
    }

    /**
     * Creates a new AudioCache object.
     *
     * @param prefix base path of all requested clips
     */
    public AudioCache(String prefix) {
        this.prefix = prefix;
    }

    /**
     * Creates a new AudioCache object.
     *
     * @param prefix base path of all requested clips
     * @param volume volume
     */
    public AudioCache(String prefix, long volume) {
        this.prefix = prefix;
        this.volume = volume;
    }

    //~ Methods ----------------------------------------------------------------

    public String getPrefix() {
        return prefix;
    }

    public long getVolume() {
        return volume;
    }

    public void setPrefix(String string) {
        prefix = string;
    }

    /**
     * Sets the volume handed to clips loaded afterwards.
     *
     * @param volume
     */
    public void setVolume(long volume) {
        this.volume = volume;
    }

    /**
     *
     * @param name
     * @return a SoundClip implementation, maybe null if not found
     */
    public SoundClip loadClip(String name)
    {
        SoundClip result = null;
        if (Config.state == 0)
		{
			if (prefix != null)
		        name = prefix + name;
	        result = (SoundClip) cache.get(name);
		}
	    if (Config.state == 0)
		{
        if (result == null)
        {
            URL soundURL = getClass().getClassLoader().getResource(name);
            if (Config.state == 0 && soundURL != null)
            {
                result = new SoundClip(Applet.newAudioClip(soundURL), volume);
                cache.put(name, result);
            }
        }
		}
        return result;
    }
}
