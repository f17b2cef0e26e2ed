/* Stand-in for the Galnofen SDK: a message with text. */
package galnofen.android.message;

public class TextMessage extends Message {

    private final String text;

    public TextMessage(String text) {
        super(MsgType.Text);
        this.text = text;
    }

    @Override
    public String toString() {
        return text;
    }
}
