// Stand-in for the Facebook SDK's AppEventsLogger (outside code not available here): app events
// are kept in memory, never sent. Tests read them from testLoggedEvents().
package com.facebook.appevents;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AppEventsLogger {

    /** One logged event; parameters is a copy taken when it was logged (null if none given). */
    public static final class LoggedEvent {
        public final String name;
        public final Bundle parameters;

        LoggedEvent(String name, Bundle parameters) {
            this.name = name;
            this.parameters = parameters;
        }

        @Override
        public String toString() {
            return name + " " + parameters;
        }
    }

    private static final List<LoggedEvent> loggedEvents =
            Collections.synchronizedList(new ArrayList<LoggedEvent>());

    private static volatile Application activatedApplication;

    private AppEventsLogger() {
    }

    public static void activateApp(Application application) {
        activatedApplication = application;
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName, Bundle parameters) {
        loggedEvents.add(new LoggedEvent(eventName, parameters != null ? new Bundle(parameters) : null));
    }

    /** Test hook: every event logged so far, oldest first (a test may clear it). */
    public static List<LoggedEvent> testLoggedEvents() {
        return loggedEvents;
    }

    /** Test hook: the application passed to activateApp, or null. */
    public static Application testActivatedApplication() {
        return activatedApplication;
    }
}
