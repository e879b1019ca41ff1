/*
 * Declares the callback that receives a request's result text and cookie.
 */
package exir.webserviceManager;

public interface ResponseListener {
    public void onResult(Object source, StringBuffer result, StringBuffer cookie);
}
