/*
 * Validates and saves data definitions and form definitions through the persistence returned by
 * SjrxmlPersistence.instance(), and looks them up by entity class name. Each save method collects
 * error messages and writes only when that list is empty, so an empty returned list means the save
 * happened. Saving a form also makes sure the data definition it refers to exists afterwards. The
 * finder methods load every stored definition and filter in memory.
 */
package org.daltenia.ccaddons.pbc.sjrxml.logic;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.daltenia.ccee.dyndata.DynDataUtil;
import org.daltenia.ccee.dyndata.meta.DynDataDefinition;
import org.daltenia.util.valuemgmt.PojoManager;
import org.daltenia.util.valuemgmt.ValueManager;

public class DataLogic 
{
	/**
	 * Runs the field checks first and adds a duplicate-id error only for new records that have an
	 * id; when isNew is false the lookup is skipped, so an existing definition can be written
	 * again.
	 */
	public static List<String> saveDataDynDataDefinition(
			  DataDynDataDefinition dddd
			, boolean isNew
			)
	{
		List<String> result = checkDataDynDataDefinition(dddd);
		if (isNew && dddd.getId() != null)
		{
			DataDynDataDefinition ddddExisting = SjrxmlPersistence.instance().readDataDynData(dddd.getId());
			if (ddddExisting != null)
				result.add("Data definition with id " + dddd.getId() + " already exists.");
		}
		if (result.size() == 0)
		{
			ISjrxmlPersistence p = SjrxmlPersistence.instance();
			p.saveDataDynData(dddd);
		}
		return result;
	}
	
	public static String createSaveStamp(DataDynDataDefinition dddd)
	{
		return PojoManager.calculateHashForPojo(dddd);
	}

	public static String createSaveStamp(DataFormDefinition dfd)
	{
		return PojoManager.calculateHashForPojo(dfd);
	}

	/**
	 * Never returns null; an empty list means none of id, name or category is empty by
	 * ValueManager.isEmpty.
	 */
	public static List<String> checkDataDynDataDefinition(
			DataDynDataDefinition dddd
			)
	{
		List<String> result = new ArrayList<String>();
		if (ValueManager.isEmpty(dddd.getId()))
			result.add("Id is not defined.");
		if (ValueManager.isEmpty(dddd.getName()))
			result.add("Name is not defined.");
		if (ValueManager.isEmpty(dddd.getCategoryId()))
			result.add("Category is not defined.");
		return result;
	}
	
	public static List<String> saveFormDefinition(
			DataFormDefinition dfd
			, boolean asNewForm
			)
	{
		ISjrxmlPersistence sjrxmlPersistence = SjrxmlPersistence.instance();
		
		List<String> result = new ArrayList<String>();
		
		if (!isDefined(dfd.getId()))
		{
			result.add("Id is undefined.");
		}
		if (!isDefined(dfd.getName()))
		{
			result.add("Name is undefined.");
		}
		if (!isDefined(dfd.getCategoryId()))
		{
			result.add("Category is undefined.");
		}
		if (!isDefined(dfd.getDddId()))
		{
			result.add("Data definition is undefined.");
		}
		// This runs before the result check, so a missing XML is replaced by the form template on
		// the caller's object even when the save is then rejected.
		if (!isDefined(dfd.getXml()))
		{
			dfd.setXml(SjrxmlPersistence.instance().createEmptySjrxml());
		}
		if (asNewForm)
		{
			if (sjrxmlPersistence.readDataFormForEditor(dfd.getId()) != null)
			{
				result.add("Data definition with same id already exists. Please use different id.");
			}
		}
		if (result.size() == 0)
		{
			sjrxmlPersistence.saveDataForm(dfd);
			
			// Runs after the form is saved. An unknown dddId gets a new definition built from the
			// form's dddId, category and name with the empty template XML. A known dddId is read
			// and saved back unchanged.
			DataDynDataDefinition dataDdd = SjrxmlPersistence.instance().readDataDynData(dfd.getDddId());
			if (dataDdd == null)
			{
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
	
	public static List<String> getListOfCategories()
	{
		// Copies into a new list before sorting so the list returned by persistence is not
		// reordered.
		List<String> result = new ArrayList<String>();
		ISjrxmlPersistence sjrxmlPersistence = SjrxmlPersistence.instance();
		List<String> cats = sjrxmlPersistence.readCategories();
		result.addAll(cats);
		Collections.sort(result);
		return result;
	}
	
	public static List<String> getListOfDataDefinitions()
	{
		ISjrxmlPersistence sjrxmlPersistence = SjrxmlPersistence.instance();
		return sjrxmlPersistence.readDynDataIds();
	}
	
	public static DataDynDataDefinition createDataDynDataDefintion()
	{
		// Only the XML is set, with a root definition id of TOP; id, name and category stay unset,
		// so checkDataDynDataDefinition reports all three until the caller fills them.
		DataDynDataDefinition result = new DataDynDataDefinition();
		DynDataDefinition ddd = new DynDataDefinition();
		ddd.setId("TOP");
		result.setXml(DynDataUtil.marshalDynDataDefinition(ddd));
		return result;
	}

	
	public static List<DataFormDefinition> findDataFormDefintionsForEntityClass(
			String entityClassName
			)
	{
		List<DataFormDefinition> result = new ArrayList<DataFormDefinition>();
		
		List<DataDynDataDefinition> dddds = findDataDefintionsForEntityClass(entityClassName);
		// The id set lets each form be checked by lookup; forms without a dddId are skipped, and
		// the result keeps the order of readDataFormDefinitions.
		Set<String> ddddIds = new HashSet<String>();
		for (DataDynDataDefinition dddd : dddds)
			ddddIds.add(dddd.getId());
		
		List<DataFormDefinition> dfds = SjrxmlPersistence.instance().readDataFormDefinitions();
		for (DataFormDefinition dfd : dfds)
		{
			if (dfd.getDddId() != null && ddddIds.contains(dfd.getDddId()))
				result.add(dfd);
		}
		
		return result;
	}
	
	public static List<DataDynDataDefinition> findDataDefintionsForEntityClass(
			String entityClassName
			)
	{
		List<DataDynDataDefinition> dddds = SjrxmlPersistence.instance().readDataDynDataDefinitions();
		List<DataDynDataDefinition> result = new ArrayList<DataDynDataDefinition>();
		for (DataDynDataDefinition dddd : dddds)
		{
			String xml = dddd.getXml();
			// Definitions without a class name never match. Any failure while parsing or comparing
			// drops only that definition, so a null entityClassName ends in an empty list.
			try
			{
				DynDataDefinition ddd = DynDataUtil.parseDynDataDefinitionXml(xml);
				if (ValueManager.isNotEmpty(ddd.getClassName()))
				{
					if (entityClassName.equals(ddd.getClassName()))
						result.add(dddd);
				}
			}
			catch (Throwable e)
			{
				// definitions that cannot be parsed are skipped
			}
		}
		return result;
	}

	
	private static boolean isDefined(Object o)
	{
		// Uses toString, so any object whose text is blank counts as undefined; for example "  "
		// trims to length 0 and returns false.
		if (o == null)
			return false;
		if (o.toString().trim().length() == 0)
			return false;
		return true;
	}
}
