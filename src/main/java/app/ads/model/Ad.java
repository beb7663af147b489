/*
 * Immutable value for one promo entry. All three fields are set once in the constructor and are
 * only read through the getters.
 */
package app.ads.model;

/**
 * One entry of the promo list: another app's package, the name of its promo image under
 * AdConfig.adImageBaseUrl, and whether it may be shown.
 */
public class Ad {
    private final String packageName;
    private final String image;
    private final boolean active;

    public Ad(String packageName, String image, boolean active) {
        this.packageName = packageName;
        this.image = image;
        this.active = active;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getImage() {
        return image;
    }

    public boolean isActive() {
        return active;
    }
}
