/*
 * Wraps the default SharedPreferences in a lazily created singleton that stores three boolean
 * flags. Each setter writes synchronously with commit(). The unlock flags default to false and the
 * update flag defaults to true.
 */
package tordatia.nameartwallpaper.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class AppPreferences {
    private static AppPreferences instance = null;

    private String unlockFontKey="unlock_font";
    private String unlockBgKey="unlock_bg";
    private String appUpdateKey="app_update";
    private SharedPreferences prefs;

    private AppPreferences(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }
    /**
     * Only the Context passed on the first call is used; later contexts are ignored. The null
     * check is not synchronized.
     */
    public static AppPreferences getInstance(Context context) {
        if (instance == null) {
            instance = new AppPreferences(context);
        }
        return instance;
    }

    public void setBgUnlocked(boolean val){
        prefs.edit().putBoolean(unlockBgKey,val).commit();
    }

     public void setFontUnlocked(boolean val){
         prefs.edit().putBoolean(unlockFontKey,val).commit();
    }

    public boolean isBgUnlocked(){
        return prefs.getBoolean(unlockBgKey,false);
    }

    public boolean isFontUnlocked(){
        return prefs.getBoolean(unlockFontKey,false);
    }

    public void setUpdateEnabled(boolean val){
        prefs.edit().putBoolean(appUpdateKey,val).commit();
    }

    public boolean isUpdateEnabled(){
        return prefs.getBoolean(appUpdateKey,true);
    }
}
