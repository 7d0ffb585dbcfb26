/*
 * Turns an HttpRsp into a typed value; the call may block and can be interrupted.
 */
package priv.tb.magi.net.http;

import java.io.IOException;

public interface HttpRspParser<T>{
	public T parseResponse(HttpRsp response) throws IOException, InterruptedException;
}
