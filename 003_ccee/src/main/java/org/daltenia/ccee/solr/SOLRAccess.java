/*
 * Builds a SolrJ HTTP client for the URL read from the configuration key solr_url, set to parse
 * XML responses. The availability check builds such a client, pings it and turns any failure into
 * false.
 */
package org.daltenia.ccee.solr;

import org.apache.solr.client.solrj.impl.HttpSolrClient;
import org.apache.solr.client.solrj.impl.XMLResponseParser;
import org.daltenia.ccee.ICCEEConstants;
import org.daltenia.ccee.config.Config;
import org.daltenia.ccee.log.AppLog;

public class SOLRAccess implements ICCEEConstants {

	/**
	 * create handle for the SOLR DAO
	 */
	public static HttpSolrClient createSolrClient() {
		String url = null;
		try {
			url = Config.getConfigValue("solr_url");

			HttpSolrClient solr = new HttpSolrClient.Builder(url).build();
			solr.setParser(new XMLResponseParser());

			return solr;
		} catch (Throwable t) {
			throw new Error("Error createing solr client, URL: " + url, t);
		}
	}
	
	
	
	public static boolean checkIfSolrIsAvailable()
	  {
	    // Try-with-resources closes the client after the ping, and any failure, including a
	    // missing or bad URL, is logged and reported as false.
	    try (HttpSolrClient client = createSolrClient())
	    {
	      client.ping();
	      return true;
	    } catch (Throwable t)
	    {
	      AppLog.L.log(LL_ERR, "Solr is not available. Exception: " + t.toString(), t);
	      return false;
	    }
	  }


}
