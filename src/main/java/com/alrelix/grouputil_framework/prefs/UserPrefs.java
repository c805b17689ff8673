/*
 * Stores per-user settings in a SharedPreferences file named after the user id, through one cached
 * instance. Static helpers save floating-ball details, the first-start-up flag and the selected
 * tab. getSelectTabId both reads and clears the first-start-up flag, so its result depends on the
 * order of calls.
 */
package com.alrelix.grouputil_framework.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 存储用户相关的数据
 */

public class UserPrefs extends BasePrefs {
    private final long userId;

    private static UserPrefs instance;

    /**
     * Only one user's instance is cached. Alternating between users 7 and 8 builds a new UserPrefs
     * on every call, each over the file named "7" or "8".
     */
    public static synchronized UserPrefs forUser(long userId, Context context) {
        if (instance == null || instance.userId != userId) {
            SharedPreferences sp = context.getSharedPreferences(String.valueOf(userId), Context.MODE_PRIVATE);
            instance = new UserPrefs(sp, userId);
        }
        return instance;
    }

    private UserPrefs(SharedPreferences sp, long userId) {
        super(sp);
        this.userId = userId;
    }

    public static void saveFloatBall(Context context, long userId, int type, long roomId, long sourceId, String logo, String name) {
        UserPrefs prefs = UserPrefs.forUser(userId, context);
        prefs.putInt(Keys.FLOATBALL_TYPE, type);
        prefs.putLong(Keys.FLOATBALL_ROOM_ID, roomId);
        prefs.putLong(Keys.FLOATBALL_SOURCE_ID, sourceId);
        prefs.putString(Keys.FLOATBALL_LOGO, logo);
        prefs.putString(Keys.FLOATBALL_NAME, name);
    }


    public static void setFirstStartUp(Context context, long userId, boolean isFirst) {
        UserPrefs prefs = UserPrefs.forUser(userId, context);
        prefs.putBoolean(Keys.FIRST_START_UP, isFirst);
    }

    /**
     * Defaults to true when the flag was never written, so a new user counts as starting up for
     * the first time.
     */
    public static boolean isFirstStartUp(Context context, long userId) {
        UserPrefs prefs = UserPrefs.forUser(userId, context);
        return prefs.getBoolean(Keys.FIRST_START_UP, true);
    }

    public static void setSelectTabId(Context context, long userId, int id) {
        UserPrefs prefs = UserPrefs.forUser(userId, context);
        prefs.putInt(Keys.SELECT_TAB_ID, id);
    }

    /**
     * 首次启动时返回默认选项1并清除首次启动标记，否则返回保存的选项
     */
    public static int getSelectTabId(Context context, long userId) {
        UserPrefs prefs = UserPrefs.forUser(userId, context);
        // For example, a new user's first call returns 1 and stores false. Later calls return the
        // saved tab, or 1 if none was saved. A tab saved before that first call is ignored once.
        boolean isFirstStartUp = isFirstStartUp(context, userId);
        int id = 1;
        if (isFirstStartUp) {
            setFirstStartUp(context, userId, false);
        } else {
            id = prefs.getInt(Keys.SELECT_TAB_ID, 1);
        }
        return id;
    }


    private interface Keys {
        String FLOATBALL_TYPE = "floatball_typ";
        String FLOATBALL_ROOM_ID = "floatball_room_id";
        String FLOATBALL_SOURCE_ID = "floatball_source_id";
        String FLOATBALL_LOGO = "floatball_logo";
        String FLOATBALL_NAME = "floatball_name";
        String FIRST_START_UP = "first_start_up"; //是否是第一次启动
        String SELECT_TAB_ID = "select_tab_id";
    }
}
