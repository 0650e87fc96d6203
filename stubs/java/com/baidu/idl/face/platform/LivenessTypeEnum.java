// Stand-in for the Baidu face SDK (com.baidu.idl.face.platform.LivenessTypeEnum), written from the app's calls.
package com.baidu.idl.face.platform;

public enum LivenessTypeEnum {
    Eye, Mouth, HeadRight
}
