package com.bravirel.codec;

/** Gets the answer to a request, or null when it could not be sent or its user is not online. */
public interface ResultListener {
  void onResult(Attribute answer, EventContext context);
}
