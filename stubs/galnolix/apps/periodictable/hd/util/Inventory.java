// Part of the billing stand-in (see IabHelper): the products the store lists. The stand-in store
// lists none.
package galnolix.apps.periodictable.hd.util;

import java.util.HashMap;
import java.util.Map;

public class Inventory {
    private final Map<String, SkuDetails> skuMap = new HashMap<>();

    public boolean hasDetails(String sku) {
        return skuMap.containsKey(sku);
    }

    public SkuDetails getSkuDetails(String sku) {
        return skuMap.get(sku);
    }
}
