package org.daltenia.ccee.logic.validation;

import java.util.List;

/**
 * Collects the results of a validation.
 * <p>
 * Instances provide all information about the results of the validation, no exception is thrown if there
 * are failures. An exception is only thrown when calling throwErrorIfInvalid while the instance contains infos.
 * <p>
 */
public class ValidationResult {

    /**
     * All infos go into this one error, which is what gets thrown, so the thrown error holds every
     * collected info.
     */
    ValidationError m_validationError = new ValidationError();

    /**
     * adds a new info
     */
    public ValidationResult add(String problem, Object validatedObject) {
        m_validationError.add(problem, validatedObject);
        return this;
    }

    /**
     * adds a new info
     */
    public ValidationResult add(String problem, Object validatedObject, String... properties) {
        m_validationError.add(problem, validatedObject, properties);
        return this;
    }

    /**
     * Scans newest first and returns the problem id of the latest info for this exact object
     * (reference match) that has no parameters, or null if none.
     */
    public String getLastObjectMessageWithoutProperties(Object o) {
        List<ValidationError.ValidationInfo> infos = getInfos();
        for (int i = infos.size() - 1; i >= 0; i--) {
            ValidationError.ValidationInfo info = infos.get(i);
            if (info.getValidatedObject() == o && info.getParameters().size() == 0) {
                return info.getProblemId();
            }
        }
        return null;
    }

    /**
     * Throws only when at least one info was added; otherwise does nothing.
     */
    public void throwErrorIfInvalid() {
        if (isInvalid()) {
            m_validationError.throwIfContainsInfos();
        }
    }

    /**
     * infos contained in this result
     */
    public List<ValidationError.ValidationInfo> getInfos() {
        return m_validationError.getInfos();
    }

    public boolean isValid() {
        return m_validationError.getInfos().size() == 0;
    }

    public boolean isInvalid() {
        return m_validationError.getInfos().size() > 0;
    }

}
