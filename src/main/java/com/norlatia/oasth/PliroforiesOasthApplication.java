/*
 * Sets up the process-wide services that activities later reach through getApplication().
 * attachBaseContext opens the SQLite database into a TransitDao, builds one OkHttpClient with
 * retry and optional request redirection, and builds the Retrofit ApiService on that client.
 * onCreate then installs the osmdroid HTTP factory, dynamic colours and the saved theme. GridMenu
 * reads getDbHelper().opened to detect a failed open, and KontinesStaseis queries its database.
 * Both getters throw IllegalStateException if they are called before attachBaseContext has
 * assigned their field.
 */
package com.norlatia.oasth;

import android.app.Application;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.android.material.color.DynamicColors;
import com.google.android.material.color.DynamicColorsOptions;
import com.squareup.moshi.Moshi;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.osmdroid.http.HttpClientFactory;

import retrofit2.Retrofit;
import retrofit2.converter.moshi.MoshiConverterFactory;

import unnamed.ActivityLayoutHelper;
import unnamed.ApiService;
import unnamed.AppHttpFactory;
import unnamed.DatabaseHelper;
import unnamed.RetryInterceptor;
import unnamed.TransitDao;

public final class PliroforiesOasthApplication extends Application {
    public OkHttpClient okHttpClient;
    public TransitDao dbHelper;
    public ApiService apiService;

    public final OkHttpClient getOkHttpClient() {
        OkHttpClient client = this.okHttpClient;
        if (client == null) {
            throw new IllegalStateException("lateinit property okHttpClient has not been initialized");
        }
        return client;
    }

    public final TransitDao getDbHelper() {
        TransitDao helper = this.dbHelper;
        if (helper == null) {
            throw new IllegalStateException("lateinit property dbHelper has not been initialized");
        }
        return helper;
    }

    @Override
    public final void attachBaseContext(Context base) {
        super.attachBaseContext(base);

        // dbHelper is assigned before the open is attempted, so getDbHelper() returns an object
        // even when opening fails. Its opened flag stays false in that case.
        TransitDao helper = new TransitDao();
        helper.opened = false;
        helper.context = this;
        dbHelper = helper;
        try {
            Log.d("oasth", "Opening database");
            DatabaseHelper openHelper = new DatabaseHelper(helper.context);
            // The version is set on the helper before getWritableDatabase(), so it is already in
            // place when the database is opened.
            openHelper.version = 107;
            SQLiteDatabase database = openHelper.getWritableDatabase();
            helper.database = database;
            // Takes an extra reference on the SQLiteDatabase, so a single close() releases only
            // one reference rather than fully closing the shared connection.
            database.acquireReference();
            // opened becomes true only when every step above succeeded. Any exception skips this
            // line.
            helper.opened = true;
        } catch (Exception e) {
            // The failure is only logged and the app keeps starting. GridMenu later reports it to
            // the user from the opened flag.
            Log.e("oasth", "Error opening database", e);
        }

        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder()
                .retryOnConnectionFailure(true)
                .addInterceptor(new RetryInterceptor(3));
        // The setting oasth.server=host:port sends every request to that local stand-in server
        // (stubs/server) instead of the real hosts, with the original host in X-Original-Host.
        String localServer = System.getProperty("oasth.server");
        if (localServer != null) {
            HttpUrl server = HttpUrl.get("http://" + localServer + "/");
            // Application interceptors run in the order they were added, so this rewrite runs
            // after RetryInterceptor and applies to every attempt that interceptor passes on.
            clientBuilder.addInterceptor(chain -> {
                Request request = chain.request();
                HttpUrl url = request.url();
                return chain.proceed(request.newBuilder()
                        .url(url.newBuilder().scheme("http").host(server.host()).port(server.port()).build())
                        .header("X-Original-Host", url.host())
                        .build());
            });
        }
        // This single client is handed to Retrofit below, and getOkHttpClient() exposes it to the
        // rest of the app.
        okHttpClient = clientBuilder.build();

        // Build the API client; the base URL has to end in a slash
        apiService = new Retrofit.Builder()
                .baseUrl("https://any/")
                .client(getOkHttpClient())
                .addConverterFactory(MoshiConverterFactory.create(new Moshi.Builder().build()))
                .build()
                .create(ApiService.class);
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        // Makes osmdroid create its HTTP clients through AppHttpFactory for the rest of the
        // process.
        HttpClientFactory.setFactoryInstance(new AppHttpFactory());
        // A separate instance serves only as the per-activity check that decides whether dynamic
        // colours are applied.
        AppHttpFactory precondition = new AppHttpFactory();
        DynamicColors.applyToActivitiesIfAvailable(this, new DynamicColorsOptions.Builder()
                .setPrecondition((activity, theme) -> precondition.isDynamicColorEnabled(activity)).build());
        // Applies the stored theme choice, and falls back to "auto" when the preference was never
        // set.
        String theme = PreferenceManager.getDefaultSharedPreferences(this).getString("pref_key_theme", "auto");
        ActivityLayoutHelper.applyTheme(theme);
    }

    public static final int NONE = 0;

}
