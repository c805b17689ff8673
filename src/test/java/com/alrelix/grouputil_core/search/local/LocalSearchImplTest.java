package com.alrelix.grouputil_core.search.local;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.alrelix.grouputil_core.utils.EventPoster;
import com.alrelix.grouputil_core.utils.HandlerEventPoster;
import com.alrelix.grouputil_framework.coremanager.CoreManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Local contact search through the T9 engine replacement: names match by pinyin, initials and
 * keypad digits, users by a part of their uid.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LocalSearchImplTest {

    static class Contact implements SearchItem {
        final int token;
        final String name;
        final long uid;

        Contact(int token, String name, long uid) {
            this.token = token;
            this.name = name;
            this.uid = uid;
        }

        @Override
        public int token() {
            return token;
        }
    }

    public static class Listener implements LocalSearchClient {
        List<SearchItem> result;

        @Override
        public void onSearchFinish(List<SearchItem> searchResults) {
            result = searchResults;
        }
    }

    private final Listener listener = new Listener();
    private final LocalSearchImpl search = new LocalSearchImpl();
    private final Contact zhang = new Contact(1, "张三", 100123);
    private final Contact li = new Contact(2, "李四光", 200456);
    private final Contact tom = new Contact(3, "Tom Lee", 300789);
    private final List<SearchItem> items = new ArrayList<SearchItem>(Arrays.asList(zhang, li, tom));

    @Before
    public void setUp() {
        CoreManager.registerCore(EventPoster.class, HandlerEventPoster.class);
        CoreManager.addClient(listener);
        search.start();
        search.rebuildIndex(items, new SearchIndexer() {
            @Override
            public void indexItem(SearchItem item, LocalSearchService service) {
                service.addSentence(((Contact) item).name, item);
                service.addSentenceById(((Contact) item).uid, item);
            }
        });
    }

    @After
    public void tearDown() {
        search.stop();
        CoreManager.removeClient(listener);
    }

    private List<SearchItem> find(String key) throws InterruptedException {
        listener.result = null;
        search.searchAsync(items, key);
        for (int i = 0; i < 300 && listener.result == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return listener.result;
    }

    @Test
    public void namesMatchByPinyinInitialsAndKeypadDigitsAndUsersByUid() throws Exception {
        assertEquals(Arrays.<SearchItem>asList(zhang), find("zs"));
        assertEquals(Arrays.<SearchItem>asList(zhang), find("zhangsan"));
        assertEquals(Arrays.<SearchItem>asList(li), find("547"));
        assertEquals(Arrays.<SearchItem>asList(tom), find("tl"));
        assertEquals(Arrays.<SearchItem>asList(li), find("0045"));
        assertEquals(new ArrayList<SearchItem>(), find("xyz"));
    }
}
