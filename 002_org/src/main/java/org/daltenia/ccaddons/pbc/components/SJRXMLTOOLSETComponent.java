/*
 * Page-bean wrapper component that adds nothing to its inherited behaviour.
 */
package org.daltenia.ccaddons.pbc.components;

import org.daltenia.jsfserver.elements.BaseComponentPageBeanWrapper;

public class SJRXMLTOOLSETComponent extends BaseComponentPageBeanWrapper {
   
}
