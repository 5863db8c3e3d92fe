package com.bravirel.codec;

/** The content of a request to a user. */
class RequestMessage {
  private byte[] content;

  RequestMessage(byte[] content) {
    this.content = content;
  }

  byte[] getContent() {
    return content;
  }

  void writeTo(ByteWriter writer) {
    writer.writeBytes(content);
  }
}
