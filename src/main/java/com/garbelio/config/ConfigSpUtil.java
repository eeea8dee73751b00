/*
 * Wraps one private SharedPreferences file, named by Constants.MY_PREFERENCES, that holds login
 * state, phone, password, the call string, a count, token, user type, sign time and identity.
 * Every setter writes through the single editor made in the constructor and commits at once. Every
 * getter falls back to an empty string, false or 0, so an unset value reads the same as a stored
 * empty one.
 */
package com.garbelio.config;

import android.content.Context;
import android.content.SharedPreferences;

public class ConfigSpUtil {
    private SharedPreferences sp;
    /**
     * One editor is reused for all writes; since each setter commits straight after its put, each
     * commit saves only that one change, and commit blocks until it is written.
     */
    private SharedPreferences.Editor editor;
    private static final String LOGIN_STATE = "loginstate";
    public final int EVERY_DAY = 2;
    public ConfigSpUtil(Context mContext) {
        sp = mContext.getSharedPreferences(Constants.MY_PREFERENCES,Context.MODE_PRIVATE);
        editor = sp.edit();
    }

    public void setIsLogin(boolean is) {
        editor.putBoolean(LOGIN_STATE, is);
        editor.commit();
    }

    public boolean getIsLogin() {
        return sp.getBoolean(LOGIN_STATE, false);
    }
    
    public void setUserPhone(String phone) {
    	editor.putString(Constants.SP_PHONE, phone);
        editor.commit();
    }
    
    public String getUserPhone() {
		return sp.getString(Constants.SP_PHONE, "");
	}
    
    public void setUserCallImg(String call) {
    	// Uses a literal key rather than a Constants entry; renaming it would orphan values
    	// already stored under "call".
    	editor.putString("call", call);
        editor.commit();
    }
    
    public String getUserCallImg() {
		return sp.getString("call", "");
	}
    
    public void setUserPass(String pass) {
    	editor.putString(Constants.SP_PASS, pass);
        editor.commit();
    }
    
    public String getUserPass() {
		return sp.getString(Constants.SP_PASS, "");
	}
    
    public int getCount() {
        return sp.getInt("Count", 0);
    }
    public void setCount(int i) {
        editor.putInt("Count", i);
        editor.commit();
    }
    public String getToken() {
        return sp.getString("token", "");
    }
    public void setToken(String token) {
        editor.putString("token", token);
        editor.commit();
    }
    
    public String getUserType(){
    	return sp.getString("UserType", "");
    }
    
    public void setUserType(String userType){
        editor.putString("UserType", userType);
        editor.commit();
    }

    public void setSignTime(int day) {
        editor.putInt("signTime", day);
        editor.commit();
    }

    public int getSignTime() {
        // Returns 0 until a day number has been stored.
        return sp.getInt("signTime", 0);
    }

	public String getIdentity() {
		return sp.getString("Identity","");
	}

	public void setIndentity(String identity) {
		// Writes the same Identity key that getIdentity reads.
		editor.putString("Identity", identity);
		editor.commit();
	}
}
