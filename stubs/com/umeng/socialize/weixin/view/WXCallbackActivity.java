/*
 * Stand-in for the Umeng social SDK's WXCallbackActivity (com.umeng.socialize.weixin.view), which
 * no package registry serves: WeChat's callback screen; here nothing calls back, so it just
 * finishes.
 */
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
