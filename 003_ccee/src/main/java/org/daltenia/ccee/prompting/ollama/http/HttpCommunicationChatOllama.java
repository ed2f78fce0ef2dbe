/*
 * Client for Ollama's HTTP API, with three calls: a one-shot chat that returns the reply message,
 * a streaming chat that forwards each streamed line to the callback, and an embedding call that
 * returns the vector for a text. All three post JSON built with the configured model through the
 * inherited sendRequest. Streaming needs a non-null callback, passed to the constructor and stored
 * in the base class; the other calls do not use it.
 */
package org.daltenia.ccee.prompting.ollama.http;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.daltenia.ccee.json.jackson.JSONUtil;
import org.daltenia.ccee.log.AppLog;
import org.daltenia.ccee.prompting.PromptingMessage;
import org.daltenia.util.general.IExecuteOnObject;

public class HttpCommunicationChatOllama extends HttpCommunicationChatBase {

  String m_hostOllama = "http://localhost:11434";
  String m_tenantChromaDB = "default_tenant";
  String m_databaseChromaDB = "default_database";
  String m_hostChromaDB = "http://localhost:8000";
  String m_model = "";

  public HttpCommunicationChatOllama(String host, String model, IHttpCommunicationStreamCallBack callBack) {
    super(callBack);
    m_hostOllama = host;
    m_model = model;
  }

  public PromptingMessage sendChatNoStream(List<PromptingMessage> messages) {
    Map<String, Object> request = new HashMap<String, Object>();
    request.put("model", m_model);
    request.put("messages", messages);
    request.put("stream", false);
    String json = JSONUtil.marshalSimpleObject(request);
    Map<String, String> headers = new HashMap<String, String>();
    headers.put("Content-Type", "application/json");
    String response = sendRequest(m_hostOllama + "/api/chat", json, headers, true, false, null);
    Map<String, Object> responseMap = JSONUtil.unmarshalMap(response);
    // A reply without a message object makes the following reads fail with an exception.
    Map<String, Object> messageMap = (Map<String, Object>) responseMap.get("message");
    String role = (String) messageMap.get("role");
    String content = (String) messageMap.get("content");
    return new PromptingMessage(role, content);
  }

  public void sendChatStream(List<PromptingMessage> messages) {
    Map<String, Object> request = new HashMap<String, Object>();
    request.put("model", m_model);
    request.put("messages", messages);
    request.put("stream", true);
    String json = JSONUtil.marshalSimpleObject(request);
    Map<String, String> headers = new HashMap<String, String>();
    headers.put("Content-Type", "application/json");
    sendRequest(m_hostOllama + "/api/chat", json, headers, true, true, new IExecuteOnObject<String>() {

      @Override
      public void execute(String line) {
        // Called once per line of the streamed body, from inside sendRequest, before that call
        // returns.
        processStreamResponse(line);
      }
    });
  }

  public List<Double> generatedEmbedding(String text) {
    Map<String, String> request = new HashMap<String, String>();
    request.put("model", m_model);
    request.put("prompt", text);
    String json = JSONUtil.marshalSimpleObject(request);
    Map<String, String> headers = new HashMap<String, String>();
    headers.put("Content-Type", "application/json");
    String response = sendRequest(m_hostOllama + "/api/embeddings", json, headers, true, false, null);
    List<Double> result = new ArrayList();
    Map<String, Object> m = JSONUtil.unmarshalMap(response);
    // The embedding array is copied element by element into a new list of Double.
    List l = (List) m.get("embedding");
    for (Object o3 : l) {
      result.add((Double) o3);
    }
    return result;
  }

  protected void processStreamResponse(String line) {
    try {
      Map<String, Object> m = JSONUtil.unmarshalMap(line);
      Map<String, Object> message = (Map<String, Object>) m.get("message");
      String messageText = (String) message.get("content");
      Boolean done = (Boolean) m.get("done");
      // A line with done false and some text goes out as a fragment. For example,
      // {"message":{"content":"Hi"},"done":false} yields onReceivedResponseFragment("Hi"). A done
      // line only signals completion, so any content on it is not forwarded.
      if (Boolean.TRUE.equals(done) == false && messageText != null) {
        m_callBack.onReceivedResponseFragment(messageText);
      } else if (Boolean.TRUE.equals(done)) {
        m_callBack.onReceivedResponseCompleted();
      }
    } catch (Throwable t) {
      AppLog.L.log(AppLog.LL_INF, "Could not process line: " + line, t);
      throw new Error("Could not process line: " + line, t);
    }
  }
}
