/*
 * Stand-in for the Galnofen SDK: a product credited by the service. Its string form holds
 * "Product:<id> " and "qty:<n> ".
 */
package galnofen.android.virtualstore;

public class ProductMessage {

    private final String source;
    private final String productId;
    private final int quantity;
    private final String text;

    public ProductMessage(String source, String productId, int quantity, String text) {
        this.source = source;
        this.productId = productId;
        this.quantity = quantity;
        this.text = text;
    }

    public String getSource() {
        return source;
    }

    public String getText(String defaultText) {
        return text == null ? defaultText : text;
    }

    @Override
    public String toString() {
        return "Product:" + productId + " qty:" + quantity + " source:" + source;
    }
}
