/*
 * Holds one int tag and one untyped value, and implements many unrelated callback interfaces on
 * top of that pair. Each constructor sets the tag and value for one use: a content provider
 * client, a map, a ContentInfo builder, accessibility info, a toolbar, a connection manager and
 * others. Each interface method casts value to the one type it expects, so a method called on a
 * holder built for another use throws ClassCastException. Only dispatchResponse and onFailure read
 * the tag, choosing between tag 8 and every other tag.
 */
package unnamed;

import android.content.ClipData;
import android.content.ContentProviderClient;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.Html;
import android.util.Log;
import android.view.ContentInfo;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.material.sidesheet.SideSheetBehavior;
import com.norlatia.oasth.activities.ShowStasiInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.locks.Lock;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TypedHolder
        implements ChildBoundsCallback, MenuCallback, ViewModelFactory, ContentInfoBuilder, MenuModelCallback, ApiCallback, HttpCallback, FontProviderClient, ConnectionListener, ConnectionFailedListener, ConnectionFinder, EntryCache, MenuHoverCallback, StopInfoListener, ClientStateCallbacks, PageChangeCallback {
    /**
     * Read only by dispatchResponse and onFailure, where 8 routes to a PendingCall and any other
     * tag to a ResultCallback.
     */
    public final int type;
    /**
     * Mutable and untyped; its runtime class must match whichever interface method is called on
     * this holder.
     */
    public Object value;

    public TypedHolder(int type, Object value) {
        this.type = type;
        this.value = value;
    }

    /**
     * Tag 11. The unstable client may be null when no provider matches the URI, which is why
     * queryProvider and close both check for null.
     */
    public TypedHolder(Context context, Uri contentUri) {
        this.type = 11;
        value = context.getContentResolver().acquireUnstableContentProviderClient(contentUri);
    }

    /**
     * Tag 10 leaves value null. Tag 14 builds an access-ordered LinkedHashMap, so iteration runs
     * from least to most recently accessed. Every other tag gets a plain HashMap, the map that
     * getOrCreateEntry expects.
     */
    public TypedHolder(int type) {
        this.type = type;
        switch (type) {
            case 10:
                break;
            case 14:
                value = new LinkedHashMap(0, 0.75f, true);
                break;
            default:
                value = new HashMap();
        }
    }

    public static TypedHolder ofCollectionItem(
            int rowIndex,
            int rowSpan,
            int columnIndex,
            int columnSpan,
            boolean selected) {
        // The heading flag is always passed as false; the result is stored under tag 1.
        AccessibilityNodeInfo.CollectionItemInfo collectionItemInfo =
                AccessibilityNodeInfo.CollectionItemInfo.obtain(
                        rowIndex, rowSpan, columnIndex, columnSpan, false, selected);

        return new TypedHolder(1, collectionItemInfo);
    }

    /**
     * Tag 9; setLinkUri, setFlags, setExtras and build all cast value back to ContentInfo.Builder.
     */
    public TypedHolder(ClipData clip, int flags) {
        this.type = 9;
        value = ContentInfoHelper.newBuilder(clip, flags);
    }

    public TypedHolder(Host host, Payload payload) {
        this.type = 26;
        value = host;
    }

    public TypedHolder(SideSheetBehavior behavior) {
        this.type = 23;
        value = behavior;
        new TypedTask(9, this);
    }

    /**
     * Calls b() on every client in the manager's map, then replaces the API client's scopes with
     * the shared immutable empty set.
     */
    @Override
    public void reset() {
        for (
                com.google.android.gms.common.internal.a client :
                (Collection<com.google.android.gms.common.internal.a>) ((ConnectionStateManager) value).clients.values()) {
            client.b();
        }

        ((ConnectionStateManager) value).apiClient.scopes = Collections.EMPTY_SET;
    }

    @Override
    public View getChildAt(int index) {
        return ((ChildLayoutManager) value).getChildAt(index);
    }

    /**
     * When the overflow of the toolbar's action menu controller is showing, this returns without
     * touching the providers. Otherwise it calls onPrepareMenu on each provider entry. The
     * copy-on-write list lets it iterate while entries are added or removed.
     */
    @Override
    public void dismissPopups(MenuModel menu) {
        Toolbar toolbar = (Toolbar)value;
        ActionMenuController controller = toolbar.b.u;
        if (controller != null && controller.isOverflowShowing()) {
            return;
        }

        for (MenuProviderEntry entry :
                (CopyOnWriteArrayList<MenuProviderEntry>) toolbar.H.d) {
            entry.provider.onPrepareMenu();
        }
    }

    @Override
    public ViewModelBase createViewModel(KotlinClassRef viewModelClass, ViewModelExtras extras) {
        // Unwraps the class reference to its Java class and runs the same initializer lookup as
        // the Class overload.
        return createFromInitializers(
                viewModelClass.javaType,
                extras);
    }

    @Override
    public int getChildCount() {
        return ((ChildLayoutManager) value).getLeftPadding();
    }

    @Override
    public void onIndexChanged(int index) {
    }

    @Override
    public void setLinkUri(Uri uri) {
        ContentInfoHelper.setLinkUri((ContentInfo.Builder) value, uri);
    }

    @Override
    public void dispatchResponse(ApiCall call, ApiResponse response) {
        // Tag 8 hands the whole response to the pending call. Any other tag resumes the callback
        // with the body on success. On failure it resumes with a FailureResult holding an
        // HttpStatusException, so the failure arrives as a value rather than being thrown.
        switch (this.type) {
            case 8:
                AsyncHelpers.deliverResponse((PendingCall) value, response);
                return;
            default:
                boolean successful = response.raw.successful;
                if (successful) {
                    ((ResultCallback) value).resume(response.body);
                } else {
                    HttpStatusException error =
                            new HttpStatusException(response);
                    ((ResultCallback) value).resume(new FailureResult(error));
                }
        }
    }

    @Override
    public int getRightBound(View v) {
        // Outer right edge, counting the decoration inset and the margin: right 100, inset 4 and
        // margin 8 give 112.
        return v.getRight() +
               ((ChildLayoutParams)v.getLayoutParams()).decorInsets.right +
               ((ViewGroup.MarginLayoutParams)((ChildLayoutParams)v.getLayoutParams())).rightMargin;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset) {
    }

    @Override
    public boolean isMenuVisible(MenuModel menu) {
        ActionMenuController controller = (ActionMenuController)value;
        // The controller's own root menu is never reported visible; only other menus are passed on
        // to the callback, and with no callback the answer is false.
        if (menu !=
            controller.menu) {
            // Fails fast when the submenu carries no item
            ((SubMenuModel) menu).item.getClass();
            MenuCallback callback = controller.callback;
            if (callback != null) {
                return callback.isMenuVisible(menu);
            }
        }
        return false;
    }

    @Override
    public void onConnectionSuspended(int i) {
        DualConnection connection = (DualConnection) value;
        Lock lock = connection.lock;
        Lock lock2 = connection.lock;
        lock.lock();
        try {
            ConnectionResult connectionResult = connection.firstResult;

            // Under the lock, the suspension goes to the listener and both stored results are
            // cleared in three cases: a suspension was already forwarded, no first result exists,
            // or its b() is false. Otherwise the flag is set and only the peer is suspended, so a
            // second suspension then reaches the listener.
            if ((connection.suspendForwarded) ||
                (connectionResult == null ||
                 !connectionResult.b())) {
                connection.suspendForwarded = false;
                connection.listener.onConnectionSuspended(i);
                connection.firstResult = null;
                connection.secondResult = null;
            } else {
                connection.suspendForwarded = true;
                connection.peer.onSuspended(i);
            }
        } finally {
            lock2.unlock();
        }
    }

    @Override
    public void setFlags(int flags) {
        ContentInfoHelper.setFlags((ContentInfo.Builder) value, flags);
    }

    public void removeChildAt(int index) {
        RecyclerView recyclerView =
                (RecyclerView)this.value;

        View view =
                recyclerView.getChildAt(index);
        // Only a child actually found at the index is unregistered and has its animation cleared
        // before removeViewAt detaches it.
        if (view != null) {
            RecyclerView.K(view);
            ItemAdapter adapter =
                    (ItemAdapter)recyclerView.n;
            view.clearAnimation();
        }

        recyclerView.removeViewAt(index);
    }

    @Override
    public void startSignIn() {
        ConnectionStateManager manager = (ConnectionStateManager)value;

        // The state swap, begin() and signalAll() all run while the lock is held; signalAll on a
        // lock's condition needs that lock, and waiting threads then see the new state.
        manager.lock.lock();
        try {
            manager.state = new ConnectingState(
                    manager,
                    manager.settings,
                    manager.apiFlags,
                    manager.availability,
                    manager.clientBuilder,
                    manager.lock,
                    manager.context);
            manager.state.begin();
            manager.stateChanged.signalAll();
        } finally {
            manager.lock.unlock();
        }
    }

    @Override
    public void onPanelClosed(MenuModel menu, boolean allClosing) {
        // Closing a submenu also closes the whole menu tree it hangs from, before the close is
        // reported to the controller's callback.
        if (menu instanceof SubMenuModel) {
            SubMenuModel subMenu = (SubMenuModel)menu;
            subMenu.parentMenu.getRootMenu().close(false);
        }

        ActionMenuController controller = (ActionMenuController)value;
        MenuCallback callback = controller.callback;
        if (callback != null) {
            callback.onPanelClosed(menu, allClosing);
        }
    }

    @Override
    public ContentInfoWrapper build() {
        // Builds the platform ContentInfo and wraps it twice so callers receive the library's own
        // wrapper type.
        ContentInfoWrapper wrapper = new ContentInfoWrapper(new PlatformContentInfo(((ContentInfo.Builder) value).build()));
        return wrapper;
    }

    @Override
    public ViewModelBase createWithoutExtras(Class cls) {
        // Always throws, so view models can only come from the overloads that take extras.
        throw  new UnsupportedOperationException("`Factory.create(String, CreationExtras)` is not implemented. You may need to override the method and provide a custom implementation. Note that using `Factory.create(String)` is not supported and considered an error.");
    }

    @Override
    public void close() {
        // A null client does nothing. Otherwise close() is used when the object is AutoCloseable,
        // executor shutdown when it is an ExecutorService, and release() as the last resort. Any
        // throwable, checked ones included, leaves unchanged through rethrowUnchecked.
        try {
            ContentProviderClient client = (ContentProviderClient)value;
            if (client != null) {
                if (client instanceof AutoCloseable) {
                    ((AutoCloseable) client).close();
                    return;
                }
                if (client instanceof ExecutorService) {
                    AsyncHelpers.shutdownExecutor((ExecutorService) client);
                    return;
                }
                client.release();
            }
        } catch (Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public CacheEntry getOrCreateEntry(String systemFontFamilyName) {
        // Synchronizing on this makes lookup and insert one step, so two threads asking for the
        // same family name share one entry. Repeated names return the entry first stored, with its
        // key set to that name.
        synchronized (this) {
            Object entry =
                    (FontCacheEntry)((HashMap)value).get(systemFontFamilyName);
            if (entry == null) {
                entry = new FontCacheEntry();
                ((FontCacheEntry)entry).key = systemFontFamilyName;

                ((HashMap)value).put(systemFontFamilyName, entry);
            }

            return (CacheEntry)entry;
        }
    }

    @Override
    public Cursor queryProvider(Uri selectedFontUri, String[] projection, String[] selectionArgs) {
        ContentProviderClient providerClient =
                (ContentProviderClient)value;
        // With no provider client there is nothing to query, so the caller gets null, the same as
        // after a RemoteException.
        if (providerClient == null) {
            return null;
        } else {
            try {
                // The fixed selection "query = ?" binds its single placeholder to the first
                // element of selectionArgs.
                return providerClient.query(
                        selectedFontUri,
                        projection,
                        "query = ?",
                        selectionArgs,
                        null,
                        null);
            } catch (RemoteException e) {
                Log.w("FontsProvider", "Unable to query the content provider", e);
                return null;
            }
        }
    }

    @Override
    public void onFailure(ApiCall call, Throwable t) {
        switch (this.type) {
            // Mirrors dispatchResponse: tag 8 forwards the throwable to the pending call, and any
            // other tag resumes the callback with it wrapped as a failure value.
            case 8 -> AsyncHelpers.deliverFailure((PendingCall) this.value, t);
            default -> {
                FailureResult failure = new FailureResult(t);
                ((ResultCallback) this.value).resume(failure);
            }
        }
    }

    @Override
    public PooledConnection executeCall() {
        try {
            IOException firstError = null;
            // Retries plans until the call is cancelled. A cancelled call ends in
            // fail("Canceled"), and the null return after it is never used.
            while (!((ConnectionPlanner) this.value).call.canceled) {
                try {
                    ConnectPlan plan = ((ConnectionPlanner) this.value).plan();
                    if (!plan.isReady()) {
                        ConnectResult result = plan.connectTcp();
                        // TLS is attempted only when the TCP step produced neither a follow-up
                        // plan nor a failure.
                        if (result.nextPlan == null && result.failure == null) {
                            result = plan.connectTls();
                        }
                        ConnectPlan next = result.nextPlan;
                        Throwable failure = result.failure;
                        if (failure != null) {
                            throw failure;
                        }
                        // A follow-up plan goes to the front of the deferred queue, so the next
                        // loop pass tries it before any other route.
                        if (next != null) {
                            ((ConnectionPlanner) this.value).deferredPlans.addFirst(next);
                            continue;
                        }
                    }
                    return plan.handleSuccess();
                } catch (IOException e) {
                    // The first IOException is the one finally thrown, and later ones ride along
                    // as suppressed: failures e1 then e2 with no routes left throw e1 with e2
                    // suppressed. A non-IO failure skips this and leaves through rethrowUnchecked.
                    if (firstError == null) {
                        firstError = e;
                    } else {
                        JvmHelpers.addSuppressed(firstError, e);
                    }

                    if (!((ConnectionPlanner) this.value).hasNext(null)) {
                        throw firstError;
                    }
                }
            }
            Failures.fail("Canceled");
            return null;
        } catch (Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }
    }

    @Override
    public void onTabSelected(int position) {
    }

    @Override
    public int getRemainingCapacity() {
        ChildLayoutManager layoutManager = (ChildLayoutManager)value;

        int rightPadding = layoutManager.getRightPadding();
        // Usable width to the inner right edge: width 300 and right padding 16 give 284.
        return layoutManager.width - rightPadding;
    }

    @Override
    public boolean onMenuItemSelected(MenuModel menu, MenuItem menuItem) {
        return false;
    }

    @Override
    public void onRefreshRequested(ShowStasiInfo showStasiInfo) {
        StopInfoHolder holder = (StopInfoHolder)this.value;
        RefreshState state = holder.refreshState;
        Payload payload;
        // The pending flag and the payload are read together under the state's monitor. The
        // dispatch happens after the monitor is released and only when a payload exists, so no
        // lock is held while it runs.
        synchronized (state) {
            state.pending = false;
            PayloadSource source = (PayloadSource)state.source;
            payload = source.payload;
        }

        if (payload != null) {
                ((PayloadDispatcher) state.dispatcher).dispatch(payload, 2441);
        }
    }

    @Override
    public void removeCallbacks(MenuModel menu, MenuItem menuItem) {
        ((MenuPopupController)this.value).handler.removeCallbacksAndMessages(menu);
    }

    @Override
    public void storeExtras(Bundle bundle) {
        DualConnection connection = (DualConnection) value;
        Lock lock = connection.lock;
        Lock lock2 = connection.lock;
        lock.lock();
        try {
            // The first bundle becomes the hint itself and later bundles are merged into it; a
            // null bundle is skipped once a hint exists.
            if(connection.connectionHint == null)
                connection.connectionHint = bundle;
            else
                if(bundle != null)
                    connection.connectionHint.putAll(bundle);
            // Marks the second result as ConnectionResult.g, then lets checkResults compare the
            // pair while the lock is still held.
            connection.secondResult = ConnectionResult.g;
            connection.checkResults();
        } finally {
            lock2.unlock();
        }
    }

    @Override
    public ConnectionPlanner getCall() {
        return (ConnectionPlanner) value;
    }

    @Override
    public void onCancelled() {
    }

    @Override
    public int getLeftBound(View v) {
        return v.getLeft() -
               ((ChildLayoutParams)v.getLayoutParams()).decorInsets.left -
               ((ViewGroup.MarginLayoutParams)((ChildLayoutParams)v.getLayoutParams())).leftMargin;
    }

    @Override
    public void setExtras(Bundle extras) {
        ContentInfoHelper.setExtras((ContentInfo.Builder) value, extras);
    }

    @Override
    public void onRestoreState(Bundle savedInstanceState) {
    }

    @Override
    public void postNextCallback(MenuModel menu, MenuItemModel item) {
        MenuPopupController popup = (MenuPopupController)value;
        Handler handler = popup.handler;
        // A null token removes every pending callback and message, so at most one hover task is
        // queued at a time.
        handler.removeCallbacksAndMessages(null);
        ArrayList shownMenus = popup.shownMenus;
        int size = shownMenus.size();
        int index = 0;
        // Linear search for the shown menu by identity, leaving index at -1 when the menu is not
        // shown, and in that case nothing is posted.
        while (true) {
            if (index >= size) {
                index = -1;
                break;
            }
            if (menu == ((ShownMenu) shownMenus.get(index)).menu) {
                break;
            }
            index++;
        }

        if (index == -1) {
            return;
        }

        index++;
        // The entry after the hovered menu, or null when it is the last: with shown menus [A, B],
        // hovering A gives B and hovering B gives null.
        ShownMenu next = index < shownMenus.size() ? (ShownMenu) shownMenus.get(index) : null;

        // Runs 200 ms later on the uptime clock, with the menu as token so removeCallbacks can
        // cancel it.
        handler.postAtTime(new HoverTask(this, next, item, menu), menu, SystemClock.uptimeMillis() + 200L);
    }

    @Override
    public ViewModelBase createFromInitializers(Class cls, ViewModelExtras extras) {
        KotlinClassRef classRef = ClassRefs.of(cls);
        ViewModelBase viewModel = null;
        InitializerEntry[] initializers =
                (InitializerEntry[])this.value;
        InitializerEntry[] result =
                Arrays.copyOf(initializers, initializers.length);
        int length = result.length;

        int index = 0;
        InitializerEntry match = null;
        // The first initializer whose model class equals the requested one wins; later duplicates
        // are ignored.
        while (true) {
            if (index >= length) {
                break;
            }

            InitializerEntry candidate = result[index];
            if (candidate.modelClass.equals(classRef)) {
                match = candidate;
                break;
            }

            index += 1;
        }

        if (match != null) {
            viewModel = (ViewModelBase)match.factory.create(extras);
        }

        // Both a missing initializer and a factory that returns null end in the same "No
        // initializer set for given class" failure.
        if (viewModel != null) {
            return viewModel;
        } else {
            Failures.failWithPrefix(JvmHelpers.qualifiedNameOf(classRef), "No initializer set for given class ");
            return null;
        }
    }

    @Override
    public void setConnectionResult(ConnectionResult connectionResult) {
        DualConnection connection = (DualConnection)value;
        Lock lock =
                connection.lock;
        lock.lock();
        try {
            // Stores the second result under the connection lock and lets checkResults act on the
            // pair before the lock is released.
            connection.secondResult = connectionResult;
            connection.checkResults();
        } finally {
            lock.unlock();
        }
    }

    @Override
    public void onResult(ConnectionResult result, ApiDescriptor api, boolean optional) {
    }

    // Rethrows any throwable without declaring it as checked
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // The cast to T is erased, so nothing is checked at runtime and the original throwable
        // propagates unchanged. The declared return type only lets callers write "throw
        // rethrowUnchecked(...)".
        throw (T) thrown;
    }
}
