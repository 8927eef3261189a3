// Stand-in for the OfferToro SDK's settings (see OffersInit).
package com.offertoro.sdk;

public class OTOfferWallSettings {

    private static final OTOfferWallSettings instance = new OTOfferWallSettings();

    public static OTOfferWallSettings getInstance() {
        return instance;
    }

    public void configInit(String appId, String secretKey, String userId) {
    }
}
