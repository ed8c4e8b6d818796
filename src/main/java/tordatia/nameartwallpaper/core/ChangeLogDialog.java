/*
 * Shows a change-log dialog built from the app's own "changelog" XML resource. showChangeLog looks
 * up the resources, the title string and the version name, then has buildChangeLogHtml walk the
 * XML and call buildReleaseHtml for each release element to assemble one HTML page. The page goes
 * into a WebView inside an AlertDialog. If parsing fails, a toast is shown instead. The close
 * button writes false to the shared AppPreferences update flag.
 */
package tordatia.nameartwallpaper.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.util.Log;
import android.webkit.WebView;
import android.widget.Toast;

import tordatia.nameartwallpaper.R;
import tordatia.nameartwallpaper.prefs.AppPreferences;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public class ChangeLogDialog {

    private Activity activity;
    AppPreferences appPrefs;

    public ChangeLogDialog(final Activity activity) {
        this.activity=activity;
        appPrefs= AppPreferences.getInstance(activity);
    }

    /**
     * Must be called with the parser on a release start tag; it consumes that release and leaves
     * the parser on the release's end tag so the caller's next() carries on. The loop skips end
     * tags named "change" and stops at the first other end tag. Example: <release
     * version="2"><change>A</change></release> yields "<h1>Release: 2</h1><ul><li>A</li></ul>".
     */
    private String buildReleaseHtml(XmlResourceParser xml) throws XmlPullParserException, IOException {
        String builder = "<h1>Release: " +
                xml.getAttributeValue(null, "version") +
                "</h1>" +
                "<ul>";
        int eventType = xml.getEventType();
        while ((eventType != XmlResourceParser.END_TAG) || xml.getName().equals("change")) {
            if ((eventType == XmlResourceParser.START_TAG) && xml.getName().equals("change")) {
                // Step to the change's text event so getText returns its content; the next() below
                // then reaches the change's end tag.
                eventType = xml.next();
                builder += ("<li>" + xml.getText() + "</li>");
            }
            eventType = xml.next();
        }
        builder += "</ul>";
        return builder;
    }


    /**
     * On lookup failure the empty string is returned, so the title then ends in a bare " v".
     */
    private String getVersionName() {
        try {
            PackageInfo pInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            return pInfo.versionName;
        }
        catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }
    /**
     * Appends one release block per release start tag anywhere in the document and ignores other
     * elements. It returns "" on a parse or read error.
     */
    private String buildChangeLogHtml(int resId, Resources res) {
        final String xmlTagRelease = "release";
        String builder = "<html><head>" + getStyleSheet() + "</head><body>";
        XmlResourceParser xml = res.getXml(resId);
        try {
            int eventType = xml.getEventType();
            while (eventType != XmlResourceParser.END_DOCUMENT) {
                if ((eventType == XmlResourceParser.START_TAG) && xml.getName().equals(xmlTagRelease))
                    builder += buildReleaseHtml(xml);
                eventType = xml.next();
            }
        } catch (XmlPullParserException xppe) {
            // On a parse or read error nothing is returned, so the caller shows its failure toast.
            Log.e("ChangeLogDialog", xppe.getMessage(), xppe);
            return "";
        } catch (IOException ioe) {
            Log.e("ChangeLogDialog", ioe.getMessage(), ioe);
            return "";
        } finally {
            // Runs on both the success and the error returns, so the parser is always released.
            xml.close();
        }
        builder += "</body></html>";
        return builder;
    }



    public void showChangeLog() {
        String packageName = activity.getPackageName();
        Resources res = null;
        try {
            res = activity.getPackageManager().getResourcesForApplication(packageName);
        }
        catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return;
        }
        // Both resources are found by name at runtime. getIdentifier gives 0 when a name is
        // absent, and getString(0) then throws Resources.NotFoundException.
        int titleId = res.getIdentifier("title_changelog", "string", packageName);
        String changeLogTitle = res.getString(titleId);
        changeLogTitle+=" v"+getVersionName();
        int id = res.getIdentifier("changelog", "xml", packageName);
        String changeLogContent = buildChangeLogHtml(id, res);
        String okText = res.getString(R.string.changelog_close);
        // An empty string from buildChangeLogHtml is the only failure signal.
        if(changeLogContent.equals("")) {
            Toast.makeText(activity, "Could not load change log", Toast.LENGTH_SHORT).show();
            return;
        }
        WebView wv = new WebView(activity);
        wv.loadDataWithBaseURL(null, changeLogContent, "text/html", "utf-8", null);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(changeLogTitle)
                .setView(wv)
                .setPositiveButton(okText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // After this, isUpdateEnabled returns false.
                        appPrefs.setUpdateEnabled(false);
                        dialogInterface.dismiss();
                    }
                });
        AlertDialog dlg = builder.create();

        dlg.show();
    }
    private String getStyleSheet() {
        return "<style type=\"text/css\">h1 { margin-left: 18px; font-size: 12pt; }li { margin-left: 18px; font-size: 9pt;}ul { padding-left: 30px;}</style>";
    }

}
