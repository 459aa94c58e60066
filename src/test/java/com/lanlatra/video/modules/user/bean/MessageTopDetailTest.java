/*
 * Tests that MessageTopDetail goes through the app's shared Gson with every field read from its
 * own key. createdAt is accepted either as an ISO-8601 string with an offset or as a number, and
 * it is written back as epoch milliseconds.
 */
package com.lanlatra.video.modules.user.bean;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanlatra.basic.util.JsonUtils;

import org.junit.Test;

public class MessageTopDetailTest {

    private final Gson gson = JsonUtils.getGson();

    @Test
    public void everyFieldIsReadByItsKeyAndTheTimeAsMillis() {
        JsonObject json = JsonParser.parseString("{\"id\":1,\"appId\":2,\"memberId\":3,"
                + "\"handleType\":4,\"replyId\":5,\"fromMemberId\":6,\"commentId\":7,\"isRead\":1,"
                + "\"extra\":\"x\",\"handleContent\":\"h\",\"commentContent\":\"c\","
                + "\"nickname\":\"n\",\"avatar\":\"a\",\"vodPic\":\"v\","
                + "\"createdAt\":\"2024-05-01T12:00:00+08:00\"}").getAsJsonObject();
        MessageTopDetail detail = gson.fromJson(json, MessageTopDetail.class);
        // The string's +08:00 offset is applied, so the expected millis are those of the UTC
        // instant.
        assertEquals(1714536000000L, detail.getCreatedAt());

        json.addProperty("createdAt", 1714536000000L);
        // Serializing yields exactly the input tree once createdAt is a number, so no key is lost,
        // renamed or added.
        assertEquals(json, gson.toJsonTree(detail));
        json.addProperty("createdAt", 42);
        // A plain number is taken as milliseconds and kept unchanged.
        assertEquals(42, gson.fromJson(json, MessageTopDetail.class).getCreatedAt());
    }

    @Test
    public void aNullTimeIsZero() {
        MessageTopDetail detail = gson.fromJson("{\"id\":9,\"createdAt\":null}", MessageTopDetail.class);
        assertEquals(9, detail.getId());
        // A null createdAt reads as 0 instead of failing, while the other given field is still
        // read.
        assertEquals(0, detail.getCreatedAt());
    }
}
