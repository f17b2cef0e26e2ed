/* Stand-in for the Galnofen SDK: a message from the message service. */
package galnofen.android.message;

public class Message {

    public enum MsgType {
        Text, Untyped
    }

    private final MsgType msgType;

    public Message(MsgType msgType) {
        this.msgType = msgType;
    }

    public MsgType getMsgType() {
        return msgType;
    }
}
