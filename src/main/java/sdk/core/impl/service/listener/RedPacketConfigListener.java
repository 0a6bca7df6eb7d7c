package sdk.core.impl.service.listener;

/**
 * Declares no methods. RedPacketConfigCallback implements it.
 */
public interface RedPacketConfigListener {
}
