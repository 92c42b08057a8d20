/*
 * Holds the product id and name arrays from a successful restore and, when run, passes both
 * unchanged and in that order to the native restore callback.
 */
package app.billing.tasks;

import com.lorritix.billing.BillingHelper;
import com.lorritix.billing.BillingInterface;

public class RestoreSuccessTask implements Runnable
{
    public RestoreSuccessTask(final BillingHelper helper, final String[] products, final String[] names)
    {
        this.productIds = products;
        this.productNames = names;
    }

    @Override public void run()
    {
        BillingInterface.nativeOnRestoreSuccessful(this.productIds, this.productNames);
    }

    public final String[] productIds;
    public final String[] productNames;
}
