package app.agent.commands;

/**
 * A queued call to the web controller: when run, the dispatcher sends the function with its data,
 * and the listener that hears the answer.
 */
public class ControllerCommand implements Runnable {
    public final CommandDispatcher dispatcher;
    public final String function;
    public final Object listener;
    public final Object[] data;

    public ControllerCommand(CommandDispatcher dispatcher, String function, Object listener, Object... data) {
        this.dispatcher = dispatcher;
        this.function = function;
        this.listener = listener;
        this.data = data;
    }

    @Override
    public void run() {
        dispatcher.send(function, listener, data);
    }
}
