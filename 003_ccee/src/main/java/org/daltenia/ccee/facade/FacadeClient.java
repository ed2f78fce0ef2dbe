/*
 * Performs a remote facade call. The class and method names, the parameter class names and each
 * parameter serialized to bytes go into a FacadeTransferObjectSend, and the IFacadeTransfer given
 * at construction carries it and returns a FacadeTransferObjectReceive. If the reply holds
 * exception bytes, the application exception inside is rethrown; otherwise the result bytes are
 * deserialized and returned.
 */
package org.daltenia.ccee.facade;

import java.io.Serializable;

import org.daltenia.ccee.util.SerializationUtil;

public class FacadeClient {

  IFacadeTransfer m_transfer;

  public FacadeClient(IFacadeTransfer transfer) {
    m_transfer = transfer;
  }

  public Object callFacadeMethod(String facadeClassName, String methodName, Class[] parameterClases, Serializable[] parameters)
      throws FacadeServerException, Throwable {
    try {

      FacadeTransferObjectSend fto = new FacadeTransferObjectSend();
      fto.setFacadeClassName(facadeClassName);
      fto.setMethodName(methodName);

      String[] classNames = transferClassesToClassNames(parameterClases);
      byte[][] parameterContents = transferObjectsToBytes(parameters);

      fto.setParameterClassNames(null);
      
      fto.setMethodName(methodName);
      fto.setParameterClassNames(classNames);
      fto.setParameters(parameterContents);

      FacadeTransferObjectReceive result = m_transfer.callFacade(fto);

      // Exception bytes are checked first, and the result bytes are read only when those are
      // absent.
      if (result.getException() != null) {
        FacadeServerException fe = (FacadeServerException) SerializationUtil.deserialize(result.getException());
        throw fe;
      } else {
        Object resultObject = SerializationUtil.deserialize(result.getResult());
        return resultObject;
      }
    } catch (Throwable t) {
      // A server exception is replaced by its innermost application cause (see
      // getApplicationException). Anything else, including transport and deserialization failures,
      // is wrapped in FacadeClientException.
      if (t instanceof FacadeServerException)
        throw ((FacadeServerException) t).getApplicationException();
      throw new FacadeClientException(t);
    }
  }

  /**
   * Null stays null and order is kept, so byte entry i lines up with class name i.
   */
  private static byte[][] transferObjectsToBytes(Serializable[] parameters) {
    if (parameters == null)
      return null;
    byte[][] result = new byte[parameters.length][];
    int counter = 0;
    for (Serializable object : parameters) {
      byte[] bytes = SerializationUtil.serialize(object);
      result[counter] = bytes;
      counter++;
    }
    return result;
  }

  private static String[] transferClassesToClassNames(Class[] classes) {
    if (classes == null)
      return null;
    String[] result = new String[classes.length];
    for (int i = 0; i < classes.length; i++) {
      result[i] = classes[i].getName();
    }
    return result;
  }

}
