/*
 * Picks the URI setting the app uses and passes it to UriConfig. Debuggable builds read a choice
 * that setUriSetting stores in CommonPrefs as the enum ordinal, and fall back by build environment
 * when none is stored. Non-debuggable builds always apply PRODUCT.
 */
package com.alrelix.grouputil_core;

import com.alrelix.grouputil_framework.config.BasicConfig;
import com.alrelix.grouputil_framework.prefs.CommonPrefs;

public class Env {

	private static final Env INSTANCE = new Env();

	private Env(){

	}

	public static Env getInstance(){
		return INSTANCE;
	}

	public void applyUriSetting(){
            if (BasicConfig.INSTANCE.isDebuggable()) {
                UriConfig.applyUriSetting(getUriSetting());
            }else{
                UriConfig.applyUriSetting(UriSetting.PRODUCT);
            }
	}

	public void setUriSetting(UriSetting uriSetting){
		if (uriSetting != null && BasicConfig.INSTANCE.isDebuggable()) {
			CommonPrefs.getInstance(BasicConfig.INSTANCE.getAppContext())
					.putInt("PREF_URI_SETTING", uriSetting.ordinal());
			UriConfig.applyUriSetting(uriSetting);
		}
	}

	public UriSetting getUriSetting(){
            if (BasicConfig.INSTANCE.isDebuggable()) {
                int index = CommonPrefs.getInstance(BasicConfig.INSTANCE.getAppContext()).getInt("PREF_URI_SETTING", -1);

                // The stored ordinal is used only if it indexes a UriSetting value. The default of
                // -1, or a stale ordinal such as 3 with three values, falls through to the
                // build-environment fallback.
                if ((index > -1) && (index < UriSetting.values().length)) {
                    return UriSetting.values()[index];
                }
            }
            if(getBuildEnv() == BuildEnv.DEV) {
				return UriSetting.DEV;
			}else{
				return UriSetting.TEST;
			}
	}

	public static boolean isProduct(){
		return getBuildEnv() == BuildEnv.PRODUCT;
	}

	public static BuildEnv getBuildEnv(){
		BuildEnv ret = BuildEnv.PRODUCT;
		// The switch subject is the constant "test", so this method returns TEST and isProduct
		// returns false.
		switch("test"){
		case "dev":
			ret = BuildEnv.DEV;
			break;
		case "test":
			ret = BuildEnv.TEST;
			break;
		case "release":
			ret = BuildEnv.PRODUCT;
			break;
		}
		return ret;
	}

    public boolean isDevUriSetting() {
        return getUriSetting() == UriSetting.DEV;
    }


	public static enum BuildEnv {
		DEV,
		TEST,
		PRODUCT,
	};

	public static enum UriSetting{
		DEV,
		PRODUCT,
		TEST,
	};
}
