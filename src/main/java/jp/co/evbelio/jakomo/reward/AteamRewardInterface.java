/*
 * Callback that receives the inbox/open response text; returning true confirms distribution.
 */
package jp.co.evbelio.jakomo.reward;

public interface AteamRewardInterface {

	boolean onReceiveReward(String json);
}
