/*
 * Marker interface with no methods; UnityCallbackSenderImpl implements it.
 */
package sdk.core.impl.service.unity;

public interface UnityCallbackSender {
}
