/*
 * Declares a callback that takes a thrown error and answers with a boolean.
 */
package unnamed;

public interface ErrorHandler2 extends li {


    public abstract boolean onError(Throwable error);



}
