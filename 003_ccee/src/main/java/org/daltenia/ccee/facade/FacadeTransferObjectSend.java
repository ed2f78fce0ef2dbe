/*
 * The serializable request of a facade call, built by FacadeClient and read by FacadeServer. It
 * holds the target class and method names and, for each parameter, its class name and serialized
 * bytes. Both arrays use the same order, so index i pairs a class with its value, and null arrays
 * stand for no parameters.
 */
package org.daltenia.ccee.facade;

import java.io.Serializable;

public class FacadeTransferObjectSend implements Serializable {

  String m_facadeClassName;
  String m_methodName;
  String[] m_parameterClassNames;
  byte[][] m_parameters;

  public String getFacadeClassName() {
    return m_facadeClassName;
  }

  public void setFacadeClassName(String facadeClassName) {
    m_facadeClassName = facadeClassName;
  }

  public String getMethodName() {
    return m_methodName;
  }

  public void setMethodName(String methodName) {
    m_methodName = methodName;
  }

  public String[] getParameterClassNames() {
    return m_parameterClassNames;
  }

  public void setParameterClassNames(String[] parameterClassNames) {
    m_parameterClassNames = parameterClassNames;
  }

  public byte[][] getParameters() {
    return m_parameters;
  }

  public void setParameters(byte[][] parameters) {
    m_parameters = parameters;
  }
}
