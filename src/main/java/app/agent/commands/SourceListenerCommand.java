package app.agent.commands;

import app.agent.listeners.InstanceListener;

/**
 * Sends "sourceListener" with its arguments to the web controller when the queue runs it.
 */
public class SourceListenerCommand extends ControllerCommand {
    public SourceListenerCommand(CommandDispatcher dispatcher, String firstText, String secondText, InstanceListener listener) {
        super(dispatcher, "sourceListener", listener, firstText, secondText);
    }
}
