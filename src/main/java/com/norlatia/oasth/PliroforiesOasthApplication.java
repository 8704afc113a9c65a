package com.norlatia.oasth;

import android.app.Application;
import android.content.Context;
import android.database.sqlite.SQLiteClosable;
import android.preference.PreferenceManager;
import android.util.Log;

import java.lang.reflect.Proxy;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.osmdroid.http.HttpClientFactory;

import unnamed.ActivityLayoutHelper;
import unnamed.ApiInvocationHandler;
import unnamed.ApiRetrofit;
import unnamed.ApiService;
import unnamed.AppHttpFactory;
import unnamed.CallbackExecutor;
import unnamed.CommonUtils;
import unnamed.ComponentHolder;
import unnamed.ConverterFactoryImpl;
import unnamed.DatabaseHelper;
import unnamed.DefaultConverters;
import unnamed.HttpClient;
import unnamed.JsonConverter;
import unnamed.JsonSettings;
import unnamed.LifecycleCallbacks;
import unnamed.OkHttpClientBuilder;
import unnamed.PlatformDefaults;
import unnamed.PlatformSupport;
import unnamed.PreferenceListener;
import unnamed.RetryInterceptor;
import unnamed.TaggedWrapper;
import unnamed.ThemeAttrs;
import unnamed.TransitDao;
import unnamed.UrlBuilder;
import unnamed.WebUrl;

/**
 * Sets up the database, HTTP client and API proxy in attachBaseContext, so they exist before
 * onCreate and before any activity starts.
 */
public final class PliroforiesOasthApplication extends Application {
    public HttpClient okHttpClient;
    public TransitDao dbHelper;
    public ApiService apiService;

    /**
     * Fails with an uninitialized-property error instead of returning null if attachBaseContext
     * has not yet assigned the field.
     */
    public final HttpClient getOkHttpClient() {
        HttpClient client = this.okHttpClient;
        if (client == null) {
            CommonUtils.throwUninitializedProperty("okHttpClient");
            throw null;
        }
        return client;
    }

    public final TransitDao getDbHelper() {
        TransitDao helper = this.dbHelper;
        if (helper == null) {
            CommonUtils.throwUninitializedProperty("dbHelper");
            throw null;
        }
        return helper;
    }

    @Override
    public final void attachBaseContext(Context base) {
        super.attachBaseContext(base);

        // The helper starts marked as not opened and becomes opened only after the database is
        // acquired. GridMenu reads this flag to detect a failed open.
        TransitDao helper = new TransitDao();
        helper.opened = false;
        helper.context = this;
        dbHelper = helper;
        TransitDao openingHelper = getDbHelper();
        try {
            Log.d("oasth", "Opening database");
            PliroforiesOasthApplication app = (PliroforiesOasthApplication) openingHelper.context;
            DatabaseHelper openHelper = new DatabaseHelper(app);
            openHelper.version = 107;
            SQLiteClosable database = openHelper.getWritableDatabase();
            openingHelper.db = database;
            // Takes an extra reference on the database, so a single close() elsewhere does not
            // release it for the rest of the process.
            database.acquireReference();
            openingHelper.opened = true;
        } catch (Exception e) {
            Log.e("oasth", "Error opening database", e);
        }

        OkHttpClientBuilder clientBuilder = new OkHttpClientBuilder();
        clientBuilder.retryOnConnectionFailure = true;
        RetryInterceptor retryInterceptor = new RetryInterceptor(3);
        clientBuilder.interceptors.add(retryInterceptor);
        okHttpClient = new HttpClient(clientBuilder);

        // Build the API client; the base URL has to end in a slash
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
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        // Registered before any activity starts, so every osmdroid HTTP request goes through this
        // factory.
        HttpClientFactory.setFactoryInstance(new AppHttpFactory());
        TaggedWrapper wrapper = new TaggedWrapper(10);
        wrapper.value = new AppHttpFactory();
        ComponentHolder holder = new ComponentHolder();
        holder.listener = (PreferenceListener) wrapper.value;
        int[] themeAttrs = ThemeAttrs.attrs;
        registerActivityLifecycleCallbacks(new LifecycleCallbacks(holder));
        // The stored theme, or "auto" when unset, is applied once at startup before the first
        // activity inflates.
        String theme = PreferenceManager.getDefaultSharedPreferences(this).getString("pref_key_theme", "auto");
        ActivityLayoutHelper.applyTheme(theme);
    }

    public static final int NONE = 0;

}
