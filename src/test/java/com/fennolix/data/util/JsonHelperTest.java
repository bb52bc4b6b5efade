/*
 * Tests JsonHelper's Gson wrappers: a toJson2/fromJson3 round trip, null from malformed input, and
 * deserializers added with registerTypeAdapter. Such a deserializer is used by fromJson3,
 * listFromJson and fromJson5, and fromJsonSafe returns null when it throws. getString's defaults
 * are tested too. Box is read by field, Tag only through a deserializer that prefixes "#", and
 * Boom through one that always throws.
 */
package com.fennolix.data.util;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Type;
import java.util.List;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class JsonHelperTest {

    static class Box {
        String name;
        int n;
    }

    static class Tag {
        String value;
    }

    /**
     * Has no fields; only its throwing deserializer matters.
     */
    static class Boom {
    }

    /** Round trip, a registered deserializer used by every read, malformed input and adapter errors give null. */
    @Test
    public void readsAndWrites() {
        Box box = new Box();
        box.name = "a";
        box.n = 3;
        String json = JsonHelper.toJson2(box);
        Box back = JsonHelper.fromJson3(json, Box.class);
        assertEquals("a", back.name);
        assertEquals(3, back.n);
        // A truncated object gives null instead of an exception.
        assertNull(JsonHelper.fromJson3("{\"name\":", Box.class));
        assertNull(JsonHelper.fromJson2("[1,", new TypeToken<List<Box>>() {}.getType()));

        JsonHelper.registerTypeAdapter(Tag.class, new JsonDeserializer<Tag>() {
            @Override
            public Tag deserialize(JsonElement j, Type t, JsonDeserializationContext c) {
                Tag tag = new Tag();
                tag.value = "#" + j.getAsString();
                return tag;
            }
        });
        // The registered adapter turns the JSON string "x" into a Tag with value "#x".
        assertEquals("#x", JsonHelper.fromJson3("\"x\"", Tag.class).value);
        List<Tag> tags = JsonHelper.listFromJson("[\"a\",\"b\"]", new TypeToken<List<Tag>>() {}.getType());
        assertEquals("#b", tags.get(1).value);
        // fromJson5 reads an already parsed JsonElement and still goes through the adapter.
        assertEquals("#c", JsonHelper.fromJson5(JsonParser.parseString("\"c\""), Tag.class).value);

        JsonHelper.registerTypeAdapter(Boom.class, new JsonDeserializer<Boom>() {
            @Override
            public Boom deserialize(JsonElement j, Type t, JsonDeserializationContext c) {
                throw new IllegalStateException("boom");
            }
        });
        // The adapter's IllegalStateException does not escape fromJsonSafe.
        assertNull(JsonHelper.fromJsonSafe(JsonParser.parseString("{}"), Boom.class));
    }

    /** getString: the member's string, the default when absent or JSON null; a non-object throws. */
    @Test
    public void getString() {
        JsonElement o = JsonParser.parseString("{\"a\":\"x\",\"n\":5,\"z\":null}");
        assertEquals("x", JsonHelper.getString(o, "a", "d"));
        // A number member is returned as its text, "5".
        assertEquals("5", JsonHelper.getString(o, "n", "d"));
        assertEquals("d", JsonHelper.getString(o, "missing", "d"));
        // A JSON null member counts as absent.
        assertEquals("d", JsonHelper.getString(o, "z", "d"));
        // A JSON array root can't be read as an object, and the IllegalStateException propagates.
        assertThrows(IllegalStateException.class, () -> JsonHelper.getString(JsonParser.parseString("[1]"), "a", "d"));
    }
}
