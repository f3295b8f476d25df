/*
 * Declares a generic two-outcome listener that receives a text message on either success or
 * failure.
 */
package com.lorlevex.sdk.callback;

public interface IBwsCallback {

       public void success(String successMsg);

       public void fail(String failMsg);


}
