/*
 * Static helpers that read and write JSON with Jackson. Every call builds a fresh ObjectMapper
 * through createMapper, so all methods share the same java.time handling. Any failure, checked or
 * not, is rethrown wrapped in an Error, so callers never see a checked exception.
 */
package org.daltenia.ccee.json.jackson;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.core.util.DefaultPrettyPrinter;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.datatype.jsr310.JavaTimeModule;

import java.util.Map;

public class JSONUtil
{
    public static <TYPE> TYPE unmarshalSimpleObject(String json, Class<TYPE> clazz)
    {
        try
        {
            ObjectMapper mapper = createMapper();
            TYPE result = mapper.readValue(json, clazz);
            return result;
        }
        catch (Throwable t)
        {
            throw new Error(t);
        }
    }
    
    public static <TYPE> TYPE unmarshalSimpleObject(String json, TypeReference<TYPE> typeReference)
    {
        try
        {
            ObjectMapper mapper = createMapper();
            TYPE result = mapper.readValue(json, typeReference);
            return result;
        }
        catch (Throwable t)
        {
            throw new Error(t);
        }
    }

    /**
     * Output is pretty-printed with indentation and line breaks rather than written as compact
     * single-line JSON.
     */
    public static String marshalSimpleObject(Object o)
    {
        try
        {
            ObjectMapper mapper = createMapper();
            String result = mapper.writer(new DefaultPrettyPrinter()).writeValueAsString(o);
            return result;
        }
        catch (Throwable t)
        {
            throw new Error(t);
        }
    }

    /**
     * Because the target is the raw Map class, nested objects and arrays come back as Jackson's
     * default map and list types.
     */
    public static Map<String, Object> unmarshalMap(String json)
    {
        return unmarshalSimpleObject(json, Map.class);
    }

    public static String marshalMap(Map<String, Object> map)
    {
        return marshalSimpleObject(map);
    }

    private static ObjectMapper createMapper()
    {
        // JavaTimeModule lets java.time values be handled, and with timestamps disabled they are
        // written as ISO-8601 text instead of numbers.
        ObjectMapper mapper = new ObjectMapper().registerModule(new JavaTimeModule());
        mapper.disable(SerializationFeature.WRITE_DATES_AS_TIMESTAMPS);
        return mapper;
    }

}
