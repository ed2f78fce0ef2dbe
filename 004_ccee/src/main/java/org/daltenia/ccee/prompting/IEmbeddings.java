/*
 * Turns text into float embedding vectors, either for one text or for a batch of texts that
 * returns a list of vectors.
 */
package org.daltenia.ccee.prompting;

import java.util.List;

public interface IEmbeddings {
  public float[] createEmbeddings(String text);

  public List<float[]> createEmbeddings(String[] text);
}
