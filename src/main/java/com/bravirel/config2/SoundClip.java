package com.bravirel.config2;

import java.applet.AudioClip;

/** A loaded sound with the volume it was loaded for. */
public class SoundClip implements AudioClip {
    private AudioClip clip;
    private long volume;

    public SoundClip(AudioClip clip, long volume) {
        this.clip = clip;
        this.volume = volume;
    }

    public long getVolume() {
        return volume;
    }

    public void play() {
        clip.play();
    }

    public void loop() {
        clip.loop();
    }

    public void stop() {
        clip.stop();
    }
}
