// Stand-in for the Baidu face SDK (com.baidu.idl.face.platform.ui.BaseActivity), written from the app's calls:
// the plain Activity base of the face screens.
package com.baidu.idl.face.platform.ui;

import android.app.Activity;

public class BaseActivity extends Activity {
}
