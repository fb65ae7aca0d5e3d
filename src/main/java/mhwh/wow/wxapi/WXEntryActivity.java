package mhwh.wow.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

/**
 * Empty subclass: the WeChat callback handling is inherited from Umeng's WXCallbackActivity.
 */
public class WXEntryActivity extends WXCallbackActivity {
}
