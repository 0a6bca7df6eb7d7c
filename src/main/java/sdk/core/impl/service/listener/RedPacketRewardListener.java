package sdk.core.impl.service.listener;

/**
 * Declares no methods. RedPacketRewardCallback implements it.
 */
public interface RedPacketRewardListener {
}
