/*
 * Payment channel contract: pay with typed data, report a PayResult through PayCallback.
 */
package app.pay;

public interface PayProvider<T> {
    void pay(T data, PayCallback callback);

    boolean isSupported();

    public interface PayCallback {
        public void onPayResult(PayResult result);
    }
}
