/*
 * Reflection-driven injector for activities, fragments and plain objects. The constructor first
 * records every @MethodInject method of the runtime subclass by id, so workers bound by id can be
 * resolved later. injectAct and injectFragment pick the nearest @UIInject, install or inflate its
 * layout, and then call inject. inject binds the declared event listeners, fills @ViewInject
 * fields with views from that root, and fills @WorkerInject fields with TaskWorkers from the
 * shared TaskManager. injectWorkers does only the worker step and needs no views.
 */
package priv.tb.magi;

import android.app.Activity;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.fragment.app.Fragment;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import priv.tb.magi.task.ReflectProcess;
import priv.tb.magi.task.TaskCallback;
import priv.tb.magi.task.TaskManager;
import priv.tb.magi.task.TaskWorker;
import priv.tb.magi.util.Logger;
import priv.tb.magi.util.ObjUtils;

public class Magi{

	/**
	 * Every worker this instance creates, whether injected or built through newWorker, comes from
	 * this one manager.
	 */
	protected TaskManager manager = new TaskManager();

	/**
	 * Keyed by MethodInject value; holds methods declared on Magi subclasses, which ReflectProcess
	 * later invokes on this Magi instance.
	 */
	private SparseArray<Method> methods;
	
	public Magi() {
		injectMethods();
	}
	
	private void injectMethods() {
		methods = new SparseArray<Method>();
		
		Class<?> clazz = getClass();
		// Walks from the runtime class up to, but not including, Magi. The first method seen for
		// an id is kept, so a subclass wins over its parent: if both declare @MethodInject(3), the
		// subclass method is stored. Within one class the order of getDeclaredMethods is
		// unspecified.
		while(clazz != null && clazz != Magi.class) {
			for(Method m : clazz.getDeclaredMethods()) {
				MethodInject mi = m.getAnnotation(MethodInject.class);
				if(mi != null && methods.get(mi.value()) == null) {
					// Lets private annotated methods be invoked later.
					m.setAccessible(true);
					methods.append(mi.value(), m);
				}
			}
			
			clazz = clazz.getSuperclass();
		}
	}
	
	public TaskManager getTaskManager() {
		return manager;
	}
	
	
	/**
	 * Builds the signature text for error logs; methodStr("onTap", View.class) gives
	 * "onTap(android.view.View)", and with no params it gives "onTap()". deleteCharAt drops the
	 * trailing comma.
	 */
	private static String methodStr(String name, Class<?>...params) {
		StringBuilder sb = new StringBuilder(name);
		sb.append('(');

		if(params.length > 0) {
			for(int i = 0; i < params.length; ++i) {
				sb.append(params[i].getName()).append(',');
			}
			sb.deleteCharAt(sb.length() - 1);
		}


		sb.append(')');
		
		
		return sb.toString();
	}
	
	
	
	private void inject(UIInject ui, Object recv, View v) {
		SparseArray<View> viewCache = new SparseArray<View>();
		
		Class<?> cls = recv.getClass();
		
		//先注入all UIEvent
		if(ui != null) {
			for(UIEvent e : ui.events()) {
				String handler = e.handler();
				
				switch (e.type()) {
				case UIEvent.EVENT_CLICK:
					View.OnClickListener clickListener;
					// An empty handler means recv itself must implement the listener; otherwise
					// the event is logged and skipped.
					if(handler.isEmpty()) {
						if(recv instanceof View.OnClickListener) {
							clickListener = (View.OnClickListener) recv;
						} else {
							Logger.e(String.format("Your need appoint a click method!"));
							continue;
						}
					} else {
						// The named handler must take exactly (View); it is wrapped so the call
						// goes to recv by reflection.
						Method m = ObjUtils.findMethod(cls, handler, View.class);
						
						if(m == null) {
							Logger.e(String.format("can't find method(%s) in %s", methodStr(handler, View.class), cls.getName()));
							continue;
						} else {
							clickListener = new MagiEventHandler(recv, m);
						}
					}
					
					// One listener instance is shared by every view id listed in this event.
					for(int id : e.views()) {
						View cacheV = viewCache.get(id);
						if(cacheV == null) {
							cacheV = v.findViewById(id);
							viewCache.put(id, cacheV);
						}
						cacheV.setOnClickListener(clickListener);
					}
					break;
				case UIEvent.EVENT_TOUCH:
					View.OnTouchListener touchListener;
					if(handler.isEmpty()) {
						if(recv instanceof View.OnTouchListener) {
							touchListener = (View.OnTouchListener) recv;
						} else {
							Logger.e(String.format("Your need appoint a touch method!"));
							continue;
						}
					} else {
						// The handler must take (View, MotionEvent); its boolean result becomes
						// the touch result.
						Method m = ObjUtils.findMethod(cls, handler, View.class, MotionEvent.class);
						if(m == null) {
							Logger.e(String.format("can't find method(%s) in %s", methodStr(handler, View.class, MotionEvent.class), cls.getName()));
							continue;
						} else {
							touchListener = new MagiEventHandler(recv, m);
						}
					}
					
					for(int id : e.views()) {
						View cacheV = viewCache.get(id);
						if(cacheV == null) {
							cacheV = v.findViewById(id);
							viewCache.put(id, cacheV);
						}
						cacheV.setOnTouchListener(touchListener);
					}
					break;
				case UIEvent.EVENT_ITEM_CLICK:
					AdapterView.OnItemClickListener itemClickListener;
					if(handler.isEmpty()) {
						if(recv instanceof AdapterView.OnItemClickListener) {
							itemClickListener = (AdapterView.OnItemClickListener) recv;
						} else {
							Logger.e(String.format("Your need appoint a itemClick method!"));
							continue;
						}
					} else {
						// The handler must take (AdapterView, View, int, long), matching
						// onItemClick.
						Method m = ObjUtils.findMethod(cls, handler, AdapterView.class ,View.class, int.class, long.class);
						if(m == null) {
							Logger.e(String.format("can't find method(%s) in %s", methodStr(handler, AdapterView.class ,View.class, int.class, long.class), cls.getName()));
							continue;
						} else {
							itemClickListener = new MagiEventHandler(recv, m);
						}
					}
					
					for(int id : e.views()) {
						View cacheV = viewCache.get(id);
						if(cacheV == null) {
							cacheV = v.findViewById(id);
							viewCache.put(id, cacheV);
						}
						// Ids that do not resolve to an AdapterView are passed over without a log.
						if(cacheV instanceof AdapterView<?>) {
							((AdapterView<?>) cacheV).setOnItemClickListener(itemClickListener);
						}
					}
					break;
				default:
					Logger.e("Bad event type");
					break;
				}
				
			}
		}
		
		// If recv implements TaskCallback it becomes every worker's default callback; otherwise
		// null is passed.
		TaskCallback<?> defaultCb = null;
		if(recv instanceof TaskCallback<?>) {
			defaultCb = (TaskCallback<?>) recv;
		}
		
		// Includes superclass fields, but stops at the first ancestor that does not implement
		// Injection.
		while(cls != null && Injection.class.isAssignableFrom(cls)) {
			for(Field f : cls.getDeclaredFields()) {
				
				ViewInject vi = f.getAnnotation(ViewInject.class);
				// The continue means a field that carries both annotations only receives the view.
				if(v != null && vi != null) {
					f.setAccessible(true);
					View findV = viewCache.get(vi.value());
					if(findV == null) {
						findV = v.findViewById(vi.value());
						viewCache.put(vi.value(), findV);
					}
					
					try {
						f.set(recv, findV);
					}catch(Exception e) {
						Logger.e("can't set view for field:" + f.getName(),e);
					}
					continue;
				}
				
				WorkerInject wi = f.getAnnotation(WorkerInject.class);
				if(wi != null) {
					Method m = null;
					// The default -1 means the method is looked up by name and params on the class
					// being scanned (cls), not on the runtime class of recv.
					if(wi.methodId() != -1) {
						m = methods.get(wi.methodId());
					} else {
						m = ObjUtils.findMethod(cls, wi.methodName(), wi.methodParams());
					}
					
					
					if(m == null) {
						Logger.e("can't reflect for worker:" + f.getName());
						continue;
					}
					
					// Registered methods live on the Magi subclass, so they run on this; methods
					// found by name run on recv.
					ReflectProcess proc = new ReflectProcess(wi.methodId() != -1 ? this : recv, m);
					
					TaskWorker<?> w = manager.newWorker(wi.id(), proc, (TaskCallback) defaultCb, wi.type());
					f.setAccessible(true);
					try {
						f.set(recv, w);
					}catch(Exception e) {
						Logger.e("can't set worker for field:" + f.getName(),e);
					}
					continue;
				}
			}
			
			cls = cls.getSuperclass();
		}
	}
	
	private UIInject getUIAnnotaton(Class<?> cls) {
		while(cls != null && Injection.class.isAssignableFrom(cls)) {
			UIInject ui = cls.getAnnotation(UIInject.class);
			if(ui != null) {
				return ui;
			}
			cls = cls.getSuperclass();
		}
		
		return null;
	}
	
	public void injectAct(Activity act) {
		UIInject ui = getUIAnnotaton(act.getClass());
		if(ui != null) {
			// The layout is set before inject so that findViewById on the decor view can reach its
			// views. Without @UIInject no layout is set, but fields and workers are still injected
			// against the existing decor view.
			act.setContentView(ui.layout());
		}
		inject(ui, act, act.getWindow().getDecorView());
	}
	
	public View injectFragment(Fragment fragment) {
		UIInject ui = getUIAnnotaton(fragment.getClass());
		View rtnView = null;
		
		if(ui != null) {
			ViewGroup container = null;
			try {
				// Reads Fragment's private mContainer so the inflated layout gets its parent's
				// layout params without being attached (attachToRoot false). If the lookup fails,
				// the container stays null.
				Field containerF = Fragment.class.getDeclaredField("mContainer");
				containerF.setAccessible(true);
				container = (ViewGroup) containerF.get(fragment);
				rtnView = container;
			}catch(Throwable e) {
				Logger.e("get mContainer field from fragment faild",e);
			}
			
			 
			rtnView = fragment.getActivity().getLayoutInflater().inflate(ui.layout(), container, false);	
		}
		
		// Without @UIInject, rtnView is null, so only workers are injected and null is returned.
		inject(ui, fragment, rtnView);
		return rtnView;
	}
	
	/**
	 * Works for any object whose class implements Injection; for any other class the loop never
	 * runs and nothing is injected.
	 */
	public void injectWorkers(Object recv) {
		TaskCallback<?> defaultCb = null;
		if(recv instanceof TaskCallback<?>) {
			defaultCb = (TaskCallback<?>) recv;
		}
		
		Class<?> cls = recv.getClass();
		while(cls != null && Injection.class.isAssignableFrom(cls)) {
			for(Field f : cls.getDeclaredFields()) {
				WorkerInject wi = f.getAnnotation(WorkerInject.class);
				if(wi != null) {
					Method m = null;
					if(wi.methodId() != -1) {
						m = methods.get(wi.methodId());
					} else {
						m = ObjUtils.findMethod(cls, wi.methodName(), wi.methodParams());
					}
					
					if(m == null) {
						Logger.e("can't reflect for worker:" + f.getName());
						continue;
					}
					
					ReflectProcess proc = new ReflectProcess(wi.methodId() != -1 ? this : recv, m);
					
					TaskWorker<?> w = manager.newWorker(wi.id(), proc, (TaskCallback) defaultCb, wi.type());
					f.setAccessible(true);
					try {
						f.set(recv, w);
					}catch(Exception e) {
						Logger.e("can't set worker for field:" + f.getName(),e);
					}
					continue;
				}
			}
			
			cls = cls.getSuperclass();
		}
	}
	
	@SuppressWarnings("unchecked")
	public <T> TaskWorker<T> newWorker(int id, int methodId, TaskCallback<T> defaultCb, int type) {
		Method m = methods.get(methodId);

		if(m == null) {
			throw new IllegalArgumentException("Can't find method with id:" + methodId);
		}
		
		return (TaskWorker<T>) manager.newWorker(id, new ReflectProcess(this, m), (TaskCallback) defaultCb, type);
	}
	
	
	
}
