/*
 * A command-line program that builds a nested test data set and posts it as a PDFProcessingInvoke
 * with German locale settings to the configured pdfprocessing_url. The nested classes
 * JKEnvironment and JKSystem are plain beans. PojoManager flattens them into maps, and the maps
 * are then nested by hand under the ENVIRONMENTS and SYSTEMS keys. Unlike the other test clients,
 * the response is mapped straight into PDFProcessingResult, so the byte content comes back already
 * decoded and is written to a fixed local file.
 */
package org.daltenia.ccee.pdfbysjrxml.comm;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.daltenia.ccee.config.Config;
import org.daltenia.ccee.json.jackson.JSONUtil;
import org.daltenia.ccee.pdfbysjrxml.comm.data.PDFProcessingInvoke;
import org.daltenia.ccee.pdfbysjrxml.comm.data.PDFProcessingResult;
import org.daltenia.util.file.FileManager;
import org.daltenia.util.file.StreamUtil;
import org.daltenia.util.valuemgmt.PojoManager;

/**
 * Simple test programm
 */
public class PDFTestClientCW {


	/**
	 * A plain bean for one system row. The program fills its name, version and customer id, and
	 * leaves adminEmail unset.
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
			m_name = name;
		}
		public String getAdminEmail() {
			return m_adminEmail;
		}
		public void setAdminEmail(String adminEmail) {
			m_adminEmail = adminEmail;
		}
		public int getVersion() {
			return m_version;
		}
		public void setVersion(int version) {
			m_version = version;
		}
		public int getCustomerId() {
			return m_customerId;
		}
		public void setCustomerId(int customerId) {
			m_customerId = customerId;
		}
	}
	
	public static class JKEnvironment {
		
		String m_name;
		String m_environmentAdministorator;
		
		/**
		 * Starts as an empty list. buildBodyMap never fills it, because the system rows are
		 * attached to the environment's map instead.
		 */
		List<JKSystem> m_systems = new ArrayList<PDFTestClientCW.JKSystem>(); 

		public String getName() {
			return m_name;
		}

		public void setName(String name) {
			m_name = name;
		}

		public List<JKSystem> getSystems() {
			return m_systems;
		}

		public void setSystems(List<JKSystem> systems) {
			m_systems = systems;
		}

		public String getEnvironmentAdministorator() {
			return m_environmentAdministorator;
		}

		public void setEnvironmentAdministorator(String environmentAdministorator) {
			m_environmentAdministorator = environmentAdministorator;
		}
		
	}
	
	public static void main(String[] args) {

		try {

			String json = buildRequestBody ();
			
			// POST Request
			URL url = new URL(Config.getConfigValue("pdfprocessing_url"));
			HttpURLConnection con = (HttpURLConnection) url.openConnection();
			con.setRequestMethod("POST");
			con.setDoOutput(true);

			con.getOutputStream ().write (json.getBytes ("UTF-8"));

			InputStream is = con.getInputStream ();
			byte[] isBytes = StreamUtil.transferStreamContentIntoBytes (is);
			String responseString = new String (isBytes, "UTF-8");

			// Mapping onto PDFProcessingResult lets the JSON library decode the Base64 content
			// into bytes, so no manual decoding is needed here.
			PDFProcessingResult result = JSONUtil.unmarshalSimpleObject (responseString, PDFProcessingResult.class);
			FileManager.writeFile ("c:\\temp\\aaaaaaaaaapdfCW1.pdf", result.getContent(), true);

			System.out.println ("FINISHED!");

		} catch (Throwable t) {
			t.printStackTrace ();
		}
	}

	private static String buildRequestBody() {

		// create object - serialize - and later on deserialize - and transfer over wire
		PDFProcessingInvoke pc = new PDFProcessingInvoke ();
		pc.setFormId ("CWTEST");
		pc.setFormLanguage ("de");
		pc.setFormCountry ("DE");
		
		Map<String, Object> m = buildBodyMap ();
		
		pc.setData (m);

		String s = JSONUtil.marshalSimpleObject (pc);
		return s;
	}

	private static Map<String, Object> buildBodyMap()
	{
		Map<String, Object> map = new HashMap<String, Object>();
		
		List<Map<String, Object>> envMaps = new ArrayList<>();
		map.put ("ENVIRONMENTS", envMaps);
		
		// Three environments with five systems each give fifteen system maps in total. For
		// example, environment 2 holds systems named with "2, 0" through "2, 4", with versions 0
		// to 4.
		for (int i=0; i<3; i++)
		{
			JKEnvironment env = new JKEnvironment ();
			env.setName ("Env " + i);
			env.setEnvironmentAdministorator ("Jane Roe");

			// The environment map is added to the list before SYSTEMS is put into it. This still
			// works because the list holds a reference to the same map, which is filled
			// afterwards.
			Map<String, Object> envMap = PojoManager.transferPojoIntoMap (env);
			envMaps.add (envMap);
			
			List<Map<String, Object>> systemMaps = new ArrayList<Map<String, Object>>();
			envMap.put ("SYSTEMS", systemMaps);
				
			for (int j=0; j<5; j++)
			{
				JKSystem sys = new JKSystem ();
				sys.setName ("Systäm " + i + ", " + j);
				sys.setVersion (j);
				sys.setCustomerId (12412);

				Map<String, Object> sysMap = PojoManager.transferPojoIntoMap (sys);
				systemMaps.add (sysMap);
			}
		}
		
		// The JSON text is only printed for inspection. The returned map is what goes into the
		// request, and it is marshalled again as part of PDFProcessingInvoke.
		String json = JSONUtil.marshalMap (map);
		System.out.println (json);
		
		
		
		return map;
	}
	
	
}
