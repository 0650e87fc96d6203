// Stand-in for the Baidu OCR SDK (com.baidu.ocr.sdk.model.AccessToken), written from the app's calls.
// The stand-in never grants a token, so none is ever made.
package com.baidu.ocr.sdk.model;

public class AccessToken {
    private String accessToken;

    public String getAccessToken() {
        return accessToken;
    }
}
