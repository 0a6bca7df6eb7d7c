package sdk.core.impl.service.listener;

/**
 * Declares no methods. ScoreListenerA implements it.
 */
public interface ServiceListenerA {
}
