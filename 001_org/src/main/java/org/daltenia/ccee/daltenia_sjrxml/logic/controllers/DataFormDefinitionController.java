/*
 * Subclass of the generated controller for form definitions; its constructor passes the edit mode,
 * the form definition data context and the bean straight to the generated superclass, which
 * supplies all behaviour.
 */
package org.daltenia.ccee.daltenia_sjrxml.logic.controllers;

import org.daltenia.ccee.daltenia_sjrxml.data.datacontexts.DCDataFormDefinition;
import org.daltenia.ccee.daltenia_sjrxml.data.entities.DODataFormDefinition;
import org.daltenia.ccee.daltenia_sjrxml.logic.controllers.generated.DataFormDefinitionController_GENERATED;
import org.daltenia.dataapp.view.app.ENUMEditMode;

public class DataFormDefinitionController extends
    DataFormDefinitionController_GENERATED {

  public DataFormDefinitionController(
    ENUMEditMode editMode,
    DCDataFormDefinition dataContext,
    DODataFormDefinition bean) {
    super(editMode, dataContext, bean);
  }

}
