/*
 * Holds waitingToShow, which is set when a show was requested before the ad was ready, so that the
 * next successful load shows it.
 */
package app.ads;

public class BaseAdManager {
        public boolean waitingToShow = false;
}
