package com.bradaza.sdk.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.a.a.dns.DnsUtils;
import com.sdk.smartdns.resolver.YyDnsMessages;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DnsCacheTest {

    /**
     * Every fixture record has ttl 60; only rtype, data and weight vary.
     */
    private static String record(int rtype, String data, int weight) {
        return "{\"rtype\":" + rtype + ",\"data\":\"" + data + "\",\"ttl\":60,\"weight\":" + weight + "}";
    }

    private static YyDnsMessages.YyDnsResponse parse(String json) {
        YyDnsMessages.YyDnsResponse response = new YyDnsMessages.YyDnsResponse();
        // parse returns false on a bad answer. Asserting here makes a broken fixture fail at this
        // point, not later.
        assertTrue(response.parse(json));
        return response;
    }

    @Test
    public void keepsAddressRecordsOfAnsweredHostsOrderedByWeight() {
        // a.test has two rtype-1 records (weights 1 and 5), one rtype-5 alias and one rtype-28
        // record. b.test carries status 3, so its record must not be kept.
        YyDnsMessages.YyDnsResponse response = parse("{\"seq_id\":7,\"status\":0,\"user_ip\":\"1.1.1.1\",\"user_isp\":\"dianxin\","
                + "\"result_set\":{"
                + "\"a.test\":{\"status\":0,\"data\":{"
                + "\"1\":[" + record(1, "10.0.0.2", 1) + "," + record(1, "10.0.0.1", 5) + "],"
                + "\"5\":[" + record(5, "alias.test", 9) + "],"
                + "\"28\":[" + record(28, "fe80::1", 0) + "]}},"
                + "\"b.test\":{\"status\":3,\"data\":{\"1\":[" + record(1, "10.0.0.9", 1) + "]}}}}");
        assertEquals(7, response.seqId);
        DnsCache cache = new DnsCache();

        // 3 = the two rtype-1 addresses plus the rtype-28 one. The alias and b.test's record are
        // not counted.
        assertEquals(3, cache.addResponse(response));
        assertEquals(Arrays.asList("10.0.0.1", "10.0.0.2", "fe80::1"), DnsUtils.extractHostNames(cache.lookup("a.test")));
        assertEquals(DnsAnswer.SOURCE_SERVER, cache.lookup("a.test").get(0).getName());
        assertNull(cache.lookup("b.test"));
    }

    @Test
    public void rejectsAnswersWithoutUsableAddresses() {
        DnsCache cache = new DnsCache();
        YyDnsMessages.YyDnsResponse aliasOnly = parse("{\"seq_id\":1,\"status\":0,\"user_ip\":\"\",\"user_isp\":\"\","
                + "\"result_set\":{\"a.test\":{\"status\":0,\"data\":{\"1\":[" + record(1, "not-an-ip", 1) + "],"
                + "\"5\":[" + record(5, "alias.test", 1) + "]}}}}");

        // No record holds a usable address (one is not an IP, the other an alias), so the answer
        // gives -1 and nothing is cached.
        assertEquals(-1, cache.addResponse(aliasOnly));
        assertNull(cache.lookup("a.test"));
        // A record without ttl makes the whole parse fail.
        assertFalse(new YyDnsMessages.YyDnsResponse().parse("{\"seq_id\":1,\"status\":0,\"user_ip\":\"\",\"user_isp\":\"\","
                + "\"result_set\":{\"a.test\":{\"status\":0,\"data\":{\"1\":[{\"rtype\":1,\"data\":\"10.0.0.1\",\"weight\":1}]}}}}"));
    }

    @Test
    public void dropsAnswersOnceTheirTtlHasPassed() {
        DnsCache cache = new DnsCache();
        cache.addEntries("c.test", new ArrayList<String>(Arrays.asList("10.0.0.3", "10.0.0.4")), false, "ISP_UNKOWN");
        ArrayList<DnsAnswer> answers = cache.lookup("c.test");
        assertEquals(DnsAnswer.SOURCE_SYSTEM, answers.get(0).getName());

        // createdAt is in milliseconds and SYSTEM_TTL in seconds, hence × 1000. Ageing only the
        // first entry expires it and leaves the second.
        answers.get(0).createdAt -= DnsCache.SYSTEM_TTL * 1000L;
        assertEquals(Arrays.asList("10.0.0.4"), DnsUtils.extractHostNames(cache.lookup("c.test")));

        cache.lookup("c.test").get(0).createdAt -= DnsCache.SYSTEM_TTL * 1000L + 1;
        // Once every entry has expired, lookup returns null rather than an empty list.
        assertNull(cache.lookup("c.test"));
    }
}
