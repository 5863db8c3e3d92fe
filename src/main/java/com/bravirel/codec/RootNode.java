package com.bravirel.codec;

/** A session's server-stored roster: all its items, and those of the permit, deny and ignore lists by name. */
public class RootNode extends TreeBuilder {
  private HandleMap items = new HandleMap();
  private KindRegistry<Kind2Entry> kind2 = new KindRegistry<Kind2Entry>();
  private KindRegistry<Kind3Entry> kind3 = new KindRegistry<Kind3Entry>();
  private KindRegistry<Kind14Entry> kind14 = new KindRegistry<Kind14Entry>();

  KindRegistry<Kind2Entry> kind2Entries() {
    return kind2;
  }

  KindRegistry<Kind3Entry> kind3Entries() {
    return kind3;
  }

  KindRegistry<Kind14Entry> kind14Entries() {
    return kind14;
  }

  /** Applies an item added (8), changed (9) or deleted (10) on the server. */
  synchronized void update(int code, Settings item) {
    boolean delete = code == 10;
    if (delete) {
      items.remove(item);
    } else {
      items.put(item);
    }
    switch (item.getKind()) {
      case 2:
        kind2.update(item.getKey(), delete ? null : new Kind2Entry(item));
        break;
      case 3:
        kind3.update(item.getKey(), delete ? null : new Kind3Entry(item));
        break;
      case 14:
        kind14.update(item.getKey(), delete ? null : new Kind14Entry(item));
        break;
      default:
        break;
    }
  }
}
