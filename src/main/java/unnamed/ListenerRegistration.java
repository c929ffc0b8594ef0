/*
 * Registers listener with registry as soon as the object is built, and keeps both in its fields.
 */
package unnamed;

public final class ListenerRegistration {
   public final LayoutHost registry;
   public HostListener listener;

   public ListenerRegistration(LayoutHost registry, HostListener listener) {
      this.registry = registry;
      this.listener = listener;
      registry.register(listener);
   }
}
