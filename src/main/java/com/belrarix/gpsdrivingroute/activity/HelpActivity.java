/*
 * Shows the server's help page in a fullscreen WebView and hides the loading bar once the page
 * finishes. It lets the user turn help back on when it is off, and asks for a second back press
 * within two seconds before leaving.
 */
package com.belrarix.gpsdrivingroute.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.belrarix.gpsdrivingroute.R;
import com.belrarix.gpsdrivingroute.util.AppPreferences;

public class HelpActivity extends AppCompatActivity {
    WebView webView;
    ProgressBar progressBar;
    boolean exitPending = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        // Hide the status bar
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        webView = (WebView) findViewById(R.id.help_webview);
        progressBar = (ProgressBar) findViewById(R.id.pbLoading);

        webView.loadUrl("https://api.navigation.example/user/gethelpdetails_android.php?langcode=en&appname=gdrandroid");
        // With a WebViewClient set, links open inside this WebView. The override only hides the
        // loading bar when a page finishes.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(View.GONE);
            }
        });

        final Button resetButton = (Button) findViewById(R.id.button_reset_help);
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Turns help back on in preferences and hides the button, since help is no longer
                // off.
                AppPreferences.setHelpEnabled(HelpActivity.this, true);
                resetButton.setVisibility(View.GONE);
            }
        });

        // This is the only place the code makes the button visible, and only while help is
        // disabled.
        if (!AppPreferences.isHelpEnabled(this)) {
            resetButton.setVisibility(View.VISIBLE);
        }

        setupActionBar();
    }

    /**
     * Sets up the layout
     */
    private void setupActionBar() {
        Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar_helpActivity);
        setSupportActionBar(myToolbar);

        // customize the action bar
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(getResources().getString(R.string.drawer_LeftPanel_Help));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // The up arrow closes the screen at once, without the double press that back needs.
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // The first press sets the flag, shows a hint and clears the flag after 2000 ms; a second
        // press within that window leaves. Presses at 0 s and 1.5 s leave; presses at 0 s and 2.5
        // s only show the hint twice.
        if (exitPending) {
            super.onBackPressed();
        } else {
            exitPending = true;
            Toast.makeText(this, getResources().getString(R.string.text_clickbackToExit), Toast.LENGTH_SHORT).show();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    exitPending = false;
                }
            }, 2000);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        finish();
    }
}
