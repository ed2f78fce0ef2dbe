// Stands in for the outside UI framework.
package org.daltenia.jsfserver.bufferedcontent;

import java.util.HashMap;
import java.util.Map;

/**
 * Registry of upload receivers by the id in their URL.
 */
public class UploadContentMgr
{
    static Map<String, DefaultUploadContent> s_contents = new HashMap<String, DefaultUploadContent>();
    static int s_counter = 0;

    public static synchronized void add(DefaultUploadContent content)
    {
        content.m_id = String.valueOf(++s_counter);
        s_contents.put(content.m_id, content);
    }
}
