package com.qq.e.ads.cfg;

/**
 * Stand-in for the phone's ad SDK (com.qq.e) options of video ads: when they play and whether
 * muted. No ad is served here, so no option takes effect.
 */
public class VideoOption {

    public static class Builder {

        public Builder setAutoPlayPolicy(int autoPlayPolicy) {
            return this;
        }

        public Builder setAutoPlayMuted(boolean autoPlayMuted) {
            return this;
        }

        public VideoOption build() {
            return new VideoOption();
        }
    }
}
