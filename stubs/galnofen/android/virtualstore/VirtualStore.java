/*
 * Stand-in for the Galnofen SDK's store, a billing stand-in: a purchase answers unpaid (cancelled)
 * unless a test's own call sets it to answer paid; an empty sku is refused.
 */
package galnofen.android.virtualstore;

import android.app.Activity;

import galnofen.android.Galnofen;
import galnofen.android.virtualstore.exception.VirtualStoreException;
import galnofen.android.virtualstore.exception.VirtualStorePurchaseCancelledException;

public final class VirtualStore {

    private static boolean paid = false;

    private VirtualStore() {
    }

    /** Only a test's own call sets this. */
    public static void setPaid(boolean paid) {
        VirtualStore.paid = paid;
    }

    public static void purchase(String sku, Activity activity) {
        PurchaseStatusCallback listener = Galnofen.callback(PurchaseStatusCallback.class);
        if (listener == null) {
            return;
        }
        VirtualStoreException error = null;
        if (sku.isEmpty()) {
            error = new VirtualStoreException("No product given");
        } else if (!paid) {
            error = new VirtualStorePurchaseCancelledException("Not paid: " + sku);
        }
        listener.onProductPackagePurchase(new ProductPackage(sku), error);
    }

    /** The service pushes a product message; only a test's own call does this. */
    public static void pushProductMessage(ProductMessage message) {
        ProductMessageCallback listener = Galnofen.callback(ProductMessageCallback.class);
        if (listener != null) {
            listener.onProductMessageReceive(message);
        }
    }
}
