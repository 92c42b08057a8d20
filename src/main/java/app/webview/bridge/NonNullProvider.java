/*
 * Supplier wrapping each provider value in a new ResultWrapper and returning it.
 */
package app.webview.bridge;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class NonNullProvider implements ValueSupplier {
  public final ValueProvider<ResultValue> provider;

  public NonNullProvider(ProviderModule module, ValueProvider<ResultValue> provider) {
    this.provider = provider;
  }

  @Override
  public final Object get() {
    ResultWrapper wrapper = new ResultWrapper(provider.get());
    // The wrapper comes from new, so it is never null when passed to this check.
    SafeParcelWriter.zza(wrapper, "Cannot return null from a non-@Nullable @Provides method");
    return wrapper;
  }
}
