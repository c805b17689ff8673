package com.alrelix.grouputil_framework.coremanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.alrelix.grouputil_core.setting.ISuggestClient;
import com.alrelix.grouputil_core.setting.SuggestClassify;
import com.alrelix.grouputil_core.utils.EventPoster;
import com.alrelix.grouputil_core.utils.HandlerEventPoster;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * CoreManager is used through static calls, so registered clients outlive a test unless tearDown
 * removes them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CoreManagerTest {

    /** Hears onSendFeedback through the annotation only. */
    public static class MarkedClient {
        int feedbacks;
        int wrongTarget;

        /**
         * The annotation alone registers this method. It is package-private, and the next test
         * expects it to be called.
         */
        @CoreMethod(targetClass = ISuggestClient.class)
        void onSendFeedback() {
            feedbacks++;
        }

        /**
         * This targets ICoreClient, so notifying ISuggestClient's onFeedbackClassify must not
         * reach it. wrongTarget counts any such call.
         */
        @CoreMethod(targetClass = ICoreClient.class)
        public void onFeedbackClassify(ArrayList<SuggestClassify> list) {
            wrongTarget++;
        }
    }

    /** Hears ISuggestClient's methods by implementing it. */
    public static class ImplementingClient implements ISuggestClient {
        final List<Object> calls = new ArrayList<>();

        @Override
        public void onSendFeedback() {
            calls.add("send");
        }

        @Override
        public void onFeedbackClassify(ArrayList<SuggestClassify> list) {
            calls.add(list);
        }
    }

    private final List<Object> added = new ArrayList<>();

    /**
     * Every client added here is removed in tearDown. Otherwise it would still be notified in
     * later tests.
     */
    private <T> T add(T client) {
        CoreManager.addClient(client);
        added.add(client);
        return client;
    }

    @After
    public void tearDown() {
        for (Object client : added) {
            CoreManager.removeClient(client);
        }
    }

    @Test
    public void registeredCoreIsCreatedOnceAndSharedWithItsImplementationClass() {
        // CoreRegistrar.registerCores() does not compile yet (other parts' cores are missing), so
        // the registration it makes for EventPoster is made directly.
        CoreManager.registerCore(EventPoster.class, HandlerEventPoster.class);

        EventPoster poster = CoreManager.getCore(EventPoster.class);

        assertTrue(poster instanceof HandlerEventPoster);
        assertSame(poster, CoreManager.getCore(EventPoster.class));
        // Asking by the implementation class returns the same instance as asking by the interface.
        assertSame(poster, CoreManager.getCore(HandlerEventPoster.class));
    }

    @Test
    public void clientIsCalledBackByNameUntilRemoved() {
        CoreManager.registerCore(EventPoster.class, HandlerEventPoster.class);
        MarkedClient client = add(new MarkedClient());

        CoreManager.getCore(EventPoster.class).post(ISuggestClient.class, "onSendFeedback");
        // post() is delivered through the main looper, so the count is only checked after idling.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, client.feedbacks);

        CoreManager.removeClient(client);
        CoreManager.getCore(EventPoster.class).post(ISuggestClient.class, "onSendFeedback");
        shadowOf(Looper.getMainLooper()).idle();
        // After removeClient the same post leaves the count at 1.
        assertEquals(1, client.feedbacks);
    }

    @Test
    public void implementingClientHearsItsInterfaceAndMarkedMethodsOnlyTheirTarget() {
        ImplementingClient implementing = add(new ImplementingClient());
        MarkedClient marked = add(new MarkedClient());
        ArrayList<SuggestClassify> list = new ArrayList<>();

        // The test runs on the main thread, and the asserts below pass without idling the looper,
        // so delivery here happens before notifyClients returns.
        CoreManager.notifyClients(ISuggestClient.class, "onFeedbackClassify", list);

        assertEquals(1, implementing.calls.size());
        assertSame(list, implementing.calls.get(0));
        assertEquals(0, marked.wrongTarget);
    }

    @Test
    public void notifyFromAnotherThreadIsDeliveredOnTheMainThread() throws Exception {
        final Thread[] callbackThread = new Thread[1];
        // A plain Object with an annotated method is enough to be a client; no interface is
        // needed.
        add(new Object() {
            @CoreMethod(targetClass = ISuggestClient.class)
            public void onSendFeedback() {
                callbackThread[0] = Thread.currentThread();
            }
        });

        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                CoreManager.notifyClients(ISuggestClient.class, "onSendFeedback");
            }
        });
        worker.start();
        worker.join();
        // Notified from a worker thread, nothing has run yet when the worker ends. The call is
        // only made once the main looper is idled.
        assertEquals(null, callbackThread[0]);

        shadowOf(Looper.getMainLooper()).idle();
        assertSame(Looper.getMainLooper().getThread(), callbackThread[0]);
    }

    @Test
    public void unregisterListenerSilencesThatMethodForClientsAddedBefore() {
        ImplementingClient before = add(new ImplementingClient());
        // Only clients added before this call stop hearing onSendFeedback, and only that method.
        // "before" gets 1 call (the classify), "after" gets 2.
        CoreManager.unregisterListener(ISuggestClient.class, "onSendFeedback");
        ImplementingClient after = add(new ImplementingClient());

        CoreManager.notifyClients(ISuggestClient.class, "onSendFeedback");
        CoreManager.notifyClients(ISuggestClient.class, "onFeedbackClassify", new ArrayList<SuggestClassify>());

        assertEquals(1, before.calls.size());
        assertEquals(2, after.calls.size());
    }
}
