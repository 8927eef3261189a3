// Stand-in for the OfferToro SDK, which no registry here serves: its offer wall server is not
// reachable, so the wall opens and closes empty and no video is available; credit and creditVideo
// deliver a credit to the listeners as the SDK would after a completed offer or video.
package com.offertoro.sdk.sdk;

import android.app.Activity;

import com.offertoro.sdk.interfaces.OfferWallListener;
import com.offertoro.sdk.interfaces.VideoOfferListener;

public class OffersInit {

    private static final OffersInit instance = new OffersInit();

    private OfferWallListener offerWallListener;
    private VideoOfferListener videoOfferListener;

    public static OffersInit getInstance() {
        return instance;
    }

    public void create(Activity activity) {
    }

    public void setOfferWallListener(OfferWallListener listener) {
        offerWallListener = listener;
        listener.onOTOfferWallInitSuccess();
    }

    public void setVideoOfferListener(VideoOfferListener listener) {
        videoOfferListener = listener;
        listener.onOTRVideosInitSuccess();
    }

    public void showOfferWall(Activity activity) {
        offerWallListener.onOTOfferWallOpened();
        offerWallListener.onOTOfferWallClosed();
    }

    public void showVideoOffer(Activity activity) {
        videoOfferListener.onOTRVideoAvailability(false);
    }

    public void credit(double credits, double totalCredits) {
        offerWallListener.onOTOfferWallCredited(credits, totalCredits);
    }

    public void creditVideo(double credits) {
        videoOfferListener.onOTRVideoCredited(credits);
    }
}
