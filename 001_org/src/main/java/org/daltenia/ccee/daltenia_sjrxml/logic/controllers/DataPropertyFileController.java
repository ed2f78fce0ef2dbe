/*
 * Subclass of the generated controller for property files; its constructor passes the edit mode,
 * the property file data context and the bean straight to the generated superclass, which supplies
 * all behaviour.
 */
package org.daltenia.ccee.daltenia_sjrxml.logic.controllers;

import org.daltenia.ccee.daltenia_sjrxml.data.datacontexts.DCDataPropertyFile;
import org.daltenia.ccee.daltenia_sjrxml.data.entities.DODataPropertyFile;
import org.daltenia.ccee.daltenia_sjrxml.logic.controllers.generated.DataPropertyFileController_GENERATED;
import org.daltenia.dataapp.view.app.ENUMEditMode;

public class DataPropertyFileController extends
    DataPropertyFileController_GENERATED {

  public DataPropertyFileController(
    ENUMEditMode editMode,
    DCDataPropertyFile dataContext,
    DODataPropertyFile bean) {
    super(editMode, dataContext, bean);
  }

}
