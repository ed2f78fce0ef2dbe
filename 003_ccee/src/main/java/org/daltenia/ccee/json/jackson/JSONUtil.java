/*
 * Converts between JSON text and Java objects with Jackson. Each call builds a new mapper through
 * createMapper, so all methods share the Java time support and no mapper state is kept between
 * calls. Checked and runtime failures alike are rethrown as Error.
 */
package org.daltenia.ccee.json.jackson;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.core.util.DefaultPrettyPrinter;
import com.fasterxml.jackson.databind.ObjectMapper;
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

	public static String marshalSimpleObject(Object o)
	{
		try
		{
			ObjectMapper mapper = createMapper();
			// Output is pretty-printed, so it spans several indented lines.
			String result = mapper.writer(new DefaultPrettyPrinter()).writeValueAsString(o);
			return result;
		}
		catch (Throwable t)
		{
			throw new Error(t);
		}
	}
	
    public static Map<String, Object> unmarshalMap(String json)
    {
        // The cast is unchecked. Nested values keep whatever types Jackson picks for untyped JSON,
        // such as lists, maps, numbers and strings.
        return (Map<String, Object>)unmarshalSimpleObject(json, Map.class);
    }

    public static String marshalMap( Map<String, Object> map)
    {
        return marshalSimpleObject(map);
    }
	
	/**
	 * A fresh instance per call costs some setup time each time, but it keeps callers from sharing
	 * configuration.
	 */
	private static ObjectMapper createMapper()
	{
		ObjectMapper mapper = new ObjectMapper().registerModule(new JavaTimeModule()); // this is important to serialize LocalDateTime within new OM
		return mapper;
		
	}


}
