/*
 * Converts Markdown to HTML with CommonMark, with GitHub-style tables enabled in both the parser
 * and the renderer. Text passes through the pre-processors in list order, is parsed and rendered,
 * and the HTML then passes through the post-processors in list order. Each step receives the
 * previous step's output. A replaceable static instance serves as the shared converter.
 */
package org.daltenia.ccee.markdown.commonmark;

import java.util.ArrayList;
import java.util.List;

import org.commonmark.Extension;
import org.commonmark.ext.gfm.tables.TablesExtension;
import org.commonmark.node.Node;
import org.commonmark.parser.Parser;
import org.commonmark.renderer.html.HtmlRenderer;
import org.daltenia.ccee.markdown.IPostProcessorHTML;
import org.daltenia.ccee.markdown.IPreProcessorMarkdown;
import org.daltenia.ccee.markdown.PostProcessorHTMLDataToLink;
import org.daltenia.ccee.markdown.PostProcessorReplaceLinksInPlainText;

public class MarkdownTextConverter
{
    Parser m_parser;
    HtmlRenderer m_htmlRenderer;
    
    protected List<IPreProcessorMarkdown> m_preProcessors = new ArrayList<>();
    protected List<IPostProcessorHTML> m_postProcessors = new ArrayList<>();
    
    private static MarkdownTextConverter s_instance = new MarkdownTextConverter();

    public static MarkdownTextConverter instance(){
        return s_instance;
    }

    public static void initialize(MarkdownTextConverter instance){
        s_instance = instance;
    }

    public MarkdownTextConverter()
    {
        List<Extension> extensions = List.of(TablesExtension.create());
        m_parser = Parser.builder().extensions(extensions).build();
        m_htmlRenderer = HtmlRenderer.builder().extensions(extensions).build();
        
        // These hooks run inside the constructor, so a subclass's own field initializers have not
        // yet been applied when its overrides add processors.
        initPreProcessors();
        initPostProcessors();
    }    
    
    /**
     * There are no pre-processors by default; subclasses override this method to add them.
     */
    protected void initPreProcessors() {}
    
    protected void initPostProcessors()
    {
        // Marker links are turned into anchors first, so the second processor already sees those
        // anchors in the HTML.
        m_postProcessors.add(new PostProcessorHTMLDataToLink());
        m_postProcessors.add(new PostProcessorReplaceLinksInPlainText());
    }

    // converts a text in markdown into html
    public String convertMarkdownToHtml(String markdown)
    {
        // Null input returns null without running any processor.
        if (markdown == null)
            return null;
        
        markdown = preProcessMarkdown(markdown);
        Node document = m_parser.parse(markdown);
        String html = m_htmlRenderer.render(document);
        html = postProcessHTML(html);
        return html;
    }
    
    protected String preProcessMarkdown(String markdown)
    {
        if (markdown == null) return null;
        
        for (IPreProcessorMarkdown p : m_preProcessors)
            markdown = p.preProcessMarkdown(markdown);
     
        return markdown;
    }
    
    protected String postProcessHTML(String html)
    {
        if (html == null) return null;
        
        for (IPostProcessorHTML p : m_postProcessors)
            html = p.postProcessHTML(html);
        
        return html;
    }
}
