/* Stand-in for the Galnofen SDK: how the store answers a purchase. */
package galnofen.android.virtualstore;

import java.util.List;

import galnofen.android.virtualstore.exception.VirtualStoreException;

public interface PurchaseStatusCallback {

    void onProductPackagePurchase(ProductPackage productPackage, VirtualStoreException e);

    void onProductPackagesRestore(List<ProductPackage> productPackages, VirtualStoreException e);
}
