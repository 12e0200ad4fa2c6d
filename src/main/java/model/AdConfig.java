/*
 * Plain holder of the remote ad settings, with one getter and one setter per field and no logic of
 * its own. BaseSplashActivity reads the banner, native and interstitial unit ids, isAdmobEnable
 * and the ql and playGames addresses through Splash_Activity.adModel.
 */
package model;

/**
 * The ad settings of the database's "user" node, cached by Splash_Activity under the same keys
 * in the "admodel" preferences. Field names are the node's keys, so Gson fills them directly.
 * Defaults match the preference defaults: strings "", prior_1, prior_2 and adGap 1, the rest 0.
 */
public class AdConfig {
    /**
     * Gson builds the object through the implicit no-argument constructor, so these initial values
     * stay for any key the node lacks: a node without adMobBanner keeps "" and no banner is
     * requested.
     */
    private String adMobAppID = "";
    /**
     * One unit id serves both banner slots: loadBannerAd asks for BANNER size and
     * loadSecondBannerAd for LARGE_BANNER; "" keeps both slots hidden.
     */
    private String adMobBanner = "";
    /**
     * With "" no interstitial is loaded, so afterStartActivity shows nothing.
     */
    private String adMobInter = "";
    private String adMobNative = "";
    private String adMobAppOpen = "";
    private String fbInter = "";
    private String fbBanner = "";
    private String fbNative = "";
    private String fbNativeBanner = "";
    private int isfbEnable = 0;
    /**
     * Only the value 1 lets BaseSplashActivity request an ad; the default 0, or any other number,
     * keeps every ad slot hidden.
     */
    private int isAdmobEnable = 0;
    private String privacy = "";
    private String moreApps = "";
    /**
     * Opened with ACTION_VIEW by the llgame quick link; "" opens nothing.
     */
    private String playGames = "";
    /**
     * Shared by two quick links, iv_ql and ll_qlbanner.
     */
    private String ql = "";
    private int priority = 0;
    private int prior_1 = 1;
    private int prior_2 = 1;
    private int adGap = 1;

    public String getAdMobAppID() {
        return adMobAppID;
    }

    public void setAdMobAppID(String adMobAppID) {
        this.adMobAppID = adMobAppID;
    }

    public String getAdMobBanner() {
        return adMobBanner;
    }

    public void setAdMobBanner(String adMobBanner) {
        this.adMobBanner = adMobBanner;
    }

    public String getAdMobInter() {
        return adMobInter;
    }

    public void setAdMobInter(String adMobInter) {
        this.adMobInter = adMobInter;
    }

    public String getAdMobNative() {
        return adMobNative;
    }

    public void setAdMobNative(String adMobNative) {
        this.adMobNative = adMobNative;
    }

    public String getAdMobAppOpen() {
        return adMobAppOpen;
    }

    public void setAdMobAppOpen(String adMobAppOpen) {
        this.adMobAppOpen = adMobAppOpen;
    }

    public String getFbInter() {
        return fbInter;
    }

    public void setFbInter(String fbInter) {
        this.fbInter = fbInter;
    }

    public String getFbBanner() {
        return fbBanner;
    }

    public void setFbBanner(String fbBanner) {
        this.fbBanner = fbBanner;
    }

    public String getFbNative() {
        return fbNative;
    }

    public void setFbNative(String fbNative) {
        this.fbNative = fbNative;
    }

    public String getFbNativeBanner() {
        return fbNativeBanner;
    }

    public void setFbNativeBanner(String fbNativeBanner) {
        this.fbNativeBanner = fbNativeBanner;
    }

    public int getIsfbEnable() {
        return isfbEnable;
    }

    public void setIsfbEnable(int isfbEnable) {
        this.isfbEnable = isfbEnable;
    }

    public int getIsAdmobEnable() {
        return isAdmobEnable;
    }

    public void setIsAdmobEnable(int isAdmobEnable) {
        this.isAdmobEnable = isAdmobEnable;
    }

    public String getPrivacy() {
        return privacy;
    }

    public void setPrivacy(String privacy) {
        this.privacy = privacy;
    }

    public String getMoreApps() {
        return moreApps;
    }

    public void setMoreApps(String moreApps) {
        this.moreApps = moreApps;
    }

    public String getPlayGames() {
        return playGames;
    }

    public void setPlayGames(String playGames) {
        this.playGames = playGames;
    }

    public String getQl() {
        return ql;
    }

    public void setQl(String ql) {
        this.ql = ql;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public int getPrior_1() {
        return prior_1;
    }

    public void setPrior_1(int prior_1) {
        this.prior_1 = prior_1;
    }

    public int getPrior_2() {
        return prior_2;
    }

    public void setPrior_2(int prior_2) {
        this.prior_2 = prior_2;
    }

    public int getAdGap() {
        return adGap;
    }

    public void setAdGap(int adGap) {
        this.adGap = adGap;
    }
}
