/*
 * Plain data object for an article row: four fields, each with a getter and a setter. The getters
 * carry the property annotations, and the id getter is marked as the key. The class annotation
 * names the table.
 */
package org.daltenia.ccaddons.pbc.sjrxml.test;

import org.daltenia.ccee.db.dofw.annotations.doentity;
import org.daltenia.ccee.db.dofw.annotations.doproperty;

@doentity(table = "Article")
public class DOArticle {

	int id;
	String name;
	String unitOfMeasure;
	String description;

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
	public String getUnitOfMeasure() {
		return unitOfMeasure;
	}

	public void setUnitOfMeasure(String unitOfMeasure) {
		this.unitOfMeasure = unitOfMeasure;
	}

	@doproperty
	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

}
