/*
 * Wraps the ChromaDB v2 REST API for the default tenant and database: it looks up a collection id
 * by name, creates a collection, adds one document with its embedding, and queries the nearest
 * documents. Each method builds a path from host, tenant, database and collection, sends JSON
 * through the inherited sendRequest, and parses the reply with JSONUtil. Adding and querying
 * address a collection by the id the lookup returns, so the lookup comes first.
 */
package org.daltenia.ccee.prompting.chromadb.http;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.daltenia.ccee.json.jackson.JSONUtil;
import org.daltenia.ccee.prompting.ollama.http.HttpCommunicationChatBase;
import org.daltenia.ccee.prompting.ollama.http.IHttpCommunicationStreamCallBack;

public class HttpCommunicationChromaDB extends HttpCommunicationChatBase {

  String m_tenantChromaDB = "default_tenant";
  String m_databaseChromaDB = "default_database";
  String m_hostChromaDB = "http://localhost:8000";
  String m_model = "";
  IHttpCommunicationStreamCallBack m_callBack;

  public HttpCommunicationChromaDB(String host, String model, IHttpCommunicationStreamCallBack callBack) {
    super(callBack);
    m_hostChromaDB = host;
    m_model = model;
  }

  public String findChromaDBCollectionId(String name) {
    String response =
        sendRequest(m_hostChromaDB + "/api/v2/tenants/" + m_tenantChromaDB + "/databases/" + m_databaseChromaDB + "/collections/" + name, null,
            null, false, false, null);
    Map m = JSONUtil.unmarshalMap(response);
    // Returns null when the reply has no id field.
    return (String) m.get("id");
  }

  public void createChromaDBCollection(String name) {
    Map<String, Object> request = new HashMap<String, Object>();
    request.put("name", name);
    request.put("metadata", new HashMap<String, Object>());
    String json = JSONUtil.marshalSimpleObject(request);
    Map<String, String> headers = new HashMap<String, String>();
    headers.put("Content-Type", "application/json");
    sendRequest(m_hostChromaDB + "/api/v2/tenants/" + m_tenantChromaDB + "/databases/" + m_databaseChromaDB + "/collections", json, headers,
        true, false, null);
  }

  public void addDocument(String collectionId, String docId, List<Double> embeddings, String text) {
    Map<String, Object> request = new HashMap();
    List<String> ids = new ArrayList<String>();
    ids.add(docId);
    // The API takes batches, so the single id, text and embedding are each wrapped in a
    // one-element list, and the embeddings entry becomes a list of vectors.
    List embeddingss = new ArrayList();
    embeddingss.add(embeddings);
    List<String> texts = new ArrayList<String>();
    texts.add(text);
    request.put("ids", ids);
    request.put("documents", texts);
    request.put("embeddings", embeddingss);
    String json = JSONUtil.marshalSimpleObject(request);
    Map<String, String> headers = new HashMap<String, String>();
    headers.put("Content-Type", "application/json");
    String response =
        sendRequest(m_hostChromaDB + "/api/v2/tenants/" + m_tenantChromaDB + "/databases/" + m_databaseChromaDB + "/collections/" + collectionId
            + "/add", json, headers, true, false, null);
    System.out.println(response);
  }

  public List<String> queryDocuments(String collectionId, List<Double> textEmbeddings) {
    Map request = new HashMap();
    List<List<Double>> embeddingss = new ArrayList();
    embeddingss.add(textEmbeddings);
    request.put("query_embeddings", embeddingss);
    // Asks for at most three nearest documents per query embedding.
    request.put("n_results", 3);
    String json = JSONUtil.marshalSimpleObject(request);
    Map<String, String> headers = new HashMap<String, String>();
    headers.put("Content-Type", "application/json");
    String response =
        sendRequest(m_hostChromaDB + "/api/v2/tenants/" + m_tenantChromaDB + "/databases/" + m_databaseChromaDB + "/collections/" + collectionId
            + "/query", json, headers, true, false, null);
    System.out.println(response);
    Map m = JSONUtil.unmarshalMap(response);
    // Both documents and distances hold one inner list per query embedding. With the single query
    // sent here, the outer lists have one entry, and its texts pair with the distances at the same
    // positions.
    List texts = (List) m.get("documents");
    List distances = (List) m.get("distances");
    List<String> result = new ArrayList<String>();
    int counter1 = -1;
    int counter2 = -1;
    for (Object text : texts) {
      counter1++;
      List<String> lines = (List<String>) text;
      counter2 = -1;
      for (String line : lines) {
        counter2++;
        // counter1 picks the query and counter2 the result within it. For example, distances
        // [[120.0, 400.0, 300.0]] keep the first and third texts and drop the second.
        Double distance = (Double) ((List) distances.get(counter1)).get(counter2);
        // skip documents that are too far away from the query
        if (distance > 380.0)
          continue;
        result.add(line);
      }
    }
    return result;
  }
}
