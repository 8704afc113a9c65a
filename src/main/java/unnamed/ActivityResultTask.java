/*
 * Runs one of three deferred actions, chosen by kind and using the fields set once in the
 * constructor. Kind 0 hands a stored result value to the callback registered in a ResultRegistry
 * for a request code. Kind 1 wraps a SendIntentException in a result intent and dispatches it to
 * the registry. Any other kind passes the request code and payload to an ItemAdapter's listener.
 */
package unnamed;

import android.content.Intent;
import android.content.IntentSender;

public final class ActivityResultTask implements Runnable {
   public final Object target;
   public final int requestCode;
   public final Object payload;
   public final int kind;

   public ActivityResultTask(Object target, int requestCode, Object payload, int kind) {
      this.kind = kind;
      this.target = target;
      this.requestCode = requestCode;
      this.payload = payload;
   }

   @Override
   public final void run() {
        int kind = this.kind;
        Object payload = this.payload;
        int requestCode = this.requestCode;
        Object target = this.target;
      switch (kind) {
         case 0: {
            ResultRegistry registry = (ResultRegistry) target;
            ValueWrapper activityResult = (ValueWrapper) payload;
            Object outcome = activityResult.value;
            String key = (String) registry.keysByRequestCode.get(requestCode);

            // Request codes with no registered key are dropped without effect.
            if (key == null) {
               return;
            }

            CallbackRecord resultContract = (CallbackRecord) registry.callbacksByKey.get(key);

            // With no live callback, the outcome is parked in parsedResults under its key and the
            // key leaves pendingResults, so it can be collected later.
            if ((resultContract != null ? resultContract.callback : null) == null) {
               registry.pendingResults.remove(key);
               registry.parsedResults.put(key, outcome);
            } else {
               androidx.fragment.app.c callback = resultContract.callback;
               // The callback fires only if the key was still in launchedKeys, and removing it
               // means a second run for the same launch does not fire again.
               if (registry.launchedKeys.remove(key)) {
                  callback.a(outcome);
               }
            }

            return;
         }
         case 1: {
            ResultRegistry registry = (ResultRegistry) target;
            IntentSender.SendIntentException ex = (IntentSender.SendIntentException) payload;
            Intent intent = (new Intent())
                 .setAction("androidx.activity.result.contract.action.INTENT_SENDER_REQUEST")
                 .putExtra("androidx.activity.result.contract.extra.SEND_INTENT_EXCEPTION", ex);
            // Result code 0 is Activity.RESULT_CANCELED, so the failed intent sender reaches the
            // registry as a cancelled result carrying the exception.
            registry.dispatchResult(requestCode, 0, intent);
            return;
         }
         default:
            ItemAdapter arrayAdapter = (ItemAdapter) target;
            arrayAdapter.listener.onResult(requestCode, payload);
      }
   }
}
