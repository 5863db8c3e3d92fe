package com.bravirel.codec;

/** Gets the answer to a request, or null when it could not be sent. */
public interface ResultListener {
  void onResult(Attribute answer, EventContext context);
}
