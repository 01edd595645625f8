/*
 * Holds query results in two raw maps, SKU details and purchases; getSkusByType collects the sku
 * of each purchase whose itemType equals the given type.
 */
package app.ads;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

public final class Inventory {
    public HashMap skuDetails = new HashMap();
    public HashMap purchases = new HashMap();

    public final ArrayList getSkusByType(String itemType) {
        ArrayList list = new ArrayList();
        for (Purchase purchase : (Collection<Purchase>) purchases.values()) {
            if (purchase.itemType.equals(itemType)) list.add(purchase.sku);
        }
        return list;
    }
}
