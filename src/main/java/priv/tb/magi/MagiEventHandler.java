/*
 * Adapts one reflected method on a receiver to the click, touch and item-click listener
 * interfaces, forwarding the callback arguments unchanged. Invocation failures are logged, not
 * thrown.
 */
package priv.tb.magi;

import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

import java.lang.reflect.Method;

import priv.tb.magi.util.Logger;

/**
 * 事件处理器
 *
 */
class MagiEventHandler implements View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener{
	private Object recv;
	private Method proxyMethod;

	MagiEventHandler(Object recv, Method proxyMethod) {
		this.recv = recv;
		this.proxyMethod = proxyMethod;
	}
	
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		try {
			// If the handler throws, or returns null or a non-Boolean, the exception is caught and
			// false is returned, so the touch is not consumed.
			return (Boolean) proxyMethod.invoke(recv, v, event);
		}catch(Exception e) {
			Logger.e("touch failed", e);
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		try {
			proxyMethod.invoke(recv, v);
		} catch (Exception e) {
			Logger.e("click failed", e);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		try {
			proxyMethod.invoke(recv, parent, view, position, id);
		} catch (Exception e) {
			Logger.e("item click failed", e);
		}
	}

}
