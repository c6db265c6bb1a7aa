// Stand-in of the IDE.
package com.intellij.psi.tree;

import java.util.Set;

public final class TokenSet {
  private final Set<IElementType> myTypes;

  private TokenSet(Set<IElementType> types) {
    myTypes = types;
  }

  public static TokenSet create(IElementType... types) {
    // Duplicate types throw here, unlike the IDE's TokenSet.
    return new TokenSet(Set.of(types));
  }

  public boolean contains(IElementType type) {
    return myTypes.contains(type);
  }
}
