/*
 * Storage contract for categories, forms, data definitions and property files, with separate
 * editor and runtime reads for forms and their data definitions. SjrxmlPersistence.instance()
 * calls checkIfToAlwaysCreateNewInstance to decide whether to hand out the shared implementation
 * or a new object of its class.
 */
package org.daltenia.ccaddons.pbc.sjrxml.logic;

import java.util.List;

import org.daltenia.ccaddons.pbc.sjrxml.logic.entities.DataPropertyFile;
import org.daltenia.ccee.dyndata.meta.DynDataDefinition;

public interface ISjrxmlPersistence 
{
	public List<String> readCategories();
	
	public List<String> readFormsInCategory(String categoryId);

	public List<String> readDynDataIds();

	public List<DataDynDataDefinition> readDataDynDataDefinitions();
	
	public List<DataFormDefinition> readDataFormDefinitions();
	
	public List<String> readPropertyFileIds();
	
	public DataPropertyFile readPropertyFile(String id);
	
	public void savePropertyFile(DataPropertyFile dpf);
	
	public void removePropertyFile(DataPropertyFile dpf);
	
	public DataFormDefinition readDataFormForEditor(String formId);

	public DataFormDefinition readDataFormForRuntime(String formId);

	public DataFormDefinition readDataFormForVersion(String formId, String versionInfo);

	public DynDataDefinition readDynDataForFormForEditor(String formId);

	public DynDataDefinition readDynDataForFormForRuntime(String formId);

	public void saveDataForm(DataFormDefinition dfd);
	
	public List<DataFormVersionInfo> readDataFormVersionInfos(String formId);
	
	public DataDynDataDefinition readDataDynData(String dddId);
	
	public void saveDataDynData(DataDynDataDefinition dataDdd);
	
	/**
	 * Both return template XML that DataLogic uses as the starting content of new data definitions
	 * and forms.
	 */
	public String createEmptyDdd();
	
	public String createEmptySjrxml();

	public void removeDataForm(String formId);

	public void removeDataDynData(String dynDataId);
	
	public boolean checkIfToAlwaysCreateNewInstance();

}
