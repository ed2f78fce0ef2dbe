/*
 * Edit controller for a DataPropertyFile bean. It hands the edit mode, data context and bean to
 * the generic bean controller and registers name as the one mandatory property.
 */
package org.daltenia.ccaddons.pbc.sjrxml.logic.controller;

import org.daltenia.ccaddons.pbc.sjrxml.logic.entities.DCDataPropertyFile;
import org.daltenia.ccaddons.pbc.sjrxml.logic.entities.DataPropertyFile;
import org.daltenia.dataapp.controller.app.BeanInstanceControllerDOFW;
import org.daltenia.dataapp.view.app.ENUMEditMode;

public class DataPropertyFileController extends BeanInstanceControllerDOFW<DataPropertyFile> {

  public DataPropertyFileController(ENUMEditMode editMode,
      DCDataPropertyFile dataContext,
      DataPropertyFile bean) {
    super(editMode,
        dataContext,
        bean);
    addMandatoryProperty("name");
  }

}
