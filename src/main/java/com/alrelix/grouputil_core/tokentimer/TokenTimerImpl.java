/*
 * Defines a refresh task that, when run, asks the login module for a new business token and passes
 * along the current push id.
 */
package com.alrelix.grouputil_core.tokentimer;

import com.alrelix.grouputil_core.auth.LoginAction;
import com.alrelix.grouputil_core.push.IPushManager;
import com.alrelix.grouputil_framework.coremanager.BaseCoreClient;
import com.alrelix.grouputil_framework.coremanager.CoreManager;
import com.alrelix.grouputil_framework.log.Logger2;

public class TokenTimerImpl extends BaseCoreClient implements TokenTimer {

    private LoginAction tokenManager;

    public TokenTimerImpl() {
        // The login module is fetched once at construction and reused by every run of the task.
        tokenManager = CoreManager.getCore(LoginAction.class);
    }

    private Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            Logger2.info("TokenTimerImpl","mQueryBusiTokenTask.run()");
            // The push id is looked up on each run, so every request sends the id current at that
            // moment.
            tokenManager.requestBusiToken("refresh", "1", "context", CoreManager.getCore(IPushManager.class).getPushId(),1);
        }
    };
}
