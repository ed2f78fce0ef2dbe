/*
 * Contract for deciding whether the running instance should act as the active one.
 */
package org.daltenia.ccee.quartz.logic;

public interface IActiveInstanceChecker
{
    public boolean checkIfActiveInstance();
}
