/*
 * Job that hands errors to the handle method of getResult()'s value and always reports
 * shouldHandle as true. On failure it completes the owning Deferred with that result rather than
 * with the throwable.
 */
package unnamed;

public final class ExceptionHandlingJob extends AbstractJob implements ErrorHandler2 {

  public final Deferred owner;

  public ExceptionHandlingJob(Deferred deferred) {
    owner = deferred;
  }

  @Override
  public final boolean onError(Throwable throwable) {
    return getResult().handle(throwable);
  }

  @Override
  public final boolean shouldHandle() {
    return true;
  }

  @Override
  public final void fail(Throwable throwable) {
    owner.complete(getResult());
  }
}
