/*
 * Adds retrieved context to Ollama chat prompting. Before a new message is sent, its text is
 * turned into an embedding by Ollama, and the nearest stored texts are fetched from a ChromaDB
 * collection. Each of those texts is then added as a system message.
 */
package org.daltenia.ccee.prompting.chromadb;

import java.util.List;

import org.daltenia.ccee.log.AppLog;
import org.daltenia.ccee.prompting.IPrompting;
import org.daltenia.ccee.prompting.PromptingMessage;
import org.daltenia.ccee.prompting.chromadb.http.HttpCommunicationChromaDB;
import org.daltenia.ccee.prompting.ollama.PromptingOllama;
import org.daltenia.ccee.prompting.ollama.http.HttpCommunicationChatOllama;

public class PromptingOllamyByChromaDB extends PromptingOllama implements IPrompting {
  String m_dbHost = "http://localhost:8000";
  String m_dbModelName = "nomic-embed-text:latest";
  String m_dbCollectionName = "test";

  public PromptingOllamyByChromaDB(String dbHost, String dbModelName, String dbCollectionName, String ollamaHost, String ollamaModelName) {
    super(ollamaHost, ollamaModelName);
    m_dbHost = dbHost;
    m_dbModelName = dbModelName;
    m_dbCollectionName = dbCollectionName;
  }

  @Override
  public void prepareNewMessage(String text) {
    // The embedding request goes to the chat host from getHost(), but with the embedding model
    // name, so that host must serve that model.
    List<Double> embeddings = new HttpCommunicationChatOllama(getHost(), m_dbModelName, null).generatedEmbedding(text);
    String collectionId = new HttpCommunicationChromaDB(m_dbHost, m_dbModelName, null).findChromaDBCollectionId(m_dbCollectionName);
    // Only the query and the message adding are guarded here; a failing embedding or collection
    // lookup above is thrown to the caller.
    try {
      List<String> dbTexts = new HttpCommunicationChromaDB(m_dbHost, m_dbModelName, null).queryDocuments(collectionId, embeddings);
      for (String dbText : dbTexts) {
        addMessage(new PromptingMessage("system", dbText));
      }
    } catch (Throwable t) {
      AppLog.L.log(AppLog.LL_INF, "Problem in CHromaDB prompting", t);
    }
  }

}
