/*
 * Shared CacheOptions constants: no policy with the flag off and on, and ROOT with it off.
 */
package unnamed;

public abstract class PresetOptions {
    public static final CacheOptions EMPTY = new CacheOptions((CachePolicy) null, false);
    public static final CacheOptions EMPTY_FLAGGED = new CacheOptions((CachePolicy) null, true);
    public static final CacheOptions ROOTED = new CacheOptions(CachePolicy.ROOT, false);
}
