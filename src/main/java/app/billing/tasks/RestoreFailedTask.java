/*
 * Reports a failed purchase restore to native code; the helper argument is not used.
 */
package app.billing.tasks;

import com.lorritix.billing.BillingHelper;
import com.lorritix.billing.BillingInterface;

public class RestoreFailedTask implements Runnable
{
    public RestoreFailedTask(final BillingHelper helper) {}

    @Override public void run()
    {
        BillingInterface.nativeOnRestoreFailed();
    }
}
