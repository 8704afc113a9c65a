/*
 * Creates a new object on each call, chosen by type. Type 0 builds a RegistryEntry, registers it
 * in the owner container's registry entries and returns it. Any other type returns a RefreshHandle
 * over a RefreshRunnable built from 4 and the owner.
 */
package unnamed;

public final class ValueFactory implements Provider {
    public final int type;
    public final ComponentHost owner;

    public ValueFactory(ComponentHost componentHost, int i) {
        this.type = i;
        this.owner = componentHost;
    }

    @Override
    public final Object create() {
        switch (this.type) {
            case 0:
                RegistryEntry registryEntry = new RegistryEntry();
                ComponentHost componentHost = this.owner;
                componentHost.getContainer().getRegistry().entries.register(registryEntry);
                return registryEntry;
            default:
                ComponentHost componentHost2 = this.owner;
                return new RefreshHandle(new RefreshRunnable(4, componentHost2));
        }
    }
}
