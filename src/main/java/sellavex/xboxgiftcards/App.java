/*
 * Application subclass that runs once per process before any activity. It activates Yandex Metrica
 * analytics, initializes the Mobile Ads SDK and builds one shared instance of each offerwall,
 * video ad and house-offer helper. Activities reach these helpers through the public fields by
 * casting getApplication() to App. The "firstLaunch" flag in the "GiftCardGenerator" preferences
 * file lets analytics tell a fresh install from a later start.
 */
package sellavex.xboxgiftcards;

import android.support.multidex.MultiDexApplication;

import com.google.android.gms.ads.MobileAds;
import com.yandex.metrica.YandexMetrica;
import com.yandex.metrica.YandexMetricaConfig;

import sellavex.xboxgiftcards.Advertisement.AdcolonyVideo;
import sellavex.xboxgiftcards.Advertisement.AdmobVideo;
import sellavex.xboxgiftcards.Advertisement.HouseOffers;
import sellavex.xboxgiftcards.Advertisement.OffertoroOfferwall;
import sellavex.xboxgiftcards.Advertisement.UnityVideo;
import sellavex.xboxgiftcards.Advertisement.VungleVideo;

public class App extends MultiDexApplication {

    //Offerwall
    public OffertoroOfferwall offertoroOfferwall;

    //VideoAds
    public UnityVideo unityVideo;
    public AdmobVideo admobVideo;
    public AdcolonyVideo adcolonyVideo;
    public VungleVideo vungleVideo;

    //HouseOffers
    public HouseOffers myoffers;


    @Override
    public void onCreate() {
        super.onCreate();

        //Yandex
        YandexMetricaConfig.Builder configBuilder = YandexMetricaConfig.newConfigBuilder(getString(R.string.yandex_metrica_api_key));
        // The flag defaults to true, so it reads true only until the else branch writes false;
        // every later process start takes the first branch and reports activation as an update.
        boolean isFirstApplicationLaunch = getSharedPreferences("GiftCardGenerator", MODE_PRIVATE).getBoolean("firstLaunch", true);
        if (!isFirstApplicationLaunch) {
            configBuilder.handleFirstActivationAsUpdate(true);
        } else {
            getSharedPreferences("GiftCardGenerator", MODE_PRIVATE).edit().putBoolean("firstLaunch", false).commit();
        }
        YandexMetricaConfig extendedConfig = configBuilder.build();
        YandexMetrica.activate(getApplicationContext(), extendedConfig);
        YandexMetrica.enableActivityAutoTracking(this);


        MobileAds.initialize(getApplicationContext(), "YOUR_ADMOB_APP_ID");

        // The helper fields are set here, during Application.onCreate, so they already hold
        // instances when any activity reads them.
        initOffers();
    }

    /**
     * Each helper gets the application context rather than an activity, so these instances are not
     * tied to any one screen; HouseOffers is also given the label "Coins".
     */
    private void initOffers() {
        offertoroOfferwall = new OffertoroOfferwall(getApplicationContext());
        unityVideo = new UnityVideo(getApplicationContext());
        admobVideo = new AdmobVideo(getApplicationContext());
        adcolonyVideo = new AdcolonyVideo(getApplicationContext());
        vungleVideo = new VungleVideo(getApplicationContext());
        myoffers = new HouseOffers(getApplicationContext(), "Coins");
    }

}
