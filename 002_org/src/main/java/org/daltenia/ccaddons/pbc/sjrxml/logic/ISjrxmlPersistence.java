/*
 * Storage contract for categories, forms, DynData definitions and property files, obtained through
 * SjrxmlPersistence.instance(). Lookups go by id, and DataLogic treats a null from
 * readDataFormForEditor or readDataDynData as meaning nothing is stored. Forms have separate reads
 * for the editor, for runtime and for a given version info.
 */
package org.daltenia.ccaddons.pbc.sjrxml.logic;

import java.util.List;

import org.daltenia.ccaddons.pbc.sjrxml.logic.entities.DataPropertyFile;
import org.daltenia.ccee.dyndata.meta.DynDataDefinition;

public interface ISjrxmlPersistence {
	
	// structure reading
	public List<String> readCategories();
	public List<String> readFormsInCategory(String category);
	
	// DynData reading
	public List<String> readDynDataIds();
	
	List<DataDynDataDefinition> readDataDynDataDefinitions();

	
	// PropertyFile handling
	public List<String> readPropertyFileIds();
	
	public DataPropertyFile readPropertyFile(String id);
	
	// form handling
	public DataFormDefinition readDataFormForEditor(String id);

	public DataFormDefinition readDataFormForRuntime(String id);

	public DataFormDefinition readDataFormForVersion(String id, String versionInfo);

	public DynDataDefinition readDynDataForFormForEditor(String formId);

	public DynDataDefinition readDynDataForFormForRuntime(String formId);

	public void saveDataForm(DataFormDefinition dataForm);
	
	public void savePropertyFile(DataPropertyFile propertyFile);

	public void removePropertyFile(DataPropertyFile propertyFile);

	public List<DataFormVersionInfo> readDataFormVersionInfos(String id);

	public DataDynDataDefinition readDataDynData(String id);

	public void saveDataDynData(DataDynDataDefinition dataDynData);

	/**
	 * These two supply the empty bodies that DataLogic puts into new DynData definitions and into
	 * forms saved without XML.
	 */
	public String createEmptyDdd();

	public String createEmptySjrxml();

	void removeDataForm(String id);

	void removeDataDynData(String id);

	boolean checkIfToAlwaysCreateNewInstance();
}
