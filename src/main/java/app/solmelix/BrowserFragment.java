package app.solmelix;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bauermedia.radioborders.R;

/**
 * Shows a web page (playlist, support guide, account, terms and privacy pages, web deep links)
 * inside the app, with the given title in the toolbar. The page on screen is kept in currentUrl,
 * which the host's "open external" menu item opens in the browser.
 */
public class BrowserFragment extends BaseFragment {

    public static String currentUrl;

    public String url;
    public String title;
    public WebView webView;

    public static BrowserFragment newInstance() {
        BrowserFragment fragment = new BrowserFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = (ViewGroup) inflater.inflate(R.layout.fragment_browser, container, false);
        webView = rootView.findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String pageUrl) {
                currentUrl = pageUrl;
            }
        });
        currentUrl = url;
        if (url != null) {
            webView.loadUrl(url);
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (title != null) {
            setToolbarTitle(title);
        }
    }
}
