// Part of the billing stand-in (see IabHelper): a product's store listing.
package galnolix.apps.periodictable.hd.util;

public class SkuDetails {
    private final String price;

    public SkuDetails(String price) {
        this.price = price;
    }

    public String getPrice() {
        return price;
    }
}
