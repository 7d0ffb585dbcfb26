/*
 * Stand-in for RxAndroidAudio's PlayConfig (com.github.piasy.rxandroidaudio), which no registry
 * serves: own code written from the app's calls. What RxAudioPlayer plays: here, a url.
 */
package com.github.piasy.rxandroidaudio;

public class PlayConfig {

    final String url;

    private PlayConfig(String url) {
        this.url = url;
    }

    public static Builder url(String url) {
        return new Builder(url);
    }

    public static class Builder {

        private final String url;

        Builder(String url) {
            this.url = url;
        }

        public PlayConfig build() {
            return new PlayConfig(url);
        }
    }
}
