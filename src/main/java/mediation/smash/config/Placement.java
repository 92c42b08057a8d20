package mediation.smash.config;

/**
 * A rewarded-video placement and the reward it gives.
 */
public class Placement {

    public String placementName;
    public String rewardName;
    public int rewardAmount;

    public Placement(String placementName, String rewardName, int rewardAmount) {
        this.placementName = placementName;
        this.rewardName = rewardName;
        this.rewardAmount = rewardAmount;
    }
}
