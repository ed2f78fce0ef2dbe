/*
 * Subclass of the generated list controller for dynamic data definitions; the constructor accepts
 * any data context type plus an embedded id and forwards them unchanged, and implementing
 * ICCEEConstants lets its constants be used without qualification.
 */
package org.daltenia.ccee.daltenia_sjrxml.logic.controllers;

import org.daltenia.ccee.ICCEEConstants;
import org.daltenia.ccee.daltenia_sjrxml.logic.controllers.generated.DataDynDataDefinitionListController_GENERATED;
import org.daltenia.dataapp.logic.entities.datacontext.DCDataContext;
import org.daltenia.dataapp.view.app.ENUMEditMode;

public class DataDynDataDefinitionListController extends
    DataDynDataDefinitionListController_GENERATED
    implements ICCEEConstants {

  public DataDynDataDefinitionListController(
    ENUMEditMode editMode,
    DCDataContext<?> dataContext,
    String embeddedId) {
    super(editMode, dataContext, embeddedId);
  }

}
