/*
 * Shows one news item in a WebView, using the "type" and "url" extras. For any category other than
 * OSETH_NEWS, the query "?a=1" is appended to the url. A NewsLoadTask of kind 1 loads the page,
 * and NewsWebViewClient handles navigation inside the view. The menu can open the url in an
 * external browser, and Home returns to GridMenu.
 */
package com.norlatia.oasth.activities;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.norlatia.oasth.R;

import unnamed.ActivityLayoutHelper;
import unnamed.NewsCategory;
import unnamed.NewsLoadTask;
import unnamed.NewsWebViewClient;

public class ShowNewsItem extends AppCompatActivity {
	public static final int DEFAULT_TYPE = 0;

	public String url;
	public NewsCategory newsType;
	public WebView webView;

	@Override
	public final void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);
		ActivityLayoutHelper.setContentLayout(this, R.layout.act_webview, true);
		setTitle(R.string.showNews);
		
		Bundle extras = getIntent().getExtras();
		// Both extras are read without checks, so callers must supply "type" and "url".
		newsType = (NewsCategory) extras.getSerializable("type");
		url = extras.getString("url");

		if (newsType != NewsCategory.OSETH_NEWS) {
			url = url + "?a=1";
		}

		webView = (WebView) findViewById(R.id.webView);
		WebSettings webSettings = webView.getSettings();
		// JavaScript is enabled, and the page is drawn with software rendering over a transparent
		// background so the layout behind it shows through.
		webSettings.setJavaScriptEnabled(true);
		webView.setBackgroundColor(Color.TRANSPARENT);
		webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

		NewsLoadTask loadTask = new NewsLoadTask(this, 1);
		loadTask.execute(url);
		webView.setWebViewClient(new NewsWebViewClient(this));
	}
	
	@Override
	public final boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, 1, 0, R.string.openInWebBrowser)
				.setIcon(R.drawable.ic_action_web_browser)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				// FLAG_ACTIVITY_CLEAR_TOP returns to an existing GridMenu instance and finishes
				// the activities above it in the task.
				Intent intent = new Intent(this, GridMenu.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				return true;
			case 1:
				// Opens the same url the WebView was given, including any appended "?a=1", in
				// whatever app handles ACTION_VIEW; the case then falls through to the superclass.
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(url));
				startActivity(i);
				break;
		}
		return super.onOptionsItemSelected(item);
	}
}
