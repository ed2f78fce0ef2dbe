package org.daltenia.ccee.sjrxml.parsing;

/**
 * IData is used to access data connected to the template. The data is created by an
 * implementation of the IDemoCreator Interface.
 */
public interface IData {

}
