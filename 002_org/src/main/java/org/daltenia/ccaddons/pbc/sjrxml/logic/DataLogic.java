/*
 * Static checks and save operations for DynData definitions and form definitions, all going
 * through the persistence singleton from SjrxmlPersistence.instance(). The save methods collect
 * readable error messages and write only when that list stays empty, so callers treat an empty
 * result as success. Saving a form also makes sure that the DynData definition it references
 * exists.
 */
package org.daltenia.ccaddons.pbc.sjrxml.logic;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.daltenia.ccee.dyndata.DynDataUtil;
import org.daltenia.ccee.dyndata.meta.DynDataDefinition;
import org.daltenia.util.valuemgmt.PojoManager;
import org.daltenia.util.valuemgmt.ValueManager;

public class DataLogic {

	public static List<String> saveDataDynDataDefinition(
			DataDynDataDefinition dddd, boolean isNew) {
		// Fields are checked first. For a new definition, an id already in persistence adds one
		// more error. A null id is not looked up, because the check has already reported it.
		List<String> result = checkDataDynDataDefinition(dddd);
		if (isNew && dddd.getId() != null) {
			DataDynDataDefinition ddddExisting = SjrxmlPersistence.instance()
					.readDataDynData(dddd.getId());
			if (ddddExisting != null)
				result.add("Data definition with id " + dddd.getId()
						+ " already exists.");
		}
		if (result.size() == 0) {
			ISjrxmlPersistence p = SjrxmlPersistence.instance();
			p.saveDataDynData(dddd);
		}
		return result;
	}

	/**
	 * The stamp is the hash PojoManager computes over the bean, and the overload below does the
	 * same for form definitions.
	 */
	public static String createSaveStamp(DataDynDataDefinition dddd) {
		return PojoManager.calculateHashForPojo(dddd);
	}

	public static String createSaveStamp(DataFormDefinition dfd) {
		return PojoManager.calculateHashForPojo(dfd);
	}

	public static List<String> checkDataDynDataDefinition(
			DataDynDataDefinition dddd) {
		List<String> result = new ArrayList<String>();
		if (ValueManager.isEmpty(dddd.getId()))
			result.add("Id is not defined.");
		if (ValueManager.isEmpty(dddd.getName()))
			result.add("Name is not defined.");
		if (ValueManager.isEmpty(dddd.getCategoryId()))
			result.add("Category is not defined.");
		return result;
	}

	public static List<String> saveFormDefinition(DataFormDefinition dfd,
			boolean asNewForm) {
		ISjrxmlPersistence sjrxmlPersistence = SjrxmlPersistence.instance();
		List<String> result = new ArrayList<String>();
		if (!isDefined(dfd.getId()))
			result.add("Id is undefined.");
		if (!isDefined(dfd.getName()))
			result.add("Name is undefined.");
		if (!isDefined(dfd.getCategoryId()))
			result.add("Category is undefined.");
		if (!isDefined(dfd.getDddId()))
			result.add("Data definition is undefined.");
		// A blank XML body is replaced with an empty sjrxml document, and this change stays on dfd
		// even when the checks fail.
		if (!isDefined(dfd.getXml())) {
			dfd.setXml(SjrxmlPersistence.instance().createEmptySjrxml());
		}
		if (asNewForm) {
			// A non-null result from the editor lookup means the id is already taken.
			if (sjrxmlPersistence.readDataFormForEditor(dfd.getId()) != null)
				result.add("Data definition with same id already exists. Please use different id.");
		}
		if (result.size() == 0) {
			sjrxmlPersistence.saveDataForm(dfd);
			// The form is saved first, then its DynData definition is read. If none is found, a
			// new one is built from the form's dddId, category and name with an empty body. The
			// definition is saved in both cases.
			DataDynDataDefinition dataDdd = SjrxmlPersistence.instance()
					.readDataDynData(dfd.getDddId());
			if (dataDdd == null) {
				dataDdd = new DataDynDataDefinition();
				dataDdd.setId(dfd.getDddId());
				dataDdd.setCategoryId(dfd.getCategoryId());
				dataDdd.setName(dfd.getName());
				dataDdd.setXml(SjrxmlPersistence.instance().createEmptyDdd());
			}
			SjrxmlPersistence.instance().saveDataDynData(dataDdd);
		}
		return result;
	}

	public static List<String> getListOfCategories() {
		List<String> result = new ArrayList<String>();
		ISjrxmlPersistence sjrxmlPersistence = SjrxmlPersistence.instance();
		List<String> cats = sjrxmlPersistence.readCategories();
		// The list is copied before sorting, so the list returned by persistence is not reordered.
		result.addAll(cats);
		Collections.sort(result);
		return result;
	}

	public static List<String> getListOfDataDefinitions() {
		ISjrxmlPersistence sjrxmlPersistence = SjrxmlPersistence.instance();
		return sjrxmlPersistence.readDynDataIds();
	}

	public static DataDynDataDefinition createDataDynDataDefintion() {
		DataDynDataDefinition result = new DataDynDataDefinition();
		DynDataDefinition ddd = new DynDataDefinition();
		// Only the xml is filled, holding a definition with root id "TOP". Id, name and category
		// stay null until the caller sets them.
		ddd.setId("TOP");
		result.setXml(DynDataUtil.marshalDynDataDefinition(ddd));
		return result;
	}

	/**
	 * True only for non-null values whose string form contains a non-whitespace character, so "  "
	 * counts as undefined.
	 */
	private static boolean isDefined(Object o) {
		if (o == null)
			return false;
		if (o.toString().trim().length() == 0)
			return false;
		return true;
	}
}
