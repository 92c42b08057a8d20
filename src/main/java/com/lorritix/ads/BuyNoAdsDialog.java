/*
 * Shows a non-cancelable dialog offering the no-ads purchase, filled from four strings given to
 * the constructor. Clicking either button queues a runnable through the activity's e. That
 * runnable calls the matching native method, noAdsBuy or noAdsClose, and then dismisses the
 * dialog. The views are looked up only in onCreate, so their fields stay null until then.
 */
package com.lorritix.ads;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.pushmsg.sypj.R;

import org.cocos2dx.lib.Cocos2dxActivity;

public class BuyNoAdsDialog extends Dialog implements android.view.View.OnClickListener
{
    public Cocos2dxActivity activity;

    public String title;
    public String message;
    public String notice;
    public String buttonLabel;

    public TextView titleView;
    public TextView messageView;
    public TextView noticeView;

    public Button positiveButton;
    public Button negativeButton;

    /**
     * Only stores the strings; onCreate copies them into the views, so later changes to these
     * fields do not update views already set.
     */
    public BuyNoAdsDialog(Cocos2dxActivity activity, String title, String message, String notice, String buttonLabel)
    {
        super(activity);
        this.activity = activity;

        this.title = title;
        this.message = message;
        this.notice = notice;
        this.buttonLabel = buttonLabel;
    }

    public void onClick(View v)
    {
        // Only the two button ids are handled; any other view id reaches default and does nothing.
        switch (v.getId()) {
            case R.id.default_activity_button: {
                // The native call and dismiss both run inside the queued runnable, so the dialog
                // stays up until that queue runs it.
                activity.e.queueEvent(new Runnable() {
                    public void run()
                    {
                        BuyNoAdsDialog.noAdsBuy();
                        BuyNoAdsDialog.this.dismiss();
                    }
                });
                break;
            }
            case R.id.dialog_button: {
                activity.e.queueEvent(new Runnable() {
                    public void run()
                    {
                        BuyNoAdsDialog.noAdsClose();
                        BuyNoAdsDialog.this.dismiss();
                    }
                });
                break;
            }
            default:
                break;
        }
    }

    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(com.lorritix.cctravelintimeandroidpk.R.layout.noads_dialog);
        // Not cancelable, so back presses and outside touches do not close it and only the two
        // buttons dismiss it.
        setCancelable(false);

        titleView = (TextView)findViewById(com.facebook.R.id.title);
        titleView.setText(title);

        messageView = (TextView)findViewById(com.facebook.R.id.message);
        messageView.setText(message);

        noticeView = (TextView)findViewById(com.lorritix.cctravelintimeandroidpk.R.id.notice);
        noticeView.setText(notice);

        positiveButton = (Button)findViewById(R.id.default_activity_button);
        positiveButton.setText(buttonLabel);
        positiveButton.setOnClickListener(this);

        negativeButton = (Button)findViewById(R.id.dialog_button);
        // The negative button keeps its label from the layout; only the positive one gets
        // buttonLabel.
        negativeButton.setOnClickListener(this);
    }

    /**
     * Implemented in native code and called only from the runnables queued in onClick.
     */
    public static native void noAdsBuy();
    public static native void noAdsClose();
}
