/*
 * Holds a kind code and a payload, and applies one of several mappings to its input. Kind 0
 * renders an element for a collection's text. Kind 1 wraps a fetch task into live arrivals data
 * collected under a built context. Kind 2 resolves an Integer. Kind 3 calls a factory producer.
 * Any other kind forwards the input to a sink.
 */
package unnamed;

import android.database.Cursor;
import android.preference.PreferenceManager;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.norlatia.oasth.R;
import com.norlatia.oasth.activities.ShowArrivals;

import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

public final class MultiFunction implements Mapper
{

  public final int kind;
  public final Object payload;

  public MultiFunction(int kind, Object payload)
  {
    this.kind = kind;
    this.payload = payload;
  }

  @Override
  public final Object apply(Object input)
  {
    // Kinds 0 to 3 have their own cases; any other kind treats payload as a Sink and input as the
    // value to pass on.
    switch (this.kind)
    {
      case 0:
      { CollectionView collection = (CollectionView) this.payload;
        // Prints a placeholder instead of the collection itself, so a self-containing collection
        // does not recurse.
        return input == collection ? "(this Collection)" : String.valueOf(input);
      }
      case 1:
      { ArrivalsRepository repository = (ArrivalsRepository) this.payload;
        FetchTask flow = (FetchTask) input;
        ArrivalsFlow processedFlow = new ArrivalsFlow(flow, repository, null);
        ArrivalsLiveData liveData = new ArrivalsLiveData();
        SiteParser jobKey = SiteParser.INSTANCE;
        ExceptionHandler handler = new SwallowingErrorHandler(null);
        Dispatcher dispatcher = DispatcherProvider.INSTANCE;
        // The context starts empty on the global scope and gets the swallowing handler first.
        ContextNode emptyScope = RuntimeUtils.createContext(Global.INSTANCE.scope, EmptyContext.INSTANCE);
        ContextNode contextWithHandler = emptyScope.withHandler(handler);
        ContextNode context;
        // An ErrorHandler is added only when the context holds nothing under the SiteParser key.
        // Otherwise the context is used as built.
        if (contextWithHandler.find(jobKey) == null) {
          context = contextWithHandler.withHandler(new ErrorHandler(null));
        } else {
          context = contextWithHandler;
        }
        ArrivalsCollector collector = new ArrivalsCollector(liveData, processedFlow, new RetryWrapper(context), new StateCallback(0, liveData));
        // The live data keeps its collector in job, and the collector also refers back to the live
        // data.
        liveData.job = collector;
        return liveData;
      }
      case 2:
        // A non-Integer input fails the cast with a ClassCastException.
        return ((Resolver) this.payload).resolve((Integer) input);
      case 3:
      { DefaultFactoryProducer producer = (DefaultFactoryProducer) this.payload;
        return producer.create();
      }
      // case 4, the observer of ShowArrivals' arrivals, is ShowArrivals.onArrivalsState
      default:
      { Sink sink = (Sink) this.payload;
        sink.accept(input);
        // The result is always LegacyFactory.INSTANCE, whatever the sink does.
        return LegacyFactory.INSTANCE;
      }
    }
  }
}
