/*
 * Serializable holder for two browser options: cache disabling and desktop-site mode. Both default
 * to false.
 */
package app.util2;

import java.io.Serializable;

public class BrowserSettings implements Serializable {
    private boolean isBrowserCacheDisable;
    private boolean isDeskTopSite;

    public boolean isBrowserCacheDisable() {
        return this.isBrowserCacheDisable;
    }

    public boolean isDeskTopSite() {
        return this.isDeskTopSite;
    }

    public void setBrowserCacheDisable(boolean browserCacheDisable) {
        this.isBrowserCacheDisable = browserCacheDisable;
    }

    public void setDeskTopSite(boolean deskTopSite) {
        this.isDeskTopSite = deskTopSite;
    }
}
