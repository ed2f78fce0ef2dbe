/*
 * Stores a form bound to DODataPropertyFile through TestForms and looks it up by that class name
 * through DataLogic. It then renders a PDF for an entity, whose text must show the entity's name
 * in place of #{name}. The lookup only works if the stored className attribute matches the class
 * name that is passed in.
 */
package org.daltenia.ccee.sjrxml;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.daltenia.ccaddons.pbc.sjrxml.logic.DataFormDefinition;
import org.daltenia.ccaddons.pbc.sjrxml.logic.DataLogic;
import org.daltenia.ccee.daltenia_sjrxml.data.entities.DODataPropertyFile;
import org.daltenia.testsupport.TestForms;
import org.junit.jupiter.api.Test;

public class JRXMLGeneratorLogicByEntityTest
{
	@Test
	void rendersTheStoredFormOfTheEntitysClass() throws Exception
	{
		TestForms.store("pt_entity", "Entity: #{name}",
				"<dynDataDefinition id=\"TOP\" className=\"" + DODataPropertyFile.class.getName() + "\"/>");
		DODataPropertyFile entity = new DODataPropertyFile();
		entity.setName("Order labels");
		List<DataFormDefinition> forms = DataLogic.findDataFormDefintionsForEntityClass(DODataPropertyFile.class.getName());
		// The test assumes that the form just stored is the first match for the class.
		assertEquals("pt_entity", forms.get(0).getId());
		byte[] pdf = JRXMLGeneratorLogicByEntity.instance().createPDF(forms.get(0), entity);
		assertTrue(TestForms.pdfText(pdf).contains("Entity: Order labels"));
	}
}
