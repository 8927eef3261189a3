// Stand-in for the OfferToro SDK's video offer listener (see OffersInit).
package com.offertoro.sdk.interfaces;

public interface VideoOfferListener {
    void onOTRVideosInitSuccess();

    void onOTRVideosInitFail(String msg);

    void onOTRVideoAvailability(boolean isAvailable);

    void onOTRVideoStart();

    void onOTRVideoCredited(double credits);
}
