package com.alrelix.grouputil_core.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alrelix.grouputil_core.UriConfig;
import com.alrelix.grouputil_core.group.GroupSearchService;
import com.alrelix.grouputil_core.group.clients.GroupHotResourceClient;
import com.alrelix.grouputil_core.im.ImTestEnv;
import com.alrelix.grouputil_core.im.model.ListGroupResources;
import com.alrelix.grouputil_core.myokhttp.MyOkHttp;
import com.alrelix.grouputil_core.myokhttp.bean.CommonResponse;
import com.alrelix.grouputil_framework.coremanager.CoreManager;
import com.alrelix.grouputil_framework.coremanager.CoreMethod;
import com.google.gson.reflect.TypeToken;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.Callable;

/**
 * Paged searches: the next page of one search section, and a group's hottest resources.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SearchPagingTest {

    private SearchInfo page;
    private String pageRequestId;
    private int hotCount = -1;

    @CoreMethod(targetClass = ISearchClient.class)
    public void onGetSearchMoreResult(String requestId, boolean success, SearchInfo data) {
        pageRequestId = requestId;
        page = data;
    }

    @CoreMethod(targetClass = GroupHotResourceClient.class)
    public void requestGroupHotResourceSuc(String taskId, ListGroupResources groupResources, int index) {
        hotCount = index;
    }

    @Before
    public void setUp() throws Exception {
        ImTestEnv.setUp(1001);
        CoreManager.addClient(this);
    }

    @After
    public void tearDown() {
        CoreManager.removeClient(this);
        ImTestEnv.tearDown();
    }

    @Test
    public void theNextPageAsksFromItsOffsetAndReadsThatPage() throws Exception {
        ImTestEnv.reply("/search_server/search_more", "{\"code\":0,\"msg\":\"\",\"data\":{\"grp\":"
                + "{\"total_size\":25,\"begNum\":20,\"size\":5,\"result\":[{\"id\":21,\"name\":\"g21\",\"online_count\":3}]}}}");

        CoreManager.getCore(SearchPresenter.class).searchMore("r2", 1, "书", "grp", 20, 5);

        ImTestEnv.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return page != null;
            }
        });
        String sent = ImTestEnv.requests.get(0);
        assertTrue(sent, sent.contains("\"begNum\":20") && sent.contains("\"size\":5") && sent.contains("\"search_type\":\"grp\""));
        assertEquals("r2", pageRequestId);
        assertEquals(20, page.grp.begNum);
        assertEquals(21, page.grp.result.get(0).id);
        assertEquals(3, page.grp.result.get(0).getOnline_count());
    }

    @Test
    public void hotResourcesAskForTheCountAndTypeGiven() throws Exception {
        ImTestEnv.reply("/app2/service/resource/listGroupResourcesHotTopN",
                "{\"code\":\"0\",\"msg\":\"\",\"data\":{\"number\":3,\"searchResult\":[]}}");

        CoreManager.getCore(GroupSearchService.class).searchResources("hot", 5, 1001, 3);

        ImTestEnv.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return hotCount == 3;
            }
        });
        String sent = ImTestEnv.requests.get(0);
        assertTrue(sent, sent.contains("groupId=5&number=3&fileType=1001"));
    }

    @Test
    public void aGetParameterWithReservedCharactersArrivesWhole() throws Exception {
        ImTestEnv.reply("/q", "{\"code\":\"0\",\"msg\":\"\",\"data\":1}");

        MyOkHttp.getInstance().get().url(UriConfig.webUrl + "q").addParam("key", "a&b=c#d")
                .execute(new TypeToken<CommonResponse<Integer>>() {
                });

        String sent = ImTestEnv.requests.get(0);
        assertTrue(sent, sent.startsWith("/q?key=a%26b%3Dc%23d "));
    }
}
