/*
 * Data object for a customer logo: an id marked as the key through its getter, and the logo's
 * bytes, kept as the very array passed to the setter.
 */
package org.daltenia.ccaddons.pbc.sjrxml.test;

import org.daltenia.ccee.db.dofw.annotations.doentity;
import org.daltenia.ccee.db.dofw.annotations.doproperty;

@doentity(table = "CustomerLogo")
public class DOCustomerLogo {

	int id;
	byte[] logo;

	@doproperty(key = true)
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	@doproperty
	public byte[] getLogo() {
		return logo;
	}

	public void setLogo(byte[] logo) {
		this.logo = logo;
	}

}
