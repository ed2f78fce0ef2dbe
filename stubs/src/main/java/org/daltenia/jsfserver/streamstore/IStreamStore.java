package org.daltenia.jsfserver.streamstore;

// Stands in for the outside UI framework: key/value store of texts; keys are "/"-separated paths. The boolean
// says whether a problem (e.g. a missing entry) is thrown (true) or gives null / is ignored (false).

import java.util.List;

public interface IStreamStore {

	public void writeUTF8(String path, String content, boolean throwError);

	public String readUTF8(String path, boolean throwError);

	public void removeStream(String path, boolean throwError);

	/**
	 * Names of the streams directly in the folder.
	 */
	public List<String> getContainedStreams(String folder, boolean throwError);

	/**
	 * Names of the folders directly in the folder.
	 */
	public List<String> getContainedFolders(String folder, boolean throwError);

}
