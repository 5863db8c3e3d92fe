package com.bravirel.jbuddy.msn;

public interface IMsnActivitySessionListener {

  public abstract void accepted(MsnActivitySessionEvent event);

  public abstract void canceled(MsnActivitySessionEvent event);

  public abstract void declined(MsnActivitySessionEvent event);

  /*! getCommand() came from the buddy. */
  public abstract void incomingCommand(MsnActivitySessionEvent event);

  /*! getException() says why. */
  public abstract void lostConnection(MsnActivitySessionEvent event);

  /*! Both sides are in the activity: commands may go. */
  public abstract void ready(MsnActivitySessionEvent event);
}
