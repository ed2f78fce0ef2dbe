/*
 * Sends protocol output to the application log at info level, appending the progress as ",
 * progress: N" when one is given.
 */
package org.daltenia.ccee.log;

import org.daltenia.util.protocol.IProtocolOutput;

public class ProtocolOutputAppLog implements IProtocolOutput
{

	public ProtocolOutputAppLog()
	{

	}

	public void println(String s)
	{
		AppLog.L.log(AppLog.LL_INF, s);
	}

	public void println(String s, int progress)
	{
		String msg = s + ", progress: " + progress;
		AppLog.L.log(AppLog.LL_INF, msg);
	}

}
