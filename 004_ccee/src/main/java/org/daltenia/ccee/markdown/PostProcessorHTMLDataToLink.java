/*
 * Scans HTML for [[data:text]] markers and replaces each one with an anchor whose href is the data
 * part and whose body is the text part. Everything else, including markers without a colon, is
 * copied through unchanged.
 */
package org.daltenia.ccee.markdown;

public class PostProcessorHTMLDataToLink implements IPostProcessorHTML
{

    @Override
    public String postProcessHTML(String html)
    {
        if (html == null)
            return null;
        
        StringBuffer sb = new StringBuffer();
        
        int currentIndex = 0;
        
        while (true)
        {
            int index1 = html.indexOf("[[", currentIndex);
            
            if (index1 < 0)
            {
                sb.append(html.substring(currentIndex)); // final part
                break;
            }
            
            int index2 = html.indexOf("]]", index1 + 2);
            
            // An opening [[ with no closing ]] after it ends the scan, and the rest of the text,
            // including that [[, is copied as is.
            if (index2 < 0)
            {
                sb.append(html.substring(currentIndex)); // final part
                break;
            }
            
            String expr = html.substring(index1 + 2, index2);
            int index3 = expr.lastIndexOf(":");
            
            sb.append(html.substring(currentIndex, index1)); // part before
            
            if (index3 < 0) {
                sb.append(html.substring(index1, index2 + 2)); // [[...]] unchanged
             
                currentIndex = index2 + 2;
                continue;
            }
            String data = expr.substring(0, index3);
            String text = expr.substring(index3 + 1);
            
            sb.append("<a data-ccmdlink=\"true\" href=\"" + data + "\">" + text + "</a>"); // new content
            
            currentIndex = index2 + 2;
            
        }
        
        return sb.toString();
    }

}
