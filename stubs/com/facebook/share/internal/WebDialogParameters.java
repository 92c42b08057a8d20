// Stand-in for the Facebook SDK's WebDialogParameters (outside code not available here): turns a
// game request into the web dialog's parameters. Only the values that are set are put:
// message, title, data, "to" (recipient ids joined by commas) and filters ("app_users" or
// "app_non_users").
package com.facebook.share.internal;

import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.share.model.GameRequestContent;

import java.util.Locale;

public final class WebDialogParameters {

    private WebDialogParameters() {
    }

    public static Bundle create(GameRequestContent content) {
        Bundle parameters = new Bundle();
        putIfSet(parameters, "message", content.getMessage());
        putIfSet(parameters, "title", content.getTitle());
        putIfSet(parameters, "data", content.getData());
        if (content.getRecipients() != null) {
            parameters.putString("to", TextUtils.join(",", content.getRecipients()));
        }
        if (content.getFilters() != null) {
            parameters.putString("filters", content.getFilters().name().toLowerCase(Locale.US));
        }
        return parameters;
    }

    private static void putIfSet(Bundle parameters, String key, String value) {
        if (value != null) {
            parameters.putString(key, value);
        }
    }
}
