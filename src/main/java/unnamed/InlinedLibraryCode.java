package unnamed;

/**
 * OUT OF THE BUILD (excluded in pom.xml): library code that the compiled app carried inlined in
 * its screens, kept here only for reference, each block under the file and first-commit lines it
 * came from. The real libraries' public calls (or a stand-in in stubs/) do this work now.
 */
final class InlinedLibraryCode {

	// ---- ShowStasiInfo.java: Play services' location client (client build, connect and disconnect, fused location requests, last location, removal), now calls on the stand-in LocationApiClient

	// ShowStasiInfo.java, first-commit lines 49-61
import unnamed.ApiAvailability;
import unnamed.ApiCallback;
import unnamed.ApiClientBuilder;
import unnamed.ApiConnectionCallbacks;
import unnamed.ApiDescriptor;
import unnamed.ApiFailureListener;
import unnamed.ApiOptionDefaults;
import unnamed.ApiOptionSet;
import unnamed.ApiRequestManager;
import unnamed.ApiRequestMessage;
import unnamed.ApiTask;
import unnamed.AppHttpFactory;
import unnamed.ArrayMapBase;

	// ShowStasiInfo.java, first-commit lines 63-74
import unnamed.CallbackHolder;
import unnamed.CharMath;
import unnamed.ClientConfig;
import unnamed.ClientDefaults;
import unnamed.ClientFactory;
import unnamed.ClientRegistry;
import unnamed.CompletionSource;
import unnamed.ContextHelper;
import unnamed.DispatchCallback;
import unnamed.ExecutionState;
import unnamed.FallbackOptions;
import unnamed.FragmentTransactionRecord;

	// ShowStasiInfo.java, first-commit lines 84-91
import unnamed.LocationRequestWrapper;
import unnamed.LocationUpdatesListener;
import unnamed.MainExecutor;
import unnamed.MapIterator;
import unnamed.MapKeySetView;
import unnamed.RegistrationBuilder;
import unnamed.RequestOptionsBuilder;
import unnamed.ResourceCounter;

	// ShowStasiInfo.java, first-commit lines 97-101
import unnamed.StopCallbackFragment;
import unnamed.SupportLifecycleFragment;
import unnamed.TaskCompletionCallback;
import unnamed.TaskListener;
import unnamed.TaskWrapper;

	// ShowStasiInfo.java, first-commit lines 278-283
		ApiDescriptor api = LocationApis.API;
		ApiDescriptor locationApi = ApiClientBuilder.LOCATION_API;
		ApiOptionSet noOptions = ApiOptionDefaults.NONE;
		ClientDefaults defaults = ClientDefaults.DEFAULT;
		ApiClientBuilder client = new ApiClientBuilder(this, this, locationApi, noOptions, defaults);


	// ShowStasiInfo.java, first-commit lines 289-332
		CharMath.checkNotNull(looper, "invalid null looper");

		// onStop builds its removal key from this activity and the same simple name. Both must
		// stay in step, or the updates listener is never removed.
		CallbackHolder listenerHolder = new CallbackHolder(looper, this, LocationUpdatesListener.class.getSimpleName());
		TransitDao clientBuilderPair = new TransitDao();
		clientBuilderPair.client = client;
		clientBuilderPair.enabled = true;
		clientBuilderPair.handle = listenerHolder;
		LocationRequestWrapper builderListenerPair = new LocationRequestWrapper(clientBuilderPair, request);
		RegistrationBuilder registrationBuilder = new RegistrationBuilder();
		registrationBuilder.request = builderListenerPair;
		registrationBuilder.clientHolder = clientBuilderPair;
		registrationBuilder.listenerHolder = listenerHolder;
		registrationBuilder.requestCode = 2435;
		ListenerKey key = listenerHolder.key;
		CharMath.checkNotNull(key, "Key must not be null");

		CallbackHolder registeredHolder = (CallbackHolder) registrationBuilder.listenerHolder;
		int requestCode = registrationBuilder.requestCode;
		ListenerRegistration registrationRequest =
				new ListenerRegistration(
						registrationBuilder, registeredHolder, requestCode);
		TypedHolder taskHolder = new TypedHolder(registrationBuilder, key);
		// onStop clears the keys of the client's registered holders. A null key here means the
		// listener was already released.
		CharMath.checkNotNull(registeredHolder.key, "Listener has already been released.");
		ApiRequestManager apiManager = client.manager;

		CompletionSource taskCompletionSource = new CompletionSource();
		apiManager.registerCallback(taskCompletionSource, requestCode, client);
		ApiTask task = new ApiTask(new DispatchCallback(registrationRequest, taskHolder), taskCompletionSource);
		ApiRequestMessage requestMessage = new ApiRequestMessage(task, apiManager.sequence.get(), client);
		Handler handler = apiManager.handler;
		handler.sendMessage(handler.obtainMessage(8, requestMessage));

		// request the last known location
		ApiClientBuilder builder1 = new ApiClientBuilder(this, this, locationApi, noOptions, defaults);
		RequestOptionsBuilder builder2 = new RequestOptionsBuilder();
		builder2.runOnExecutorThread = false;
		builder2.autoResolveFeatures = false;
		builder2.features = LegacyFactory.FEATURE_LOCATION;
		builder2.requestCode = 2414;
		TaskWrapper wrapper = builder1.execute(0, builder2.build());

	// ShowStasiInfo.java, first-commit lines 335-377
		TaskListener taskListener = new TaskListener(MainExecutor.executor, locationCallbackAdapter);
		wrapper.source.addCallback(taskListener);

		// tie the listener to the activity's lifecycle
		WeakHashMap COMPLETED_MAP = SupportLifecycleFragment.fragmentMap;
		d supportFragmentManager = getSupportFragmentManager();
		Reference reference = (WeakReference) COMPLETED_MAP.get(this);
		SupportLifecycleFragment support;
		if (reference == null || (support = (SupportLifecycleFragment) reference.get()) == null) {
			try {
				support = (SupportLifecycleFragment) supportFragmentManager.B("SLifecycleFragmentImpl");
			}
			catch (ClassCastException e) {
				throw new IllegalStateException("Fragment with tag SLifecycleFragmentImpl is not a SupportLifecycleFragmentImpl", e);
			}

			// A fragment that is being removed cannot hold callbacks, so a new one takes its
			// place.
			if (support == null || support.removing) {
				support = new SupportLifecycleFragment();

				FragmentTransactionRecord fragmentTransaction = new FragmentTransactionRecord(supportFragmentManager);
				fragmentTransaction.add(0, support, "SLifecycleFragmentImpl", 1);

				fragmentTransaction.commit(true);
			}

			COMPLETED_MAP.put(this, new WeakReference<>(support));
		}

		StopCallbackFragment stopCallbackFragment;
		// Locked so concurrent callers share one stop-callback instead of each creating their own.
		synchronized (support) {
			stopCallbackFragment = (StopCallbackFragment) support.getCallbackOrNull("TaskOnStopCallback", StopCallbackFragment.class);
			if (stopCallbackFragment == null) {
				stopCallbackFragment = new StopCallbackFragment(support);
			}
		}
		// Ties the last-location listener to the activity's stop.
		stopCallbackFragment.register(taskListener);

		// Sent only after the listener is attached, so the result always has a receiver.
		wrapper.doRequest();

	// ShowStasiInfo.java, first-commit lines 415-428
				ApiDescriptor api = LocationApis.API;
				ApiClientBuilder builder1 = new ApiClientBuilder(this, this, ApiClientBuilder.LOCATION_API, ApiOptionDefaults.NONE, ClientDefaults.DEFAULT);
				String simpleName = LocationUpdatesListener.class.getSimpleName();
				if (TextUtils.isEmpty(simpleName)) {
					AppHttpFactory.throwIllegalArgumentMessage("Listener type must not be empty");
					return;
				}
				ListenerKey listenerKey = new ListenerKey(this, simpleName);

				TaskWrapper wrapper = builder1.unregisterListener(listenerKey, 2418);
				TaskWrapper taskCompletionSource = new TaskWrapper();
				TaskCompletionCallback consumer = new TaskCompletionCallback(taskCompletionSource);
				wrapper.source.addCallback(consumer);
				wrapper.doRequest();

	// ShowStasiInfo.java, first-commit lines 432-478
			LocationApiClient client = apiClient;
			// All teardown runs under the client lock, which the finally block releases even if a
			// step throws.
			ReentrantLock lock = client.lock;
			lock.lock();
			try {
				BasePendingResult[] results = (BasePendingResult[]) ((Set) client.pending.value).toArray(new BasePendingResult[0]);

				if (results.length > 0) {
					BasePendingResult pendingResult = results[0];
					throw null;
				}
				ExecutionState executionState = client.state;
				if (executionState != null) {
					executionState.cancelAll();
				}

				// Clearing each holder's key marks its listener as released. The registration path
				// in onConnected checks for this.
				Set holders = (Set) client.registry.holders;
				Iterator iterator = holders.iterator();
				while (iterator.hasNext()) {
					((CallbackHolder) iterator.next()).key = null;
				}
				holders.clear();

				LinkedList queue = client.queue;
				Iterator queueIterator = queue.iterator();
				if (queueIterator.hasNext()) {
					if (queueIterator.next() == null) {
						throw null;
					}

					throw new ClassCastException();
				}
				queue.clear();

				// Cleanup and the tracker update happen only when a connection state exists.
				if (client.state != null) {
					client.cleanup();
					ResourceCounter resourceCounter = client.tracker;
					resourceCounter.enabled = false;
					resourceCounter.counter.incrementAndGet();
				}
			} finally {
				lock.unlock();
			}

	// ShowStasiInfo.java, first-commit lines 503-584
			Drawable arrowDrawable = ContextHelper.getDrawable(ShowStasiInfo.this, R.drawable.ic_arrow);
			arrowBitmap = CharMath.createBitmap(arrowDrawable, arrowDrawable.getIntrinsicWidth(), arrowDrawable.getIntrinsicHeight());
			Set scopes = new HashSet<>();
			Set scopes2 = new HashSet<>();
			boolean clientRequiresSignIn = false;
			ArrayMapBase signedInUsers = new ArrayMapBase(0);
			ArrayMapBase availableClients = new ArrayMapBase(0);
			Object availabilityLock = ApiAvailability.LOCK;
			ClientFactory clientFactory = ServiceApis.CLIENT_FACTORY;
			ArrayList connectedUsers = new ArrayList<>();
			ArrayList disconnectedUsers = new ArrayList<>();
			Looper looper = getMainLooper();
			String packageName = getPackageName();
			String canonicalName = getClass().getName();
			ApiDescriptor locationApi = LocationApis.API;
			CharMath.checkNotNull(locationApi, "Api must not be null");
			availableClients.put(locationApi, null);
			CharMath.checkNotNull(locationApi.clientBuilder, "Base client builder must not be null");
			List impliedScopes = Collections.EMPTY_LIST;
			scopes2.addAll(impliedScopes);
			scopes.addAll(impliedScopes);
			connectedUsers.add(this);
			disconnectedUsers.add(this);

			// Always passes, since the location API was added just above.
			CharMath.checkArgument("must call addApi() to add at least one API", !availableClients.isEmpty());

			FallbackOptions defaultOptions = FallbackOptions.DEFAULT;
			ApiDescriptor ANOTHER_SERVICE_API = ServiceApis.SERVICE_API;
			// Only the location API is in availableClients, so the defaults are chosen unless
			// SERVICE_API is that same descriptor.
			FallbackOptions options2 = availableClients.containsKey(ANOTHER_SERVICE_API)
					? (FallbackOptions) availableClients.get(ANOTHER_SERVICE_API)
					: defaultOptions;

			ClientConfig clientSettings = new ClientConfig(scopes, signedInUsers, packageName, canonicalName, options2);
			Map optionsMap = (Map) clientSettings.optionsMap;
			ArrayMapBase map2 = new ArrayMapBase(0);
			ArrayMapBase clientInstances = new ArrayMapBase(0);

			ArrayList listenerClientBuilderPairList = new ArrayList<>();

			MapKeySetView allApis = (MapKeySetView) availableClients.keySet();
			for (MapIterator iterator = (MapIterator) allApis.iterator(); iterator.hasNext(); ) {
				ApiDescriptor next = (ApiDescriptor) iterator.next();
				Object options1 = availableClients.get(next);

				boolean optionsMapValue = optionsMap.get(next) != null;

				map2.put(next, optionsMapValue);
				ApiCallback consumer = new ApiCallback(next, optionsMapValue);
				listenerClientBuilderPairList.add(consumer);
				CharMath clientBuilder1 = next.clientBuilder;
				CharMath.checkNotNull(clientBuilder1);
				a client =
						clientBuilder1.build(
								this,
								looper,
								clientSettings,
								options1,
								consumer,
								consumer);
				// Clients are keyed by the descriptor's clientKey, not by the descriptor itself.
				clientInstances.put(next.clientKey, client);
			}

			Iterable iterable = clientInstances.values();
			int flag = LocationApiClient.DEFAULT_FLAGS;
			for (a client : (Iterable<a>) iterable) {
				// If any client needs sign-in, the whole client uses mode 1, otherwise mode 3.
				clientRequiresSignIn |= client.o();
			}

			int signInMode = clientRequiresSignIn ? 1 : 3;
			LocationApiClient protoApiClient = new LocationApiClient(this, new ReentrantLock(), looper, clientSettings, map2, connectedUsers, disconnectedUsers, clientInstances, signInMode, listenerClientBuilderPairList);

			Set lifecycleFragments = ClientRegistry.registry;
			// The registry is shared, so adds are synchronized on it.
			synchronized (lifecycleFragments) {
				lifecycleFragments.add(protoApiClient);
			}
			apiClient = protoApiClient;

	// ---- PliroforiesOasthApplication.java: OkHttpClient.Builder, Retrofit.Builder and Retrofit.create, and DynamicColors.applyToActivitiesIfAvailable

	// PliroforiesOasthApplication.java, first-commit lines 23-26
import unnamed.CallbackExecutor;
import unnamed.CommonUtils;
import unnamed.ComponentHolder;
import unnamed.ConverterFactoryImpl;

	// PliroforiesOasthApplication.java, first-commit lines 28-36
import unnamed.DefaultConverters;
import unnamed.HttpClient;
import unnamed.JsonConverter;
import unnamed.JsonSettings;
import unnamed.LifecycleCallbacks;
import unnamed.OkHttpClientBuilder;
import unnamed.PlatformDefaults;
import unnamed.PlatformSupport;
import unnamed.PreferenceListener;

	// PliroforiesOasthApplication.java, first-commit lines 101-105
        OkHttpClientBuilder clientBuilder = new OkHttpClientBuilder();
        clientBuilder.retryOnConnectionFailure = true;
        RetryInterceptor retryInterceptor = new RetryInterceptor(3);
        clientBuilder.interceptors.add(retryInterceptor);
        okHttpClient = new HttpClient(clientBuilder);

	// PliroforiesOasthApplication.java, first-commit lines 108-175
        ArrayList converterFactories = new ArrayList<>();
        ArrayList callAdapterFactories = new ArrayList<>();
        UrlBuilder urlBuilder = new UrlBuilder();
        urlBuilder.parse(null, "https://any");
        WebUrl baseUrl = urlBuilder.build();
        ArrayList pathSegments = baseUrl.pathSegments;
        if ("".equals(pathSegments.get(pathSegments.size() - 1))) {
            JsonSettings jsonSettings = new JsonSettings(16);
            JsonConverter jsonConverter = new JsonConverter(jsonSettings);
            converterFactories.add(new ConverterFactoryImpl(jsonConverter));
            HttpClient httpClient = getOkHttpClient();
            CallbackExecutor callbackExecutor = PlatformDefaults.callbackExecutor;
            PlatformSupport platform = PlatformDefaults.platform;
            ArrayList allCallAdapterFactories = new ArrayList<>(callAdapterFactories);
            List defaultCallAdapters = platform.defaultCallAdapterFactories(callbackExecutor);
            allCallAdapterFactories.addAll(defaultCallAdapters);
            List defaultConverters = platform.defaultConverterFactories();
            int size = defaultConverters.size();
            // The list holds the built-in converter, the JSON converter and the platform defaults.
            // For example, 1 + 1 + 2 defaults gives a capacity of 4.
            int capacity = converterFactories.size() + 1 + size;
            ArrayList allConverterFactories = new ArrayList<>(capacity);
            // The built-in converter goes first, then the JSON converter, then the platform
            // defaults. This order is kept in the read-only list.
            allConverterFactories.add(new DefaultConverters(0));
            allConverterFactories.addAll(converterFactories);
            allConverterFactories.addAll(defaultConverters);
            List unmodifiableConverters = Collections.unmodifiableList(allConverterFactories);
            List unmodifiableCallAdapters = Collections.unmodifiableList(allCallAdapterFactories);
            defaultCallAdapters.size();
            ApiRetrofit retrofit = new ApiRetrofit(0);
            retrofit.serviceMethodCache = new ConcurrentHashMap<>();
            retrofit.callFactory = httpClient;
            retrofit.baseUrl = baseUrl;
            retrofit.converterFactories = unmodifiableConverters;
            retrofit.callAdapterFactories = unmodifiableCallAdapters;
            // Proxy.newProxyInstance only accepts interfaces, so a class here takes the
            // illegal-argument path and apiService stays null.
            if (ApiService.class.isInterface()) {
                ArrayDeque deque = new ArrayDeque<>(1);
                deque.add(ApiService.class);
                // This is a breadth-first walk over ApiService and all of its superinterfaces. Any
                // generic interface found on the way is rejected.
                while (!deque.isEmpty()) {
                    Class candidate = (Class) deque.removeFirst();
                    if (candidate.getTypeParameters().length != 0) {
                        StringBuilder builder = new StringBuilder("Type parameters are unsupported on ");
                        builder.append(candidate.getName());
                        if (candidate != ApiService.class) {
                            builder.append(" which is an interface of ");
                            builder.append(ApiService.class.getName());
                        }
                        String message = builder.toString();
                        throw new IllegalArgumentException(message);
                    }
                    Collections.addAll(deque, candidate.getInterfaces());
                }
                Object proxy = Proxy.newProxyInstance(ApiService.class.getClassLoader(),
                        new Class[]{ApiService.class}, new ApiInvocationHandler(retrofit));
                this.apiService = (ApiService) proxy;
                return;
            }
            AppHttpFactory.illegalArgument("API declarations must be interfaces.");
            return;
        }
        // This is reached only when the base URL lacks a trailing slash. apiService is then never
        // assigned.
        AppHttpFactory.illegalArgumentFor(baseUrl, "baseUrl must end in /: ");

	// PliroforiesOasthApplication.java, first-commit lines 184-189
        TaggedWrapper wrapper = new TaggedWrapper(10);
        wrapper.value = new AppHttpFactory();
        ComponentHolder holder = new ComponentHolder();
        holder.listener = (PreferenceListener) wrapper.value;
        int[] themeAttrs = ThemeAttrs.attrs;
        registerActivityLifecycleCallbacks(new LifecycleCallbacks(holder));

	// ---- SettingsFragment.java: PreferenceFragmentCompat.setPreferencesFromResource with PreferenceManager and PreferenceInflater internals

	// SettingsFragment.java, first-commit lines 22-27
import unnamed.BasePreferenceFragment;
import unnamed.DynamicColorSupport;
import unnamed.LayoutManagerWrapper;
import unnamed.PreferenceManagerX;
import unnamed.PreferenceXmlInflater;
import unnamed.ScrollRestoreRunnable;

	// SettingsFragment.java, first-commit lines 54-110
    public final void onCreatePreferences(String key) {
        // preferenceManager is set by the base class's onCreate. Calling this any earlier fails
        // here with a clear message.
        PreferenceManagerX preferenceManagerX = this.preferenceManager;
        if (preferenceManagerX == null) {
            throw new RuntimeException("This should be called after super.onCreate.");
        }
        Context context = requireContext();
        // storage stays true only while the XML is inflated and attached. It is reset to false
        // once the pending edits are applied.
        preferenceManagerX.storage = true;
        PreferenceXmlInflater preferenceInflater = new PreferenceXmlInflater(context, preferenceManagerX);
        XmlResourceParser xml = context.getResources().getXml(R.xml.preferences);
        PreferenceGroup inflated;
        try {
            // The parser is closed in finally, so a failing inflate still releases the XML
            // resource.
            inflated = preferenceInflater.inflate(xml);
        } finally {
            xml.close();
        }
        PreferenceScreen preferenceScreen = (PreferenceScreen) inflated;
        preferenceScreen.onAttachedToHierarchy(preferenceManagerX);
        // Edits queued while attaching the screen are written with apply() before storage is
        // cleared.
        SharedPreferences.Editor editor = preferenceManagerX.pendingEditor;
        if (editor != null) {
            editor.apply();
        }
        preferenceManagerX.storage = false;
        Preference preference = preferenceScreen;
        // A non-null key selects a nested screen and must name a PreferenceScreen. Anything else
        // goes to the error helper, and setup stops there.
        if (key != null) {
            preference = preferenceScreen.findPreference(key);
            if (!(preference instanceof PreferenceScreen)) {
                AppHttpFactory.throwIllegalArgumentMessage(StringBuilderUtil.concat("Preference object with key ", key, " is not a PreferenceScreen"));
                return;
            }
        }
        PreferenceScreen targetScreen = (PreferenceScreen) preference;
        PreferenceManagerX currentManager = this.preferenceManager;
        PreferenceGroup preferenceGroup = currentManager.preferenceScreen;
        // When the screen changes, the old root is detached before it is replaced. The rebind
        // message is sent only if the fragment is ready and no such message is already queued, so
        // repeated calls post at most one.
        if (targetScreen != preferenceGroup) {
            if (preferenceGroup != null) {
                preferenceGroup.onDetached();
            }
            currentManager.preferenceScreen = targetScreen;
            this.pendingRebind = true;
            // post a rebind of the preference list
            if (this.isReady && !this.handler.hasMessages(1)) {
                this.handler.obtainMessage(1).sendToTarget();
            }
        }

	// SettingsFragment.java, first-commit lines 127-136
            boolean isDynamicColorsAvailable = DynamicColorSupport.isAvailable();
            // The checkbox is forced to match whether dynamic colours are available. Dependents
            // are notified only when the value actually changes.
            if (useDynamicColors.mChecked != isDynamicColorsAvailable) {
                useDynamicColors.mChecked = isDynamicColorsAvailable;
                useDynamicColors.notifyDependencyChange(useDynamicColors.shouldDisableDependents());
                useDynamicColors.notifyChanged();
            }
            if (!useDynamicColors.g()) {
                useDynamicColors.x(false);

	// SettingsFragment.java, first-commit lines 138-148
                // A summary provider and a fixed summary cannot both be set. Returning here also
                // skips this checkbox's listener and the line-number listener below.
                if (useDynamicColors.mSummaryProvider != null) {
                    AppHttpFactory.throwIllegalState("Preference already has a SummaryProvider set.");
                    return;
                }
                // The summary is set and redrawn only when the text differs.
                if (!TextUtils.equals(useDynamicColors.mSummary, summary)) {
                    useDynamicColors.mSummary = summary;
                    useDynamicColors.notifyChanged();
                }

	// ---- NewsActivity.java: WindowDecorActionBar tab and ScrollingTabContainerView internals, and OkHttp call internals

	// NewsActivity.java, first-commit lines 20-24
import unnamed.ak0;
import unnamed.av;
import unnamed.br;
import unnamed.c4;
import unnamed.e5;

	// NewsActivity.java, first-commit lines 33-38
import unnamed.SiteParser;
import unnamed.n90;
import unnamed.o90;
import unnamed.p90;
import unnamed.CachePolicy;
import unnamed.u10;

	// NewsActivity.java, first-commit lines 138-141
        u10 client = ((PliroforiesOasthApplication) getApplicationContext()).getOkHttpClient();
        br requestBuilder = new br();
        requestBuilder.h("https://oseth.com.gr/el/nea-anakoinoseis");
        new f50(client, new e5(requestBuilder)).e(new SiteParser(13, listener));

	// NewsActivity.java, first-commit lines 144-148
        LegacyFactory l = new LegacyFactory(12);
        u10 metroClient = ((PliroforiesOasthApplication) getApplicationContext()).getOkHttpClient();
        br metroRequestBuilder = new br();
        metroRequestBuilder.h("https://www.thessmetro.gr/%ce%bd%ce%ad%ce%b1-%ce%b1%ce%bd%ce%b1%ce%ba%ce%bf%ce%b9%ce%bd%cf%8e%cf%83%ce%b5%ce%b9%cf%82");
        new f50(metroClient, new e5(metroRequestBuilder)).e(new SiteParser(12, l));

	// NewsActivity.java, first-commit lines 151-155
        new CachePolicy(12);
        u10 homeClient = ((PliroforiesOasthApplication) getApplicationContext()).getOkHttpClient();
        br homeRequestBuilder = new br();
        homeRequestBuilder.h("https://www.thessmetro.gr/");
        new f50(homeClient, new e5(homeRequestBuilder)).e(new PlatformHelper());

	// NewsActivity.java, first-commit lines 198-202
        ak0 actionBar = adapter.actionBar;
        zj0 tab = new zj0(actionBar);
        tab.c = title;
        tab.a = adapter;
        tab.b = page;

	// NewsActivity.java, first-commit lines 205-252
        // add the tab view to the action bar's tab container
        ArrayList tabs = actionBar.j;
        // This must be read before the new tab is appended, so only the very first tab gets
        // selected.
        boolean isFirstTab = tabs.isEmpty();
        actionBar.b();
        p90 tabContainer = actionBar.i;
        o90 tabView = tabContainer.a(tab, false);
        tabContainer.d.addView(tabView, new av(0, -1, 1.0F));
        AbsSpinner spinner = tabContainer.e;
        if (spinner != null) {
            ((n90) spinner.getAdapter()).notifyDataSetChanged();
        }
        if (isFirstTab) {
            tabView.setSelected(true);
        }
        if (tabContainer.f) {
            tabContainer.requestLayout();
        }

        // The tab is always appended, so its position is the current size. The renumbering loop
        // only matters for an insert in the middle and runs zero times here.
        int position = tabs.size();
        // tab.a was set to the adapter just above, so the error branch is reached only if
        // pagerAdapter is null, that is, if setupPager has not run.
        if (tab.a != null) {
            tab.d = position;
            tabs.add(position, tab);
            int count = tabs.size();
            for (int i = position + 1; i < count; i++) {
                ((zj0) tabs.get(i)).d = i;
            }
            if (isFirstTab) {
                actionBar.f(tab);
            }
            // notify the pager that its pages changed
            synchronized (adapter) {
                // The pager's observer is read and notified under the adapter's lock.
                DataSetObserver observer = adapter.b;
                if (observer != null) {
                    observer.onChanged();
                }
            }
            adapter.a.notifyChanged();
            return;
        }
        i9.t("Action Bar Tab must have a Callback");
    }

	// ---- NewsFragment.java: EventBus register and unregister internals, and obfuscated Fragment members

	// NewsFragment.java, first-commit lines 145-175
	public final void C() {
		E = true;
		EventBus eventBus = EventBus.c();
		synchronized (eventBus) {
			List<Class<?>> subscribedTypes = (List) eventBus.b.get(this);
			if (subscribedTypes == null) {
				Log.w(EventBus.j, "Subscriber to unregister was not registered before: " + (getClass()));
				return;
			}

			// Drops this subscriber's subscriptions for every event type it was registered for.
			for (Class<?> eventType : subscribedTypes) {
				List<Subscription> subscriptions = (List) eventBus.a.get(eventType);
				if (subscriptions != null) {
					int size = subscriptions.size();
					for (int i = 0; i < size; i++) {
						Subscription subscription = subscriptions.get(i);
						if (subscription.a == this) {
							subscription.c = false;
							// After remove(i) the next element shifts into slot i, so i and size
							// step back to avoid skipping it.
							subscriptions.remove(i);
							i--;
							size--;
						}
					}
				}
			}
			// With the entry gone, a second call logs the warning and returns.
			eventBus.b.remove(this);
		}

	// NewsFragment.java, first-commit lines 180-190
	public final void D() {
		E = true;
		EventBus eventBus = EventBus.c();
		synchronized (eventBus) {
			// Every method found for this class is registered while holding the same bus lock that
			// unregistration takes.
			List<SubscriberMethod> subscriberMethods = (List) eventBus.g.a(getClass());
			for (SubscriberMethod subscriberMethod : subscriberMethods) {
				eventBus.i(this, subscriberMethod);
			}
		}

	// ---- ClickHandler.java: AppCompat and preference click listeners that the build had merged with the app's two

	// ClickHandler.java, first-commit lines 33-53
            case 0:
                ((VoidAction) this.target).run();
                return;
            case 1:
                DialogButtons dialogButtons = (DialogButtons) this.target;
                Message buttonMessage;
                // Message.obtain copies the button's message, since a Message instance can be sent
                // only once.
                if (view == dialogButtons.positiveButton && (buttonMessage = dialogButtons.positiveMessage) != null) {
                    message = Message.obtain(buttonMessage);
                } else if (view == dialogButtons.negativeButton && (buttonMessage = dialogButtons.negativeMessage) != null) {
                    message = Message.obtain(buttonMessage);
                } else if (view == dialogButtons.neutralButton && (buttonMessage = dialogButtons.neutralMessage) != null) {
                    message = Message.obtain(buttonMessage);
                }
                if (message != null) {
                    message.sendToTarget();
                }
                // Posted after every click, whether or not a button message was sent.
                dialogButtons.handler.obtainMessage(1, dialogButtons.buttonId).sendToTarget();
                return;

	// ClickHandler.java, first-commit lines 61-76
            case 3:
                ((Preference) this.target).performClick(view);
                return;
            case 4:
                // The clicked view must be a SelectableItem. Afterwards, only that child of the
                // container is marked selected.
                SelectableItem selectableItem = (SelectableItem) view;
                SelectionTracker selectionTracker = selectableItem.tracker;
                selectionTracker.selection.select(selectionTracker);
                ViewGroup viewGroup = ((GroupContainer) this.target).container;
                int childCount = viewGroup.getChildCount();
                for (int i2 = 0; i2 < childCount; i2++) {
                    View childAt = viewGroup.getChildAt(i2);
                    childAt.setSelected(childAt == selectableItem);
                }
                return;

	// ClickHandler.java, first-commit lines 78-89
                ((ShowLineTimes) this.target).lineInfo.update();
                return;
            // Any other kind expects a Toolbar and collapses its expanded action view, if one
            // exists.
            default:
                ToolbarMenuHolder toolbarMenuHolder = ((Toolbar) this.target).mExpandedMenuPresenter;
                if (toolbarMenuHolder != null) {
                    actionItemView = toolbarMenuHolder.actionView;
                }
                if (actionItemView != null) {
                    actionItemView.collapseActionView();
                }

	// ---- ShowStaseisMap.java: ActionBar list-navigation and toolbar internals

	// ShowStaseisMap.java, first-commit lines 59-62
import unnamed.MarkerOverlay;
import unnamed.TaggedWrapper;
import unnamed.ToolbarSpinnerView;
import unnamed.SpinnerSelectListener;

	// ShowStaseisMap.java, first-commit lines 213-220
        ToolbarDelegate toolbarDelegate = getToolbarHelper();
        TaggedWrapper tw = new TaggedWrapper(21, this);
        ActionBarHost host = toolbarDelegate.actionBarHost;
        SpinnerSelectListener spinnerListener = new SpinnerSelectListener(2, tw);
        ToolbarSpinnerView spinnerView = (ToolbarSpinnerView) host;
        spinnerView.ensureSpinner();
        spinnerView.spinner.setAdapter(adapter);
        spinnerView.spinner.setOnItemSelectedListener(spinnerListener);

	// ---- ShowLineTimes.java: ActionBar list-navigation and toolbar internals

	// ShowLineTimes.java, first-commit lines 271-279
		getToolbarHelper().setNavigationMode(1);
		ToolbarDecor toolbarDecor = getToolbarHelper().toolbarDecor;
		SpinnerSelectListener spinnerListener = new SpinnerSelectListener(2, this);
		// The toolbar hosts the day spinner used for list navigation
		ToolbarSpinnerView spinnerView = (ToolbarSpinnerView) toolbarDecor;
		spinnerView.ensureSpinner();
		spinnerView.spinner.setAdapter(adapter1);
		spinnerView.spinner.setOnItemSelectedListener(spinnerListener);
		getToolbarHelper().setSelectedNavigationItem(indexId);
}
