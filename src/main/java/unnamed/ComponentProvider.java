package unnamed;

import android.content.Context;

import java.util.concurrent.Executor;

public final class ComponentProvider implements ConfigProvider{
  public Object contextProvider;
  public Object settingsProvider;
  public Object databaseProvider;
  public Object dataProvider;
  public Object executorProvider;
  public Object loggerProvider;
  public Object databaseProvider2;

  @Override
  public Object get() {
    // Every call resolves each provider again and builds a new EventProcessor; nothing is cached.
    Context context = (Context) ((ConfigProvider) contextProvider).get();
    SettingsSource settings = (SettingsSource) ((ConfigProvider) settingsProvider).get();
    UnusedStore firstStore = (UnusedStore) ((ConfigProvider) databaseProvider).get();
    // dataProvider must hold a ChildManager rather than a ConfigProvider, or this cast throws.
    ChildManager childManager = (ChildManager) ((ChildManager) dataProvider).get();
    Executor executor = (Executor) ((ConfigProvider) executorProvider).get();
    UnusedStore secondStore = (UnusedStore) ((ConfigProvider) loggerProvider).get();
    return new EventProcessor(context, settings, firstStore, childManager, executor, secondStore, new SchemaHolder((byte) 18), new SchemaHolder((byte) 17), (UnusedStore) ((ConfigProvider) databaseProvider2).get());
  }
}
