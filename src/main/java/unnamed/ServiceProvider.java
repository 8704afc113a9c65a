/*
 * Resolves a service anew on every get: asks the container's injector for the key's type with the
 * resolution strategy of the scope's root, failing fast if the injector is null.
 */
package unnamed;

public final class ServiceProvider implements Provider {
    public final Container container;
    public final ServiceKey key;
    public final Scope scope;

    public ServiceProvider(Container container, ServiceKey key, Scope scope) {
        this.container = container;
        this.key = key;
        this.scope = scope;
    }

    @Override
    public final Object get() {
        Injector injector = this.container.injector;
        injector.getClass();

        Type type = this.key.getType();
        ServiceRoot root = scope.root;
        ResolutionStrategy strategy = root.kind;
        return injector.resolve(type, strategy);
    }
}
