package app.agent.commands;

import java.util.Map;

/**
 * Sends "map" with its arguments to the web controller when the queue runs it.
 */
public class MapCommand extends ControllerCommand {
    public MapCommand(CommandDispatcher dispatcher, Map extras) {
        super(dispatcher, "map", null, extras);
    }
}
