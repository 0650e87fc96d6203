/*
 * Calls ApiRequestUtils requests directly, blocks on each Observable and parses the JSON answer
 * with Gson. Each test resets the backend State and logs one phone in. The main test seeds that
 * user's limit, an order, a card and status flags, then checks that each answer echoes those
 * values. call parses the answer, data also asserts code 1 and unwraps the data object, and list
 * takes the array inside it.
 */
package com.tortebex.team.api;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tortebex.team.JobSupport;
import com.tortebex.team.utils.ApiRequestUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.State;
import io.reactivex.Observable;

/** The ApiRequestUtils calls no screen makes yet, answered by the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class UnusedCallsTest {

    private State state;
    private State.User user;

    @Before
    public void setUp() {
        state = JobSupport.backend();
        JobSupport.loginAs("13800000011");
        user = state.user("13800000011");
    }

    private static JsonObject call(Observable<String> request) {
        // blockingFirst waits for the first emitted string and rethrows an error signal, which
        // fails the test.
        return JsonParser.parseString(request.blockingFirst()).getAsJsonObject();
    }

    private static JsonObject data(Observable<String> request) {
        JsonObject answer = call(request);
        // The whole answer is the assertion message, so a failure shows what came back.
        assertEquals(answer.toString(), 1, answer.get("code").getAsInt());
        // When data is missing or is not an object, the whole answer is returned, so list() reads
        // a top-level data array; when data is an object, list() reads the array nested in it.
        return answer.has("data") && answer.get("data").isJsonObject() ? answer.getAsJsonObject("data") : answer;
    }

    private static JsonArray list(Observable<String> request) {
        return data(request).getAsJsonArray("data");
    }

    @Test
    public void callsAnswerFromTheStandInsState() {
        // Seeds the user so later answers have known values: a limit of 20000 and one 5000 order
        // give limit 20000 and used 5000 in the money answer.
        user.limit = 20000;
        state.createOrder(user, 5000, 3);
        user.card = new State.Card();
        user.card.number = "6222020200112233445";
        user.card.bank = "工商银行";
        user.is_ocr = 1;
        user.renstatus = "1";
        user.hmd = "1";
        state.settings.Switch = 2;
        state.settings.tab_kg = 2;

        data(ApiRequestUtils.requestUserComplaint("客服不回电话", "13800000011", "2"));
        // The complaint is stored in user.info as type, colon, content; reading the first value
        // relies on info being empty after the reset.
        assertEquals("2:客服不回电话", user.info.values().iterator().next());

        JsonObject switches = data(ApiRequestUtils.requestAuthSwitch());
        assertEquals(2, switches.get("Switch").getAsInt());
        assertEquals(2, switches.get("tab_kg").getAsInt());
        // The market call nests the same Switch under allSwitch, together with the url from
        // settings.
        JsonObject kg = data(ApiRequestUtils.requestGoMarketWithToken());
        assertEquals(2, kg.getAsJsonObject("allSwitch").get("Switch").getAsInt());
        assertEquals(state.settings.url, kg.getAsJsonObject("allSwitch").get("url").getAsString());

        JsonArray provinces = list(ApiRequestUtils.requestGetshen());
        assertEquals(state.regions.size(), provinces.size());
        // Index 1 picks the second province, so the city lookup is checked against a region other
        // than the first.
        String province = provinces.get(1).getAsJsonObject().get("area_id").getAsString();
        JsonArray cities = list(ApiRequestUtils.requestGetshi(province));
        JsonArray regionCities = state.regions.get(1).getAsJsonObject().getAsJsonArray("city");
        assertEquals(regionCities.size(), cities.size());
        assertEquals(regionCities.get(0).getAsJsonObject().get("name"), cities.get(0).getAsJsonObject().get("name"));

        // Compares whole JSON arrays, so the order and every field must match the products whose
        // type is "2".
        assertEquals(state.productsWhere("type", "2"), list(ApiRequestUtils.requestCreditProductList("2")));

        JsonObject card = data(ApiRequestUtils.requestLookbankCard());
        assertEquals("6222020200112233445", card.get("number").getAsString());
        assertEquals("工商银行", card.get("banknamestring").getAsString());

        JsonObject auth = data(ApiRequestUtils.requestStateResult());
        assertEquals("1", auth.get("is_ocr").getAsString());
        assertEquals("1", auth.get("renstatus").getAsString());

        JsonObject account = data(ApiRequestUtils.requestStateMoney());
        assertEquals(20000, account.get("limit").getAsInt());
        assertEquals(5000, account.get("used").getAsInt());

        assertEquals(0, data(ApiRequestUtils.requestCangetIn()).get("admittance").getAsInt());

        // Uses call rather than data because this answer has code 0, which data would reject.
        JsonObject oneKey = call(ApiRequestUtils.requestSyLogin("carrier-token"));
        assertEquals(0, oneKey.get("code").getAsInt());
        assertEquals("一键登录不可用，请使用验证码登录", oneKey.get("msg").getAsString());
    }

    @Test
    public void emptyComplaintIsRefused() {
        // Content of a single space is refused like empty content, and info stays empty.
        JsonObject answer = call(ApiRequestUtils.requestUserComplaint(" ", "13800000011", "1"));
        assertEquals(0, answer.get("code").getAsInt());
        assertEquals("请输入投诉内容", answer.get("msg").getAsString());
        assertEquals(0, user.info.size());
    }
}
