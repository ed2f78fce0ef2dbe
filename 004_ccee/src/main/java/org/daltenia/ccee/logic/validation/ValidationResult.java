/*
 * Wraps one ValidationError and reports whether any problems were recorded in it. Each add
 * delegates to that error and returns this for chaining; throwErrorIfInvalid throws the same error
 * object once it holds entries.
 */
package org.daltenia.ccee.logic.validation;

import java.util.List;

import org.daltenia.ccee.logic.validation.ValidationError.ValidationInfo;

/**
 * Triggered result of validation.
 * <p>
 * The method "isValid" states that no validation problems were detected.
 */
public class ValidationResult
{
    ValidationError m_validationError = new ValidationError();

    public ValidationResult add(String p_problem, Object p_validatedObject)
    {
        m_validationError.add(p_problem, p_validatedObject);
        return this;
    }

    public ValidationResult add(String p_problem, Object p_validatedObject, String... p_properties)
    {
        m_validationError.add(p_problem, p_validatedObject, p_properties);
        return this;
    }

    /**
     * Walks the entries from newest to oldest, matching the object by identity (==) rather than
     * equals, and returns the problem id of the latest matching entry whose parameter list is
     * empty; returns null when none matches.
     */
    public String getLastObjectMessageWithoutProperties(Object o)
    {
        List<ValidationInfo> infos = getInfos();
        for (int i = infos.size() - 1; i >= 0; i--) {
            ValidationInfo info = infos.get(i);
            if (info.getValidatedObject() == o && info.getParameters().size() == 0) {
                return info.getProblemId();
            }
        }
        return null;
    }

    public void throwErrorIfInvalid()
    {
        if (isInvalid()) {
            m_validationError.throwIfContainsInfos();
        }
    }

    public List<ValidationInfo> getInfos()
    {
        return m_validationError.getInfos();
    }

    public boolean isValid()
    {
        return (m_validationError.getInfos().size() == 0);
    }

    public boolean isInvalid()
    {
        return (m_validationError.getInfos().size() > 0);
    }

}
