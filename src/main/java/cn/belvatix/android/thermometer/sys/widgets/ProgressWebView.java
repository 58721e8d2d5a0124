/*
 * Builds its own progress bar and both WebView clients in the constructor. Calling
 * setWebChromeClient or setWebViewClient later would replace them and stop the bar updates and the
 * forwarding of events to listeners. The chrome client drives the bar and passes titles on; the
 * view client passes page events on. Listeners may be set or cleared at any time, because each
 * callback checks for null when it fires.
 */
package cn.belvatix.android.thermometer.sys.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

import com.basic.util.CommonUtil;

/**
 * WebView with a thin loading bar along its top. It passes page starts, finishes, resource loads
 * and received titles on to the listeners set here.
 */
public class ProgressWebView extends WebView {

    private final ProgressBar progressBar;
    private PageLoadEvent pageLoadEvent;
    private OnTitleReceiveListener onTitleReceiveListener;

    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The horizontal style gives a determinate bar whose default 0 to 100 range matches
        // WebView's progress values.
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // WebView lays out its children like an AbsoluteLayout, so these params pin the bar at x
        // 0, y 0 with full width and a height of 3 dp, drawn over the page.
        addView(progressBar, new AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CommonUtil.dpToPx(3), 0, 0));
        // Pages call back into the app through addJavascriptInterface.
        getSettings().setJavaScriptEnabled(true);
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                // The bar hides once loading reaches 100 and shows again when a later load reports
                // less; for example, 40 shows it 40 percent filled.
                progressBar.setVisibility(newProgress < 100 ? VISIBLE : GONE);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (onTitleReceiveListener != null) {
                    onTitleReceiveListener.onTitleReceived(view, title);
                }
            }
        });
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (pageLoadEvent != null) {
                    pageLoadEvent.onPageStarted(url);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (pageLoadEvent != null) {
                    pageLoadEvent.onPageFinished(url);
                }
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                // Fires for every resource the page loads, often many times per page, and passes
                // no URL to the listener.
                if (pageLoadEvent != null) {
                    pageLoadEvent.onLoadResource();
                }
            }
        });
    }

    /**
     * Returns this same view, for callers that expect a WebView accessor.
     */
    public WebView getWebView() {
        return this;
    }

    public void setPageLoadEvent(PageLoadEvent event) {
        this.pageLoadEvent = event;
    }

    public void setOnTitleReceiveListener(OnTitleReceiveListener listener) {
        this.onTitleReceiveListener = listener;
    }

    public interface PageLoadEvent {
        void onPageStarted(String url);

        void onPageFinished(String url);

        void onLoadResource();
    }

    public interface OnTitleReceiveListener {
        void onTitleReceived(WebView view, String title);
    }
}
