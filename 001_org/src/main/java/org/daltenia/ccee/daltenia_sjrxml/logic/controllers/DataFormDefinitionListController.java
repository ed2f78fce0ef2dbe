/*
 * Subclass of the generated list controller for form definitions; the constructor forwards the
 * edit mode, an untyped data context and an embedded id, and ICCEEConstants makes its constants
 * usable unqualified.
 */
package org.daltenia.ccee.daltenia_sjrxml.logic.controllers;

import org.daltenia.ccee.ICCEEConstants;
import org.daltenia.ccee.daltenia_sjrxml.logic.controllers.generated.DataFormDefinitionListController_GENERATED;
import org.daltenia.dataapp.logic.entities.datacontext.DCDataContext;
import org.daltenia.dataapp.view.app.ENUMEditMode;

public class DataFormDefinitionListController extends
    DataFormDefinitionListController_GENERATED
    implements ICCEEConstants {

  public DataFormDefinitionListController(
    ENUMEditMode editMode,
    DCDataContext<?> dataContext,
    String embeddedId) {
    super(editMode, dataContext, embeddedId);
  }

}
