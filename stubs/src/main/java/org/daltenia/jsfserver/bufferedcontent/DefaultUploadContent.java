// Stands in for the outside UI framework.
package org.daltenia.jsfserver.bufferedcontent;

import java.io.Serializable;

/**
 * Receiver of files a client uploads; the host calls the hooks while passing the files.
 */
public class DefaultUploadContent implements Serializable
{
    String m_id;

    public String getURL()
    {
        return "/uploadcontent?id=" + m_id;
    }

    public void beginPassing()
    {
    }

    public void passClientFile(String fileName, byte[] content)
    {
    }

    public void endPassing()
    {
    }
}
