package sdk.core.impl.service.listener;

/**
 * Declares no methods. ScoreListenerC implements it.
 */
public interface ServiceListenerB {
}
