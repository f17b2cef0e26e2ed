/* Stand-in for the Galnofen SDK: how the service pushes a product message. */
package galnofen.android.virtualstore;

public interface ProductMessageCallback {

    void onProductMessageReceive(ProductMessage message);
}
