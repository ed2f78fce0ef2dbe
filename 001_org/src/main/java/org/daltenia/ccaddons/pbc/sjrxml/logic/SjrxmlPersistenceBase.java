/*
 * Builds the list reads of ISjrxmlPersistence from a subclass's id lists and single-item reads,
 * and reads template XML from the classpath. Items whose read returns null are left out, and both
 * lists are then sorted by id.
 */
package org.daltenia.ccaddons.pbc.sjrxml.logic;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.daltenia.util.file.ClassloaderReader;

public abstract class SjrxmlPersistenceBase implements ISjrxmlPersistence
{
	public List<DataDynDataDefinition> readDataDynDataDefinitions()
	{
		List<String> ids = readDynDataIds();
		List<DataDynDataDefinition> result = new ArrayList<DataDynDataDefinition>();
		for (String id : ids)
		{
			DataDynDataDefinition dddd = readDataDynData(id);
			if (dddd == null)
				continue;
			result.add(dddd);
		}
		sortDataDynDataDefinitions(result);
		return result;
	}

	public List<DataFormDefinition> readDataFormDefinitions()
	{
		List<String> catIds = readCategories();
		List<DataFormDefinition> result = new ArrayList<DataFormDefinition>();
		for (String catId : catIds)
		{
			// Walks every category and every form id in it, reading the runtime variant of each
			// form.
			List<String> formIds = readFormsInCategory(catId);
			for (String formId : formIds)
			{
				DataFormDefinition form = readDataFormForRuntime(formId);
				if (form == null)
					continue;
				result.add(form);
			}
		}
		sortDataFormDefinitions(result);
		return result;
	}

	public String createEmptySjrxml()
	{
		// The template is read from the classpath next to this package, for example
		// org/daltenia/ccaddons/pbc/sjrxml/logic/template_form.xml.
		String path = SjrxmlPersistenceBase.class.getPackage().getName().replace(".", "/");
		String sjrxml = new ClassloaderReader(true).readUTF8File(path + "/template_form.xml", true);
		return sjrxml;
	}

	public String createEmptyDdd()
	{
		String path = SjrxmlPersistenceBase.class.getPackage().getName().replace(".", "/");
		String dddxml = new ClassloaderReader(true).readUTF8File(path + "/template_ddd.xml", true);
		return dddxml;
	}

	protected void sortDataDynDataDefinitions(
			List<DataDynDataDefinition> result
			)
	{
		// Ids are compared with String.compareTo after turning null into the empty string, so
		// entries without an id sort first; for example ids null, "b", "A" come out as null, "A",
		// "b", because uppercase letters sort before lowercase.
		Collections.sort(result, new Comparator<DataDynDataDefinition>()
		{

			@Override
			public int compare(DataDynDataDefinition o1, DataDynDataDefinition o2)
			{
				String s1 = o1.getId();
				String s2 = o2.getId();
				if (s1 == null)
					s1 = "";
				if (s2 == null)
					s2 = "";
				return s1.compareTo(s2);
			}
		});
	}

	protected void sortDataFormDefinitions(
			List<DataFormDefinition> result
			)
	{
		// Same order as for data definitions: null ids first, then case-sensitive by id.
		Collections.sort(result, new Comparator<DataFormDefinition>()
		{
			@Override
			public int compare(DataFormDefinition o1, DataFormDefinition o2)
			{
				String s1 = o1.getId();
				String s2 = o2.getId();
				if (s1 == null)
					s1 = "";
				if (s2 == null)
					s2 = "";
				return s1.compareTo(s2);
			}
		});
	}
}
