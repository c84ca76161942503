/*
 * Carries the result of SDK initialization: whether the SDK exists, plus an optional channel
 * extension string.
 */
package com.symevex.ploy.sdk.bean;

// 初始化返回值
public class InitResult {
    private boolean isSDKExit;
    //渠道扩展字段
    private String extension;
    /**
     * The no-argument form leaves isSDKExit false and extension null until the setters run.
     */
    public InitResult(){}
    public InitResult(boolean isSDKExist){
        this.isSDKExit = isSDKExist;
    }
    public InitResult(boolean isSDKExist, String ext){
        this.isSDKExit = isSDKExist;
        this.extension = ext;
    }
    public void setSDKExit(boolean isSDKExit) {
        this.isSDKExit = isSDKExit;
    }
    public void setExtension(String extension) {
        this.extension = extension;
    }
    public String getExtension() {
        return extension;
    }
    public boolean isSDKExit() {
        return isSDKExit;
    }
}
