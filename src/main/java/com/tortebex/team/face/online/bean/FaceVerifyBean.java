/*
 * A write-only part of a request: setters for image and image_type, and no getters.
 */
package com.tortebex.team.face.online.bean;

/**
 * 人脸在线活体检测 (faceverify) 请求中的一张图.
 */
public class FaceVerifyBean {

    private String image;
    private String image_type;

    public void setImage(String image) {
        this.image = image;
    }

    public void setImage_type(String image_type) {
        this.image_type = image_type;
    }
}
