/*
 * Non-cancelable consent dialog built from the gdpr_dialog layout, with a message, a link and an
 * accept button that share one click listener. The link opens url with ACTION_VIEW and leaves the
 * dialog up. The button queues a runnable on the GL thread that calls OsUtilsHelper.nativeOK and
 * then dismisses the dialog.
 */
package com.lorritix.gdpr;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.lorritix.cctravelintimeandroidpk.R;
import com.lorritix.helpers.OsUtilsHelper;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * Consent popup: the consent text, a link to the privacy policy, and an accept button that reports
 * to native code on the GL thread, as the other native popups do.
 */
public class GDPRDialog extends Dialog implements View.OnClickListener
{
    public Cocos2dxActivity activity;
    public String content;
    public String url;
    public String version;
    public String lang;
    public String linkText;

    public GDPRDialog(Cocos2dxActivity activity, String content, String url, String version, String lang, String linkText)
    {
        super(activity);
        this.activity = activity;
        this.content = content;
        this.url = url;
        this.version = version;
        this.lang = lang;
        this.linkText = linkText;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.gdpr_dialog);
        // Back and outside taps cannot close it; the only dismiss call is the one made after the
        // accept is reported.
        setCancelable(false);

        ((TextView) findViewById(R.id.message)).setText(content);
        TextView link = (TextView) findViewById(R.id.gdpr_link);
        link.setText(linkText);
        link.setOnClickListener(this);
        ((Button) findViewById(R.id.dialog_button)).setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        // Returning here keeps the dialog open while the policy page is shown.
        if (v.getId() == R.id.gdpr_link)
        {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            return;
        }
        // Any click other than the link is the accept button, the only other view given this
        // listener.
        activity.e.queueEvent(new Runnable()
        {
            public void run()
            {
                OsUtilsHelper.nativeOK();
                GDPRDialog.this.dismiss();
            }
        });
    }
}
