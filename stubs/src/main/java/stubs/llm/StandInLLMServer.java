// Stands in for the outside servers the prompting library talks to, which cannot be had here:
// OpenAI-compatible Chat Completions, Responses, Embeddings and Assistants, the Anthropic Messages
// API, Ollama's native chat and embeddings, ChromaDB v2, an AG-UI agent, the knowledge-chat
// backend (/chatapi) and DeepL. One local HTTP server on 127.0.0.1, port from the system property
// stubs.llm.port (default 50010); every answer is computed from the request (see StandInAnswer).
package stubs.llm;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class StandInLLMServer
{
    /**
     * The reading of a conversation: the prompt (last user text), the context (system texts) and
     * the tool outputs that came after the last assistant turn.
     */
    static class Turn
    {
        String i_prompt;
        StringBuffer i_context = new StringBuffer();
        List<String> i_outputs = new ArrayList<>();
    }

    /**
     * A streamed answer: lines ending in "\n", each flushed at once.
     */
    static class Lines
    {
        OutputStream i_out;

        Lines(HttpExchange ex, String contentType) throws IOException
        {
            ex.getResponseHeaders().set("Content-Type", contentType);
            ex.sendResponseHeaders(200, 0);
            i_out = ex.getResponseBody();
        }

        void line(String line) throws IOException
        {
            i_out.write((line + "\n").getBytes(StandardCharsets.UTF_8));
            i_out.flush();
        }

        /**
         * One server-sent event: an optional "event:" line, the "data:" line and a blank line.
         */
        void event(String event, Object data) throws IOException
        {
            if (event != null)
                line("event: " + event);
            line("data: " + (data instanceof String ? data : toJSON(data)));
            line("");
        }
    }

    static final ObjectMapper s_mapper = new ObjectMapper();
    static final AtomicLong s_idCounter = new AtomicLong();
    static HttpServer s_server;

    /**
     * Prompt of each response, by response id, so that a request naming it as
     * previous_response_id knows the conversation it continues.
     */
    static Map<String, String> s_responsePrompts = new ConcurrentHashMap<>();
    /**
     * Knowledge-chat sessions by id: the last prompt sent in the session.
     */
    static Map<String, String> s_chatSessions = new ConcurrentHashMap<>();

    public static void main(String[] args) throws InterruptedException
    {
        start();
        System.out.println("Stand-in LLM server listening on http://127.0.0.1:" + s_server.getAddress().getPort());
        Thread.currentThread().join();
    }

    /**
     * Starts the server unless it runs already.
     */
    public static synchronized void start()
    {
        if (s_server != null)
            return;
        try
        {
            int port = Integer.getInteger("stubs.llm.port", 50010);
            s_server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            // a tool loop may call in again while an answer is still streaming
            s_server.setExecutor(Executors.newCachedThreadPool());
            s_server.createContext("/", StandInLLMServer::dispatch);
            s_server.start();
        }
        catch (IOException e)
        {
            s_server = null;
            throw new Error("Stand-in LLM server could not start", e);
        }
    }

    static void dispatch(HttpExchange ex) throws IOException
    {
        try
        {
            String path = ex.getRequestURI().getPath();
            // The Ollama /api/embeddings branch below always answers with 768 numbers, whatever
            // model is named. Ollama's embedding length follows the model.
            Map req = readBody(ex);
            // checkKey answers 401 itself; the paths exclude each other, so nothing else answers then
            if (path.equals("/v1/chat/completions") && checkKey(ex, "Authorization", "Bearer "))
                chatCompletions(ex, req);
            else if (path.equals("/v1/responses") && checkKey(ex, "Authorization", "Bearer "))
                responses(ex, req);
            else if (path.equals("/v1/embeddings") && checkKey(ex, "Authorization", "Bearer "))
                embeddings(ex, req);
            else if ((path.startsWith("/v1/assistants") || path.startsWith("/v1/threads")) && checkKey(ex, "Authorization", "Bearer "))
                StandInAssistants.handle(ex, path, req);
            else if (path.equals("/v1/messages") && checkKey(ex, "x-api-key", ""))
                anthropicMessages(ex, req);
            else if (path.equals("/api/chat"))
                ollamaChat(ex, req);
            else if (path.equals("/api/embeddings"))
                sendJSON(ex, 200, map("embedding", StandInAnswer.embedding((String) req.get("prompt"), 768)));
            else if (path.startsWith("/api/v2/"))
                StandInChromaDB.handle(ex, path, req);
            else if (path.endsWith("/agui"))
                agui(ex, req);
            else if (path.contains("/chatapi/"))
                knowledgeChat(ex, path.substring(path.indexOf("/chatapi/") + "/chatapi/".length()), req);
            else if (path.equals("/v2/translate") && checkKey(ex, "Authorization", "DeepL-Auth-Key "))
                deeplTranslate(ex, req);
            else if (ex.getResponseCode() < 0)
                sendError(ex, 404, "No such endpoint: " + ex.getRequestMethod() + " " + path);
        }
        catch (Throwable t)
        {
            if (ex.getResponseCode() < 0)
                sendError(ex, 500, "Stand-in LLM server failed: " + t);
        }
        finally
        {
            ex.close();
        }
    }

    // ------------------------------------------------------------------------
    // OpenAI-compatible APIs
    // ------------------------------------------------------------------------

    static void chatCompletions(HttpExchange ex, Map req) throws IOException
    {
        Turn turn = readMessages((List) req.get("messages"), null);
        // The model named in the request is only echoed back, and no usage block is sent. OpenAI
        // picks the model by that name, rejects unknown models and reports token usage.
        StandInAnswer answer = StandInAnswer.compute(turn.i_prompt, turn.i_context.toString(), turn.i_outputs, req.get("tools"));
        String id = newId("chatcmpl-");
        String finishReason = answer.m_calls.isEmpty() ? "stop" : "tool_calls";
        List toolCalls = new ArrayList();
        for (StandInAnswer.ToolCall call : answer.m_calls)
        {
            toolCalls.add(map("id", call.i_id, "type", "function", "function", map("name", call.i_name, "arguments", call.argumentsJSON())));
        }
        if (!Boolean.TRUE.equals(req.get("stream")))
        {
            Map message = map("role", "assistant", "content", answer.m_text);
            if (!toolCalls.isEmpty())
                message.put("tool_calls", toolCalls);
            sendJSON(ex, 200, map("id", id, "object", "chat.completion", "created", now(), "model", req.get("model"),
                    "choices", List.of(map("index", 0, "message", message, "finish_reason", finishReason))));
            return;
        }
        Lines lines = new Lines(ex, "text/event-stream");
        lines.event(null, chunk(id, req, map("role", "assistant", "content", ""), null));
        if (answer.m_text != null)
        {
            for (String piece : answer.textPieces())
                lines.event(null, chunk(id, req, map("content", piece), null));
        }
        for (int i = 0; i < answer.m_calls.size(); i++)
        {
            StandInAnswer.ToolCall call = answer.m_calls.get(i);
            lines.event(null, chunk(id, req, map("tool_calls", List.of(map("index", i, "id", call.i_id, "type", "function",
                    "function", map("name", call.i_name, "arguments", "")))), null));
            lines.event(null, chunk(id, req, map("tool_calls", List.of(map("index", i, "function", map("arguments", call.argumentsJSON())))), null));
        }
        lines.event(null, chunk(id, req, map(), finishReason));
        lines.event(null, "[DONE]");
    }

    static Map chunk(String id, Map req, Map delta, String finishReason)
    {
        return map("id", id, "object", "chat.completion.chunk", "created", now(), "model", req.get("model"),
                "choices", List.of(map("index", 0, "delta", delta, "finish_reason", finishReason)));
    }

    static void responses(HttpExchange ex, Map req) throws IOException
    {
        String previousId = (String) req.get("previous_response_id");
        if (previousId != null && !s_responsePrompts.containsKey(previousId))
        {
            sendError(ex, 400, "Previous response with id '" + previousId + "' not found.");
            return;
        }
        Turn turn = new Turn();
        // Instructions are read only when input is a list, so a string input loses them. The
        // Responses API applies instructions to either form of input.
        if (req.get("input") instanceof List)
            turn = readMessages((List) req.get("input"), req.get("instructions"));
        else
            turn.i_prompt = (String) req.get("input");
        // Only the earlier prompt is kept, and it is used only when the new input has no user
        // text. The Responses API carries the whole earlier conversation into the new response,
        // context and tool calls included.
        if (turn.i_prompt == null && previousId != null)
            turn.i_prompt = s_responsePrompts.get(previousId);
        StandInAnswer answer = StandInAnswer.compute(turn.i_prompt, turn.i_context.toString(), turn.i_outputs, req.get("tools"));
        String id = newId("resp_");
        s_responsePrompts.put(id, "" + turn.i_prompt);

        List<Map> output = new ArrayList<>();
        if (answer.m_text != null)
        {
            output.add(map("type", "message", "id", newId("msg_"), "status", "completed", "role", "assistant",
                    "content", List.of(map("type", "output_text", "text", answer.m_text, "annotations", List.of()))));
        }
        for (StandInAnswer.ToolCall call : answer.m_calls)
        {
            output.add(map("type", "function_call", "id", newId("fc_"), "status", "completed", "call_id", call.i_id, "name", call.i_name,
                    "arguments", call.argumentsJSON()));
        }
        Map response = map("id", id, "object", "response", "created_at", now(), "status", "completed", "model", req.get("model"),
                "previous_response_id", previousId, "output", output);
        if (!Boolean.TRUE.equals(req.get("stream")))
        {
            sendJSON(ex, 200, response);
            return;
        }
        Lines lines = new Lines(ex, "text/event-stream");
        responsesEvent(lines, "response.created", map("response", map("id", id, "object", "response", "status", "in_progress",
                "model", req.get("model"), "output", List.of())));
        for (int i = 0; i < output.size(); i++)
        {
            Map item = output.get(i);
            Map added = new LinkedHashMap(item);
            added.put("status", "in_progress");
            if (answer.m_text != null && i == 0)
            {
                added.put("content", List.of());
                responsesEvent(lines, "response.output_item.added", map("output_index", i, "item", added));
                for (String piece : answer.textPieces())
                    responsesEvent(lines, "response.output_text.delta", map("item_id", item.get("id"), "output_index", i, "content_index", 0, "delta", piece));
                responsesEvent(lines, "response.output_text.done", map("item_id", item.get("id"), "output_index", i, "content_index", 0, "text", answer.m_text));
            }
            else
            {
                added.put("arguments", "");
                responsesEvent(lines, "response.output_item.added", map("output_index", i, "item", added));
                responsesEvent(lines, "response.function_call_arguments.delta", map("item_id", item.get("id"), "output_index", i, "delta", item.get("arguments")));
                responsesEvent(lines, "response.function_call_arguments.done", map("item_id", item.get("id"), "output_index", i, "arguments", item.get("arguments")));
            }
            responsesEvent(lines, "response.output_item.done", map("output_index", i, "item", item));
        }
        responsesEvent(lines, "response.completed", map("response", response));
    }

    static void responsesEvent(Lines lines, String type, Map data) throws IOException
    {
        Map event = map("type", type);
        event.putAll(data);
        lines.event(type, event);
    }

    static void embeddings(HttpExchange ex, Map req) throws IOException
    {
        Object input = req.get("input");
        List texts = input instanceof List ? (List) input : List.of("" + input);
        // Unless dimensions is given, the length is 1536 whatever the model. OpenAI's length
        // depends on the model, and OpenAI also returns a usage block that this answer lacks.
        int dimension = req.get("dimensions") instanceof Number ? ((Number) req.get("dimensions")).intValue() : 1536;
        List data = new ArrayList();
        for (int i = 0; i < texts.size(); i++)
        {
            data.add(map("object", "embedding", "index", i, "embedding", StandInAnswer.embedding("" + texts.get(i), dimension)));
        }
        sendJSON(ex, 200, map("object", "list", "data", data, "model", req.get("model")));
    }

    // ------------------------------------------------------------------------
    // Anthropic Messages API
    // ------------------------------------------------------------------------

    static void anthropicMessages(HttpExchange ex, Map req) throws IOException
    {
        // Neither the anthropic-version header nor max_tokens is checked, though the Messages API
        // requires both. Fields such as temperature and stop_sequences are ignored, so
        // stop_sequence is always null.
        Turn turn = readMessages((List) req.get("messages"), req.get("system"));
        StandInAnswer answer = StandInAnswer.compute(turn.i_prompt, turn.i_context.toString(), turn.i_outputs, req.get("tools"));
        List<Map> content = new ArrayList<>();
        if (answer.m_text != null)
            content.add(map("type", "text", "text", answer.m_text));
        for (StandInAnswer.ToolCall call : answer.m_calls)
            content.add(map("type", "tool_use", "id", call.i_id, "name", call.i_name, "input", call.i_arguments));
        String stopReason = answer.m_calls.isEmpty() ? "end_turn" : "tool_use";
        String id = newId("msg_");
        // Input tokens here are the whitespace-separated words of the prompt alone. Output tokens
        // are the text pieces, or the number of calls when there is no text. Anthropic counts real
        // tokens of the whole request and reply.
        Map usage = map("input_tokens", ("" + turn.i_prompt).split("\\s+").length,
                "output_tokens", answer.m_text != null ? answer.textPieces().size() : answer.m_calls.size());
        if (!Boolean.TRUE.equals(req.get("stream")))
        {
            sendJSON(ex, 200, map("id", id, "type", "message", "role", "assistant", "model", req.get("model"), "content", content,
                    "stop_reason", stopReason, "stop_sequence", null, "usage", usage));
            return;
        }
        Lines lines = new Lines(ex, "text/event-stream");
        anthropicEvent(lines, "message_start", map("message", map("id", id, "type", "message", "role", "assistant", "content", List.of(),
                "model", req.get("model"), "stop_reason", null, "stop_sequence", null, "usage", usage)));
        for (int i = 0; i < content.size(); i++)
        {
            Map block = content.get(i);
            if ("text".equals(block.get("type")))
            {
                anthropicEvent(lines, "content_block_start", map("index", i, "content_block", map("type", "text", "text", "")));
                for (String piece : answer.textPieces())
                    anthropicEvent(lines, "content_block_delta", map("index", i, "delta", map("type", "text_delta", "text", piece)));
            }
            else
            {
                anthropicEvent(lines, "content_block_start", map("index", i, "content_block", map("type", "tool_use", "id", block.get("id"),
                        "name", block.get("name"), "input", map())));
                anthropicEvent(lines, "content_block_delta", map("index", i, "delta", map("type", "input_json_delta",
                        "partial_json", toJSON(block.get("input")))));
            }
            anthropicEvent(lines, "content_block_stop", map("index", i));
        }
        anthropicEvent(lines, "message_delta", map("delta", map("stop_reason", stopReason, "stop_sequence", null), "usage", map("output_tokens", usage.get("output_tokens"))));
        anthropicEvent(lines, "message_stop", map());
    }

    static void anthropicEvent(Lines lines, String type, Map data) throws IOException
    {
        Map event = map("type", type);
        event.putAll(data);
        lines.event(type, event);
    }

    // ------------------------------------------------------------------------
    // Ollama native chat (NDJSON)
    // ------------------------------------------------------------------------

    static void ollamaChat(HttpExchange ex, Map req) throws IOException
    {
        Turn turn = readMessages((List) req.get("messages"), null);
        StandInAnswer answer = StandInAnswer.compute(turn.i_prompt, turn.i_context.toString(), turn.i_outputs, null);
        if (Boolean.FALSE.equals(req.get("stream")))
        {
            sendJSON(ex, 200, map("model", req.get("model"), "created_at", java.time.Instant.now().toString(),
                    "message", map("role", "assistant", "content", answer.m_text), "done", true, "done_reason", "stop"));
            return;
        }
        Lines lines = new Lines(ex, "application/x-ndjson");
        for (String piece : answer.textPieces())
        {
            lines.line(toJSON(map("model", req.get("model"), "created_at", java.time.Instant.now().toString(),
                    "message", map("role", "assistant", "content", piece), "done", false)));
        }
        lines.line(toJSON(map("model", req.get("model"), "created_at", java.time.Instant.now().toString(),
                "message", map("role", "assistant", "content", ""), "done", true, "done_reason", "stop")));
    }

    // ------------------------------------------------------------------------
    // AG-UI agent
    // ------------------------------------------------------------------------

    static void agui(HttpExchange ex, Map req) throws IOException
    {
        Turn turn = readMessages((List) req.get("messages"), null);
        // the agent's own tool: countWords text="..." counts the words of the text
        StandInAnswer answer = StandInAnswer.compute(turn.i_prompt, turn.i_context.toString(), turn.i_outputs,
                List.of(map("name", "countWords", "parameters", map("properties", map("text", map("type", "string"))))));
        Object threadId = req.get("threadId");
        Object runId = req.get("runId");
        String messageId = newId("msg_");
        Lines lines = new Lines(ex, "text/event-stream");
        lines.event(null, map("type", "RUN_STARTED", "threadId", threadId, "runId", runId));
        for (StandInAnswer.ToolCall call : answer.m_calls)
        {
            String words = ("" + call.i_arguments.getOrDefault("text", "")).trim();
            turn.i_outputs.add("" + (words.isEmpty() ? 0 : words.split("\\s+").length));
            lines.event(null, map("type", "TOOL_CALL_START", "toolCallId", call.i_id, "toolCallName", call.i_name, "parentMessageId", messageId));
            lines.event(null, map("type", "TOOL_CALL_ARGS", "toolCallId", call.i_id, "delta", call.argumentsJSON()));
            lines.event(null, map("type", "TOOL_CALL_END", "toolCallId", call.i_id));
            lines.event(null, map("type", "TOOL_CALL_RESULT", "messageId", newId("msg_"), "toolCallId", call.i_id,
                    "content", turn.i_outputs.get(turn.i_outputs.size() - 1), "role", "tool"));
        }
        if (!answer.m_calls.isEmpty())
            answer = StandInAnswer.compute(turn.i_prompt, turn.i_context.toString(), turn.i_outputs, null);
        lines.event(null, map("type", "TEXT_MESSAGE_START", "messageId", messageId, "role", "assistant"));
        for (String piece : answer.textPieces())
            lines.event(null, map("type", "TEXT_MESSAGE_CONTENT", "messageId", messageId, "delta", piece));
        lines.event(null, map("type", "TEXT_MESSAGE_END", "messageId", messageId));
        lines.event(null, map("type", "RUN_FINISHED", "threadId", threadId, "runId", runId));
    }

    // ------------------------------------------------------------------------
    // Knowledge-chat backend: a stream of pretty-printed objects, each closed by a line "}"
    // ------------------------------------------------------------------------

    static void knowledgeChat(HttpExchange ex, String call, Map req) throws IOException
    {
        if (call.equals("openSession"))
        {
            String id = newId("chat_" + req.get("clientType") + "_");
            s_chatSessions.put(id, "");
            sendJSON(ex, 200, map("chatSessionId", id));
            return;
        }
        String sessionId = (String) req.get("chatSessionId");
        Lines lines = new Lines(ex, "application/json");
        if (sessionId == null || !s_chatSessions.containsKey(sessionId))
        {
            lines.line(toPrettyJSON(map("responseType", "error", "message", "Unknown chat session: " + sessionId)));
            return;
        }
        Turn turn = new Turn();
        if (call.equals("sendToolOutputsExt"))
        {
            turn.i_prompt = s_chatSessions.get(sessionId);
            Map outputs = (Map) fromJSON((String) req.get("toolOutputsJSON"));
            for (Object output : (List) outputs.get("outputs"))
                turn.i_outputs.add((String) ((Map) output).get("output"));
        }
        else if (call.equals("sendPrompt") || call.equals("sendPromptExt"))
        {
            turn.i_prompt = (String) req.get("promptText");
            s_chatSessions.put(sessionId, turn.i_prompt);
            if (req.get("systemMessages") instanceof List)
            {
                List<Map> items = new ArrayList<>();
                for (Object text : (List) req.get("systemMessages"))
                {
                    turn.i_context.append(text + "\n\n");
                    items.add(map("score", similarity(turn.i_prompt, "" + text), "textContentId", "system_" + items.size(), "textContentReference", text));
                }
                Map resources = map("queryId", newId("query_"), "queryText", turn.i_prompt, "items", items);
                lines.line(toPrettyJSON(map("responseType", "text", "promptStatus", "running", "interimMessage", "Resources found: " + items.size(),
                        "interimMessageAdditionalDataType", "org.daltenia.ccee.prompting.kbox.KBOXResourcesInfo",
                        "interimMessageAdditionalData", toJSON(resources))));
            }
        }
        else
        {
            lines.line(toPrettyJSON(map("responseType", "error", "message", "No such chat call: " + call)));
            return;
        }
        StandInAnswer answer = StandInAnswer.compute(turn.i_prompt, turn.i_context.toString(), turn.i_outputs, req.get("tools"));
        if (!answer.m_calls.isEmpty())
        {
            List calls = new ArrayList();
            for (StandInAnswer.ToolCall toolCall : answer.m_calls)
                calls.add(map("callId", toolCall.i_id, "function", toolCall.i_name, "arguments", toolCall.i_arguments));
            lines.line(toPrettyJSON(map("responseType", "toolCalls", "calls", toJSON(map("calls", calls)))));
            return;
        }
        StringBuffer whole = new StringBuffer();
        for (String piece : answer.textPieces())
        {
            whole.append(piece);
            lines.line(toPrettyJSON(map("responseType", "text", "promptStatus", "running", "responseMdDelta", piece, "responseText", whole.toString())));
        }
        lines.line(toPrettyJSON(map("responseType", "text", "promptStatus", "completed", "responseText", whole.toString())));
    }

    static double similarity(String a, String b)
    {
        List<Double> x = StandInAnswer.embedding(a, 768);
        List<Double> y = StandInAnswer.embedding(b, 768);
        double result = 0;
        for (int i = 0; i < x.size(); i++)
            result += x.get(i) * y.get(i);
        return result;
    }

    // ------------------------------------------------------------------------
    // DeepL
    // ------------------------------------------------------------------------

    static void deeplTranslate(HttpExchange ex, Map req) throws IOException
    {
        String target = "" + req.get("target_lang");
        // With no source_lang, the detected language is always reported as EN. The text is not
        // translated but prefixed with the upper-cased target, and any context is appended in
        // brackets. DeepL detects the language, translates, and uses context only to guide the
        // translation, never copying it into the result.
        String source = req.get("source_lang") != null ? ("" + req.get("source_lang")).toUpperCase() : "EN";
        List translations = new ArrayList();
        for (Object text : (List) req.get("text"))
            translations.add(map("detected_source_language", source, "text", "[" + target.toUpperCase() + "] " + text
                    + (req.get("context") != null ? " (context: " + req.get("context") + ")" : "")));
        sendJSON(ex, 200, map("translations", translations));
    }

    // ------------------------------------------------------------------------
    // helpers
    // ------------------------------------------------------------------------

    /**
     * Reads role/content messages (OpenAI chat and Responses input, Ollama, Anthropic, AG-UI):
     * system and developer texts are context, the last user text is the prompt, and tool outputs
     * ("tool" messages, Anthropic tool_result blocks, Responses function_call_output items) count
     * when no assistant or user text followed them.
     */
    static Turn readMessages(List messages, Object system)
    {
        Turn turn = new Turn();
        if (system != null)
            turn.i_context.append(text(system) + "\n\n");
        for (Object o : messages == null ? List.of() : messages)
        {
            Map m = (Map) o;
            String role = (String) m.get("role");
            if ("function_call_output".equals(m.get("type")) || "tool".equals(role))
            {
                turn.i_outputs.add(text(m.get("output") != null ? m.get("output") : m.get("content")));
            }
            else if ("system".equals(role) || "developer".equals(role))
            {
                turn.i_context.append(text(m.get("content")) + "\n\n");
            }
            else if ("assistant".equals(role))
            {
                turn.i_outputs.clear();
            }
            else if ("user".equals(role))
            {
                String text = text(m.get("content"));
                if (text.length() > 0)
                {
                    turn.i_prompt = text;
                    turn.i_outputs.clear();
                }
                if (m.get("content") instanceof List)
                {
                    for (Object part : (List) m.get("content"))
                    {
                        if ("tool_result".equals(((Map) part).get("type")))
                            turn.i_outputs.add(text(((Map) part).get("content")));
                    }
                }
            }
        }
        return turn;
    }

    /**
     * The text of a content: a string, or the joined "text" of its parts (tool results left out).
     */
    static String text(Object content)
    {
        if (content instanceof List)
        {
            StringBuffer result = new StringBuffer();
            for (Object part : (List) content)
            {
                if (part instanceof Map && ((Map) part).get("text") instanceof String)
                    result.append(((Map) part).get("text"));
            }
            return result.toString();
        }
        return content == null ? "" : "" + content;
    }

    /**
     * The key header must be there and carry a value after the prefix; otherwise 401.
     */
    static boolean checkKey(HttpExchange ex, String header, String prefix) throws IOException
    {
        String value = ex.getRequestHeaders().getFirst(header);
        // Any key that is present and not the text null is accepted. The real services answer 401
        // unless the key is one they issued.
        if (value == null || !value.startsWith(prefix) || value.length() == prefix.length() || value.equals(prefix + "null"))
        {
            sendError(ex, 401, "Missing or invalid credentials in header " + header);
            return false;
        }
        return true;
    }

    static Map readBody(HttpExchange ex) throws IOException
    {
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        return body.trim().length() == 0 ? new LinkedHashMap() : (Map) fromJSON(body);
    }

    static void sendJSON(HttpExchange ex, int status, Object body) throws IOException
    {
        byte[] bytes = toJSON(body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(status, bytes.length);
        ex.getResponseBody().write(bytes);
    }

    static void sendError(HttpExchange ex, int status, String message) throws IOException
    {
        sendJSON(ex, status, map("error", map("message", message, "type", status == 401 ? "authentication_error" : "invalid_request_error")));
    }

    static Map map(Object... keysAndValues)
    {
        Map result = new LinkedHashMap();
        for (int i = 0; i < keysAndValues.length; i += 2)
            result.put(keysAndValues[i], keysAndValues[i + 1]);
        return result;
    }

    static String newId(String prefix)
    {
        return prefix + s_idCounter.incrementAndGet();
    }

    static long now()
    {
        return System.currentTimeMillis() / 1000;
    }

    static String toJSON(Object o)
    {
        try
        {
            return s_mapper.writeValueAsString(o);
        }
        catch (IOException e)
        {
            throw new Error(e);
        }
    }

    static String toPrettyJSON(Object o)
    {
        try
        {
            return s_mapper.writerWithDefaultPrettyPrinter().writeValueAsString(o);
        }
        catch (IOException e)
        {
            throw new Error(e);
        }
    }

    static Object fromJSON(String json)
    {
        try
        {
            return s_mapper.readValue(json, Object.class);
        }
        catch (IOException e)
        {
            throw new Error("Not JSON: " + json, e);
        }
    }
}
