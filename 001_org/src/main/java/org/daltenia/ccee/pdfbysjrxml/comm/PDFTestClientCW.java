/*
 * Runs as a standalone client that sends one PDF creation request over HTTP and saves the returned
 * document to a local file. main gets its JSON body from buildRequestBody, which fills a
 * PDFProcessingInvoke with form id, language, country and a nested data map from buildBodyMap.
 * That map is built by converting the two small bean classes into maps with PojoManager and
 * linking them as lists under fixed keys. The response is parsed from JSON into a
 * PDFProcessingResult, and its content is written to disk.
 */
package org.daltenia.ccee.pdfbysjrxml.comm;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.daltenia.ccee.json.jackson.JSONUtil;
import org.daltenia.ccee.pdfbysjrxml.comm.data.PDFProcessingInvoke;
import org.daltenia.ccee.pdfbysjrxml.comm.data.PDFProcessingResult;
import org.daltenia.util.file.FileManager;
import org.daltenia.util.file.StreamUtil;
import org.daltenia.util.valuemgmt.PojoManager;

public class PDFTestClientCW {

    /**
     * Bean for one system's values; buildBodyMap converts each instance into a map with
     * PojoManager, and only that map goes into the request.
     */
    public static class JKSystem {
        String m_name;
        String m_adminEmail;
        int m_version;
        int m_customerId;

        public String getName() {
            return m_name;
        }

        public void setName(String name) {
            this.m_name = name;
        }

        public String getAdminEmail() {
            return m_adminEmail;
        }

        public void setAdminEmail(String adminEmail) {
            this.m_adminEmail = adminEmail;
        }

        public int getVersion() {
            return m_version;
        }

        public void setVersion(int version) {
            this.m_version = version;
        }

        public int getCustomerId() {
            return m_customerId;
        }

        public void setCustomerId(int customerId) {
            this.m_customerId = customerId;
        }
    }

    /**
     * Bean for one environment; its systems list starts empty and buildBodyMap never fills it,
     * because system maps are added to the converted environment map instead.
     */
    public static class JKEnvironment {
        String m_name;
        String m_environmentAdministorator;
        List<JKSystem> m_systems = new ArrayList<>();

        public String getName() {
            return m_name;
        }

        public void setName(String name) {
            this.m_name = name;
        }

        public List<JKSystem> getSystems() {
            return m_systems;
        }

        public void setSystems(List<JKSystem> systems) {
            this.m_systems = systems;
        }

        public String getEnvironmentAdministorator() {
            return m_environmentAdministorator;
        }

        public void setEnvironmentAdministorator(String environmentAdministorator) {
            this.m_environmentAdministorator = environmentAdministorator;
        }
    }

    /**
     * Any failure while building, sending, reading or saving is caught as a Throwable and printed,
     * and main then returns normally.
     */
    public static void main(String args[]) {
        try {
            String json = buildRequestBody();
            URL url = new URL("http://localhost:50000/jKarat-web/cccreatepdf");
            HttpURLConnection con = (HttpURLConnection) url.openConnection();
            con.setRequestMethod("POST");
            // setDoOutput must come before getOutputStream, or HttpURLConnection refuses to open
            // the output stream.
            con.setDoOutput(true);
            con.getOutputStream().write(json.getBytes("UTF-8"));
            // Calling getInputStream completes the exchange; for an HTTP error status it throws,
            // and the catch block handles it.
            InputStream is = con.getInputStream();
            byte[] isBytes = StreamUtil.transferStreamContentIntoBytes(is);
            String responseString = new String(isBytes, "UTF-8");

            // The response text must be JSON matching PDFProcessingResult.
            PDFProcessingResult result = JSONUtil.unmarshalSimpleObject(responseString, PDFProcessingResult.class);

            FileManager.writeFile("c:\\temp\\aaaaaaaaaapdfCW1.pdf", result.getContent(), true);

            System.out.println("FINISHED!");
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Sets the form id plus "de"/"DE" language and country codes, attaches the data map and
     * marshals the whole invoke object into one JSON string.
     */
    private static String buildRequestBody() {
        PDFProcessingInvoke pc = new PDFProcessingInvoke();
        pc.setFormId("CWTEST");
        pc.setFormLanguage("de");
        pc.setFormCountry("DE");

        Map<String, Object> m = buildBodyMap();

        pc.setData(m);

        String s = JSONUtil.marshalSimpleObject(pc);

        return s;
    }

    /**
     * Builds 3 environment maps with 5 system maps each, so ENVIRONMENTS holds 3 entries and there
     * are 3 × 5 = 15 system maps in all.
     */
    private static Map<String, Object> buildBodyMap() {
        Map<String, Object> map = new HashMap<>();
        List<Map<String, Object>> envMaps = new ArrayList<>();
        // The list goes into the map before it is filled; because the same list object is stored,
        // entries added later still appear under ENVIRONMENTS.
        map.put("ENVIRONMENTS", envMaps);
        for (int i = 0; i < 3; i++) {
            JKEnvironment env = new JKEnvironment();
            env.setName("Env " + i);
            env.setEnvironmentAdministorator("Jane Sample");
            // The environment is converted to a map first, and SYSTEMS is then put into that map,
            // so nested systems are maps, not JKSystem beans.
            Map<String, Object> envMap = PojoManager.transferPojoIntoMap(env);
            envMaps.add(envMap);
            List<Map<String, Object>> systemMaps = new ArrayList<>();
            envMap.put("SYSTEMS", systemMaps);
            for (int j = 0; j < 5; j++) {
                JKSystem sys = new JKSystem();
                sys.setName("Syst\ufffdm " + i + ", " + j);
                // The version follows the inner index j, running 0 to 4 within each environment,
                // and every system gets the same customer id.
                sys.setVersion(j);
                sys.setCustomerId(12412);
                Map<String, Object> sysMap = PojoManager.transferPojoIntoMap(sys);
                systemMaps.add(sysMap);
            }
        }
        // This JSON is only printed; the method returns the map itself, which buildRequestBody
        // then marshals again inside the invoke object.
        String json = JSONUtil.marshalMap(map);
        System.out.println(json);
        return map;
    }

}
