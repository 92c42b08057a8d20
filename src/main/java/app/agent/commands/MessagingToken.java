package app.agent.commands;

/**
 * The messaging token the web controller may read once through MessagingTokenBridge.
 */
public class MessagingToken {
    public String token;
}
