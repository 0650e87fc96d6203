/*
 * A read-only response with a nested result object whose float face_liveness value is returned
 * unchanged.
 */
package com.tortebex.team.face.online.bean;

/**
 * 人脸在线活体检测 (faceverify) 的回答; 只读活体分数.
 */
public class FaceBean {

    private FaceResultBean result;

    public FaceResultBean getResult() {
        return result;
    }

    public static class FaceResultBean {

        private float face_liveness;

        public float getFace_liveness() {
            return face_liveness;
        }
    }
}
