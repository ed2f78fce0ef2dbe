/*
 * Data context for one DataPropertyFile, its home object, which it saves and removes through the
 * SjrxmlPersistence singleton. Existence is checked by reading every stored property file id and
 * looking for the home object's id.
 */
package org.daltenia.ccaddons.pbc.sjrxml.logic.entities;

import java.util.List;

import org.daltenia.ccaddons.pbc.sjrxml.logic.SjrxmlPersistence;
import org.daltenia.dataapp.logic.entities.datacontext.DCDataContext;
import org.daltenia.dataapp.logic.entities.datacontext.DCKey;

public class DCDataPropertyFile extends DCDataContext<DataPropertyFile> {

  /**
   * A single static key shared by all instances, used both to fetch the file and to report the
   * home object's content type.
   */
  static final DCKey DCKEY_DataPropertyFile = new DCKey(DataPropertyFile.class);

  public DCDataPropertyFile(DataPropertyFile homeObject) {
    super(homeObject);
  }

  public DataPropertyFile getDataPropertyFile() {
    return (DataPropertyFile) getObject(DCKEY_DataPropertyFile);
  }

  @Override
  public DCKey getHomeObjectContentType() {
    return DCKEY_DataPropertyFile;
  }

  @Override
  public boolean checkIfObjectExistsInDB() {
    List<String> ids = SjrxmlPersistence.instance().readPropertyFileIds();
    // Reads the full id list on each call, so the cost grows with the number of stored files;
    // List.contains compares the ids with String equality.
    return ids.contains(((DataPropertyFile) getHomeObject()).getId());
  }

  @Override
  protected void dbRemoveObject(Object o) {
    // Rejects other types with an Error rather than an exception; the object passed on to
    // persistence is the home object, not o.
    if (o instanceof DataPropertyFile == false)
      throw new Error("Wrong class!");
    SjrxmlPersistence.instance().removePropertyFile(((DataPropertyFile) getHomeObject()));
  }

  @Override
  protected void dbSaveObject(Object o) {
    // Uses the same type check as removal, and the save likewise passes the home object.
    if (o instanceof DataPropertyFile == false)
      throw new Error("Wrong class!");
    SjrxmlPersistence.instance().savePropertyFile(((DataPropertyFile) getHomeObject()));
  }

}
