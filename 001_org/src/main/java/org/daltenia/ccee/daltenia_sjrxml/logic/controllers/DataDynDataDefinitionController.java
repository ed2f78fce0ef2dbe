/*
 * Subclass of the generated controller for dynamic data definitions; its only member is a
 * constructor that hands the edit mode, the typed data context and the bean unchanged to the
 * generated superclass, so all behaviour comes from there.
 */
package org.daltenia.ccee.daltenia_sjrxml.logic.controllers;

import org.daltenia.ccee.daltenia_sjrxml.data.datacontexts.DCDataDynDataDefinition;
import org.daltenia.ccee.daltenia_sjrxml.data.entities.DODataDynDataDefinition;
import org.daltenia.ccee.daltenia_sjrxml.logic.controllers.generated.DataDynDataDefinitionController_GENERATED;
import org.daltenia.dataapp.view.app.ENUMEditMode;

public class DataDynDataDefinitionController extends DataDynDataDefinitionController_GENERATED {

  public DataDynDataDefinitionController(
    ENUMEditMode editMode,
    DCDataDynDataDefinition dataContext,
    DODataDynDataDefinition bean) {
    super(editMode, dataContext, bean);
  }

}
