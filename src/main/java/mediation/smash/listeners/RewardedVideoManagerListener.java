package mediation.smash.listeners;

/**
 * The rewarded-video smashes' manager.
 */
public interface RewardedVideoManagerListener {
}
