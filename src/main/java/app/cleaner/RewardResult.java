/*
 * Reads the outcome of a reward callback from a Bundle under fixed string keys into an error code,
 * message, reward name, amount and a float proposal.
 */
package app.cleaner;

import android.os.Bundle;

public class RewardResult {
    public int errorCode;
    public String errorMsg;
    public String rewardName;
    public float proposal;
    public int rewardAmount;

    public int getRewardAmount() {
        return rewardAmount;
    }

    public String getRewardName() {
        return rewardName;
    }

    public float getProposal() {
        return proposal;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    /**
     * Missing keys yield 0, 0.0f or null, as the Bundle getters return; a null bundle throws here.
     */
    public RewardResult(Bundle extras) {
        errorCode = extras.getInt("reward_extra_key_error_code");
        errorMsg = extras.getString("reward_extra_key_error_msg");
        rewardName = extras.getString("reward_extra_key_reward_name");
        rewardAmount = extras.getInt("reward_extra_key_reward_amount");
        proposal = extras.getFloat("reward_extra_key_reward_propose");
    }
}
