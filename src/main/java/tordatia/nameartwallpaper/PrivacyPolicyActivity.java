/*
 * Shows a web page in a WebView behind a progress dialog that can't be cancelled, and dismisses
 * the dialog once the page finishes loading. onCreate creates and shows the dialog first, then
 * sets up the WebView and its client, and only then starts the load, so the client's callbacks
 * always find the dialog field set. Links whose scheme is not http or https are sent out of the
 * WebView to other apps. Load errors appear as a toast with the error's description.
 */
package tordatia.nameartwallpaper;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

public class PrivacyPolicyActivity extends AppCompatActivity
{
    private ProgressDialog progressDialog;
    private WebView webView;

    @Override
    public void onBackPressed()
    {
        // Back closes the activity at once, rather than stepping back through the WebView's page
        // history.
        finish();
    }

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
        getWindow().addFlags(1024);

        this.progressDialog = new ProgressDialog(this);
        this.progressDialog.setMessage("Loading Privacy Policy");
        // Because the dialog can't be cancelled, it stays up until onPageFinished dismisses it.
        this.progressDialog.setCancelable(false);
        this.progressDialog.show();
        this.webView = (WebView) findViewById(R.id.wvPrivacyPolicy);
        WebSettings webSettings = this.webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        this.webView.setWebViewClient(new WebViewClient()
        {
            public void onPageFinished(WebView view, String url)
            {
                super.onPageFinished(view, url);
                // The isShowing check stops a later finished page, such as one reached through a
                // link or a redirect, from dismissing a dialog that is already closed.
                if (PrivacyPolicyActivity.this.progressDialog.isShowing()) {
                    PrivacyPolicyActivity.this.progressDialog.dismiss();
                }
            }

            // Non-web links are handed to whatever app can open them, and dropped when none can
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                // Returning false lets the WebView load http and https pages itself; a link such
                // as "mailto:" falls through to the VIEW intent below.
                if (url.startsWith("http:") || url.startsWith("https:")) {
                    return false;
                }
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                try {
                    PrivacyPolicyActivity.this.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                // Returning true tells the WebView not to load the URL, whether or not another app
                // accepted it.
                return true;
            }

            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
            {
                Toast.makeText(PrivacyPolicyActivity.this, description, 0).show();
            }
        });
        this.webView.loadUrl("https://policy.example/home");
    }

    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == 16908332) {
            super.onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
