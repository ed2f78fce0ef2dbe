/*
 * Stores forms, data definitions and property files as rows through DOFWSql.
 * PojoManager.transferPojoIntoPojo copies each row object into the matching data object, and back
 * again on save. Categories have no table of their own: the category list and the per-category
 * form lists come from the set of all stored forms. The base class's per-id list reads are
 * replaced with single queries ordered by id. checkIfToAlwaysCreateNewInstance returns false, so
 * one shared instance is reused.
 */
package org.daltenia.ccaddons.pbc.sjrxml.logic;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.daltenia.ccaddons.pbc.sjrxml.logic.entities.DataPropertyFile;
import org.daltenia.ccee.ICCEEConstants;
import org.daltenia.ccee.db.dofw.DOFWSql;
import org.daltenia.ccee.dyndata.meta.DynDataDefinition;
import org.daltenia.ccee.daltenia_sjrxml.data.entities.DODataDynDataDefinition;
import org.daltenia.ccee.daltenia_sjrxml.data.entities.DODataFormDefinition;
import org.daltenia.ccee.daltenia_sjrxml.data.entities.DODataPropertyFile;
import org.daltenia.ccee.xml.JAXBUtil;
import org.daltenia.jsfserver.streamstore.IStreamStore;
import org.daltenia.util.valuemgmt.PojoManager;
import org.daltenia.util.valuemgmt.ValueManager;

public class SjrxmlPersistenceSQL extends SjrxmlPersistenceBase implements ISjrxmlPersistence, ICCEEConstants
{
	/**
	 * Folder listed by readIds; the POSTFIX constants below are suffixes that readIds strips from
	 * stream names.
	 */
	static final String ROOTPATH = "/ccsjrxml/forms/";

	public static final String POSTFIX_FORM = "_form.xml";

	public static final String POSTFIX_PROPERTYFILE = "_properties.xml";

	public static final String POSTFIX_DATA = "_data.xml";

	IStreamStore m_streamStore;

	String m_safetyDir;

	@Override
	public List<DataDynDataDefinition> readDataDynDataDefinitions()
	{
		// Sorting happens in the query, so the base class's comparator is not used here and the
		// order follows how the database compares ids.
		List<DODataDynDataDefinition> dodddds = DOFWSql.query(DODataDynDataDefinition.class, new Object[] {
				"order_by", "id"
		});
		List<DataDynDataDefinition> result = new ArrayList<DataDynDataDefinition>();
		for (DODataDynDataDefinition dodddd : dodddds)
		{
			DataDynDataDefinition dddd = new DataDynDataDefinition();
			PojoManager.transferPojoIntoPojo(dodddd, dddd, true);
			result.add(dddd);
		}
		return result;
	}
	
	
	@Override
	public List<DataFormDefinition> readDataFormDefinitions()
	{
		List<DODataFormDefinition> dodfds = DOFWSql.query(DODataFormDefinition.class, new Object[] {
				"order_by", "id"
		});
		List<DataFormDefinition> result = new ArrayList<DataFormDefinition>();
		for (DODataFormDefinition dodfd : dodfds)
		{
			DataFormDefinition dfd = new DataFormDefinition();
			PojoManager.transferPojoIntoPojo(dodfd, dfd, true);
			result.add(dfd);
		}
		return result;
	}

	@Override
	public List<String> readPropertyFileIds()
	{
		List<String> result = new ArrayList<String>();
		// An empty criteria array selects every row.
		List<DODataPropertyFile> pfs = DOFWSql.query(DODataPropertyFile.class, new Object[] {});
		for (DODataPropertyFile pf : pfs)
		{
			result.add(pf.getId());
		}
		return result;
	}

	@Override
	public DataPropertyFile readPropertyFile(String id)
	{
		// Criteria are given as field, operator, value triples; if no row matches, null is
		// returned.
		DODataPropertyFile doResult = DOFWSql.queryOne(DODataPropertyFile.class, new Object[] {
				"id", "=", id
		});
		if (doResult == null)
			return null;
		DataPropertyFile result = new DataPropertyFile();
		PojoManager.transferPojoIntoPojo(doResult, result, true);
		return result;
	}

	@Override
	public void removePropertyFile(DataPropertyFile dpf)
	{
		DOFWSql.delete(DODataPropertyFile.class, new Object[] {
				"id", "=", dpf.getId()
		});
	}

	@Override
	public void savePropertyFile(DataPropertyFile dpf)
	{
		DODataPropertyFile dodpf = new DODataPropertyFile();
		PojoManager.transferPojoIntoPojo(dpf, dodpf, true);
		DOFWSql.saveObject(dodpf);
	}

	@Override
	public List<String> readCategories()
	{
		// Keeps the first occurrence of each category id, then sorts; forms in categories x, y, x
		// give [x, y].
		List<String> result = new ArrayList<String>();

		List<DataFormDefinition> dataForms = readAllDataForms();

		for (DataFormDefinition dataForm : dataForms)
		{
			if (!result.contains(dataForm.getCategoryId()))
			{
				result.add(dataForm.getCategoryId());
			}
		}

		Collections.sort(result);
		return result;
	}

	@Override
	public void saveDataForm(DataFormDefinition dfd)
	{
		DODataFormDefinition dodfd = new DODataFormDefinition();
		PojoManager.transferPojoIntoPojo(dfd, dodfd, false);
		DOFWSql.saveObject(dodfd);
	}

	@Override
	public DataFormDefinition readDataFormForEditor(String formId)
	{
		// Editor and runtime reads both go to readDataForm, so they return the same stored row.
		return readDataForm(formId);
	}

	@Override
	public DataFormDefinition readDataFormForRuntime(String formId)
	{
		return readDataForm(formId);
	}

	@Override
	public DataFormDefinition readDataFormForVersion(String formId, String versionInfo)
	{
		throw new Error("Versions not implemented with: " + this.getClass().getName());
	}

	@Override
	public List<String> readDynDataIds()
	{
		// No order_by is given, so the ids come back in query order;
		// DataLogic.getListOfDataDefinitions passes this order on as it is.
		List<DODataDynDataDefinition> doddds = DOFWSql.query(DODataDynDataDefinition.class, new Object[] {});
		List<String> result = new ArrayList<String>();
		for (DODataDynDataDefinition doddd : doddds)
		{
			result.add(doddd.getId());
		}
		return result;
	}

	@Override
	public void saveDataDynData(DataDynDataDefinition dataDdd)
	{
		DODataDynDataDefinition doDdd = new DODataDynDataDefinition();
		PojoManager.transferPojoIntoPojo(dataDdd, doDdd, true);
		DOFWSql.saveObject(doDdd);
	}

	@Override
	public DataDynDataDefinition readDataDynData(String dddId)
	{
		// Returns null when no row has the id, which DataLogic uses as its test for whether a
		// definition exists.
		DODataDynDataDefinition doDdd = DOFWSql.queryOne(DODataDynDataDefinition.class, new Object[] {
				"id", "=", dddId
		});
		if (doDdd == null)
			return null;
		DataDynDataDefinition result = new DataDynDataDefinition();
		PojoManager.transferPojoIntoPojo(doDdd, result, true);
		return result;
	}

	@Override
	public List<String> readFormsInCategory(String categoryId)
	{
		// Loads every form and filters in memory with ValueManager.checkIfStringsAreEqual; the ids
		// come back in query order, unsorted.
		List<String> result = new ArrayList<String>();

		List<DataFormDefinition> dataForms = readAllDataForms();

		for (DataFormDefinition dataForm : dataForms)
		{
			if (ValueManager.checkIfStringsAreEqual(dataForm.getCategoryId(), categoryId))
			{
				result.add(dataForm.getId());
			}
		}

		return result;
	}

	@Override
	public DynDataDefinition readDynDataForFormForEditor(String formId)
	{
		return readDynDataForForm(formId);
	}

	@Override
	public DynDataDefinition readDynDataForFormForRuntime(String formId)
	{
		return readDynDataForForm(formId);
	}

	@Override
	public void removeDataForm(String formId)
	{
		DOFWSql.delete(DODataFormDefinition.class, new Object[] {
				"id", "=", formId
		});
	}

	@Override
	public void removeDataDynData(String dynDataId)
	{
		DOFWSql.delete(DODataDynDataDefinition.class, new Object[] {
				"id", "=", dynDataId
		});
	}

	public void createCategory(String category)
	{
		throw new Error("Not implemented.");
	}

	@Override
	public List<DataFormVersionInfo> readDataFormVersionInfos(String formId)
	{
		List<DataFormVersionInfo> result = new ArrayList<DataFormVersionInfo>();
		for (int i = 0; i < 5; i++)
		{
			result.add(new DataFormVersionInfo(formId + "/" + i, formId + "/" + i));
		}
		return result;
	}

	@Override
	public boolean checkIfToAlwaysCreateNewInstance()
	{
		// False makes SjrxmlPersistence.instance() return the one shared object on every call.
		return false;
	}

	private List<DataFormDefinition> readAllDataForms()
	{
		// No ordering criterion here, unlike readDataFormDefinitions.
		List<DODataFormDefinition> dfds = DOFWSql.query(DODataFormDefinition.class, new Object[] {});
		List<DataFormDefinition> result = new ArrayList<DataFormDefinition>();
		for (DODataFormDefinition dfd : dfds)
		{
			DataFormDefinition res = new DataFormDefinition();
			PojoManager.transferPojoIntoPojo(dfd, res, false);
			result.add(res);
		}
		return result;
	}

	/**
	 * Keeps stream names ending with the postfix, removes the postfix, then sorts; with
	 * POSTFIX_FORM, "order_form.xml" becomes "order" and "notes.txt" is dropped.
	 */
	public List<String> readIds(String postfix)
	{
		List<String> result = new ArrayList<String>();

		List<String> streams = m_streamStore.getContainedStreams(ROOTPATH, false);

		for (String stream : streams)
		{
			if (stream.endsWith(postfix))
			{
				result.add(stream.substring(0, stream.length() - postfix.length()));
			}
		}

		Collections.sort(result);
		return result;
	}

	protected DataFormDefinition readDataForm(String formId)
	{
		// Any exception from the query or the copy turns into null, so callers cannot tell an
		// unreadable row from a missing one.
		try
		{
			DODataFormDefinition dodfd = DOFWSql.queryOne(DODataFormDefinition.class, new Object[] {
					"id", "=", formId
			});

			if (dodfd == null)
				return null;

			DataFormDefinition result = new DataFormDefinition();

			PojoManager.transferPojoIntoPojo(dodfd, result, true);
			return result;
		}
		catch (Throwable t)
		{
			return null;
		}
	}

	protected DynDataDefinition readDynDataForForm(String formId)
	{
		// Follows the form to its dddId and then to the data definition, returning null if either
		// is missing, before unmarshalling the stored XML with JAXB; unmarshalling errors are not
		// caught here.
		DataFormDefinition dataForm = readDataForm(formId);
		if (dataForm == null)
			return null;
		DataDynDataDefinition dataDynData = readDataDynData(dataForm.getDddId());
		if (dataDynData == null)
			return null;
		String xml = dataDynData.getXml();
		DynDataDefinition result = JAXBUtil.unmarshalSimpleObject(xml, DynDataDefinition.class);
		return result;
	}

}
