/*
 * Shows the intent's "url" extra in a WebView filling the screen, titled 隐私政策 when the
 * "privateRule" extra is true and 用户协议 otherwise.
 */
package permissiondialog;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/** 显示用户协议或隐私政策页面（intent的url） */
public class RuleActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(getIntent().getBooleanExtra("privateRule", false) ? "隐私政策" : "用户协议");
		WebView webView = new WebView(this);
		setContentView(webView);
		webView.loadUrl(getIntent().getStringExtra("url"));
	}
}
