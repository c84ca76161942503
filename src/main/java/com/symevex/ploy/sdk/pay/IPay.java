package com.symevex.ploy.sdk.pay;

/**
 * Pay plugin (factory type 2).
 */
public interface IPay {

    boolean isSupportMethod(String method);

    void pay(PayParams data);
}
