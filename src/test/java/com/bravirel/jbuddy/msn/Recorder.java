package com.bravirel.jbuddy.msn;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** A listener of any interface that queues each call (an IGateway's under its event name). */
class Recorder implements InvocationHandler {
  final LinkedBlockingQueue events = new LinkedBlockingQueue();

  Object as(Class type) {
    return Proxy.newProxyInstance(type.getClassLoader(), new Class[] {type}, this);
  }

  public Object invoke(Object proxy, Method m, Object[] args) {
    if (m.getDeclaringClass() == Object.class)
      return m.getName().equals("equals") ? (Object)Boolean.valueOf(proxy == args[0])
        : m.getName().equals("hashCode") ? (Object)Integer.valueOf(System.identityHashCode(proxy)) : "recorder";
    events.add(new Object[] {m.getName().equals("handleEvent") ? args[1] : m.getName(), args});
    return null;
  }

  /** The next call, which must be this one; its first argument (an IGateway's: its data). */
  Object next(String name) throws InterruptedException {
    Object[] e = (Object[])events.poll(5, TimeUnit.SECONDS);
    assertNotNull(e, "no " + name);
    assertEquals(name, e[0]);
    Object[] args = (Object[])e[1];
    return args.length == 3 ? args[2] : args[0];
  }

  /** Skips other calls up to this one. */
  Object until(String name) throws InterruptedException {
    while (true) {
      Object[] e = (Object[])events.poll(5, TimeUnit.SECONDS);
      assertNotNull(e, "no " + name);
      Object[] args = (Object[])e[1];
      if (name.equals(e[0]))
        return args.length == 3 ? args[2] : args[0];
    }
  }
}
