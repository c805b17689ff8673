/*
 * Contract for the dynamic-feed core: a ranked page fetch, a numeric total, and reading and saving
 * a UI setting string, each answering through its own callback type. UIEnum pairs each setting
 * letter with an index.
 */
package com.alrelix.grouputil_core.dynamic;

import com.alrelix.grouputil_core.dynamic.callback.DoubleResultCallback;
import com.alrelix.grouputil_core.dynamic.callback.JsonResultCallback;
import com.alrelix.grouputil_core.dynamic.callback.StringResultCallback;
import com.alrelix.grouputil_framework.coremanager.CoreModule;

public interface IDynamicCore extends CoreModule {
    void getDynamicInfos(String dynamicOrderRank, int direction, JsonResultCallback callback);

    void getDynamicTotal(DoubleResultCallback callback);

    void getUiSettings(StringResultCallback callback);

    void setUiSetting(String setting, StringResultCallback callback);

    enum UIEnum {
        /**
         * A maps to index 0 and B to index 1. getSetting returns the letter and getSet the index.
         */
        A("A", 0), B("B", 1);

        private String setting;

        private int set;

        UIEnum(String setting, int set) {
            this.setting = setting;
            this.set = set;
        }

        public int getSet() {
            return set;
        }

        public String getSetting() {
            return setting;
        }
    }

}
