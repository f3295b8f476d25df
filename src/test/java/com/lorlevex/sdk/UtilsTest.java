/*
 * Unit checks for the SDK helpers: HTTP failures, query encoding, lenient JSON parsing, email
 * validation and a bound account's display name. They run under the harness so that the server is
 * up for the HTTP calls.
 */
package com.lorlevex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lorlevex.sdk.data.BwsAccount;
import com.lorlevex.sdk.utils.HttpUtil;
import com.lorlevex.sdk.utils.JsonUtil;
import com.lorlevex.sdk.utils.StringUtil;

import org.junit.Test;

import java.util.HashMap;

import standin.AppHarness;

public class UtilsTest extends AppHarness {

    @Test
    public void httpFailsOnAnErrorStatusARefusedConnectionOrAMalformedUrl() {
        Recorder recorder = new Recorder();
        // An unknown path, a closed local port and a URL with no host must each end in httpFail,
        // three answers in all.
        HttpUtil.post(server.baseUrl() + "/no/such/path", new HashMap<>(), recorder);
        HttpUtil.get("http://127.0.0.1:1/", new HashMap<>(), recorder);
        HttpUtil.post("/user/init", new HashMap<>(), recorder);
        host.settle();
        assertEquals(3, recorder.calls.size());
        for (String call : recorder.calls) {
            assertTrue(call, call.startsWith("httpFail:"));
        }
    }

    @Test
    public void queryIsUrlEncodedPairs() {
        HashMap<String, String> params = new HashMap<>();
        assertEquals("", HttpUtil.getUrlWithParamsMap(params));
        params.put("name", "a b&c=d");
        // A space becomes +, and & and = are percent-encoded, as in URL form encoding.
        assertEquals("name=a+b%26c%3Dd", HttpUtil.getUrlWithParamsMap(params));
    }

    @Test
    public void jsonThatDoesNotFitIsNull() {
        assertNull(JsonUtil.fromJson("not json", BwsAccount.class));
        // A JSON array does not fit the account class, so the result is null too.
        assertNull(JsonUtil.fromJson("[1,2]", BwsAccount.class));
        assertEquals(3, JsonUtil.fromJson("{\"errorCode\":3}", BwsAccount.class).getErrorCode());
    }

    @Test
    public void emailMustHaveANameAndADomain() {
        assertTrue(StringUtil.isEmail("hero@lorlevex.example"));
        // A domain without a dot fails, as does an address without @.
        assertFalse(StringUtil.isEmail("hero@lorlevex"));
        assertFalse(StringUtil.isEmail("hero.lorlevex.example"));
        assertFalse(StringUtil.isEmail(null));
    }

    @Test
    public void boundAccountShowsItsThirdPartyName() {
        BwsAccount account = JsonUtil.fromJson("{\"status\":2,\"email\":\"e@x.io\",\"third\":[{\"displayName\":\"Ann\"}]}", BwsAccount.class);
        // An account with status 2 and a third-party entry shows that entry's display name after a
        // Facebook prefix.
        assertEquals("Facebook: Ann", account.getShowName());
    }
}
