/*
 * Implements many unrelated callback interfaces in one class, where an integer kind and a single
 * target object decide what each instance does. Constructors set kind and target, either building
 * the target themselves or taking it as given. Each interface method casts target to the type it
 * needs and forwards to it, so an instance only works for the callbacks matching what its
 * constructor stored. Only onResponse, onFailure and toString branch on kind directly; the other
 * methods depend on kind only through the type of target.
 */
package unnamed;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcel;
import android.os.RemoteException;
import android.view.ContentInfo;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.internal.zab;
import com.norlatia.oasth.activities.ShowStaseisMap;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Objects;
import java.util.WeakHashMap;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;

public class ContentBuilderAdapter implements MenuCallback, MenuPresenterCallback, BoundsCallback, ResponseCallback, CallAdapterSpec, ContentInfoSpec, MetadataLoader, ConnectionCallbacks, DirectionListener, CancelListener, SearchListener, PairConsumer, ConnectionFailedListener {
    /**
     * Chosen at construction and never changed; kind 7 selects future completion in the response
     * callbacks and kind 9 selects the ContentInfoCompat string.
     */
    public final int kind;
    /**
     * Holds whatever the constructor stored; calling a method that casts it to a different type
     * throws ClassCastException.
     */
    public Object target;

    public ContentBuilderAdapter(int kind) {
        this.kind = kind;
        // Kind 16 gets an empty list, 24 leaves target null, 26 gets a synchronized weak-keyed set
        // whose entries drop once their keys are garbage collected, and every other kind gets a
        // provider picked by API level.
        switch (kind) {
            case 16: target = new ArrayList(); break;
            case 24: break;
            case 26: target = Collections.synchronizedSet(Collections.newSetFromMap(new WeakHashMap<>())); break;
            default:
                // The provider receives this adapter, so it can call back into it.
                if (Build.VERSION.SDK_INT >= 26) target = new ProviderApi26(this);
                else target = new ProviderLegacy(this);
        }
    }

    @Override
    public View getChildAt(int position) {
        return ((LayoutManagerWrapper) target).getChildAt(position);
    }

    @Override
    public void onMenuModeChange(MenuModel menu) {
        // The presenter may be absent, in which case the mode change is ignored.
        TypedHolder presenter = ((ActionMenuView) target).v;
        if (presenter != null) presenter.onMenuModeChange(menu);
    }

    @Override
    public int getParentStart() {
        return ((LayoutManagerWrapper) target).getStartPadding();
    }

    @Override
    public void onResponse(ApiCall call, ApiResponse response) {
        // Only kind 7 completes a future; every other kind hands the whole response to a
        // ResponseSink.
        switch (this.kind) {
            case 7: {
                // Success is read from the raw response; on failure the body is not used and the
                // response itself is wrapped as the error.
                boolean bool = response.raw.successful;
                ResultFuture result = (ResultFuture) target;
                if (bool) FutureSupport.complete(result, response.body);
                else FutureSupport.completeWithError(result, new ResponseWrapper(response));
                return;
            }
        }
        ((ResponseSink) target).deliver(response);
    }

    @Override
    public int getChildEnd(View view) {
        ViewGroup.MarginLayoutParams layoutParams = (ItemLayoutParams) view.getLayoutParams();
        // Bottom edge plus the decoration inset and bottom margin; bottom 200, inset 8, margin 4
        // gives 212.
        return view.getBottom() + ((ItemLayoutParams) view.getLayoutParams()).decorInsets.bottom + layoutParams.bottomMargin;
    }

    @Override
    public boolean onOpenSubMenu(MenuModel subMenu) {
        Window.Callback callback = ((ActivityDelegate) target).window.getCallback();
        if (callback != null) callback.onMenuOpened(108, subMenu);
        // Reports the submenu as handled even when the window has no callback.
        return true;
    }

    @Override
    public void onConnectionSuspended(int paramInt) {
        ConnectionHelper connectionHelper = (ConnectionHelper) this.target;
        Lock listener = connectionHelper.lock;
        Lock lock = connectionHelper.lock;
        // Both locals hold the same lock; unlocking in finally releases it on either return path.
        listener.lock();
        try {
            // A second suspension while one is already pending goes to the callbacks and clears both results.
            if (connectionHelper.suspended) {
                connectionHelper.suspended = false;
                connectionHelper.callbacks.onConnectionSuspended(paramInt);
                connectionHelper.result = null;
                connectionHelper.peerResult = null;
                return;
            } else {
                // A first suspension only marks the pending state and tells the peer.
                connectionHelper.suspended = true;
                connectionHelper.peer.onSuspended(paramInt);
                return;
            }
        } finally {
            lock.unlock();
        }
    }

    @Override
    public int getSource() {
        return ((ContentInfo) target).getSource();
    }

    @Override
    public void accept(Object clientObj, Object resultObj) throws RemoteException {
        RemoteClient client = (RemoteClient) clientObj;
        CompletionSource completionSource = (CompletionSource) resultObj;
        zab request = (zab) this.target;
        BaseProxy proxy = (ServiceProxy) client.getService();
        Parcel _data = Parcel.obtain();
        // The interface token must come first so the remote side can check the descriptor before
        // reading the request.
        _data.writeInterfaceToken(proxy.descriptor);
        // Reading the field makes sure the parcel helper is initialised before writing.
        int marker = ParcelHelper.sentinel;
        // Marks the following request as present before its fields are written.
        _data.writeInt(1);
        request.writeToParcel(_data, 0);
        try {
            // Transaction code 1 with no reply parcel and flag 1, IBinder.FLAG_ONEWAY, so the call
            // returns without waiting for the remote side.
            proxy.remote.transact(1, _data, null, 1);
        } finally {
            _data.recycle();
        }
        // Reached only if transact did not throw, so a RemoteException leaves the completion
        // source unset.
        completionSource.setResult(null);
    }

    @Override
    public void onCloseMenu(MenuModel menu, boolean paramBoolean) {
        ((ActivityDelegate) this.target).closeMenu(menu);
    }

    @Override
    public ClipData getClip() {
        return ((ContentInfo) target).getClip();
    }

    @Override
    public void load(Injector injector) {
        NamedThreadFactory threadFactory = new NamedThreadFactory("EmojiCompatInitializer");
        // Zero core threads, at most one thread and an unbounded deque: queued tasks run one at a
        // time, and the thread exits after 15 idle seconds.
        ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(0, 1, 15L, TimeUnit.SECONDS, new LinkedBlockingDeque(), threadFactory);
        threadPoolExecutor.allowCoreThreadTimeOut(true);
        // The executor is passed to the runnable together with the injector.
        threadPoolExecutor.execute(new LoaderRunnable(this, injector, threadPoolExecutor, 2));
    }

    @Override
    public int getFlags() {
        return ((ContentInfo) target).getFlags();
    }

    @Override
    public void onFailure(ApiCall call, Throwable paramThrowable) {
        switch (this.kind) {
            case 7:
                // Kind 7 fails the future; other kinds wrap the throwable in a ResponseError and
                // send it down the same path as responses.
                FutureSupport.completeExceptionally((ResultFuture) target, paramThrowable);
                return;
        }
        ((ResponseSink) target).deliver(new ResponseError(paramThrowable));
    }

    @Override
    public Type responseType() {
        return (Type) target;
    }

    @Override
    public ContentInfo getWrapped() {
        return (ContentInfo) target;
    }

    @Override
    public Object adapt(AsyncCall params) {
        // The future is returned before the call finishes; it completes only when the enqueued
        // holder is called back.
        ResultFuture deferred = new ResultFuture(params);
        params.enqueue(new TypedHolder(8, deferred));
        return deferred;
    }

    @Override
    public int getParentEnd() {
        LayoutManagerWrapper wrapper = (LayoutManagerWrapper) target;
        // Width minus end padding; width 1080 with padding 16 gives 1064.
        return wrapper.width - wrapper.getEndPadding();
    }

    public NodeInfo emptyItem(int paramInt) {
        // Always null, whatever the index.
        return null;
    }

    public NodeInfo emptyRow(int paramInt) {
        return null;
    }

    @Override
    public boolean onMenuItemSelected(MenuModel subMenu, MenuItem menu) {
        MenuItemListener callback = ((ActionMenuView) target).A;
        // With no listener, the selection is reported as unhandled.
        if (callback == null) return false;
        ToolbarLink wrapper = (ToolbarLink) callback;
        Iterator iterator = ((Toolbar) wrapper.owner).H.d.iterator();
        while (iterator.hasNext()) {
            // Stops at the first listener whose handler accepts the selection.
            if (((ScrollListener) iterator.next()).handler.handleSelection())
                return true;
        }
        return false;
    }

    @Override
    public void onCancel() {
        ((CancelTarget) target).cancel();
    }

    @Override
    public void onConnected(Bundle paramBundle) {
        ConnectionHelper connectionHelper = (ConnectionHelper) target;
        connectionHelper.lock.lock();
        try {
            // Stores the constant as this side's result and lets the helper check completion,
            // under the same lock used for suspension.
            connectionHelper.result = ConnectionResult.g;
            connectionHelper.checkCompletion();
        } finally {
            connectionHelper.lock.unlock();
        }

    }

    @Override
    public int getChildStart(View view) {
        ViewGroup.MarginLayoutParams layoutParams = (ItemLayoutParams) view.getLayoutParams();
        // Top edge minus the decoration inset and top margin; top 100, inset 8, margin 4 gives 88.
        return view.getTop() - ((ItemLayoutParams) view.getLayoutParams()).decorInsets.top - layoutParams.topMargin;
    }

    @Override
    public void onConnectionFailed(ConnectionResult paramConnectionResult) {
        ConnectionHelper connectionHelper = (ConnectionHelper) target;
        connectionHelper.lock.lock();
        try {
            // Stores the failure as this side's result before the completion check.
            connectionHelper.result = paramConnectionResult;
            connectionHelper.checkCompletion();
        } finally {
            connectionHelper.lock.unlock();
        }
    }

    public CornerSpec negateOffset(CornerSpec paramCorner) {
        // Relative corners are returned unchanged; any other corner is offset by the negated
        // stroke inset, so an inset of 2 gives an offset of -2.
        if (paramCorner instanceof RelativeCornerSpec) return paramCorner;
        StrokedShape base = (StrokedShape) target;
        return new OffsetCornerSpec(-base.getStrokeInset(), paramCorner);
    }

    public boolean handleCommand(int a, int b, Bundle extra) {
        // Always false, so no command is ever claimed as handled.
        return false;
    }

    public void flushPending() {
        Connector connector = (Connector) target;
        connector.dispatcher.flush();
    }

    public boolean isPending() {
        ConnectionClient client = (ConnectionClient) target;
        ConnectionTask fragment = client.task;
        // Without a task nothing is pending; otherwise the task's active state decides.
        if (fragment == null)
            return false;
        return fragment.isActive();
    }

    @Override
    public String toString() {
        switch (this.kind) {
            case 9: return "ContentInfoCompat{" + target + "}";
        }
        return super.toString();
    }

    public ContentBuilderAdapter(ContentInfo paramContentInfo) {
        this.kind = 9;
        // A null ContentInfo throws NullPointerException at construction.
        this.target = Objects.requireNonNull(paramContentInfo);
    }

    public ContentBuilderAdapter(TextView view) {
        this.kind = 11;
        this.target = new TextHelper(view);
    }

    public ContentBuilderAdapter(Context paramContext) {
        this.kind = 10;
        // Keeps only the application context, so the adapter does not hold on to the passed
        // context, such as an activity.
        this.target = paramContext.getApplicationContext();
    }

    public ContentBuilderAdapter(Uri paramUri, ClipDescription paramClipDescription, Uri paramUri2) {
        this.kind = 13;
        // API 25 and later get the platform-backed variant; earlier levels get the base one.
        if (Build.VERSION.SDK_INT >= 25) {
            this.target = new InputContentInfoApi25(paramUri, paramClipDescription, paramUri2);
        } else {
            this.target = new InputContentInfoBase(paramUri, paramClipDescription, paramUri2);
        }
    }

    /**
     * Stores kind and target as given, without the setup the single-int constructor does; kind 16
     * here does not create a list.
     */
    public ContentBuilderAdapter(int paramInt, Object paramObject) {
        this.kind = paramInt;
        this.target = paramObject;
    }

    public ContentBuilderAdapter(WorkerThreadFactory factory) {
        this.kind = 23;
        SynchronousQueue queue = new SynchronousQueue();
        // Zero core threads, no practical maximum and a SynchronousQueue: each task goes straight
        // to an idle thread or a new one, and idle threads end after 60 seconds.
        this.target = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60L, TimeUnit.SECONDS, queue, factory);
    }
}
