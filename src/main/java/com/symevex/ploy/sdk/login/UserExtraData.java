package com.symevex.ploy.sdk.login;

/**
 * Extra user data handed to IUser.submitExtraData.
 */
public class UserExtraData {
}
