package mediation.smash.listeners;

/**
 * The interstitial smashes' manager.
 */
public interface InterstitialManagerListener {
}
