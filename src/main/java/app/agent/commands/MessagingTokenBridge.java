package app.agent.commands;

import android.webkit.JavascriptInterface;

public class MessagingTokenBridge {
    public MessagingToken tokenSource;
    public boolean tokenIssued = false;

    public MessagingTokenBridge(MessagingToken tokenSource) {
        this.tokenSource = tokenSource;
    }

    // The token is handed out only on the first call; later calls get an empty string.
    @JavascriptInterface
    public String getTokenForMessaging() {
        if (tokenIssued) return "";
        tokenIssued = true;
        return tokenSource.token;
    }
}
