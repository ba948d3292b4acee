/*
 * Walks the parse tree once, when constructed, and files each method declaration under a
 * "Class.method" key. visit(ClassDeclaration) sets currentClass before it walks that class's
 * method list, so every MethodDeclaration is stored under the class that encloses it. get builds
 * the same key from a class identifier and a method identifier.
 */
package interpreter;

import java.util.Hashtable;

import mj.syntaxtree.ClassDeclaration;
import mj.syntaxtree.ClassExtendsDeclaration;
import mj.syntaxtree.Goal;
import mj.syntaxtree.Identifier;
import mj.syntaxtree.MethodDeclaration;
import mj.visitor.DepthFirstVisitor;

class MethodDeclarationTable extends DepthFirstVisitor {
  Hashtable<String, MethodDeclaration> methTable = new Hashtable<String, MethodDeclaration>();
  Identifier currentClass;

  /**
   * Class A with method run gives "A.run"; the dot keeps class AB with method c ("AB.c") apart
   * from class A with method Bc ("A.Bc").
   */
  static String hash(Identifier classname, Identifier methodname) {
    return classname.nodeToken.toString() + "." + methodname.nodeToken.toString();
  }
  
  public MethodDeclarationTable(Goal goal) {
    goal.accept(this);
  }

  public MethodDeclaration get(Identifier classname, Identifier methodname) {
    // Null when no such method was recorded.
    return methTable.get(hash(classname, methodname));
  }

  @Override
  public void visit(ClassDeclaration n) {
    currentClass = n.identifier;
    // Only the second node list is walked, not the first; currentClass must be set before this
    // call.
    n.nodeListOptional1.accept(this);
  }

  @Override
  public void visit(ClassExtendsDeclaration n) {
    // With assertions disabled this does nothing, so methods of such a class are not entered into
    // the table.
    assert false; // MiniJava interpreter only supports class without extends clause
  }

  @Override
  public void visit(MethodDeclaration n) {
    // A second method with the same class and name overwrites the first.
    methTable.put(hash(currentClass, n.identifier), n);
  }
}
