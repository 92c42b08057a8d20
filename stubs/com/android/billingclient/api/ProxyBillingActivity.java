// Stand-in for the Play Billing library's ProxyBillingActivity (outside code not available here):
// it shows the store's purchase sheet for BUY_INTENT and hands the answer to result_receiver, then
// finishes. Here LocalBillingService plays the sheet.
package com.android.billingclient.api;

import android.app.Activity;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.android.billingclient.util.BillingHelper;

public class ProxyBillingActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ResultReceiver receiver = getIntent().getParcelableExtra("result_receiver");
        // Without a buy intent there is no sheet to show, and the answer is an error.
        Bundle answer = getIntent().getParcelableExtra("BUY_INTENT") != null ? LocalBillingService.answerOpenPurchase() : null;
        receiver.send(BillingHelper.getResponseCodeFromBundle(answer, "ProxyBillingActivity"), answer);
        finish();
    }
}
