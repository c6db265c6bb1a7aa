// Stand-in of the plug-in's PHP language support, which would outgrow all its callers here.
package com.jetbrains.php.lang.parser;

import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;

public interface PhpElementTypes {
  TokenSet ANY_GROUP_STATEMENT = TokenSet.create(new IElementType("GROUP_STATEMENT"));
}
