package com.symevex.ploy.sdk.bean;

/**
 * Register answer: {"code":100,"msg":"..."}.
 */
public class RegisterBean extends BaseResult {
}
