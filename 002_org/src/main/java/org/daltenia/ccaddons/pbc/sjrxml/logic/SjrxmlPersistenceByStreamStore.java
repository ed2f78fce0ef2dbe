/*
 * Keeps form definitions, property files and dyn data definitions as UTF-8 XML streams in one
 * stream store directory, ROOTPATH, and tells the three kinds apart only by the suffix after the
 * id. Save methods marshal the object with JAXBUtil, write the stream, then write a timestamped
 * copy of the same XML into a local temp directory. Read methods unmarshal a single stream and
 * turn any failure into null. Listing methods scan the stream names under ROOTPATH.
 * readDynDataForForm chains two reads: the form first, then the dyn data named by the form's
 * dddId.
 */
package org.daltenia.ccaddons.pbc.sjrxml.logic;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.daltenia.ccaddons.pbc.sjrxml.logic.entities.DataPropertyFile;
import org.daltenia.ccee.dyndata.meta.DynDataDefinition;
import org.daltenia.ccee.xml.JAXBUtil;
import org.daltenia.jsfserver.streamstore.IStreamStore;
import org.daltenia.jsfserver.streamstore.StreamStore;
import org.daltenia.util.file.FileManager;
import org.daltenia.util.valuemgmt.ValueManager;

public class SjrxmlPersistenceByStreamStore extends SjrxmlPersistenceBase implements ISjrxmlPersistence {

	/**
	 * Stream paths are built as ROOTPATH + "/" + id + suffix, so id "abc" gives
	 * "/ccsjrxml/forms//abc_form.xml".
	 */
	static final String ROOTPATH = "/ccsjrxml/forms/";
	
	/**
	 * These suffixes are the only thing that separates forms, property files and dyn data in the
	 * shared directory; readIds strips them back off to recover the ids.
	 */
	public static final String POSTFIX_FORM = "_form.xml";
	public static final String POSTFIX_PROPERTYFILE = "_properties.xml";
	public static final String POSTFIX_DATA = "_data.xml";

	IStreamStore m_streamStore = StreamStore.getInstance();

	/**
	 * Local folder for the timestamped copies written on each save, made from the temp directory
	 * plus "/cc" plus ROOTPATH and passed through encodeIntoValidFileName.
	 */
	String m_safetyDir = ValueManager
			.encodeIntoValidFileName(FileManager.getTempFileDirectory().getAbsolutePath()+"/cc"+ROOTPATH, true);
	
	/**
	 * Returns the sorted ids of all streams ending in "_properties.xml".
	 */
	public List<String> readPropertyFileIds() {

		return readIds(POSTFIX_PROPERTYFILE);

	}

	@Override
	public DataPropertyFile readPropertyFile(String id) {

		// Any Throwable, such as a missing stream or XML that does not unmarshal, makes the method
		// return null, so callers must check for null.
		try {
			String path = ROOTPATH + "/" + id + POSTFIX_PROPERTYFILE;
			String xml = m_streamStore.readUTF8(path, true);

			DataPropertyFile result = JAXBUtil.unmarshalSimpleObject(xml, DataPropertyFile.class);

			return result;

		} catch (Throwable t) {
			return null;
		}

	}

	public void removePropertyFile(DataPropertyFile dpf) {

		// Every failure is swallowed, including a null dpf, whose getId() throws inside the try.
		try {
			String path = ROOTPATH + "/" + dpf.getId() + POSTFIX_PROPERTYFILE;
			m_streamStore.removeStream(path, false);
		} catch (Throwable t) {

		}

	}

	public void savePropertyFile(DataPropertyFile dpf) {
		String xml = JAXBUtil.marshalSimpleObject(dpf);
		String path = ROOTPATH + "/" + dpf.getId() + POSTFIX_PROPERTYFILE;
		// The store is written before the copy, and neither step is inside a try, so a failed copy
		// still propagates after the stream has been saved.
		m_streamStore.writeUTF8(path, xml, true);
		{
			// The millisecond suffix gives each save its own file name, so copies pile up in the
			// folder instead of overwriting each other.
			String safetyPath = m_safetyDir + "/" + dpf.getId() + POSTFIX_PROPERTYFILE + "." + System.currentTimeMillis();
			// The folder is created on demand before each copy is written.
			FileManager.ensureDirectoryExists(m_safetyDir);
			FileManager.writeUTF8File(safetyPath, xml, false);
		}
		
	}

	public List<String> readCategories() {

		// Collects the distinct category ids of all readable forms; the contains check drops
		// duplicates, and the list is sorted before it is returned.
		List<String> result = new ArrayList();

		List<DataFormDefinition> dataForms = readAllDataForms();
		for (DataFormDefinition dataForm : dataForms) {
			if (!result.contains(dataForm.getCategoryId())) {
				result.add(dataForm.getCategoryId());
			}
		}
		
		Collections.sort(result);

		return result;
	}

	public void saveDataForm(DataFormDefinition dfd) {
		String xml = JAXBUtil.marshalSimpleObject(dfd);
		String path = ROOTPATH + "/" + dfd.getId() + POSTFIX_FORM;
		m_streamStore.writeUTF8(path, xml, true);
		{
			String safetyPath = m_safetyDir + "/" + dfd.getId() + POSTFIX_FORM + "." + System.currentTimeMillis();
			FileManager.ensureDirectoryExists(m_safetyDir);
			FileManager.writeUTF8File(safetyPath, xml, false);
		}
	}

	/**
	 * The editor and runtime variants both read the same stream.
	 */
	public DataFormDefinition readDataFormForEditor(String formId) {
		return readDataForm(formId);
	}

	public DataFormDefinition readDataFormForRuntime(String formId) {
		return readDataForm(formId);
	}

	public DataFormDefinition readDataFormForVersion(String formId, String versionInfo) {
		// Throws Error rather than an Exception, so catch blocks for Exception do not stop it.
		throw new Error("Versions not implemented with: " + getClass().getName());
	}

	public List<String> readDynDataIds() {
		return readIds(POSTFIX_DATA);
	}

	/**
	 * Unlike the other save methods, the path is built before marshalling; the sequence of writes
	 * is the same.
	 */
	public void saveDataDynData(DataDynDataDefinition dataDdd) {
		String path = ROOTPATH + "/" + dataDdd.getId() + POSTFIX_DATA;
		String xml = JAXBUtil.marshalSimpleObject(dataDdd);
		m_streamStore.writeUTF8(path, xml, true);
		{
			String safetyPath = m_safetyDir + "/" + dataDdd.getId() + POSTFIX_DATA + "." + System.currentTimeMillis();
			FileManager.ensureDirectoryExists(m_safetyDir);
			FileManager.writeUTF8File(safetyPath, xml, false);
		}
	}

	public DataDynDataDefinition readDataDynData(String dddId) {
		try {
			String path = ROOTPATH + "/" + dddId + POSTFIX_DATA;
			String xml = m_streamStore.readUTF8(path, true);

			DataDynDataDefinition result = JAXBUtil.unmarshalSimpleObject(xml,
					DataDynDataDefinition.class);

			return result;

		} catch (Throwable t) {
			return null;
		}
	}

	/**
	 * Loads every form and keeps the ids of those whose category matches, in directory listing
	 * order with no sorting.
	 */
	public List<String> readFormsInCategory(String categoryId) {

		List<String> result = new ArrayList();

		List<DataFormDefinition> dataForms = readAllDataForms();
		for (DataFormDefinition dataForm : dataForms) {
			if (ValueManager.checkIfStringsAreEqual(dataForm.getCategoryId(), categoryId)) {
				result.add(dataForm.getId());
			}
		}

		return result;

	}

	public DynDataDefinition readDynDataForFormForEditor(String formId) {
		return readDynDataForForm(formId);
	}

	public DynDataDefinition readDynDataForFormForRuntime(String formId) {
		return readDynDataForForm(formId);
	}

	/**
	 * No try here, so failures from the store reach the caller, unlike removePropertyFile.
	 */
	public void removeDataForm(String formId) {

		String path = ROOTPATH + "/" + formId + POSTFIX_FORM;
		m_streamStore.removeStream(path, true);

	}

	public void removeDataDynData(String dynDataId) {

		String path = ROOTPATH + "/" + dynDataId + POSTFIX_DATA;
		m_streamStore.removeStream(path, true);

	}

	public void createCategory(String category) {
		// Writes a marker stream "<category/>" under ROOTPATH + category with no extra slash;
		// readCategories does not read these streams and derives categories from the forms.
		m_streamStore.writeUTF8(ROOTPATH + category + "/catgegory.xml", "<category/>", false);
	}

	@Override
	public List<DataFormVersionInfo> readDataFormVersionInfos(String formId) {
		List<DataFormVersionInfo> result = new ArrayList<DataFormVersionInfo>();
		// Builds five entries, formId + "/0" through formId + "/4", using the same string for both
		// constructor arguments, and never touches the store.
		for (int i=0; i<5; i++) {
			result.add(new DataFormVersionInfo(formId+"/"+i, formId+"/"+i) );
		}
		return result;
	}

	@Override
	public boolean checkIfToAlwaysCreateNewInstance() {
		return false;
	}

	private List<DataFormDefinition> readAllDataForms() {

		List<DataFormDefinition> result = new ArrayList();

		{
			
			// Reads and unmarshals every "_form.xml" stream in the root listing; a form that
			// cannot be read or parsed is silently skipped.
			List<String> fileNames = m_streamStore.getContainedStreams(ROOTPATH, false);
			for (String fileName : fileNames) {
				if (fileName.endsWith(POSTFIX_FORM)) {
					try {
						String xml = m_streamStore.readUTF8(ROOTPATH + "/" + fileName, true);
						DataFormDefinition dataForm = JAXBUtil.unmarshalSimpleObject(xml,
								DataFormDefinition.class);
						if (!result.contains(dataForm.getCategoryId())) {
							result.add(dataForm);
						}
					} catch (Throwable t) {
	
					}
				}
	
			}
		}

		return result;

	}

	public List<String> readIds(String postfix) {
		List<String> result = new ArrayList<String>();
		List<String> streams = m_streamStore.getContainedStreams(ROOTPATH, false);
		for (String stream : streams) {
			if (stream.endsWith(postfix)) {
				// Removes the suffix from the stream name, so "abc_data.xml" with "_data.xml"
				// gives "abc".
				result.add(stream.substring(0, stream.length()-postfix.length()));
			}
		}
		Collections.sort(result);
		return result;
	}
	
	protected DataFormDefinition readDataForm(String formId) {
		try {
			String path = ROOTPATH + "/" + formId + POSTFIX_FORM;
			String xml = m_streamStore.readUTF8(path, true);

			DataFormDefinition result = JAXBUtil.unmarshalSimpleObject(xml,
					DataFormDefinition.class);

			return result;

		} catch (Throwable t) {
			return null;
		}
	}

	/**
	 * Returns null when the form or the dyn data it references cannot be read.
	 */
	protected DynDataDefinition readDynDataForForm(String formId) {
		// Either missing step yields null, as the Javadoc states.
		DataFormDefinition dataForm = readDataForm(formId);
		if (dataForm == null)
			return null;
		DataDynDataDefinition dataDynData = readDataDynData(dataForm.getDddId());
		if (dataDynData == null)
			return null;
		// The dyn data entity holds the real DynDataDefinition as an XML string, so it is
		// unmarshalled a second time; this call sits outside any try, so its failures propagate.
		String xml = dataDynData.getXml();
		DynDataDefinition result = JAXBUtil.unmarshalSimpleObject(xml, DynDataDefinition.class);
		return result;
	}

}
