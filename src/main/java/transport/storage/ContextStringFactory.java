/*
 * Supplies a String built from a Context. Each get() call fetches the Context from the provider
 * anew and passes it to StringModule.provideString, whose result goes through Checks.checkNotNull
 * with a message about non-@Nullable @Provides methods.
 */
package transport.storage;

import android.content.Context;

import factory.Checks;
import factory.InstanceFactory;
import provider.InstanceProvider;

public final class ContextStringFactory implements InstanceFactory<String> {
  private final InstanceProvider<Context> contextProvider;

  public ContextStringFactory(InstanceProvider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public String get() {
    return provideString(contextProvider.get());
  }

  public static ContextStringFactory create(InstanceProvider<Context> contextProvider) {
    return new ContextStringFactory(contextProvider);
  }

  public static String provideString(Context context) {
    return Checks.checkNotNull(StringModule.provideString(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
