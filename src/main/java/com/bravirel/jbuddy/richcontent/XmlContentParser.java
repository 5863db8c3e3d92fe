/*
 * Turns XML into RichContent by building a DOM tree and walking it depth first. Each element's
 * start and end, and each text node, go to a ContentHelper that writes into the target content.
 * Every entry point sets the content field, calls reset to bind a fresh ContentHelper to it, and
 * then walks a root element, so content must be set before reset. The DocumentBuilder is created
 * on first use, reused afterwards and configured without external DTD or entity loading.
 * getInstance hands out one shared instance, whose public methods lock on it.
 */
package com.bravirel.jbuddy.richcontent;

import java.io.IOException;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class XmlContentParser extends RichContentParser {

    private static XmlContentParser instance;

    /**
     * Created lazily by parseInputSource and reused for every later parse.
     */
    private DocumentBuilder documentBuilder;

    /**
     * One handler shared by all builders and installed when the builder is created.
     */
    private static final DefaultHandler errorHandler;

    /**
     * Null until the first parse. reset replaces it for each parse.
     */
    private ContentHelper elementHandler;

    /**
     * Controls only whether HtmlTextUtil.normalizeWhitespace runs before the walk. The
     * DocumentBuilder itself is always non-validating.
     */
    private boolean validating = true;

    static {
        errorHandler = new SilentErrorHandler();
    }

    public static synchronized XmlContentParser getInstance() {
        XmlContentParser result = instance;
        if (RichContentWriter.abortFlag == 0) {
            if (result == null) {
                instance = new XmlContentParser();
            }
            result = instance;
        }
        return result;
    }

    /**
     * Returns null before any parse has created a ContentHelper. After that, it gives the locale
     * of the helper from the most recent parse.
     */
    public synchronized Locale getLocale() {
        ContentHelper handler = elementHandler;
        if (RichContentWriter.abortFlag == 0) {
            if (handler == null) {
                return null;
            }
            handler = elementHandler;
        }
        return handler.getLocale();
    }

    public synchronized boolean isValidating() {
        return validating;
    }

    public synchronized void setValidating(boolean validating) {
        this.validating = validating;
    }

    /**
     * Walks an already built document from its root element, without using the DocumentBuilder.
     */
    public synchronized void parseDocument(RichContent content, Document document) throws IOException {
        parseElement(content, document.getDocumentElement());
    }

    public synchronized void parseElement(RichContent content, Element element) throws IOException {
        this.content = content;
        reset();
        processElement(element);
    }

    public synchronized void parseSource(RichContent content, InputSource source) throws IOException {
        this.content = content;
        reset();
        parseInputSource(source);
    }

    /**
     * Must run after content is set, because the new ContentHelper is built with the content
     * present at this moment.
     */
    protected void reset() {
        super.reset();
        elementHandler = new ContentHelper(content);
    }

    /**
     * Wraps the inherited reader field as the XML input.
     */
    protected void parseContent() throws IOException {
        parseInputSource(new InputSource(reader));
    }

    private void parseInputSource(InputSource source) throws IOException {
        try {
            DocumentBuilder builder = documentBuilder;
            if (RichContentWriter.abortFlag == 0) {
                if (builder == null) {
                    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                    // Namespace awareness is needed because walkElement uses getLocalName, which
                    // returns null for elements built without it.
                    factory.setNamespaceAware(true);
                    factory.setValidating(false);
                    // These three features stop the parser from fetching external DTDs and from
                    // expanding external general and parameter entities.
                    factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
                    factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                    factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                    documentBuilder = factory.newDocumentBuilder();
                    documentBuilder.setErrorHandler(errorHandler);
                }
                builder = documentBuilder;
            }
            processElement(builder.parse(source).getDocumentElement());
        } catch (ParserConfigurationException e) {
            // Configuration and parse failures both surface as an IOException whose message is the
            // original exception's toString.
            throw new IOException(new StringBuffer().append(e).append("").toString());
        } catch (SAXException e) {
            throw new IOException(new StringBuffer().append(e).append("").toString());
        }
    }

    private void processElement(Element element) {
        if (RichContentWriter.abortFlag == 0) {
            if (validating) {
                HtmlTextUtil.normalizeWhitespace(element);
            }
        }
        walkElement(element);
    }

    /**
     * Reports the element by local name before and after its children, so the helper receives
     * properly nested enter/exit pairs.
     */
    private void walkElement(Element element) {
        String localName = element.getLocalName();
        elementHandler.enterElement(localName, new ElementReader(element));
        walkChildren(element);
        elementHandler.exitElement(localName);
    }

    /**
     * Child elements recurse, and Text nodes, CDATA sections included, become appended text.
     * Comments and processing instructions are skipped.
     */
    private void walkChildren(Element element) {
        int flag = RichContentWriter.abortFlag;
        NodeList children = element.getChildNodes();
        int i = 0;
        while (i < children.getLength()) {
            Node node = children.item(i);
            if (flag == 0) {
                if (node instanceof Element) {
                    walkElement((Element) node);
                } else if (node instanceof Text) {
                    elementHandler.appendText(node.getNodeValue());
                }
            } else if (node instanceof Element) {
                elementHandler.appendText(node.getNodeValue());
            }
            ++i;
            if (flag != 0) {
                break;
            }
        }
    }
}
