/*
 * Marker interface for withdraw callbacks; it declares no methods.
 */
package sdk.core.impl.service.unity.callback;

public interface WithdrawListener {
}
