// Stand-in for AppLovin MAX's MaxAd (ad service, not rebuilt): an ad of one format.
package com.applovin.mediation;

public class MaxAd {
    private final MaxAdFormat format;

    public MaxAd(MaxAdFormat format) {
        this.format = format;
    }

    public MaxAdFormat getFormat() {
        return format;
    }
}
