package sdk.core.impl.service.listener;

/**
 * Declares no methods; it is not used in these files.
 */
public interface ServiceListenerC {
}
