/*
 * Stand-in for the Galnofen SDK's message service: a check answers the inbox and empties it, or
 * fails offline. Only a test's own call posts to the inbox.
 */
package galnofen.android.message;

import java.util.ArrayList;
import java.util.List;

import galnofen.android.Galnofen;
import galnofen.android.GalnofenException;

public final class Messages {

    private static final List<Message> inbox = new ArrayList<Message>();

    private Messages() {
    }

    public static synchronized void post(Message message) {
        inbox.add(message);
    }

    public static synchronized void check(MessageCallback callback) {
        if (!Galnofen.isOnline()) {
            callback.onMessagesFailed(new GalnofenException("Network connection error"));
            return;
        }
        List<Message> messages = new ArrayList<Message>(inbox);
        inbox.clear();
        callback.onMessagesReceived(messages);
    }
}
