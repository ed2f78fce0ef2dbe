// Stands in for the ChromaDB v2 server (collections, add, query by nearest embedding) that the
// prompting library's retrieval calls: a real small in-memory store, served by StandInLLMServer.
package stubs.llm;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import com.sun.net.httpserver.HttpExchange;

public class StandInChromaDB
{
    static class Collection
    {
        String i_id = UUID.randomUUID().toString();
        String i_name;
        Object i_metadata;
        List<String> i_ids = new ArrayList<>();
        List<Object> i_documents = new ArrayList<>();
        List<List<Number>> i_embeddings = new ArrayList<>();
        List<Object> i_metadatas = new ArrayList<>();

        Map toMap(String tenant, String database)
        {
            return StandInLLMServer.map("id", i_id, "name", i_name, "metadata", i_metadata, "tenant", tenant, "database", database,
                    "dimension", i_embeddings.isEmpty() ? null : i_embeddings.get(0).size());
        }
    }

    /**
     * Collections by "tenant/database/name".
     */
    static Map<String, Collection> s_collections = new ConcurrentHashMap<>();

    /**
     * Paths: /api/v2/tenants/{tenant}/databases/{database}/collections[/{id or name}[/add|/query]]
     */
    static synchronized void handle(HttpExchange ex, String path, Map req) throws IOException
    {
        // Only creating, listing and getting a collection, plus add and query on it, are served
        // here. Other ChromaDB collection calls, such as count, get of records, upsert, update or
        // delete, fall through to the 404 answers below.
        String[] p = path.split("/");
        if (p.length < 8 || !"tenants".equals(p[3]) || !"databases".equals(p[5]) || !"collections".equals(p[7]))
        {
            StandInLLMServer.sendError(ex, 404, "No such endpoint: " + path);
            return;
        }
        String scope = p[4] + "/" + p[6] + "/";
        boolean post = "POST".equals(ex.getRequestMethod());
        if (p.length == 8 && post)
        {
            createCollection(ex, scope, p, req);
            return;
        }
        if (p.length == 8)
        {
            List result = new ArrayList();
            // Every collection of the tenant and database is listed at once, because limit and
            // offset are not read. ChromaDB honours both when it lists collections.
            for (String key : s_collections.keySet())
            {
                if (key.startsWith(scope))
                    result.add(s_collections.get(key).toMap(p[4], p[6]));
            }
            StandInLLMServer.sendJSON(ex, 200, result);
            return;
        }
        Collection c = s_collections.get(scope + p[8]);
        for (String key : s_collections.keySet())
        {
            if (c == null && key.startsWith(scope) && s_collections.get(key).i_id.equals(p[8]))
                c = s_collections.get(key);
        }
        if (c == null)
            StandInLLMServer.sendJSON(ex, 404, StandInLLMServer.map("error", "NotFoundError", "message", "Collection [" + p[8] + "] does not exist"));
        else if (p.length == 9 && !post)
            StandInLLMServer.sendJSON(ex, 200, c.toMap(p[4], p[6]));
        else if (p.length == 10 && post && "add".equals(p[9]))
            add(ex, c, req);
        else if (p.length == 10 && post && "query".equals(p[9]))
            query(ex, c, req);
        else
            StandInLLMServer.sendError(ex, 404, "No such endpoint: " + ex.getRequestMethod() + " " + path);
    }

    static void createCollection(HttpExchange ex, String scope, String[] p, Map req) throws IOException
    {
        String name = (String) req.get("name");
        Collection c = s_collections.get(scope + name);
        if (c != null && !Boolean.TRUE.equals(req.get("get_or_create")))
        {
            StandInLLMServer.sendJSON(ex, 409, StandInLLMServer.map("error", "UniqueConstraintError", "message", "Collection [" + name + "] already exists"));
            return;
        }
        if (c == null)
        {
            c = new Collection();
            c.i_name = name;
            c.i_metadata = req.get("metadata");
            s_collections.put(scope + name, c);
        }
        StandInLLMServer.sendJSON(ex, 200, c.toMap(p[4], p[6]));
    }

    /**
     * Adds ids with their documents, embeddings and metadatas; ids already stored are left as
     * they are. All embeddings of a collection have one dimension.
     */
    static void add(HttpExchange ex, Collection c, Map req) throws IOException
    {
        List ids = (List) req.get("ids");
        List<List<Number>> embeddings = (List) req.get("embeddings");
        if (ids == null || embeddings == null || embeddings.size() != ids.size())
        {
            StandInLLMServer.sendError(ex, 400, "ids and embeddings must be given, one embedding per id");
            return;
        }
        for (List<Number> embedding : embeddings)
        {
            if (!checkDimension(ex, c, embedding))
                return;
        }
        for (int i = 0; i < ids.size(); i++)
        {
            if (c.i_ids.contains(ids.get(i)))
                continue;
            c.i_ids.add((String) ids.get(i));
            c.i_embeddings.add(embeddings.get(i));
            c.i_documents.add(req.get("documents") != null ? ((List) req.get("documents")).get(i) : null);
            c.i_metadatas.add(req.get("metadatas") != null ? ((List) req.get("metadatas")).get(i) : null);
        }
        StandInLLMServer.sendJSON(ex, 201, StandInLLMServer.map());
    }

    /**
     * For each query embedding, the n_results (default 10) nearest entries by squared euclidean
     * distance, nearest first.
     */
    static void query(HttpExchange ex, Collection c, Map req) throws IOException
    {
        // The request's where, where_document and include fields are ignored, so every entry is a
        // candidate and documents, metadatas and distances always come back. ChromaDB filters by
        // where and returns only the fields that include names.
        int n = req.get("n_results") instanceof Number ? ((Number) req.get("n_results")).intValue() : 10;
        List ids = new ArrayList(), documents = new ArrayList(), distances = new ArrayList(), metadatas = new ArrayList();
        for (List<Number> q : (List<List<Number>>) req.get("query_embeddings"))
        {
            if (!checkDimension(ex, c, q))
                return;
            List<Integer> order = new ArrayList<>();
            for (int i = 0; i < c.i_ids.size(); i++)
                order.add(i);
            order.sort(Comparator.comparingDouble(i -> distance(q, c.i_embeddings.get(i))));
            List qIds = new ArrayList(), qDocuments = new ArrayList(), qDistances = new ArrayList(), qMetadatas = new ArrayList();
            for (int i : order.subList(0, Math.min(n, order.size())))
            {
                qIds.add(c.i_ids.get(i));
                qDocuments.add(c.i_documents.get(i));
                qDistances.add(distance(q, c.i_embeddings.get(i)));
                qMetadatas.add(c.i_metadatas.get(i));
            }
            ids.add(qIds);
            documents.add(qDocuments);
            distances.add(qDistances);
            metadatas.add(qMetadatas);
        }
        StandInLLMServer.sendJSON(ex, 200, StandInLLMServer.map("ids", ids, "documents", documents, "distances", distances,
                "metadatas", metadatas, "embeddings", null, "include", List.of("documents", "metadatas", "distances")));
    }

    static boolean checkDimension(HttpExchange ex, Collection c, List<Number> embedding) throws IOException
    {
        if (c.i_embeddings.isEmpty() || c.i_embeddings.get(0).size() == embedding.size())
            return true;
        StandInLLMServer.sendError(ex, 400, "Collection expecting embedding with dimension of " + c.i_embeddings.get(0).size() + ", got " + embedding.size());
        return false;
    }

    static double distance(List<Number> a, List<Number> b)
    {
        double result = 0;
        for (int i = 0; i < a.size(); i++)
        {
            double d = a.get(i).doubleValue() - b.get(i).doubleValue();
            result += d * d;
        }
        return result;
    }
}
