package com.bravirel.jbuddy.link;

/**
 * Describes a peer.
 */
public abstract class Descriptor
{
 
 /** 
  * Label sent along with connection requests
  */
 public abstract String getLabel();

}
