/*
 * Provides one lazily built Jackson ObjectMapper shared by the whole process, with lenient
 * deserialization settings, plus static helpers that turn objects into JSON strings, parse strings
 * into typed objects or trees, and convert tree nodes into objects or lists. Every helper goes
 * through get(), so all of them use the same configuration. Helpers either pass Jackson's
 * exceptions on, or (string, object) print the stack trace and return null instead.
 */
package com.ixletix.android.campus.network.json;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class JsonMapper {
    /**
     * Built on the first get() call and reused after that; read it only through get() so the
     * configuration below is always applied.
     */
    private static ObjectMapper mObjectMapper;

    /**
     * The lock makes first-time creation happen once even when threads race, and makes the
     * configured instance visible to every caller; each call pays for the lock.
     */
    public static synchronized ObjectMapper get() {
        if (mObjectMapper == null) {
            mObjectMapper = new ObjectMapper();
            // Lenient input: an empty string or empty array where an object is expected becomes
            // null, and a lone value where a collection is expected is wrapped as a one-element
            // array.
            mObjectMapper
                .configure(DeserializationFeature.ACCEPT_EMPTY_STRING_AS_NULL_OBJECT,
                    true);
            mObjectMapper
                .configure(DeserializationFeature.ACCEPT_EMPTY_ARRAY_AS_NULL_OBJECT,
                    true);
            mObjectMapper
                .configure(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY,
                    true);
            // Null for a primitive field gives the type's default instead of an error; unknown
            // properties and invalid subtype ids below are not errors either.
            mObjectMapper
                .configure(DeserializationFeature.FAIL_ON_NULL_FOR_PRIMITIVES,
                    false);

            mObjectMapper
                .configure(DeserializationFeature.FAIL_ON_INVALID_SUBTYPE,
                    false);
            mObjectMapper
                .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES,
                    false);

        }
        return mObjectMapper;
    }

    /**
     * A null result means serialization threw; the exception is only printed.
     */
    public static String string(Object data) {
        String result = null;
        try {
            result = get().writeValueAsString(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static <T> T objectOrThrow(String data, TypeReference<T> type) throws IOException {
        return get().readValue(data, type);
    }

    public static <T> T objectOrThrow(String data, Class<T> type) throws IOException {
        return get().readValue(data, type);
    }

    /**
     * A null result can mean a parse failure or a JSON null input, because the exception is
     * swallowed.
     */
    public static <T> T object(String data, TypeReference<T> type) {
        T result = null;
        try {
            result = objectOrThrow(data, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    public static JsonNode getNodeFromObject(Object value) {
        return get().convertValue(value, JsonNode.class);
    }

    /**
     * Walks the node by index; a value node has size 0, so it yields an empty list.
     */
    public static <T> List<T> getListFromNode(JsonNode node, Class<T> type) throws JsonProcessingException {
        List<T> list = new ArrayList<>();
        for (int i = 0; i < node.size(); i++) {
            list.add(getObjectFromNode(node.get(i), type));
        }
        return list;
    }

    public static List<String> getStringListFromNode(JsonNode node) throws JsonProcessingException {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < node.size(); i++) {
            // asText turns non-text elements into text, e.g. the number 5 becomes "5".
            list.add(node.get(i).asText());
        }
        return list;
    }

    public static <T> T getObjectFromNode(JsonNode node, Class<T> type) throws JsonProcessingException {
        return get().treeToValue(node, type);
    }

    public static JsonNode getNodeFromJsonString(String json) throws IOException {
        return get().readTree(json);
    }
}
