/* Stand-in for the Galnofen SDK: how the message service answers a check. */
package galnofen.android.message;

import java.util.List;

import galnofen.android.GalnofenException;

public interface MessageCallback {

    void onMessagesReceived(List<Message> messages);

    void onMessagesFailed(GalnofenException e);
}
