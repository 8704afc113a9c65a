/*
 * Mutable holder for one Model reference, which stays null until assigned.
 */
package unnamed;

public final class ModelHolder {

    public Model model;
}
