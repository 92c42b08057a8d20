package app.agent.commands;

import app.agent.listeners.InstanceListener;

import java.util.Map;

/**
 * Sends "demandSourceMap" with its arguments to the web controller when the queue runs it.
 */
public class DemandSourceMapCommand extends ControllerCommand {
    public DemandSourceMapCommand(CommandDispatcher dispatcher, String firstText, String secondText, Map extras, InstanceListener listener) {
        super(dispatcher, "demandSourceMap", listener, firstText, secondText, extras);
    }
}
