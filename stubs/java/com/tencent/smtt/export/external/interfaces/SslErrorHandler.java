// Stand-in for the X5 web view SDK (not the SDK): no X5 core, every page goes to the system android.webkit.WebView.
package com.tencent.smtt.export.external.interfaces;

public interface SslErrorHandler {
    void cancel();
}
