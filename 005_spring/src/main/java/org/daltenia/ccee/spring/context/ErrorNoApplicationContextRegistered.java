/*
 * Error type that adds no members of its own.
 */
package org.daltenia.ccee.spring.context;

public class ErrorNoApplicationContextRegistered extends Error {

}
