package org.daltenia.ccee.datacontext.dofw;

import org.daltenia.ccee.datacontext.DataContext;
import org.daltenia.ccee.datacontext.DataContextChangeLog;
import org.daltenia.ccee.db.DBAction;
import org.daltenia.ccee.db.dofw.DOFWSql;
import org.daltenia.ccee.util.ObjectHolder;

/**
 * Implementation of data context based on DOFW framework
 */
public abstract class DataContextDOFW<KEYCLASS, CONTENTTYPECLASS> extends DataContext<KEYCLASS, CONTENTTYPECLASS> {

	public DataContextDOFW(KEYCLASS pk) {
		super(pk);
	}

	@Override
	public DataContextChangeLog save() {
		// Keys are updated first so contained objects are saved with current references.
		updateKeysOfContainedObjects();
		// An anonymous class cannot assign this method's locals, so the change log comes out
		// through a holder.
		final ObjectHolder<DataContextChangeLog> changeLogHolder = new ObjectHolder<DataContextChangeLog>();
		// Inside this class plain super would mean DBAction, hence DataContextDOFW.super.save()
		// inside run.
		new DBAction() {
			@Override
			protected void run() throws Exception {
				// DOFW save
				DataContextChangeLog cl = DataContextDOFW.super.save();
				changeLogHolder.setInstance(cl);
			}

		};
		return changeLogHolder.getInstance();
	}

	@Override
	protected void saveLoadedObjects(CONTENTTYPECLASS contentType) {
		boolean isHomeObjectAndIsNew = false;
		// Read newness before super saves, since saving may change it; keys are refreshed only
		// after saving a new home object.
		if (contentType == getHomeObjectContentType()) {
			if (checkIfContainedObjectIsNew(getHomeObject())) {
				isHomeObjectAndIsNew = true;
			}
		}
		super.saveLoadedObjects(contentType);
		if (isHomeObjectAndIsNew) {
			// update references
			updateKeysOfContainedObjects();
		}
	}

	@Override
	public void dbDeleteAll() {
		new DBAction() {

			@Override
			protected void run() throws Exception {
				// Associated objects go first, so none outlives its home object.
				dbDeleteAssociatedObjects();
				dbDeleteHomeObject();
			}

		};
	}

	@Override
	public boolean checkIfObjectExistsInDB() {
		return DOFWSql.checkIfObjectAlreadyExists(getHomeObject());
	}

	/**
	 * needs to trigger updates of key of objects contained, to make sure that
	 * also multi-references are filled up in the correct way
	 */
	public void updateKeysOfContainedObjects() {
		// nothing to be done here - to be overwritten by user
	}

	@Override
	protected void postProcessSetObject() {
		super.postProcessSetObject();
		updateKeysOfContainedObjects();
	}

	@Override
	protected void postProcessAddListObject() {
		super.postProcessAddListObject();
		updateKeysOfContainedObjects();
	}

	/**
	 * Deletes the home object.
	 */
	protected void dbDeleteHomeObject() {
		dbRemoveObject(getHomeObject());
	}

	/**
	 * needs to be overwritten by inheriting classes to do child related
	 * deletions
	 */
	protected void dbDeleteAssociatedObjects() {
		// nothing to be done here on default level
	}

	@Override
	protected void dbRemoveObject(Object obj) {
		DOFWSql.deleteObject(obj);
	}

	@Override
	protected void dbSaveObject(Object obj) {
		DOFWSql.saveObject(obj);
	}

}
