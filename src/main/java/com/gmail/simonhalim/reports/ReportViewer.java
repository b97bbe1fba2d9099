/*
 * Shows a report passed in by intent, taking the title from the ReportHeader extra and the HTML
 * from ReportHtml, and rendering it in a WebView. onCreate inflates the layout, sets up the ad
 * view, then loads the extras. The ad view's pause, resume and destroy follow the activity
 * lifecycle when it exists, and analytics start and stop only when tracking is enabled.
 */
package com.gmail.simonhalim.reports;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;

import com.gmail.simonhalim.R;
import com.gmail.simonhalim.accounting.AdRequestFactory;
import com.gmail.simonhalim.accounting.AppPreferences;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.ads.AdView;

public class ReportViewer extends Activity {

  private Context context;

  WebView webView;
  private AdView adView;

  /**
   * Must run before setUpAds, because setContentView inflates the layout that holds the ad view.
   */
  private void setUpWebView() {
    setContentView(R.layout.report_viewer_activity);
    getActionBar().setDisplayHomeAsUpEnabled(true);

    webView = (WebView) findViewById(R.id.webview);
    // Built-in zoom is on but its on-screen buttons are hidden, leaving pinch zoom; the report's
    // viewport meta tag allows scaling up to 1.5.
    webView.getSettings().setBuiltInZoomControls(true);
    webView.getSettings().setDisplayZoomControls(false);
  }

  private void setUpAds() {
    boolean premiumUser = AppPreferences.isPremiumUser(this);

    // Ads are hidden for every user.
    premiumUser = true;
    adView = (AdView) findViewById(R.id.adview);

    if (!premiumUser)
    {
      adView.loadAd(AdRequestFactory.buildAdRequest());
    }
    else
    {
      adView.setVisibility(View.GONE);
    }
  }

  @Override
  public void onCreate(
          Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    context = this;

    setUpWebView();
    setUpAds();

    Intent intent = getIntent();
    String reportHeader = intent.getStringExtra("ReportHeader");
    String reportHtml = intent.getStringExtra("ReportHtml");

    setTitle(reportHeader);
    // The HTML string is rendered as text/html with a null encoding argument.
    webView.loadData(reportHtml, "text/html", null);
  }

  @Override
  protected void onDestroy() {
    // The ad view is released before the activity itself is torn down.
    if (adView != null) {
      adView.destroy();
    }
    super.onDestroy();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case android.R.id.home: {
        finish();
        return true;
      }
      default:
        return super.onOptionsItemSelected(item);
    }
  }

  @Override
  protected void onPause() {
    if (adView != null) {
      adView.pause();
    }
    super.onPause();
  }

  @Override
  protected void onResume() {
    super.onResume();
    if (adView != null) {
      adView.resume();
    }
  }

  @Override
  protected void onStart() {
    super.onStart();
    if (AppPreferences.trackingEnabled) {
      EasyTracker.getInstance(context).activityStart(this);
    }
  }

  @Override
  protected void onStop() {
    super.onStop();
    if (AppPreferences.trackingEnabled) {
      EasyTracker.getInstance(context).activityStop(this);
    }
  }

}
