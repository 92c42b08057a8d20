package com.lorritix.billing;

/**
 * Tells native code that a consumed or acknowledged purchase can be delivered.
 */
public class ConsumeSuccessTask implements Runnable
{
    public ConsumeSuccessTask(final BillingHelper helper, final String sku)
    {
        this.sku = sku;
    }

    @Override public void run()
    {
        BillingInterface.nativeDeliverConsumedPurchase(this.sku);
    }

    public final String sku;
}
