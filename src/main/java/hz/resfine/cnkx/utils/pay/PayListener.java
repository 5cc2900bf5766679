/*
 * Callback with one method that receives a payment's result as an integer code and a message.
 */
package hz.resfine.cnkx.utils.pay;

public interface PayListener {
    public void onPayResult(int code, String message);
}
