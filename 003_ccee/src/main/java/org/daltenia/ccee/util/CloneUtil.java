/*
 * Makes a deep copy of a serializable object by turning it into bytes and reading them back with
 * the current class loader. The nested stream class lets deserialization look up classes through a
 * chosen loader first.
 */
package org.daltenia.ccee.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.Serializable;

import org.daltenia.ccee.bridges.ClassLoaderBridge;

/**
 * Deep copies by serialization.
 */
public class CloneUtil {

  /**
   * Object input stream that resolves classes through the given class loader.
   */
  public static class MyObjectInputStream extends ObjectInputStream {

    ClassLoader m_classLoader;

    public MyObjectInputStream( InputStream in,
        ClassLoader classLoader ) throws IOException {
      super(in);
      m_classLoader = classLoader;
    }

    @Override
    protected Class<?> resolveClass( ObjectStreamClass desc ) throws IOException, ClassNotFoundException {
      try {
        return Class.forName(desc.getName(), false, m_classLoader);
      } catch (ClassNotFoundException e) {
        return super.resolveClass(desc);
      }
    }
  }

  @SuppressWarnings("unchecked")
  public static <T extends Serializable> T createClone( T object ) {
    return (T) SerializationUtil.deserialize(SerializationUtil.serialize(object), ClassLoaderBridge.findCurrentClassLoader());
  }

}
