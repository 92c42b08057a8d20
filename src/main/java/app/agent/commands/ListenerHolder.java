/*
 * Holds one WebController.k_2 reference in a final field that only the constructor sets.
 */
package app.agent.commands;

import com.ironsource.sdk.controller.WebController;

public class ListenerHolder {
    public final WebController.k_2 listener;

    public ListenerHolder(WebController.k_2 listener) {
        this.listener = listener;
    }
}
