package com.bravirel.codec;

import java.io.IOException;

/** Takes what a connection receives that no command of it takes. */
abstract class Forwarder {
  abstract void forward(Block block) throws IOException;

  abstract void closed();
}
