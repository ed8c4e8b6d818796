/*
 * Runs the privacy-policy screen under Robolectric and drives its WebViewClient by hand, since no
 * page really loads. The client taken from the WebView's shadow is fed onPageFinished and
 * shouldOverrideUrlLoading calls. Results are read from the loading dialog and the started-intent
 * queue.
 */
package tordatia.nameartwallpaper;

import android.app.ProgressDialog;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PrivacyPolicyActivityTest {

    /** The policy loads behind a loading dialog; other links go to an app; back closes. */
    @Test
    public void loadsThePolicyHandsOnOtherLinksAndCloses() {
        PrivacyPolicyActivity activity = Robolectric.buildActivity(PrivacyPolicyActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        // Right after setup, the latest dialog is the loading dialog.
        ProgressDialog loading = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        WebView web = activity.findViewById(R.id.wvPrivacyPolicy);
        String url = shadowOf(web).getLastLoadedUrl();
        assertEquals("https://policy.example/home", url);

        WebViewClient client = shadowOf(web).getWebViewClient();
        // A finished page hides the loading dialog.
        client.onPageFinished(web, url);
        assertFalse(loading.isShowing());

        // A link on the policy's own host stays in the WebView: the call returns false and nothing
        // is started.
        assertFalse(client.shouldOverrideUrlLoading(web, "https://policy.example/more"));
        assertNull(shadow.getNextStartedActivity());
        assertTrue(client.shouldOverrideUrlLoading(web, "mailto:someone@policy.example"));
        Intent mail = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, mail.getAction());
        assertEquals("mailto:someone@policy.example", mail.getDataString());
        // A link no app opens is dropped.
        shadowOf(activity.getApplication()).checkActivities(true);
        // With activity checking on, the mailto link resolves to no app, and the client still
        // reports the link as handled.
        assertTrue(client.shouldOverrideUrlLoading(web, "mailto:someone@policy.example"));

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
