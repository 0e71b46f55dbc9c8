/*
 * A single-method callback that receives one string message.
 */
package app.messages;

/**
 * Takes a message handed on later, for example the tag a board item had before a state change.
 */
public interface MessageHandler {
    void handle(String message);
}
