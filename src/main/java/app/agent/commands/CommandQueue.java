package app.agent.commands;

import java.util.ArrayList;

/**
 * Holds commands until the controller is ready, then runs them in the order they came. Once
 * released, a new command runs as soon as it is enqueued.
 */
public class CommandQueue {
    public final ArrayList<Runnable> pending = new ArrayList<>();
    public boolean released;

    public void enqueue(Runnable command) {
        if (released) {
            command.run();
        } else {
            pending.add(command);
        }
    }

    public void release() {
        released = true;
        while (!pending.isEmpty()) {
            pending.remove(0).run();
        }
    }
}
