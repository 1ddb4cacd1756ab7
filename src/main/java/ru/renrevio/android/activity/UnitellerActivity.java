/*
 * Opens the payment page in a WebView by POSTing the intent extras as form fields, plus two
 * return-URL fields that both hold RETURN_URL. An overlay covers the page from the moment each
 * page starts loading until it finishes. When the page navigates to an address under RETURN_URL,
 * the activity finishes.
 */
package ru.renrevio.android.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixbetro.android.inject.InjectLayout;
import com.ixbetro.android.inject.InjectView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.util.EncodingUtils;

import ru.renrevio.android.R;

@InjectLayout(R.layout.ac_uniteller)
public class UnitellerActivity extends AutoInjectActivity {

	private static final String URL_RETURN_OK = "URL_RETURN_OK";
	private static final String URL_RETURN_NO = "URL_RETURN_NO";

	private static final String RETURN_URL = "https://cp.provider.example/";

	@InjectView(R.id.web_view)
	private WebView mWebView;

	@InjectView(R.id.overlay)
	private View mOverlay;

	@Override
	@SuppressLint("SetJavaScriptEnabled")
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setDisplayShowHomeEnabled(false);

		mWebView.setWebViewClient(new WebViewClientImpl());
		mWebView.setWebChromeClient(new WebChromeClient());
		mWebView.getSettings().setJavaScriptEnabled(true);

		final Bundle form = getIntent().getExtras();

		final List<String> entries = new ArrayList<String>();

		// getExtras must be non-null. Each extra is read as a string and written as key=value
		// without URL encoding, then joined with "&", e.g.
		// "amount=100&URL_RETURN_OK=…&URL_RETURN_NO=…".
		for (String key : form.keySet()) {

			entries.add(key + "=" + form.getString(key));
		}

		// Success and failure both return to the same address, so the activity finishes either way
		// without learning which one happened.
		entries.add(URL_RETURN_OK + "=" + RETURN_URL);
		entries.add(URL_RETURN_NO + "=" + RETURN_URL);

		final String data = TextUtils.join("&", entries);

		mWebView.postUrl(getString(R.string.url_uniteller), EncodingUtils.getBytes(data, "base64"));
	}

	private class WebViewClientImpl extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			// The payment page redirects to the return URL once it is done
			if (url.startsWith(RETURN_URL)) {

				finish();
			}

			// The superclass result is returned, so the WebView still goes on loading the return
			// address while the activity finishes.
			return super.shouldOverrideUrlLoading(view, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {

			// The overlay hides the page while a new one loads and is hidden again in
			// onPageFinished.
			mOverlay.setVisibility(View.VISIBLE);
		}

		@Override
		public void onPageFinished(WebView view, String url) {

			mOverlay.setVisibility(View.GONE);
		}
	}

}
