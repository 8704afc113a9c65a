/*
 * Callback that receives a Result through onResult.
 */
package unnamed;

public interface ResultListener
{
  
  void onResult(Result r);

}
