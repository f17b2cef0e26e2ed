/* Stand-in for the Galnofen SDK: the product package of a purchase. */
package galnofen.android.virtualstore;

public class ProductPackage {

    private final String packageId;

    ProductPackage(String packageId) {
        this.packageId = packageId;
    }

    public String getPackageId() {
        return packageId;
    }

    @Override
    public String toString() {
        return "ProductPackage " + packageId;
    }
}
