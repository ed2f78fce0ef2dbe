/*
 * One lookup step: from a source bean to one or many target objects.
 */
package org.daltenia.ccee.db.dofw.finder;

import java.util.List;

public interface IFindNext<TOCLASS> {

	public TOCLASS find(Object fromInstance);

	public List<TOCLASS> findList(Object fromInstance);
}
