// Stand-in for the Sametime Java toolkit: receives the results of Resolver.resolve.
package com.lotus.sametime.lookup;

public interface ResolveListener {

  void resolved (ResolveEvent event);

  void resolveConflict (ResolveEvent event);

  void resolveFailed (ResolveEvent event);
}
