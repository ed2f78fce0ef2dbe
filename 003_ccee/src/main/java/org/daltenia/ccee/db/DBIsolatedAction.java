package org.daltenia.ccee.db;

/**
 * DBAction that should be executed in isolation from other DB Actions, e.g. if an error occurs within the action it creates a rollback without
 * influencing the surrounding actions.
 */
public abstract class DBIsolatedAction extends DBAction {

    public DBIsolatedAction() {
        super();
    }

    public DBIsolatedAction(String contextName) {
        super(contextName);
    }

    /**
     * Isolation mode is entered before the base preparation and left after the base cleanup, so
     * both steps run inside it.
     */
    @Override
    void beforeQuery() throws Exception {
        DBAccess.startIsolationMode();
        super.beforeQuery();
    }

    @Override
    void inFinally() throws Exception {
        super.inFinally();
        DBAccess.endIsolationMode();
    }
}
