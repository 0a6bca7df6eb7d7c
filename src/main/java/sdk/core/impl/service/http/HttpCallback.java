/*
 * Outcome of an HttpPostTask: the response text, or a failure without detail.
 */
package sdk.core.impl.service.http;

public interface HttpCallback {
    void onSuccess(String response);
    void onFailure();
}
