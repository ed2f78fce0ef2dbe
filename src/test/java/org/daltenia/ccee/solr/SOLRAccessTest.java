/*
 * Starts a SolrStandIn, points the solr_url configuration value at it and checks availability, the
 * client's base URL and the ping status. After the server is stopped, availability must be false.
 */
package org.daltenia.ccee.solr;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.apache.solr.client.solrj.impl.HttpSolrClient;
import org.daltenia.ccee.config.Config;
import org.junit.jupiter.api.Test;

import stubs.solr.SolrStandIn;

/**
 * The Solr client pings the stand-in server at solr_url; once the server is gone, Solr counts as unavailable.
 */
public class SOLRAccessTest
{
	@Test
	public void checksAvailabilityAndCreatesClient() throws Exception
	{
		SolrStandIn solr = new SolrStandIn();
		// Port 0 lets the system pick a free port, which is returned so the URL can be built.
		int port = solr.start(0);
		String url = "http://127.0.0.1:" + port + "/solr/ccee";
		Config.setConfigValue("solr_url", url);
		try
		{
			assertTrue(SOLRAccess.checkIfSolrIsAvailable());
			// try-with-resources closes the client before the server is stopped in finally.
			try (HttpSolrClient client = SOLRAccess.createSolrClient())
			{
				assertEquals(url, client.getBaseURL());
				assertEquals("OK", client.ping().getResponse().get("status"));
			}
		}
		finally
		{
			solr.stop();
		}
		// Checked after the stop, so a result cached from the first check would fail here.
		assertFalse(SOLRAccess.checkIfSolrIsAvailable());
	}
}
