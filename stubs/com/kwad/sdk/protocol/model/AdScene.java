// Stand-in for the KS ad SDK, which no package registry serves: it lets the library run without the real SDK.
package com.kwad.sdk.protocol.model;

public class AdScene {

    public final long posId;

    public AdScene(long posId) {
        this.posId = posId;
    }
}
