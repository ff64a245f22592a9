/*
 * Keeps one process-wide AppContext that holds a Context, that Context's default SharedPreferences
 * and a map of Group values keyed by String. init must run before getInstance for the preferences
 * to be present. If getInstance runs first, it builds an instance with no Context, and
 * getSharedPreferences returns null until init replaces that instance.
 */
package com.garronor.app.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.security.acl.Group;
import java.util.HashMap;

public class AppContext {

    private static AppContext mAppContext;
    public Context mContext;

    private SharedPreferences mPreferences;

    private HashMap<String, Group> groupMap;

    public static void  init(Context context) {
        mAppContext = new AppContext(context);
    }

    public static AppContext getInstance() {
        // A later init call still replaces whatever instance was created here.
        if (mAppContext == null){
            mAppContext = new AppContext();
        }
        return mAppContext;
    }


    private AppContext() {
    }

    private AppContext(Context context) {
        this.mContext = context;
        this.mAppContext = this;
        this.mPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
    }

    public SharedPreferences getSharedPreferences() {
        return this.mPreferences;
    }


    public void setGroupMap(HashMap<String, Group> groupMap) {
        this.groupMap = groupMap;
    }

    public HashMap<String, Group> getGroupMap() {
        return groupMap;
    }

}
