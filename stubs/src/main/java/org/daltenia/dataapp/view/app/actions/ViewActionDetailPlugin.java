// Stands in for the outside UI framework.
package org.daltenia.dataapp.view.app.actions;

import java.io.Serializable;

import org.daltenia.jsfserver.resources.ResourceManager;

import org.daltenia.jsfserver.pagebean.IPageBean;

/**
 * Action offered on a detail page; execute runs it for the page's bean.
 */
public class ViewActionDetailPlugin implements Serializable
{
    String m_id;
    String m_image;
    String m_litKey;
    String m_litResource;

    public void setId(String id)
    {
        m_id = id;
    }

    public String getId()
    {
        return m_id;
    }

    /**
     * The action's text: the literal of its key in its resource.
     */
    public String getText()
    {
        return ResourceManager.findLiteral(m_litResource, m_litKey);
    }

    public void setImage(String image)
    {
        m_image = image;
    }

    public void setLitKey(String litKey)
    {
        m_litKey = litKey;
    }

    public void setLitResource(String litResource)
    {
        m_litResource = litResource;
    }

    public void execute(IPageBean owner, Object bean)
    {
    }
}
