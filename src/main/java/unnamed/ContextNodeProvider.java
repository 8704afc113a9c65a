/*
 * Declares one accessor that supplies a ContextNode to callers.
 */
package unnamed;

public interface ContextNodeProvider {
    ContextNode getContextNode();
}
