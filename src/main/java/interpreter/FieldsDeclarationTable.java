/*
 * Walks the whole parse tree once, when constructed, and maps each class's name to the node list
 * held in that class declaration's nodeListOptional; get then looks classes up by name.
 */
package interpreter;

import java.util.Hashtable;

import mj.syntaxtree.ClassDeclaration;
import mj.syntaxtree.Goal;
import mj.syntaxtree.Identifier;
import mj.syntaxtree.NodeListOptional;
import mj.visitor.DepthFirstVisitor;

class FieldsDeclarationTable extends DepthFirstVisitor {
  Hashtable<String, NodeListOptional> table = new Hashtable<String, NodeListOptional>();

  /**
   * Keys on the identifier's token text, so separate Identifier nodes with the same spelling share
   * one entry.
   */
  static String hash(Identifier classname) {
    return classname.nodeToken.toString();
  }
  
  public FieldsDeclarationTable(Goal goal) {
    goal.accept(this);
  }

  public NodeListOptional get(Identifier classname) {
    // Returns null when no class of that name was recorded.
    return table.get(hash(classname));
  }

  @Override
  public void visit(ClassDeclaration n) {
    // The class body is not walked any further, and a later class with the same name replaces the
    // earlier entry.
    table.put(hash(n.identifier), n.nodeListOptional);
  }
}
