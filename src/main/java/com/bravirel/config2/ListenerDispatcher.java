package com.bravirel.config2;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Vector;

/**
 * Broadcaster: a proxy of a listener interface that passes each call on to
 * every registered listener.
 */
public class ListenerDispatcher implements InvocationHandler {
    private Vector listeners = new Vector();
    private Object proxy;

    public ListenerDispatcher(Class listenerClass) {
        proxy = Proxy.newProxyInstance(listenerClass.getClassLoader(), new Class[] { listenerClass }, this);
    }

    public Object getProxy() {
        return proxy;
    }

    public Object getListenerProxy() {
        return proxy;
    }

    public void addListener(Object listener) {
        listeners.addElement(listener);
    }

    public void removeListener(Object listener) {
        listeners.removeElement(listener);
    }

    public void add(Object listener) {
        addListener(listener);
    }

    public void remove(Object listener) {
        removeListener(listener);
    }

    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        if (method.getDeclaringClass() == Object.class) {
            return method.invoke(this, args);
        }
        Object[] targets = listeners.toArray();
        for (int i = 0; i < targets.length; i++) {
            try {
                method.invoke(targets[i], args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        }
        return null;
    }
}
