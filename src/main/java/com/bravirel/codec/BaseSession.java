/*
 * Base of a user session. Subclasses supply the roster tree, message writer and name transfer,
 * which the constructor creates in that order. Because of this, those factory methods run before
 * the subclass's own field initializers. After dispose, send fails with a SessionException
 * carrying the session id.
 */
package com.bravirel.codec;

/** A user's session: its writer, its watched names, its roster, and its life. */
public abstract class BaseSession {
  MessageWriter sender;
  Transfer names;
  TreeBuilder treeBuilder;
  ConnectionSettings settings;
  Flags flags;
  private final String id;
  private final String name;
  private SessionHook hook;
  private boolean disposed;

  BaseSession(String id, String name) {
    this.id = id;
    this.name = name;
    treeBuilder = createRoot();
    sender = createWriter();
    names = createTransfer();
  }

  abstract TreeBuilder createRoot();

  abstract MessageWriter createWriter();

  abstract Transfer createTransfer();

  void checkOpen() throws SessionException {
    if (disposed) {
      throw new SessionException(id);
    }
  }

  void setFlags(Flags flags) {
    this.flags = flags;
  }

  /** The hook runs when the program ends, and when the session is disposed. */
  void setHook(SessionHook hook) {
    this.hook = hook;
    Runtime.getRuntime().addShutdownHook(hook);
  }

  public void setSettings(ConnectionSettings settings) {
    this.settings = settings;
  }

  /**
   * A new context with code 0 is returned on each call.
   */
  EventContext getContext() {
    return new EventContext(0);
  }

  /**
   * removeShutdownHook throws IllegalStateException once the VM is already shutting down. That is
   * swallowed so that the hook still runs here, and taking it off first keeps it from running a
   * second time at exit.
   */
  synchronized void dispose() {
    disposed = true;
    try {
      Runtime.getRuntime().removeShutdownHook(hook);
    } catch (IllegalStateException e) {
    }
    hook.run();
  }

  public void send(String target, Message2 message, ChannelConfig channel) throws SessionException {
    checkOpen();
    sender.send(target, message, channel);
  }
}
