package com.symevex.ploy.sdk.verify;

/**
 * Verified user token held by KewanPlaySDK.
 */
public class UToken {
}
