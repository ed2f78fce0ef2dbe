/*
 * Collects validation problems as a list of infos, each holding a problem id, the validated
 * object, a set of property names and an ordered list of parameters. Each add overload builds an
 * info, skips it if an equal one is already held, and returns this so calls can be chained. Once
 * filling is done, throwIfContainsInfos throws the error itself, but only if at least one info was
 * added. getMessage renders the held infos as text.
 */
package org.daltenia.ccee.logic.validation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.daltenia.ccee.logic.LogicError;
import org.daltenia.util.valuemgmt.ValueManager;

/**
 * Error that carries validation info in case of invalid data.
 * <p>
 */
public class ValidationError extends LogicError {

    /**
     * Inner non-static class, so each info is bound to an enclosing ValidationError; its fields
     * are filled directly by the add methods.
     */
    public class ValidationInfo {

        Object i_validatedObject;
        Set<String> i_properties = new HashSet<String>();
        String i_problemId;
        List<String> i_parameters = new ArrayList<String>();

        public Object getValidatedObject() {
            return i_validatedObject;
        }

        /**
         * Returns the live set, not a copy, so changes by callers alter the stored info and later
         * duplicate checks.
         */
        public Set<String> getProperties() {
            return i_properties;
        }

        public String getProblemId() {
            return i_problemId;
        }

        public List<String> getParameters() {
            return i_parameters;
        }

        /**
         * Joins problem id, parameters in given order, then properties sorted, each followed by
         * "/"; sorting makes HashSet order irrelevant. Example: id "P", parameters ["a"],
         * properties {"y","x"} give "P/a/x/y/".
         */
        private String toDataString() {
            StringBuffer result = new StringBuffer();
            result.append(i_problemId);
            result.append("/");
            for (String param : i_parameters) {
                result.append(param);
                result.append("/");
            }
            List<String> sortedProperties = new ArrayList<String>(i_properties);
            Collections.sort(sortedProperties);
            for (String property : sortedProperties) {
                result.append(property);
                result.append("/");
            }
            return result.toString();
        }

    }

    List<ValidationInfo> m_infos = new ArrayList<ValidationInfo>();

    /**
     * infos contained in this exception instance
     */
    public List<ValidationInfo> getInfos() {
        return m_infos;
    }

    /**
     * adds a new info
     */
    public ValidationError add(String problem, Object validatedObject) {
        ValidationInfo vi = new ValidationInfo();
        vi.i_problemId = problem;
        vi.i_validatedObject = validatedObject;
        // An equal info already present leaves the list unchanged, yet the call still returns
        // this.
        if (checkIfVaidationInfoAlreadyIsContained(vi) == false) {
            m_infos.add(vi);
        }
        return this;
    }

    /**
     * adds a new info
     */
    public ValidationError add(String problem, Object validatedObject, String... properties) {
        ValidationInfo vi = new ValidationInfo();
        vi.i_problemId = problem;
        vi.i_validatedObject = validatedObject;
        // A null varargs array adds no properties; repeated names collapse in the set.
        if (properties != null) {
            for (String property : properties) {
                vi.i_properties.add(property);
            }
        }
        if (checkIfVaidationInfoAlreadyIsContained(vi) == false) {
            m_infos.add(vi);
        }
        return this;
    }

    /**
     * Two infos match only if they hold the very same object (==), equal problem ids, equal set
     * and list sizes, and equal data strings. The size checks avoid building strings, and the new
     * info's string is built at most once.
     */
    protected boolean checkIfVaidationInfoAlreadyIsContained(ValidationInfo vi) {
        String viDataString = null;
        for (ValidationInfo i : m_infos) {
            if (i.i_validatedObject == vi.i_validatedObject && ValueManager.checkIfStringsAreEqual(i.i_problemId, vi.i_problemId) && i.i_properties.size() == vi.i_properties.size()
                    && i.i_parameters.size() == vi.i_parameters.size()) {
                if (viDataString == null) {
                    viDataString = vi.toDataString();
                }
                String iDataString = i.toDataString();
                if (ValueManager.checkIfStringsAreEqual(iDataString, viDataString)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * adds a new info with a single property and parameters
     */
    public ValidationError add(String problem, Object validatedObject, String property, String[] parameters) {
        // A null property becomes a null array, so the info gets no properties.
        String[] properties = null;
        if (property != null) {
            properties = new String[] { property };
        }
        return add(problem, validatedObject, properties, parameters);
    }

    /**
     * adds a new info with properties and parameters
     */
    public ValidationError add(String problem, Object validatedObject, String[] properties, String[] parameters) {
        ValidationInfo vi = new ValidationInfo();
        vi.i_problemId = problem;
        vi.i_validatedObject = validatedObject;
        if (properties != null) {
            for (String property : properties) {
                vi.i_properties.add(property);
            }
        }
        if (parameters != null) {
            for (String parameter : parameters) {
                vi.getParameters().add(parameter);
            }
        }
        if (checkIfVaidationInfoAlreadyIsContained(vi) == false) {
            m_infos.add(vi);
        }
        return this;
    }

    /**
     * throw validation error (if it contains infos) or do nothing in case of positive validation result
     */
    public void throwIfContainsInfos() {
        // Since this is an Error, the throw is unchecked and needs no throws clause.
        if (m_infos.size() > 0) {
            throw this;
        }
    }

    @Override
    public String getMessage() {
        StringBuffer sb = new StringBuffer();
        sb.append("Validation error: ");
        for (ValidationInfo info : m_infos) {
            // The validated object follows the problem id with no separator, each property goes on
            // its own "...." line, and parameters are left out.
            sb.append("\n" + info.getProblemId());
            sb.append("" + info.getValidatedObject());
            for (String property : info.getProperties()) {
                sb.append("\n...." + property);
            }
        }
        return sb.toString();
    }

}
