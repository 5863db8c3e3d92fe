package com.bravirel.jbuddy;

public interface ILcsClient extends IClient {

  /*! This is a mutator method used to set the name that is used
      when the client signs on the network.
   */
  public abstract void setLoginName(String inLoginName);
  
  /*! This is an accessor method used to get the name that is used
      when the client signs on the network.
   */
  public abstract String getLoginName();
  
  /*!
   * This method is used to enable or disable secure authentication.
   *
   * @param aS Use secure authentication.
   * @param tls Use TLS.
   */
  public abstract void setSecure(boolean aS, boolean tls);
  
  /*!
   * This method is used to check if secure authentication is enabled.
   */
  public abstract boolean isSecure();
  
  /*!
   * This method is used to end the conversation with the specified buddy.
   *
   * @param buddyName Name of the buddy.
   */
  public abstract void endConversation(String buddyName);
}
