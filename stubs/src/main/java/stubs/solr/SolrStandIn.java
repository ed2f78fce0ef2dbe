package stubs.solr;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stands in for a Solr server, which is not available here: an HTTP server on the loopback address
 * that answers the ping of the Solr client ("<core>/admin/ping") in Solr's XML response format,
 * echoing the request's path and parameters. Every other path gets a 404 with a Solr error
 * response.
 */
public class SolrStandIn {

    HttpServer m_server;

    /**
     * Starts the server on the given port (0 picks a free one) and returns the port.
     */
    public int start(int port) throws IOException {
        m_server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        m_server.createContext("/", this::answer);
        m_server.start();
        return m_server.getAddress().getPort();
    }

    public void stop() {
        m_server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getQuery();
        boolean ping = path.endsWith("/admin/ping");
        int status = ping ? 0 : 404;
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<response>\n");
        xml.append("<lst name=\"responseHeader\"><int name=\"status\">").append(status).append("</int><int name=\"QTime\">0</int>");
        xml.append("<lst name=\"params\">");
        if (query != null) {
            for (String param : query.split("&")) {
                String[] nameValue = param.split("=", 2);
                xml.append("<str name=\"").append(escape(nameValue[0])).append("\">")
                        .append(nameValue.length > 1 ? escape(nameValue[1]) : "").append("</str>");
            }
        }
        xml.append("</lst></lst>\n");
        if (ping)
            xml.append("<str name=\"status\">OK</str>\n");
        else
            xml.append("<lst name=\"error\"><str name=\"msg\">Not found: ").append(escape(path))
                    .append("</str><int name=\"code\">404</int></lst>\n");
        xml.append("</response>\n");
        byte[] bytes = xml.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/xml; charset=UTF-8");
        exchange.sendResponseHeaders(ping ? 200 : 404, bytes.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(bytes);
        }
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
