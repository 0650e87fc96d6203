// Stand-in for the Baidu face SDK (com.baidu.idl.face.platform.FaceConfig), written from the app's calls.
// With no licence the stand-in SDK never runs detection, so the settings the app makes have nothing to change.
package com.baidu.idl.face.platform;

import java.util.List;

public class FaceConfig {

    public void setBlurnessValue(float blurnessValue) {
    }

    public void setBrightnessValue(float brightnessValue) {
    }

    public void setBrightnessMaxValue(float brightnessMaxValue) {
    }

    public void setOcclusionLeftEyeValue(float occlusionLeftEyeValue) {
    }

    public void setOcclusionRightEyeValue(float occlusionRightEyeValue) {
    }

    public void setOcclusionNoseValue(float occlusionNoseValue) {
    }

    public void setOcclusionMouthValue(float occlusionMouthValue) {
    }

    public void setOcclusionLeftContourValue(float occlusionLeftContourValue) {
    }

    public void setOcclusionRightContourValue(float occlusionRightContourValue) {
    }

    public void setOcclusionChinValue(float occlusionChinValue) {
    }

    public void setHeadPitchValue(int headPitchValue) {
    }

    public void setHeadYawValue(int headYawValue) {
    }

    public void setHeadRollValue(int headRollValue) {
    }

    public void setMinFaceSize(int minFaceSize) {
    }

    public void setNotFaceValue(float notFaceValue) {
    }

    public void setEyeClosedValue(float eyeClosedValue) {
    }

    public void setCacheImageNum(int cacheImageNum) {
    }

    public void setLivenessTypeList(List<LivenessTypeEnum> livenessTypeList) {
    }

    public void setLivenessRandom(boolean livenessRandom) {
    }

    public void setSound(boolean sound) {
    }

    public void setScale(float scale) {
    }

    public void setCropHeight(int cropHeight) {
    }

    public void setCropWidth(int cropWidth) {
    }

    public void setEnlargeRatio(float enlargeRatio) {
    }

    public void setSecType(int secType) {
    }

    public void setTimeDetectModule(long timeDetectModule) {
    }

    public void setFaceFarRatio(float faceFarRatio) {
    }

    public void setFaceClosedRatio(float faceClosedRatio) {
    }
}
