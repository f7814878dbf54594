/*
 * Plain mutable holder for a payment outcome: code, message, order id.
 */
package app.pay;

public class PayResult {
    public int resultCode;
    public String message;
    public String orderId;
}
