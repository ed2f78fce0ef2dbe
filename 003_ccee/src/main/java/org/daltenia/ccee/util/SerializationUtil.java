/*
 * Turns objects into Java serialization bytes and back. A null input gives a null result in every
 * overload. Deserialization resolves classes through the given class loader, or by default the one
 * from ClassLoaderBridge.findCurrentClassLoader, and reads through CloneUtil.MyObjectInputStream.
 * An optional ObjectInputFilter can be set on that stream. Any failure is rethrown as Error.
 */
package org.daltenia.ccee.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputFilter;
import java.io.ObjectOutputStream;

import org.daltenia.ccee.bridges.ClassLoaderBridge;

/**
 * Utility for serializing
 */
public class SerializationUtil {

  public static byte[] serialize( Object o ) {
    if (o == null) {
      return null;
    }
    // 10000 is only the starting buffer capacity; ByteArrayOutputStream grows as needed, so larger
    // objects still serialize.
    return serialize(o, 10000);
  }

  public static byte[] serialize( Object o,
      int size ) {
    if (o == null) {
      return null;
    }
    try {
      ByteArrayOutputStream bos = new ByteArrayOutputStream(size);
      ObjectOutputStream oos = new ObjectOutputStream(bos);
      oos.writeObject(o);
      // Flushing before toByteArray pushes any data still buffered in the object stream into bos.
      oos.flush();
      oos.close();
      bos.close();
      byte[] bytes = bos.toByteArray();
      return bytes;
    } catch (Throwable t) {
      throw new Error("Problem when serializing object of class: " + o.getClass(), t);
    }
  }

  public static Object deserialize( byte[] bytes ) {
    // The class loader is looked up on each call, not cached.
    return deserialize(bytes, ClassLoaderBridge.findCurrentClassLoader());
  }

  public static Object deserialize( byte[] bytes,
      ClassLoader classLoader ) {
    return deserialize(bytes, classLoader, null);
  }

  /**
   * A non-null filter refuses the classes it rejects before any object of them is created.
   */
  public static Object deserialize( byte[] bytes,
      ClassLoader classLoader, ObjectInputFilter filter ) {
    if (bytes == null) {
      return null;
    }
    try {
      ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
      CloneUtil.MyObjectInputStream mois = new CloneUtil.MyObjectInputStream(bais, classLoader);
      // The filter has to be installed before readObject, because the stream refuses a filter once
      // reading has started.
      if (filter != null)
        mois.setObjectInputFilter(filter);
      Object result = mois.readObject();
      mois.close();
      return result;
    } catch (Throwable t) {
      throw new Error("Problem when deserializing object", t);
    }
  }
}
