package model;

/**
 * Event posted on the EventBus to the main screen, which then loads or shows an ad. The type is the
 * ad mode (1 extra splash, 2 video and interstitial, 3 interstitial). Without showAd the ads are
 * only preloaded; with it they are requested, and force asks for them to be shown as soon as they
 * have loaded.
 */
public class CleanEvent {
    /**
     * The ad mode, 1 to 3 as listed above. It is passed on without a range check.
     */
    private final int type;
    /**
     * This only has an effect together with showAd.
     */
    private final boolean force;
    private final boolean showAd;

    public CleanEvent(int type, boolean force, boolean showAd) {
        this.type = type;
        this.force = force;
        this.showAd = showAd;
    }

    public int getType() {
        return type;
    }

    public boolean isForce() {
        return force;
    }

    public boolean isShowAd() {
        return showAd;
    }
}
