package org.daltenia.ccee.logic;

/**
 * This is the superclass for all errors that are thrown as part of any logic processing done
 * in an application. Specializations exist, like validation error etc.
 * <p>
 */
public class LogicError extends Error {

}
