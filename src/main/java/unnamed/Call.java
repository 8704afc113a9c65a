/*
 * Describes a request handle that can be cancelled, cloned and checked for execution.
 */
package unnamed;

public interface Call {
    ConnectResult getOriginalRequest();

    ConnectResult request();

    void cancel();

    boolean isExecuted();

    RealConnection timeout();

    Call clone();

}
