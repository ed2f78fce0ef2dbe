package org.daltenia.ccee.datacontext;

import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.daltenia.ccee.db.dofw.DOFWSql;
import org.daltenia.ccee.util.CloneUtil;
import org.daltenia.util.valuemgmt.PojoManager;
import org.daltenia.util.valuemgmt.ValueManager;

public abstract class DataContext<HOMEOBJECTCLASS, CONTENTTYPECLASS> {

    public static interface IListener<CONTENTTYPECLASS> {

        public void reactOnObjectUpdate(CONTENTTYPECLASS contentType, Object object);

        public void reactOnListUpdate(CONTENTTYPECLASS contentType, List<?> objects);

        public void reactOnSave();
    }

    public static class DefaultListener<CONTENTTYPECLASS> implements IListener<CONTENTTYPECLASS> {

        @Override
        public void reactOnObjectUpdate(CONTENTTYPECLASS contentType, Object object) {

        }

        @Override
        public void reactOnListUpdate(CONTENTTYPECLASS contentType, List<?> objects) {

        }

        @Override
        public void reactOnSave() {

        }

    }

    Set<IListener<CONTENTTYPECLASS>> m_listeners = new HashSet<IListener<CONTENTTYPECLASS>>();

    HOMEOBJECTCLASS m_homeObject;

    boolean m_homeObjectExistsInDB;

    Map<CONTENTTYPECLASS, Object> m_content = new HashMap<CONTENTTYPECLASS, Object>();

    Map<Object, String> m_objectHashcodes = new HashMap<Object, String>();

    Set<Object> m_removedObjects = new HashSet<Object>();

    Set<Object> m_newObjects = new HashSet<Object>();

    /**
     * The pairs are [real bean to be saved], [clone created when the bean was registered]. The clone is logged as the state before the
     * change when a changed bean is saved.
     */
    Map<Object, Object> m_clonedReadObjects = new HashMap<Object, Object>();

    DataContextChangeLog m_tempSaveLog = null;

    DataContext<?, ?> m_parentContext = null;

    Map<Object, DataContext<?, ?>> m_childContexts = new HashMap<Object, DataContext<?, ?>>();

    /**
     * This runs in the superclass constructor, so subclass overrides of checkIfObjectExistsInDB
     * and getHomeObjectContentType run before subclass fields are initialized and must not depend
     * on them.
     */
    public DataContext(HOMEOBJECTCLASS homeObject) {
        registerHomeObject(homeObject);
    }

    public void addListener(IListener<CONTENTTYPECLASS> listener) {
        m_listeners.add(listener);
    }

    public void removeListener(IListener<CONTENTTYPECLASS> listener) {
        m_listeners.remove(listener);
    }

    /**
     * clear all content from the data context, deleting all transient change information existing inside.
     */
    public void clear() {
        m_content.clear();
        m_childContexts.clear();
        resetChangeInfos();
    }

    /**
     * This is the save method of the DataContext. It performs the removals, inserts and updates that must be done for the contained
     * beans and returns the log of these changes.
     */
    public DataContextChangeLog save() {
        // The log must exist before saveLoadedObjects runs, because every insert, update and
        // removal is recorded into it.
        m_tempSaveLog = new DataContextChangeLog();
        saveLoadedObjects();
        // Keep the log before resetChangeInfos sets the field back to null.
        DataContextChangeLog result = m_tempSaveLog;
        // Takes new hashes and clones of all content, so the state just saved becomes the baseline
        // for later change checks.
        resetChangeInfos();
        m_homeObjectExistsInDB = true;

        /**
         * Notify the listeners that something was saved
         */
        notifySave();

        /**
         * return the result
         */
        return result;
    }

    /**
     * Deletes all content; a child data context also deletes its existing home object from the DB.
     */
    public final void delete() {
        // Only a child context deletes its own home object row, and only if it was already stored;
        // a root context leaves its home object to dbDeleteAll or to the caller.
        if (m_homeObjectExistsInDB && m_parentContext != null) {
            DOFWSql.deleteObject(m_homeObject);
        }
        dbDeleteAll();
        clear();
        // Puts the home object back into the emptied content; checkIfObjectExistsInDB is asked
        // again, so it can now count as new.
        registerHomeObject(m_homeObject);
    }

    /**
     * Checks if the content was changed - by analyzing if new, removed objects exist or existing objects have changed
     */
    public boolean checkIfContentWasChanged() {
        if (!m_newObjects.isEmpty()) {
            return true;
        }
        if (!m_removedObjects.isEmpty()) {
            return true;
        }
        for (CONTENTTYPECLASS key : m_content.keySet()) {
            Object object = getContent(key, false);
            if (object instanceof List) {
                List list = (List) object;
                // List items are checked one by one; the hash stored for the list itself is not
                // used here.
                for (Object item : list) {
                    if (checkIfObjectWasChanged(item)) {
                        return true;
                    }
                }
            } else {
                if (checkIfObjectWasChanged(object)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * is new?
     */
    public boolean isNew() {
        return !m_homeObjectExistsInDB;
    }

    /**
     * Get or create the child data context for a bean, using the given data context class for the child.
     */
    public <OBJTYPE extends DataContext<?, ?>> OBJTYPE getCreateChildDataContext(Object bean, Class<OBJTYPE> dcClass) {
        if (bean == null) {
            throw new Error("Bean passed as null");
        }
        if (dcClass == null) {
            throw new Error("dcClass passed as null");
        }
        try {
            // Children are kept in a HashMap keyed by the bean, so the bean's equals and hashCode
            // decide which child is found.
            OBJTYPE result = (OBJTYPE) m_childContexts.get(bean);
            if (result == null) {
                /**
                 * Get the constructor for the data context class
                 */
                Constructor<OBJTYPE> constructor = dcClass.getConstructor(bean.getClass());
                result = constructor.newInstance(bean);
                result.m_parentContext = this;
                m_childContexts.put(bean, result);
            }
            return result;
        } catch (Throwable exception) {
            // Any failure, including exceptions thrown by the child's constructor, ends up as this
            // Error without the original cause.
            throw new Error("Could not create child data context: " + dcClass.getName() + ", " + bean.getClass().getName());
        }

    }

    /**
     * Getting the parent data context
     */
    public DataContext<?, ?> getParentDataContext() {
        return m_parentContext;
    }

    /**
     * Get the child data context existing for that bean, or null if there is none
     */
    protected DataContext<?, ?> getChildDataContext(Object bean) {
        if (bean == null) {
            throw new Error("Bean passed as null");
        }
        DataContext<?, ?> result = m_childContexts.get(bean);
        return result;
    }

    /**
     * Defines which object is the home object
     */
    protected final void registerHomeObject(HOMEOBJECTCLASS homeObject) {
        m_homeObject = homeObject;
        registerHomeObjectInContent(homeObject);
    }

    /**
     * Registers the home object in the content.
     */
    protected final void registerHomeObjectInContent(HOMEOBJECTCLASS homeObject) {
        // The existing home object is stored without being marked new; a home object not yet in
        // the DB is marked new so the next save inserts it.
        boolean exists = checkIfObjectExistsInDB();
        if (exists) {
            m_homeObjectExistsInDB = true;
            setObject(getHomeObjectContentType(), homeObject, false);
        } else {
            m_homeObjectExistsInDB = false;
            setObject(getHomeObjectContentType(), homeObject);
        }

    }

    /**
     * allows determining if an object exists in the database (and needs an update there) or not
     */
    abstract protected boolean checkIfObjectExistsInDB();

    /**
     * set one non-list object in the content
     */

    protected final void setObject(CONTENTTYPECLASS contentType, Object object) {
        if (object instanceof List) {
            throw new Error("The object type is a List but should be a single object. " + contentType);
        }
        setObject(contentType, object, true);
        // Runs on every call, even when setObject returned early because the same object was
        // already set.
        postProcessSetObject();
    }

    /**
     * set one non-list object in the content - with the option to register it as new or changed
     */
    protected final void setObject(CONTENTTYPECLASS contentType, Object object, boolean asNewObject) {
        Object oldObject = m_content.get(contentType);
        // Same instance: no change is recorded and no listener is notified.
        if (oldObject == object) {
            return;
        }
        m_content.put(contentType, object);
        if (asNewObject) {
            // If the old object was new and never saved, this only cancels its pending insert.
            if (oldObject != null) {
                registerRemovedObject(oldObject);
            }
            if (object != null) {
                registerNewObject(object);
                notifyObjectUpdate(contentType, object);
            }
        } else {
            // Loaded objects are only snapshotted; the replaced object is not registered as
            // removed and listeners are not notified.
            registerObjectHashcodeAndObjectClones(object);
        }
    }

    /**
     * Add one non-list object into the content
     */
    protected final void addListObject(CONTENTTYPECLASS contentType, Object object) {
        // The original list is needed so the add changes the stored content; it throws if reading
        // yields null instead of a list.
        List list = getObjects(contentType, true, true);
        list.add(object);
        registerNewObject(object);
        notifyListUpdate(contentType, list);
        postProcessAddListObject();
    }

    /**
     * override this to do some additional things when setting an object
     */
    protected void postProcessSetObject() {

    }

    /**
     * Add one non-list object at a certain position into the list
     */
    protected final void addListObject(CONTENTTYPECLASS contentType, int index, Object object) {
        List list = getObjects(contentType, true, true);
        list.add(index, object);
        registerNewObject(object);
        notifyListUpdate(contentType, list);
        postProcessAddListObject();
    }

    /**
     * override this to do some additional things when adding an object to a list
     */
    protected void postProcessAddListObject() {

    }

    /**
     * remove one non-list object from the content
     */
    protected final void removeListObject(CONTENTTYPECLASS contentType, Object object) {
        List list = getObjects(contentType, true, true);
        list.remove(object);
        registerRemovedObject(object);
        notifyListUpdate(contentType, list);
    }

    /**
     * clear a list from the content
     */
    protected final void clearList(CONTENTTYPECLASS contentType) {
        List list = getObjects(contentType, true, true);
        // Each item is registered as removed before the list is emptied; after clear() there would
        // be nothing left to iterate.
        for (Object object : list) {
            registerRemovedObject(object);
        }
        list.clear();
        notifyListUpdate(contentType, list);
    }

    /**
     * Checks if an entry for a content type is already loaded
     */
    final protected boolean checkIfLoaded(CONTENTTYPECLASS contentType) {
        return m_content.containsKey(contentType);
    }

    /**
     * get home object out of the content
     */
    protected final HOMEOBJECTCLASS getHomeObject() {
        return m_homeObject;
    }

    /**
     * get one non-list object from the content
     */
    protected final Object getObject(CONTENTTYPECLASS contentType) {
        return getObject(contentType, true);
    }

    /**
     * get one non-list object from the content with determining if it should be read if not available
     */
    protected final Object getObject(CONTENTTYPECLASS contentType, boolean readIfNotAvailable) {
        Object result = getContent(contentType, readIfNotAvailable);
        if (result instanceof List) {
            throw new Error("The result type is a List but should be a single object.");
        }
        return result;
    }

    /**
     * get one list object from the content
     */
    protected final List<?> getObjects(CONTENTTYPECLASS contentType) {
        return getObjects(contentType, true, false);
    }

    /**
     * get a list of objects from the content - with option if original list shall be returned or a copy
     */
    protected List<?> getObjects(CONTENTTYPECLASS contentType, boolean readIfNotAvailable, boolean originalList) {
        Object list = getContent(contentType, readIfNotAvailable);
        if (list == null) {
            if (readIfNotAvailable) {
                // readContent must return an empty list for list content types; null is only
                // allowed when reading is not requested.
                throw new Error("The result of reading a list of objects must no be null - but an empty list!");
            } else {
                return null;
            }
        }
        if (!(list instanceof List)) {
            throw new Error("The result type is a single object but should be a list.");
        }
        List<?> result = null;
        if (originalList) {
            result = (List) list;
        } else {
            // A shallow copy: changing the returned list does not change the content, but the
            // beans are shared.
            result = new ArrayList((List) list);
        }
        return result;
    }

    /**
     * Removals go first, and a removed bean's child context is deleted together with it.
     */
    protected final void saveLoadedObjects() {
        /**
         * first process all removed objects, including the deletion of their child data contexts
         */
        for (Object object : m_removedObjects) {
            m_tempSaveLog.m_objectsRemoved.add(object);
            dbRemoveObject(object);
            DataContext<?, ?> childDataContext = getChildDataContext(object);
            if (childDataContext != null) {
                childDataContext.delete();
            }
        }

        /**
         * Retrieve the sequence in which the keys of the content are being saved. This can be overridden depending on the content types.
         */
        List<CONTENTTYPECLASS> sortedKeys = getKeySequenceForUpdate();

        for (CONTENTTYPECLASS key : sortedKeys) {
            saveLoadedObjects(key);
        }

    }

    protected void saveLoadedObjects(CONTENTTYPECLASS key) {
        Object object = getContent(key, false);
        if (object instanceof List) {
            List list = (List) object;
            for (Object item : list) {
                saveLoadedObject(item);
            }
        } else {
            saveLoadedObject(object);
        }
    }

    /**
     * Default key sequence: the home object's content type first, then all other content types
     */
    protected List<CONTENTTYPECLASS> getKeySequenceForUpdate() {
        // Example: keys [A, HOME, B] give [HOME, A, B]. Keys are compared by identity, so the home
        // type must be the same instance that getHomeObjectContentType returns.
        List<CONTENTTYPECLASS> result = new ArrayList<CONTENTTYPECLASS>();
        for (CONTENTTYPECLASS key : m_content.keySet()) {
            if (key == getHomeObjectContentType()) {
                result.add(0, key);
            } else {
                result.add(key);
            }
        }
        return result;
    }

    private boolean saveLoadedObject(Object object) {
        if (object == null) {
            return false;
        }

        /**
         * In a child data context the home object is saved by the parent data context.
         */
        if (m_parentContext != null && object == getHomeObject()) {
            return false;
        }

        /**
         * child data context for the object, if any
         */
        DataContext<?, ?> childDataContext = getChildDataContext(object);

        /**
         * save - if new
         */
        if (m_newObjects.contains(object)) {
            // The bean is inserted before its child context is saved, so the child's rows are
            // written after their parent row.
            m_tempSaveLog.m_objectsInserted.add(object);
            dbSaveObject(object);
            if (childDataContext != null) {
                childDataContext.save();
            }
            return true;
        }

        /**
         * save - if loaded and updated
         */
        if (childDataContext != null) {
            // The child is saved even when the bean itself is unchanged, since only its own
            // content may have changed.
            childDataContext.save();
        }

        if (!checkIfObjectWasChanged(object)) {
            /**
             * loaded, but not changed
             */
            return false;
        } else {
            m_tempSaveLog.m_objectsChanged.add(object);
            // The clone taken when the bean was loaded or last saved is logged as its state before
            // the change.
            m_tempSaveLog.m_objectsChangedBefore.add(m_clonedReadObjects.get(object));
            dbSaveObject(object);
            return true;
        }
    }

    /**
     * Get content of one content type from internal map, with option to read the data if it was not available yet.
     */
    final protected Object getContent(CONTENTTYPECLASS contentType, boolean readIfNotAvailable) {
        Object result = m_content.get(contentType);
        // The checkIfLoaded test keeps a null that was stored on purpose from triggering another
        // read.
        if (result == null && readIfNotAvailable && !checkIfLoaded(contentType)) {
            result = readContent(contentType);
            // Read content gets its hash and clone taken right away, so later changes can be
            // detected against it.
            registerObjectHashcodeAndObjectClones(result);
            m_content.put(contentType, result);
        }
        return result;
    }

    abstract protected Object readContent(CONTENTTYPECLASS contentType);

    abstract protected void dbSaveObject(Object object);

    abstract protected void dbRemoveObject(Object object);

    abstract protected void dbDeleteAll();

    abstract protected CONTENTTYPECLASS getHomeObjectContentType();

    protected boolean checkIfContainedObjectIsNew(Object object) {
        return m_newObjects.contains(object);
    }

    private void resetChangeInfos() {
        m_tempSaveLog = null;
        m_removedObjects.clear();
        m_newObjects.clear();
        m_clonedReadObjects.clear();
        for (Object object : m_content.values()) {
            registerObjectHashcodeAndObjectClones(object);
        }
    }

    private void registerObjectHashcodeAndObjectClones(Object object) {
        if (object == null) {
            return;
        }
        if (object instanceof List) {
            List<?> beanList = (List) object;
            String listHashcode = PojoManager.calculateHashForListOfPojos(beanList);
            m_objectHashcodes.put(beanList, listHashcode);
            for (Object bean : beanList) {
                registerObjectHashcodeAndObjectClones(bean);
            }
        } else {
            String hashcode = PojoManager.calculateHashForPojo(object);
            m_objectHashcodes.put(object, hashcode);
            // Every non-list bean must be Serializable, or this cast throws a ClassCastException.
            m_clonedReadObjects.put(object, CloneUtil.createClone((Serializable) object));
        }
    }

    private void registerRemovedObject(Object object) {
        if (object == null) {
            return;
        }
        // Removing a bean that was never saved only cancels its insert; no DB removal is recorded
        // for it.
        if (m_newObjects.contains(object)) {
            m_newObjects.remove(object);
        } else {
            m_removedObjects.add(object);
        }

        m_objectHashcodes.remove(object);
    }

    private void registerNewObject(Object object) {
        if (object == null) {
            return;
        }
        m_newObjects.add(object);
    }

    private boolean checkIfObjectWasChanged(Object object) {
        // Compares against the hash taken when the bean was loaded or last saved; the bean's
        // current field values decide, not its identity.
        String hashcodeBefore = m_objectHashcodes.get(object);
        String hashcodeNow = PojoManager.calculateHashForPojo(object);
        if (ValueManager.checkIfStringsAreEqual(hashcodeBefore, hashcodeNow)) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Listener notifications
     */

    private void notifySave() {
        // Listeners are kept in a HashSet, so they are notified in no defined order.
        for (IListener listener : m_listeners) {
            listener.reactOnSave();
        }
    }

    private void notifyListUpdate(CONTENTTYPECLASS contentType, List list) {
        for (IListener listener : m_listeners) {
            listener.reactOnListUpdate(contentType, list);
        }
    }

    private void notifyObjectUpdate(CONTENTTYPECLASS contentType, Object object) {
        for (IListener listener : m_listeners) {
            listener.reactOnObjectUpdate(contentType, object);
        }
    }
}
