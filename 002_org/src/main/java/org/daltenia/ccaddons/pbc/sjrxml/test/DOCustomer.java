/*
 * Data object for the "Customer" table. Each getter marked doproperty is a persisted property, and
 * id is the key. CreateData fills it with ids 1000 to 1002 and never sets street2, so that value
 * stays null there.
 */
package org.daltenia.ccaddons.pbc.sjrxml.test;

import org.daltenia.ccee.db.dofw.annotations.doentity;
import org.daltenia.ccee.db.dofw.annotations.doproperty;

@doentity(table = "Customer")
public class DOCustomer {

	int id;
	String name;
	String street;
	String street2;
	String town;
	String zipCode;

	@doproperty(key = true)
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	@doproperty
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@doproperty
	public String getStreet() {
		return street;
	}

	public void setStreet(String street) {
		this.street = street;
	}

	@doproperty
	public String getStreet2() {
		return street2;
	}

	public void setStreet2(String street2) {
		this.street2 = street2;
	}

	@doproperty
	public String getTown() {
		return town;
	}

	public void setTown(String town) {
		this.town = town;
	}

	@doproperty
	public String getZipCode() {
		return zipCode;
	}

	public void setZipCode(String zipCode) {
		this.zipCode = zipCode;
	}

}
