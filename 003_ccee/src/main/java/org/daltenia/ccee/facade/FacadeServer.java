/*
 * Runs a facade call on the server. It checks the class name against the comma-separated
 * facade_classes setting, loads the class and parameter classes with a settable class loader,
 * deserializes each parameter through a filter built from facade_serialfilter, invokes the public
 * method with a null target and returns the serialized result. The FacadeTransferObjectSend
 * overload packs that result, or any failure as a serialized FacadeServerException, into a
 * FacadeTransferObjectReceive.
 */
package org.daltenia.ccee.facade;

import java.io.ObjectInputFilter;
import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.Arrays;

import org.daltenia.ccee.ICCEEConstants;
import org.daltenia.ccee.bridges.ClassLoaderBridge;
import org.daltenia.ccee.config.Config;
import org.daltenia.ccee.log.AppLog;
import org.daltenia.ccee.util.SerializationUtil;

public class FacadeServer implements ICCEEConstants {

  /**
   * Defaults to the loader of this class; setClassLoader changes it for later lookups of facade
   * and parameter classes.
   */
  static ClassLoader s_classLoader = FacadeServer.class.getClassLoader();

  public static ClassLoader getClassLoader() {
    return s_classLoader;
  }

  public static void setClassLoader(ClassLoader classLoader) {
    s_classLoader = classLoader;
  }

  public static FacadeTransferObjectReceive callFacadeMethod(FacadeTransferObjectSend sendInfo) {
    FacadeTransferObjectReceive result = new FacadeTransferObjectReceive();
    try {
      byte[] resultBytes = callFacadeMethod(sendInfo.getFacadeClassName(), sendInfo.getMethodName(), sendInfo.getParameterClassNames(),
          sendInfo.getParameters());
      result.setResult(resultBytes);
    } catch (FacadeServerException t) {
      result.setException(SerializationUtil.serialize(t));
    }
    return result;
  }

  public static byte[] callFacadeMethod(String facadeClassName, String methodName, String[] parameterClassNames, byte[][] parameterBytes)
      throws FacadeServerException {
    try {

      AppLog.L.log(LL_INF, "Executing facade method call: " + facadeClassName + ":" + methodName);
      // Only the classes listed in the setting facade_classes (comma-separated) can be called.
      if (!Arrays.asList(Config.getConfigValueWithDefault("facade_classes", "").split("\\s*,\\s*")).contains(facadeClassName))
        throw new SecurityException("Not a facade class (setting facade_classes): " + facadeClassName);
      // Reached only when facade_classes lists the name; a setting of "a.B , c.D" allows a.B and
      // c.D. Loading with initialize set to true runs the class's static initializers on first
      // use.
      Class c = Class.forName(facadeClassName, true, s_classLoader);
      Class[] parameterClasses = transferClassNamesToClasses(parameterClassNames);
      Object[] parameterObjects = transferBytesIntoObjects(parameterBytes);

      // getMethod finds public methods only and needs the exact parameter classes; a null class
      // array counts as no parameters.
      Method m = c.getMethod(methodName, parameterClasses);

      // The null target means only static methods can run. A void method yields null, and the
      // result is cast to Serializable.
      Serializable result = (Serializable) m.invoke(null, parameterObjects);

      return SerializationUtil.serialize(result);
    } catch (Throwable t) {
      AppLog.L.log(LL_INF, "Exception during facade execution: " + t.toString());
      throw new FacadeServerException(t);
    }
  }

  /**
   * Request bytes are read through this filter: only the classes that the JEP 290 pattern of the
   * setting facade_serialfilter accepts are created; without the setting none are.
   */
  public static ObjectInputFilter createSerialFilter() {
    return ObjectInputFilter.Config.createFilter(Config.getConfigValueWithDefault("facade_serialfilter", "!*"));
  }

  private static Object[] transferBytesIntoObjects(byte[][] parameterBytes) {
    if (parameterBytes == null)
      return null;
    Object[] result = new Object[parameterBytes.length];
    for (int i = 0; i < parameterBytes.length; i++) {
      // Parameter objects use the class loader found by ClassLoaderBridge, not s_classLoader, and
      // a new filter is built for each parameter.
      result[i] = SerializationUtil.deserialize(parameterBytes[i], ClassLoaderBridge.findCurrentClassLoader(), createSerialFilter());
    }
    return result;
  }

  private static Class[] transferClassNamesToClasses(String[] classNames) throws ClassNotFoundException {
    if (classNames == null)
      return null;
    Class[] result = new Class[classNames.length];
    int counter = 0;
    for (String className : classNames) {
      // Names come from Class.getName on the client, and primitive names such as int do not load
      // through Class.forName.
      result[counter] = Class.forName(className, true, s_classLoader);
      counter++;
    }
    return result;
  }

}
