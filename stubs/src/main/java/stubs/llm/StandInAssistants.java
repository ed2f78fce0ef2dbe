// Stands in for the OpenAI Assistants API (assistants, threads, messages, runs with status
// polling and tool outputs) that the prompting library calls: real in-memory objects, served by
// StandInLLMServer; a run's answer is computed from its thread's last user message.
package stubs.llm;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.sun.net.httpserver.HttpExchange;

/**
 * Keeps assistants, threads and runs in static maps shared by all requests, and handle routes each
 * request by its path segments, where p[3] is the thread id and p[5] the run id. A run's answer
 * comes from StandInAnswer, using the thread's last user message, the assistant's tools and any
 * submitted outputs instead of a model reading the whole thread.
 */
public class StandInAssistants
{
    static class Run
    {
        String i_id = StandInLLMServer.newId("run_");
        String i_threadId;
        String i_assistantId;
        String i_status = "queued";
        Map i_requiredAction;
        List<String> i_outputs = new ArrayList<>();

        Map toMap()
        {
            return StandInLLMServer.map("id", i_id, "object", "thread.run", "thread_id", i_threadId, "assistant_id", i_assistantId,
                    "status", i_status, "required_action", i_requiredAction);
        }
    }

    static Map<String, Map> s_assistants = new ConcurrentHashMap<>();
    /**
     * Messages of each thread, oldest first.
     */
    static Map<String, List<Map>> s_threads = new ConcurrentHashMap<>();
    static Map<String, Run> s_runs = new ConcurrentHashMap<>();

    /**
     * Paths: /v1/assistants, /v1/threads, /v1/threads/{t}/messages, /v1/threads/{t}/runs,
     * /v1/threads/{t}/runs/{r}, /v1/threads/{t}/runs/{r}/submit_tool_outputs
     */
    static void handle(HttpExchange ex, String path, Map req) throws IOException
    {
        String[] p = path.split("/");
        boolean post = "POST".equals(ex.getRequestMethod());
        if (path.equals("/v1/assistants") && post)
        {
            String id = StandInLLMServer.newId("asst_");
            Map assistant = StandInLLMServer.map("id", id, "object", "assistant", "name", req.get("name"), "model", req.get("model"), "tools",
                    req.get("tools") != null ? req.get("tools") : List.of());
            s_assistants.put(id, assistant);
            StandInLLMServer.sendJSON(ex, 200, assistant);
            return;
        }
        if (path.equals("/v1/threads") && post)
        {
            String id = StandInLLMServer.newId("thread_");
            s_threads.put(id, new ArrayList<>());
            StandInLLMServer.sendJSON(ex, 200, StandInLLMServer.map("id", id, "object", "thread", "created_at", StandInLLMServer.now()));
            return;
        }
        List<Map> messages = p.length >= 5 ? s_threads.get(p[3]) : null;
        if (messages == null)
        {
            StandInLLMServer.sendError(ex, 404, "No thread found with id '" + (p.length > 3 ? p[3] : "") + "'.");
            return;
        }
        if (p.length == 5 && "messages".equals(p[4]))
        {
            if (post)
            {
                StandInLLMServer.sendJSON(ex, 200, addMessage(p[3], (String) req.get("role"), StandInLLMServer.text(req.get("content"))));
                return;
            }
            List newestFirst = new ArrayList();
            synchronized (messages)
            {
                for (int i = messages.size() - 1; i >= 0; i--)
                    newestFirst.add(messages.get(i));
            }
            StandInLLMServer.sendJSON(ex, 200, StandInLLMServer.map("object", "list", "data", newestFirst, "has_more", false));
            return;
        }
        if (p.length == 5 && "runs".equals(p[4]) && post)
        {
            Run run = new Run();
            run.i_threadId = p[3];
            run.i_assistantId = (String) req.get("assistant_id");
            if (!s_assistants.containsKey("" + run.i_assistantId))
            {
                StandInLLMServer.sendError(ex, 404, "No assistant found with id '" + run.i_assistantId + "'.");
                return;
            }
            s_runs.put(run.i_id, run);
            respond(ex, run, req, "thread.run.created");
            return;
        }
        Run run = p.length >= 6 && "runs".equals(p[4]) ? s_runs.get(p[5]) : null;
        if (run == null || !run.i_threadId.equals(p[3]))
        {
            StandInLLMServer.sendError(ex, 404, "No run found at " + path);
        }
        else if (p.length == 6 && !post)
        {
            // Unlike the real API, where runs move on by themselves through in_progress, a queued
            // run here is run synchronously by the next GET poll and jumps straight to
            // requires_action or completed.
            synchronized (run)
            {
                if ("queued".equals(run.i_status))
                    advance(run);
            }
            StandInLLMServer.sendJSON(ex, 200, run.toMap());
        }
        else if (p.length == 7 && "submit_tool_outputs".equals(p[6]) && post)
        {
            submitToolOutputs(ex, run, req);
        }
        else
        {
            StandInLLMServer.sendError(ex, 404, "No such endpoint: " + ex.getRequestMethod() + " " + path);
        }
    }

    /**
     * Every tool call the run requires must get its output; the run is then queued again.
     */
    static void submitToolOutputs(HttpExchange ex, Run run, Map req) throws IOException
    {
        List<String> missing = new ArrayList<>();
        synchronized (run)
        {
            if (!"requires_action".equals(run.i_status))
            {
                StandInLLMServer.sendError(ex, 400, "Run " + run.i_id + " does not require tool outputs (status " + run.i_status + ").");
                return;
            }
            List<String> outputs = new ArrayList<>();
            for (Object call : (List) ((Map) run.i_requiredAction.get("submit_tool_outputs")).get("tool_calls"))
            {
                missing.add((String) ((Map) call).get("id"));
            }
            for (Map output : (List<Map>) req.get("tool_outputs"))
            {
                missing.remove(output.get("tool_call_id"));
                outputs.add(StandInLLMServer.text(output.get("output")));
            }
            if (missing.isEmpty())
            {
                run.i_outputs.addAll(outputs);
                run.i_status = "queued";
                run.i_requiredAction = null;
            }
        }
        if (!missing.isEmpty())
        {
            StandInLLMServer.sendError(ex, 400, "Expected tool outputs for call_ids " + missing);
            return;
        }
        respond(ex, run, req, "thread.run.queued");
    }

    /**
     * Not streamed: the queued run; the next poll runs it. Streamed: the run's events up to
     * completion or required action, then "[DONE]".
     */
    static void respond(HttpExchange ex, Run run, Map req, String firstEvent) throws IOException
    {
        if (!Boolean.TRUE.equals(req.get("stream")))
        {
            StandInLLMServer.sendJSON(ex, 200, run.toMap());
            return;
        }
        StandInLLMServer.Lines lines = new StandInLLMServer.Lines(ex, "text/event-stream");
        lines.event(firstEvent, run.toMap());
        StandInAnswer answer;
        synchronized (run)
        {
            answer = advance(run);
        }
        if (answer.m_text != null)
        {
            List<Map> messages = s_threads.get(run.i_threadId);
            Object messageId = messages.get(messages.size() - 1).get("id");
            // Only thread.message.delta events are sent for the reply, which advance has already
            // stored; the real stream also sends message-created, run-step and in-progress events,
            // which are absent here.
            for (String piece : answer.textPieces())
            {
                lines.event("thread.message.delta", StandInLLMServer.map("id", messageId, "object", "thread.message.delta", "delta",
                        StandInLLMServer.map("content", List.of(StandInLLMServer.map("index", 0, "type", "text", "text", StandInLLMServer.map("value", piece))))));
            }
        }
        lines.event("thread.run." + run.i_status, run.toMap());
        lines.event("done", "[DONE]");
    }

    /**
     * Runs a queued run: it requires action when its answer calls tools, otherwise the answer is
     * added to the thread and the run is completed.
     */
    static StandInAnswer advance(Run run)
    {
        String prompt = null;
        List<Map> messages = s_threads.get(run.i_threadId);
        synchronized (messages)
        {
            for (Map m : messages)
            {
                if ("user".equals(m.get("role")))
                    prompt = (String) ((Map) ((Map) ((List) m.get("content")).get(0)).get("text")).get("value");
            }
        }
        // The assistant's model and any instructions play no part here, unlike the real service.
        StandInAnswer answer = StandInAnswer.compute(prompt, null, run.i_outputs, s_assistants.get(run.i_assistantId).get("tools"));
        if (answer.m_text == null)
        {
            List toolCalls = new ArrayList();
            for (StandInAnswer.ToolCall call : answer.m_calls)
            {
                toolCalls.add(StandInLLMServer.map("id", call.i_id, "type", "function", "function",
                        StandInLLMServer.map("name", call.i_name, "arguments", call.argumentsJSON())));
            }
            run.i_status = "requires_action";
            run.i_requiredAction = StandInLLMServer.map("type", "submit_tool_outputs", "submit_tool_outputs", StandInLLMServer.map("tool_calls", toolCalls));
        }
        else
        {
            addMessage(run.i_threadId, "assistant", answer.m_text);
            run.i_status = "completed";
        }
        return answer;
    }

    static Map addMessage(String threadId, String role, String text)
    {
        Map message = StandInLLMServer.map("id", StandInLLMServer.newId("msg_"), "object", "thread.message", "created_at", StandInLLMServer.now(),
                "thread_id", threadId, "role", role, "content",
                List.of(StandInLLMServer.map("type", "text", "text", StandInLLMServer.map("value", text, "annotations", List.of()))));
        List<Map> messages = s_threads.get(threadId);
        synchronized (messages)
        {
            messages.add(message);
        }
        return message;
    }
}
